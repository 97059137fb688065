/*
 * Main screen: a sliding menu whose content frame shows the home fragment and whose menu frame
 * holds MenuListFragment. The menu's group and child clicks land here. Group clicks switch the
 * content fragment or open another screen according to the category's type, and child clicks open
 * a product list. showContent then retitles the bar, highlights the group and closes the menu. The
 * app name is read from preferences at start and can be replaced by saveAndChangeTitle, which
 * updates the bar and the menu too.
 */
package com.veldania.mobile_ticket.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.fragment.IndexFragment;
import com.veldania.mobile_ticket.fragment.MenuListFragment;
import com.veldania.mobile_ticket.fragment.NewsCenterFragment;
import com.veldania.model.LeftMenuCate;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.NaviBarHelper;

/**
 * 主界面: the home page inside the sliding menu; the menu's group and child clicks come here.
 */
public class IndexActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {

	private static final String PREFS = "index";
	private static final String APP_NAME = "appName";

	private SlidingMenu slidingMenu;
	private MenuListFragment menuFragment;
	private NaviBarHelper navi;
	private String appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the app_name resource until a name has been saved.
		appName = getSharedPreferences(PREFS, MODE_PRIVATE).getString(APP_NAME,
				getString(R.string.app_name));

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(R.layout.index_content);
		slidingMenu.setMenu(R.layout.menu_frame);
		// The sliding menu becomes the root view, so index_content and menu_frame are in the
		// hierarchy before the findViewById call and the fragment transaction below.
		setContentView(slidingMenu);

		navi = new NaviBarHelper(this, appName);
		navi.showLeft();
		navi.setListener(this);
		((TextView) findViewById(R.id.navi_left)).setText(R.string.menu);

		// Kept in a field so saveAndChangeTitle can retitle it later.
		menuFragment = new MenuListFragment(appName);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment)
				.replace(R.id.content_frame, new IndexFragment(slidingMenu)).commit();
	}

	/**
	 * Keeps the company's app name for the next start and shows it in the bar and the menu.
	 */
	public void saveAndChangeTitle(String name) {
		// An empty or null name leaves both the current title and the saved value unchanged.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		appName = name;
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		editor.putString(APP_NAME, name).commit();
		navi.setTitle(name);
		menuFragment.changeMenuTitle(name);
	}

	/**
	 * Returning false lets the list expand or collapse a group that has children; true consumes
	 * the click. Type 4 is tested first, so it wins even when isdef is 0. A childless group of any
	 * other unmatched type does nothing but still consumes the click.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		LeftMenuCate cate = (LeftMenuCate) parent.getExpandableListAdapter().getGroup(groupPosition);
		if (cate.size() > 0) {
			// 有二级菜单：展开
			return false;
		}
		if (cate.type == 4) {
			showContent(new IndexFragment(slidingMenu), appName, parent, groupPosition);
		} else if (cate.type == 1 || cate.isdef == 0) {
			// An existing news fragment is only pointed at the new category, not rebuilt;
			// showContent then receives null and still retitles the bar and closes the menu.
			Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (current instanceof NewsCenterFragment) {
				((NewsCenterFragment) current).setOrUpdateSrc(cate.id);
				showContent(null, cate.name, parent, groupPosition);
			} else {
				NewsCenterFragment news = new NewsCenterFragment();
				Bundle args = new Bundle();
				// The category id travels under "FLAG" for the new fragment.
				args.putString("FLAG", cate.id);
				news.setArguments(args);
				showContent(news, cate.name, parent, groupPosition);
			}
		} else if (cate.type == 5) {
			Intent intent = new Intent(this, BranchActivity.class);
			intent.putExtra("branchTitle", cate.name);
			IntentHelper.startActivityWithAnim(this, intent);
		} else if (cate.type == 3) {
			IntentHelper.startActivityWithAnim(this, new Intent(this, AboutActivity.class));
		}
		return true;
	}

	/**
	 * Every child opens the product list with that child's id and name, whatever its group.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		LeftMenuCate child = (LeftMenuCate) parent.getExpandableListAdapter().getChild(groupPosition,
				childPosition);
		Intent intent = new Intent(this, ProductsListActivity.class);
		intent.putExtra(ProductsListActivity.CID, child.id);
		intent.putExtra(ProductsListActivity.TITLE, child.name);
		IntentHelper.startActivityWithAnim(this, intent);
		return true;
	}

	/**
	 * Shows the fragment (null keeps the current one), highlights its menu group and closes the
	 * menu.
	 */
	private void showContent(Fragment fragment, String title, ExpandableListView parent,
			int groupPosition) {
		// Null keeps the current content fragment; this happens after an existing news fragment
		// has been retargeted.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
					.commit();
		}
		navi.setTitle(title);
		// The cast requires the menu list's adapter to be
		// MenuListFragment.MyExpandableListAdapter.
		MenuListFragment.MyExpandableListAdapter adapter = (MenuListFragment.MyExpandableListAdapter) parent
				.getExpandableListAdapter();
		adapter.setIndicator(groupPosition, -1);
		// Redraws the menu so the new indicator shows.
		adapter.notifyDataSetChanged();
		slidingMenu.showContent();
	}

	/**
	 * The bar's left button, labelled menu, opens or closes the sliding menu.
	 */
	@Override
	public void onLeftClick(View v) {
		slidingMenu.toggle();
	}

	@Override
	public void onRightClick(View v) {
	}
}
