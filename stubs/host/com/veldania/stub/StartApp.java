/*
 * The start command (README): starts the server stand-in, launches IndexActivity under
 * Robolectric, the app's host here, and prints the texts that the home page and its menu show.
 * Not a test; surefire runs it only when asked with -Dtest=StartApp.
 */
package com.veldania.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idle(activity);
		System.out.println("=== home page ===");
		print(activity.findViewById(R.id.content_frame), "");
		activity.findViewById(R.id.navi_left).performClick();
		idle(activity);
		System.out.println("=== title: " + ((TextView) activity.findViewById(R.id.navi_title)).getText());
		System.out.println("=== menu ===");
		print(activity.findViewById(R.id.menu_frame), "");
	}

	/**
	 * Lets the requests come back: their callbacks run on the main looper.
	 */
	private static void idle(IndexActivity activity) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText().toString().replace("\n", " | "));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + (v instanceof TextView ? "" : " "));
			}
		}
	}
}
