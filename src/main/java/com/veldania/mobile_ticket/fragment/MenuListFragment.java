/*
 * Builds the side menu: a two-level expandable list of categories loaded from two URLs, a header
 * showing the signed-in account, and buttons that open the login, member, authorization and
 * settings screens. onResume refreshes the header and calls loadOrHistoryData. That method
 * requests the category list and the product categories together. onloadOrHistoryDataCallback
 * parses each cached response. It passes the top level to the adapter through setData and the
 * product entries through setProdCate, which attaches them under the group of type 2. Two idle
 * flags, one per URL, stop a new pair of requests until both callbacks have set them back, though
 * onResume forces both true. A login broadcast registered in onCreate re-runs changeLoginState.
 */
package com.veldania.mobile_ticket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.activity.AuthorizationActivity;
import com.veldania.mobile_ticket.activity.LoginActivity;
import com.veldania.mobile_ticket.activity.MemberCenterActivity;
import com.veldania.mobile_ticket.activity.SettingActivity;
import com.veldania.model.Account;
import com.veldania.model.LeftMenuCate;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.CharTextView;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MenuListFragment
 * @Description: 左侧菜单Fragement
 */
public class MenuListFragment extends Fragment implements ILoadData, LoadingHelp.LoadingClickListener,
		View.OnClickListener {

	private ExpandableListView list_menu;
	private MyExpandableListAdapter mAdapter;

	private String currentAppName;

	public MenuListFragment() {
	}

	public MenuListFragment(String currentAppName) {
		this.currentAppName = currentAppName;
	}

	/**
	 * Parses a JSON array string into cates. The field is declared further down, but its
	 * initializer runs before any constructor body, so the list already exists here. If the JSON
	 * is malformed, the entries parsed before the failing one stay in the list.
	 */
	public MenuListFragment(String cate, String currentAppName) {
		this.currentAppName = currentAppName;

		try {
			JSONArray jsonArray = new JSONArray(cate);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject cateObj = jsonArray.getJSONObject(i);

				LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);
				cates.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private TextView vip_name;
	private ImageView vip_icon;
	private boolean hasBranch = false;
	/**
	 * Set by changeLoginState and read by onClick to choose between the login screen and the
	 * account screens.
	 */
	private boolean isLogin;
	private TickerApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mInflater and mContext must be set before the adapter is built, because the adapter's
		// constructor reads colors and drawables through mContext and its row methods inflate
		// through mInflater.
		mInflater = inflater;
		mContext = getActivity();
		aquery = new AQuery(getActivity());
		app = TickerApplication.getInstance();

		View root = inflater.inflate(R.layout.menu_main, null);
		View lhroot = root.findViewById(R.id.load_root);
		lhroot.setBackgroundResource(R.color.list_group);
		loadingHelp = new LoadingHelp(lhroot, this);

		list_menu = (ExpandableListView) root.findViewById(R.id.list_menu);

		// Inflated without a parent and added as a list footer, so it scrolls with the menu rather
		// than staying pinned.
		View footer = inflater.inflate(R.layout.menu_footer, null);
		list_menu.addFooterView(footer);

		// setting button
		root.findViewById(R.id.btn_setting).setOnClickListener(this);

		// The call and location buttons are wired only when the host activity implements
		// View.OnClickListener. The string tags let that activity tell which footer button sent
		// the click.
		if (getActivity() instanceof View.OnClickListener) {
			View btn_call = footer.findViewById(R.id.btn_call);
			btn_call.setOnClickListener((View.OnClickListener) getActivity());
			btn_call.setTag("SpeedCallingFragment");

			View btn_location = footer.findViewById(R.id.btn_location);
			btn_location.setOnClickListener((View.OnClickListener) getActivity());
			btn_location.setTag("MapLocationFragment");
		}

		vip_name = (TextView) root.findViewById(R.id.vip_name);
		vip_icon = (ImageView) root.findViewById(R.id.vip_icon);
		mAdapter = new MyExpandableListAdapter();
		list_menu.setAdapter(mAdapter);
		root.findViewById(R.id.loginRoot).setOnClickListener(this);

		return root;
	}

	// 接受登录广播处理业务
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeLoginState();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity in onCreate and removed in onDestroy, so the receiver lives
		// exactly as long as the fragment.
		IntentFilter filter = new IntentFilter("com.veldania.ticket.login");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Reads the current account from the application object. A signed-in account shows its avatar
	 * and nick, and no account shows the default header with the login prompt. The result is
	 * recorded in isLogin for onClick.
	 */
	public void changeLoginState() {
		if (app.getCurrentAccount() != null) {
			Account account = app.getCurrentAccount();

			// An empty avatar or the default photo skips the download and shows the default header.
			if (!UrlConfig.isVSDefaultPhoto(account.avatarSmall) && !TextUtils.isEmpty(account.avatarSmall)) {
				// With AQuery, the two true flags enable memory and file caching, 0 asks for no
				// target width, and def_profile_header is the fallback image if loading fails.
				aquery.id(vip_icon).image(account.avatarSmall == null ? ""
						: account.avatarSmall, true, true, 0, R.drawable.def_profile_header);
			} else {
				vip_icon.setImageResource(R.drawable.def_profile_header);
			}

			vip_name.setText(account.nick);

			isLogin = true;
		} else {
			vip_icon.setImageResource(R.drawable.def_profile_header);
			vip_name.setText(getString(R.string.click_login));
			isLogin = false;
		}

	}

	/**
	 * Collapses the given group and sets both indicators to -1. No group or child has that
	 * position, so no row is drawn as selected after the refresh.
	 */
	public void changeMenuState(int groupPosition) {
		list_menu.collapseGroup(groupPosition);

		mAdapter.setIndicator(-1, -1);
		mAdapter.notifyDataSetChanged();
	}

	public void changeMenuTitle(String appName) {
		currentAppName = appName;
	}

	/**
	 * Serves LeftMenuCate groups from data and their children through getChild and size.
	 * groupIndicator and childIndicator hold the one highlighted position. A child is highlighted
	 * only when both indicators match; a group is highlighted when groupIndicator matches.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private int groupIndicator;
		private int childIndicator;

		// 初始化
		private boolean isInit = true;
		private List<LeftMenuCate> data = new ArrayList<LeftMenuCate>();
		private List<LeftMenuCate> mProdCate = new ArrayList<LeftMenuCate>();

		/**
		 * Loaded once and reused for every row of the matching type. Only the generic icon is
		 * loaded and mutated per row.
		 */
		private Drawable prodDraw;
		private Drawable newsDraw;
		private Drawable homeDraw;
		private Drawable contactDraw;
		private Drawable branchDraw;

		private int group_txt_selected;
		private int group_txt_normal;

		public MyExpandableListAdapter() {

			group_txt_selected = mContext.getResources().getColor(R.color.menu_group_txt_selected);
			group_txt_normal = mContext.getResources().getColor(R.color.menu_group_txt_normal);
			prodDraw = mContext.getResources().getDrawable(R.drawable.icon_product_center_selector);
			newsDraw = mContext.getResources().getDrawable(R.drawable.icon_news_center_selector);
			homeDraw = mContext.getResources().getDrawable(R.drawable.icon_home_selector);
			contactDraw = mContext.getResources().getDrawable(R.drawable.icon_contact_selector);
			branchDraw = mContext.getResources().getDrawable(R.drawable.icon_branch_selector);

		}

		public void setIndicator(int groupPosition, int childPosition) {
			this.groupIndicator = groupPosition;
			this.childIndicator = childPosition;
		}

		@Override
		public LeftMenuCate getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getChild(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are the positions themselves.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_child, parent, false);
			}

			// For example, groupIndicator 2 and childIndicator 0 highlight only the first child of
			// the third group. A childIndicator of -1 highlights no child at all.
			if (groupPosition == groupIndicator && childPosition == childIndicator) {
				convertView.setBackgroundResource(R.color.menu_list_child_selected_color);
			} else {
				convertView.setBackgroundResource(R.color.menu_list_child_normal_color);
			}

			LeftMenuCate leftMenuChild = getChild(groupPosition, childPosition);

			CharTextView textView = (CharTextView) convertView.findViewById(R.id.tv_child_title);
			textView.setChars(leftMenuChild.name);
			// The row's LeftMenuCate is stored as its tag, so click handlers can read the item
			// from the view.
			convertView.setTag(leftMenuChild);
			return convertView;
		}

		@Override
		public LeftMenuCate getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_group, parent, false);
			}
			LeftMenuCate leftMenuGroup = getGroup(groupPosition);

			CharTextView tv_group_title = (CharTextView) convertView.findViewById(R.id.tv_group_title);
			tv_group_title.setChars(leftMenuGroup.name);
			ImageView iv_group_icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);

			Drawable icon;
			// An isdef of 0 always gets the generic icon, whatever its type. Otherwise types 1 to
			// 5 map to the preloaded icons and any other type falls back to the generic one.
			// mutate() gives that copy its own level state.
			if (leftMenuGroup.isdef == 0) {
				icon = mContext.getResources().getDrawable(R.drawable.icon_other_selector).mutate();
			} else {
				switch (leftMenuGroup.type) {
				case 1:
					icon = newsDraw;
					break;
				case 2:
					icon = prodDraw;
					break;
				case 3:
					icon = contactDraw;
					break;
				case 4:
					icon = homeDraw;

					break;
				case 5:
					icon = branchDraw;
					break;

				default:
					icon = mContext.getResources().getDrawable(R.drawable.icon_other_selector).mutate();
					break;
				}

			}

			iv_group_icon.setImageDrawable(icon);

			ImageView iv_group_indicator = (ImageView) convertView.findViewById(R.id.iv_group_indicator);

			// Groups with children show an arrow. It points down when expanded and right when
			// collapsed. The white arrows are used unless the group is selected, which switches to
			// the plain arrows, the selected text color and icon level 1.
			if (leftMenuGroup.size() > 0) {
				if (iv_group_indicator.getVisibility() == View.GONE) {
					iv_group_indicator.setVisibility(View.VISIBLE);
				}

				if (isExpanded) {// 二级菜单展开

					iv_group_indicator.setImageResource(R.drawable.index_icon_down_white);

				} else {

					iv_group_indicator.setImageResource(R.drawable.index_icon_right_white);
				}

				if (groupIndicator == groupPosition) { // 一级菜单被选中
					tv_group_title.setCharsColor(group_txt_selected);
					icon.setLevel(1);

					if (isExpanded) {
						iv_group_indicator.setImageResource(R.drawable.index_icon_down);
					} else {
						iv_group_indicator.setImageResource(R.drawable.index_icon_right);
					}

				} else {

					tv_group_title.setCharsColor(group_txt_normal);
					icon.setLevel(0);

				}

			} else {

				if (iv_group_indicator.getVisibility() == View.VISIBLE) {
					iv_group_indicator.setVisibility(View.GONE);
				}

				// A childless group has no arrow, so it is drawn highlighted when it is either
				// expanded or selected.
				if (isExpanded || groupIndicator == groupPosition) {
					// 没有二级菜单 展开 或者 被选中
					tv_group_title.setCharsColor(group_txt_selected);
					icon.setLevel(1);

				} else {
					tv_group_title.setCharsColor(group_txt_normal);
					icon.setLevel(0);
				}

			}

			convertView.setTag(leftMenuGroup);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Stores the product categories and attaches them to the product group right away.
		 */
		public void setProdCate(List<LeftMenuCate> prodCate) {
			this.mProdCate = prodCate;
			inflateProd();
		}

		private void inflateProd() {
			// Attaches the products only to the first group of type 2. If setData has not run yet,
			// no group matches. setData calls this again later, so the two responses can arrive in
			// either order.
			if (data != null && mProdCate != null && mProdCate.size() > 0) {
				for (LeftMenuCate child : data) {
					if (child.type == 2/* CategoryType.PRODUCT */) {
						child.setChild(mProdCate);
						break;
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Keeps a reference to the list passed in, which here is the fragment's cates. That list
		 * is cleared and refilled in place on each category response.
		 */
		public void setData(List<LeftMenuCate> cate) {
			this.data = cate;

			if (isInit) {
				// 默认选中 type == 4的一级菜单
				for (int i = 0; i < data.size(); i++) {
					LeftMenuCate temp = data.get(i);
					if (temp.type == 4/* CategoryType.HOME */) {
						groupIndicator = i;
						childIndicator = -1;
						break;
					}
				}
				isInit = false;
			}

			inflateProd();
		}
	}

	private AQuery aquery;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Child and group clicks go to the host activity, but only if it implements the matching
		// listener interface.
		if (getActivity() instanceof ExpandableListView.OnChildClickListener) {
			list_menu.setOnChildClickListener((ExpandableListView.OnChildClickListener) getActivity());
		}

		if (getActivity() instanceof ExpandableListView.OnGroupClickListener) {
			list_menu.setOnGroupClickListener((ExpandableListView.OnGroupClickListener) getActivity());
		}

	}

	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();
	private FragmentActivity mContext;
	private LayoutInflater mInflater;

	@Override
	public void onResume() {
		super.onResume();

		changeLoginState();

		// Both flags are forced true so a new pair of requests can start even if callbacks from an
		// earlier round never arrived.
		isOuterIdel = true;
		isInnerIdel = true;
		loadOrHistoryData();
	}

	@Override
	public void loadOrHistoryData() {
		// Loads when the menu is empty or the category cache has expired. Only that URL's expiry
		// is checked, yet both URLs are requested. The loading view is shown only when there is
		// nothing on screen yet.
		if (mAdapter.getGroupCount() <= 0 || AQueryHelper.isCacheExpire(UrlConfig.CATEGORY_URL)) {
			if (mAdapter.getGroupCount() <= 0) {
				loadingHelp.onLoading();
			}

			if (isOuterIdel && isInnerIdel) {
				isOuterIdel = false;
				isInnerIdel = false;
				AQueryHelper.loadOrHistoryData(aquery, UrlConfig.CATEGORY_URL, this, false);
				AQueryHelper.loadOrHistoryData(aquery, UrlConfig.CATEGORY_PROD_URL, this, false);
			}
		}

	}

	public static final int REQ_LOGIN = 0;
	public static final int REQ_MEM = 1;
	public static final int REQ_SETTING = 2;

	private boolean isOuterIdel;
	private boolean isInnerIdel;
	private LoadingHelp loadingHelp;

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {

		if (UrlConfig.CATEGORY_URL.equals(url)) {
			// On a failed category response, the error view appears only if the menu is empty.
			// Otherwise the old menu stays visible.
			if (status.getCode() != 200) {
				if (mAdapter.getGroupCount() <= 0) {
					loadingHelp.onError();
				}
			} else {
				loadingHelp.dismiss();

				try {
					String resultStr = FileUtils.readDataFromFile(cacheFile);
					JSONArray jsonArray = new JSONArray(resultStr);
					cates.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cateObj = jsonArray.getJSONObject(i);

						LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);
						cates.add(category);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Called even if parsing threw, so any entries parsed before the exception are
				// still shown.
				mAdapter.setData(cates);

			}

			// Cleared on success and failure alike, so the next round is never blocked by a failed
			// response.
			isOuterIdel = true;
		}

		if (UrlConfig.CATEGORY_PROD_URL.equals(url)) {
			if (status.getCode() == 200) {
				try {
					String prod = FileUtils.readDataFromFile(cacheFile);

					JSONObject jo = new JSONObject(prod);
					// The product response is an object holding a cates array. Every entry is
					// forced to type 2, and this list is attached under the product group.
					JSONArray jsonArray = jo.getJSONArray("cates");
					List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject cateObj = jsonArray.getJSONObject(i);

						LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);
						category.type = 2/* CategoryType.PRODUCT */;
						prodCate.add(category);
					}

					mAdapter.setProdCate(prodCate);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			isInnerIdel = true;
		}

	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// The retry from the error view goes through the same checks and idle flags as a normal
		// load.
		this.loadOrHistoryData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.loginRoot:
			// When signed out, opens login. When signed in, opens the member center if the account
			// is authorized, and otherwise the authorization screen, which also uses REQ_LOGIN.
			if (!isLogin) {
				Intent mIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(mIntent, REQ_LOGIN);
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);

			} else {
				if (app.getCurrentAccount().isAutorized) {
					// 个人中心
					Intent mIntent = new Intent(getActivity(), MemberCenterActivity.class);
					startActivityForResult(mIntent, REQ_MEM);
					getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else {
					// 身份认证
					Intent mIntent = new Intent(getActivity(), AuthorizationActivity.class);
					IntentHelper.startActivityForResultWithAnim(getActivity(), mIntent, REQ_LOGIN);
				}
			}
			break;
		case R.id.btn_setting:
			Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
			 startActivityForResult(settingIntent, REQ_SETTING);
			 getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;

		default:
			break;
		}

	}

}
