/*
 * Each check trims the text first and marks an empty field with error_empty before trying its
 * pattern, so a value padded with spaces is judged without them.
 */
package com.veldania.util;

import android.widget.EditText;

import com.veldania.jndhxx.R;

/**
 * Input checks: each one puts what is wrong on the field and returns false.
 */
public class VerifyUtils {

	public static boolean isPhoneNum(EditText et) {
		// String.matches needs the whole text to match: a 1 followed by exactly ten more digits.
		return check(et, "1\\d{10}", R.string.error_phone);
	}

	public static boolean isPassword(EditText et) {
		// Six to sixteen characters with no whitespace anywhere, so "abc 123" fails.
		return check(et, "\\S{6,16}", R.string.error_password);
	}

	public static boolean isNick(EditText et) {
		return check(et, ".{1,30}", R.string.error_nick);
	}

	/**
	 * @param canEmpty whether an empty code passes
	 */
	public static boolean isverifyCode(EditText et, boolean canEmpty) {
		if (canEmpty && et.getText().toString().trim().length() == 0) {
			return true;
		}
		return check(et, "\\d{4,6}", R.string.error_verify_code);
	}

	/**
	 * Whether a server code is an error that comes with a message for the user.
	 */
	public static boolean verifyErrorCode(int code) {
		// For example, 400 and 500 count, while 399 does not.
		return code >= 400;
	}

	private static boolean check(EditText et, String regex, int errorId) {
		String text = et.getText().toString().trim();
		if (text.length() == 0) {
			et.setError(et.getContext().getString(R.string.error_empty));
			return false;
		}
		if (!text.matches(regex)) {
			et.setError(et.getContext().getString(errorId));
			return false;
		}
		return true;
	}
}
