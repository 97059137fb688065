/*
 * Hosts the product list fragment declared in its layout below a navigation bar titled from the
 * TITLE extra. The left bar button and the system back key both close the screen with the
 * right_out exit animation, and the right button does nothing.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.fragment.ProductCenterFragment;
import com.veldania.ui.help.NaviBarHelper;

public class ProductsListActivity extends FragmentActivity implements NaviBarHelper.OnTopNaviBarClickListener {

	public static final String TITLE = "TITLE";
	public static final String CID = "CID";
	private NaviBarHelper navi;

	private ProductCenterFragment productsFrag;
	private String title;
	private String cid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_list);
		title = getIntent().getStringExtra(TITLE);
		// The fragment is declared in products_list, so this lookup only finds it after
		// setContentView above.
		productsFrag = (ProductCenterFragment) getSupportFragmentManager().findFragmentById(R.id.products_frag);
		navi = new NaviBarHelper(ProductsListActivity.this, title);
		navi.showLeft();
		navi.setListener(ProductsListActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the activity finishes so the transition applies: 0 gives the revealed
		// screen no enter animation, and right_out animates this one away.
		overridePendingTransition(0,R.anim.right_out);
	}
	
	@Override
	public void onLeftClick(View v) {
		finish();
		// Same exit as the back key, so both ways of leaving look alike.
		overridePendingTransition(0,R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
		
	}
	
	
}
