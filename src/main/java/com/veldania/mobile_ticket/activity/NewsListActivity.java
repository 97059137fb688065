/*
 * Screen for a news list titled by the "TITLE" extra; its left bar button closes it.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.jndhxx.R;
import com.veldania.ui.help.NaviBarHelper;

/**
 * 新闻列表: NewsCenterFragment for the category in the "FLAG" extra, titled by "TITLE".
 */
public class NewsListActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		NaviBarHelper navi = new NaviBarHelper(this, getIntent().getStringExtra("TITLE"));
		navi.showLeft();
		navi.setListener(this);
	}

	@Override
	public void onLeftClick(View v) {
		finish();
		// No enter animation is used for the screen underneath, and right_out is used for this one
		// leaving.
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
	}
}
