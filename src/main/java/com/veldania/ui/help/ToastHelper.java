/*
 * One shared instance shows short toasts through the application context, so no activity is
 * needed; the string-id form looks up the text first.
 */
package com.veldania.ui.help;

import android.widget.Toast;

import com.veldania.mobile_ticket.TickerApplication;

public class ToastHelper {

	private static ToastHelper instance = new ToastHelper();

	public static ToastHelper getInstance() {
		return instance;
	}

	public void show(String msg) {
		Toast.makeText(TickerApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public void show(int strId) {
		show(TickerApplication.getInstance().getString(strId));
	}
}
