/*
 * Loads a whole file into memory in 4096-byte chunks and decodes it once at the end, so multi-byte
 * UTF-8 characters split across chunks still decode correctly.
 */
package com.veldania.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Reads the whole file as UTF-8; a missing or unreadable file gives "".
	 */
	public static String readDataFromFile(File file) {
		if (file == null || !file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Closing in finally releases the file even when a read throws.
				in.close();
			}
		} catch (IOException e) {
			LogDebugUtil.v("FileUtils", e.toString());
			return "";
		}
	}
}
