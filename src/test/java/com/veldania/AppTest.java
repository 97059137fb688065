/*
 * Static helpers let tests read a view's text, take the next activity that an activity started,
 * and call server URLs directly over HTTP. The @BeforeClass method starts StubServer before the
 * tests of any subclass run.
 */
package com.veldania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldania.config.UrlConfig;
import com.veldania.stub.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests run the app under Robolectric against the server stand-in, one for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Runs the main looper, where AQuery delivers its answers, until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms and fails after ten seconds. The condition is checked right after each
		// idle, so a result that is already there returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Intent next(Activity activity) {
		// Returns null when nothing was started; each call takes one started intent off the
		// recorded list.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Makes an account on the server as its owner would: code request, then register with the code.
	 */
	public static void registerOnServer(String phone, String pwd) throws Exception {
		get(UrlConfig.REGISTER_VALIDTOR + phone);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenum", phone);
		params.put("nick", "Acme " + phone);
		params.put("pwd", pwd);
		// The code is read from StubServer after the request above, so the two calls must stay in
		// this order.
		params.put("verifycode", StubServer.codeSentTo(phone));
		get(UrlConfig.buildUrl(UrlConfig.REGISTER_URL, params));
	}

	public static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole body as a single token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
