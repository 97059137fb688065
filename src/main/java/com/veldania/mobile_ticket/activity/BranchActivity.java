/*
 * Hosts a BranchFragment under a navigation bar titled from the "branchTitle" extra, falling back
 * to the branch string when the extra is missing or empty. It extends FragmentActivity rather than
 * AbstractBaseActivity, so it builds its own NaviBarHelper. It also repeats the slide-out exit for
 * both the back key and the left button.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.fragment.BranchFragment;
import com.veldania.ui.help.NaviBarHelper;

public class BranchActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_fragment_content);
		String title = getIntent().getStringExtra("branchTitle");
		if (TextUtils.isEmpty(title)) {
			title = this.getString(R.string.branch);
		}
		NaviBarHelper navi = new NaviBarHelper(this, title);
		navi.showLeft();
		navi.setListener(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		BranchFragment bf = new BranchFragment();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The fragment is added into the branch_content container on every onCreate.
		fragmentTransaction.add(R.id.branch_content, bf);
		fragmentTransaction.commit();
	}

	@Override
	public void onLeftClick(View v) {
		this.finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.right_out);
	}
}
