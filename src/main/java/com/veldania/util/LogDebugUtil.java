/*
 * Verbose logging switched by DEBUG; a null message is logged as "null".
 */
package com.veldania.util;

import android.util.Log;

public class LogDebugUtil {

	public static boolean DEBUG = true;

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
