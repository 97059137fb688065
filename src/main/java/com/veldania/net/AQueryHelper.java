/*
 * Cache files are keyed by URL under the app's cache directory, and freshness is judged by the
 * file's last-modified time. Every path of loadOrHistoryData ends in exactly one
 * onloadOrHistoryDataCallback call with the cache file. That call happens at once when the cache
 * is fresh, or later from the AQuery callback.
 */
package com.veldania.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.mobile_ticket.TickerApplication;

import java.io.File;

/**
 * Loads a URL into a cache file and hands that file to the caller. A fresh cached copy is used
 * unless force is set; a failed request falls back to the cached copy when there is one.
 */
public class AQueryHelper {

	/**
	 * 缓存有效期
	 */
	public static final long EXPIRE = 10 * 60 * 1000L;

	public static File getCacheFile(String url) {
		return AQUtility.getCacheFile(TickerApplication.getInstance().getCacheDir(), url);
	}

	public static boolean isCacheExpire(String url) {
		return isExpire(getCacheFile(url));
	}

	private static boolean isExpire(File file) {
		// With EXPIRE at 600000 ms, a file written 11 minutes ago counts as expired and one
		// written 9 minutes ago does not; a missing file always counts as expired.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > EXPIRE;
	}

	public static void loadOrHistoryData(AQuery aquery, String url, final ILoadData handler,
			boolean force) {
		final File cache = getCacheFile(url);
		if (!force && !isExpire(cache)) {
			handler.onloadOrHistoryDataCallback(url, cache, new AjaxStatus(200, "OK"));
			return;
		}
		aquery.ajax(url, byte[].class, new AjaxCallback<byte[]>() {
			@Override
			public void callback(String url, byte[] data, AjaxStatus status) {
				if (status.getCode() == 200 && data != null) {
					// A good reply overwrites the cache file, so the handler reads the new data
					// from the same file it always gets.
					AQUtility.store(cache, data);
				} else if (cache.exists()) {
					// 网络失败，使用历史数据
					status = new AjaxStatus(200, "OK");
				}
				handler.onloadOrHistoryDataCallback(url, cache, status);
			}
		});
	}
}
