/*
 * Runs on the IntentService worker thread, one intent at a time. Each URL is saved under its last
 * path segment. A file already present is skipped, and URLs that end in the same segment share one
 * file.
 */
package com.veldania.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.veldania.util.LogDebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONArray;

/**
 * Stores the home page's images ("index_imgs": a JSON array of URLs) in files/index_imgs for
 * offline use.
 */
public class IndexImgsService extends IntentService {

	public static final String INDEX_IMGS = "index_imgs";

	public IndexImgsService() {
		super("IndexImgsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File dir = new File(getFilesDir(), INDEX_IMGS);
		dir.mkdirs();
		try {
			JSONArray imgs = new JSONArray(intent.getStringExtra(INDEX_IMGS));
			for (int i = 0; i < imgs.length(); i++) {
				String url = imgs.getString(i);
				File file = new File(dir, Uri.parse(url).getLastPathSegment());
				if (file.exists()) {
					continue;
				}
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				// A read of -1 marks the end of the stream; the copy goes through a 4096-byte
				// buffer.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing or malformed extra, stops the rest of the batch and
			// is only logged; files saved before it are kept.
			LogDebugUtil.v("IndexImgsService", e.toString());
		}
	}
}
