/*
 * Settings screen with nothing to load; its only click target, the about entry, opens
 * AboutActivity.
 */
package com.veldania.mobile_ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veldania.jndhxx.R;
import com.veldania.ui.help.IntentHelper;

/**
 * 设置
 */
public class SettingActivity extends AbstractBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Dismissed at once because nothing is fetched here.
		loadingHelp.dismiss();
		navi.setTitle(R.string.setting);
		findViewById(R.id.tv_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		IntentHelper.startActivityWithAnim(this, new Intent(this, AboutActivity.class));
	}
}
