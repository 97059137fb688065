/*
 * Fixed user agreement screen: it shows its layout and title and dismisses the loading overlay at
 * once, since it fetches nothing.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;

import com.veldania.jndhxx.R;

/**
 * 用户协议
 */
public class UserAgreementActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		loadingHelp.dismiss();
		navi.setTitle(R.string.user_agreement);
	}
}
