/*
 * Member page for the current account. It closes at once when nobody is signed in; otherwise it
 * shows the nickname and avatar, and its invite button opens the contacts list.
 */
package com.veldania.mobile_ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.model.Account;
import com.veldania.ui.help.IntentHelper;

/**
 * 会员中心: the current account, and the way to invite contacts.
 */
public class MemberCenterActivity extends AbstractBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account account = TickerApplication.getInstance().getCurrentAccount();
		// With no account there is nothing to show, so the screen finishes before any layout is
		// set.
		if (account == null) {
			finish();
			return;
		}
		setContentView(R.layout.member_center);
		loadingHelp.dismiss();
		navi.setTitle(R.string.member_center);
		((TextView) findViewById(R.id.tv_member_name)).setText(account.nick);
		// The small avatar is fetched only when it is set and is not the server's default picture;
		// otherwise the layout's own image stays. If the fetch fails, def_profile_header is shown
		// instead.
		if (!TextUtils.isEmpty(account.avatarSmall) && !UrlConfig.isVSDefaultPhoto(account.avatarSmall)) {
			new AQuery(this).id((ImageView) findViewById(R.id.iv_member_avatar)).image(
					account.avatarSmall, true, true, 0, R.drawable.def_profile_header);
		}
		findViewById(R.id.btn_invite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		IntentHelper.startActivityWithAnim(this, new Intent(this, ContactsListActivity.class));
	}
}
