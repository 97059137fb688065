/*
 * Both methods start the target first and only then call overridePendingTransition, which must
 * follow the start call for left_in and left_out to apply.
 */
package com.veldania.ui.help;

import android.app.Activity;
import android.content.Intent;

import com.veldania.jndhxx.R;

/**
 * Starts a screen with the slide-in animation.
 */
public class IntentHelper {

	public static void startActivityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public static void startActivityForResultWithAnim(Activity activity, Intent intent,
			int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
