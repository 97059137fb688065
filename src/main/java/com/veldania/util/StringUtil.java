/*
 * For example, subStr("abcdef", 4) gives "abcd" and subStr("abc", 4) gives "abc"; a negative len
 * makes substring throw.
 */
package com.veldania.util;

public class StringUtil {

	/**
	 * The first len characters of str; null gives "".
	 */
	public static String subStr(String str, int len) {
		if (str == null) {
			return "";
		}
		return str.length() > len ? str.substring(0, len) : str;
	}
}
