/*
 * VerifyUtils' field checks are tested against one EditText under Robolectric. Each input is typed
 * into the field and the check is run. A refused input must return false and must also leave the
 * matching error string from the app's resources on the field.
 */
package com.veldania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.veldania.AppTest;
import com.veldania.jndhxx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VerifyUtilsTest extends AppTest {

	private final EditText et = new EditText(RuntimeEnvironment.getApplication());

	/**
	 * The error is cleared because one field serves every case. Without that, a refusal that set
	 * no error would still pass on the message left by the case before it.
	 */
	private EditText with(String text) {
		et.setText(text);
		et.setError(null);
		return et;
	}

	private void refused(boolean result, int errorId) {
		assertFalse(result);
		assertEquals(RuntimeEnvironment.getApplication().getString(errorId), et.getError().toString());
	}

	@Test
	public void checksSayWhatIsWrong() {
		refused(VerifyUtils.isPhoneNum(with(" ")), R.string.error_empty);
		refused(VerifyUtils.isPhoneNum(with("23800000000")), R.string.error_phone);
		refused(VerifyUtils.isPhoneNum(with("1380000000")), R.string.error_phone);
		// As asserted here, the phone check ignores surrounding spaces, while a lone space is
		// reported as empty rather than as a bad number.
		assertTrue(VerifyUtils.isPhoneNum(with(" 13800000000 ")));
		refused(VerifyUtils.isPassword(with("12345")), R.string.error_password);
		refused(VerifyUtils.isPassword(with("abc 1234")), R.string.error_password);
		assertTrue(VerifyUtils.isPassword(with("abc1234")));
		refused(VerifyUtils.isNick(with("1234567890123456789012345678901")), R.string.error_nick);
		assertTrue(VerifyUtils.isNick(with("Acme")));
		// With true as the second argument, an empty code is accepted. With false, an empty code
		// is refused as empty.
		assertTrue(VerifyUtils.isverifyCode(with(""), true));
		refused(VerifyUtils.isverifyCode(with(""), false), R.string.error_empty);
		refused(VerifyUtils.isverifyCode(with("12a4"), false), R.string.error_verify_code);
		assertTrue(VerifyUtils.isverifyCode(with("123456"), false));
		assertFalse(VerifyUtils.verifyErrorCode(200));
		assertTrue(VerifyUtils.verifyErrorCode(409));
	}
}
