/*
 * Robolectric tests for the home screen and its side menu. start() builds an IndexActivity and
 * waits until both the slider pager and the menu adapter have content, because the two fill
 * separately. The tests then check the title, product and news sections, the wrap-around slider
 * with its dots, the menu groups that swap the fragment in content_frame or start other screens,
 * and the login row for each account state. clickSliderPage turns a slider position into the
 * intent its ad starts, and MenuListAdapterView reads the group rows straight from the menu
 * adapter.
 */
package com.veldania.mobile_ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.mobile_ticket.fragment.IndexFragment;
import com.veldania.mobile_ticket.fragment.MenuListFragment;
import com.veldania.mobile_ticket.fragment.NewsCenterFragment;
import com.veldania.model.Account;
import com.veldania.model.IndexData_Ads;
import com.veldania.net.AQueryHelper;
import com.veldania.ui.CharTextView;
import com.veldania.ui.IndexViewPager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexActivityTest extends AppTest {

	private IndexActivity activity;
	private IndexViewPager pager;
	private ExpandableListView menu;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		pager = (IndexViewPager) activity.findViewById(R.id.index_flipper);
		menu = (ExpandableListView) activity.findViewById(R.id.list_menu);
		// Waiting for only one of the two would let menu or slider tests start on an empty
		// adapter.
		waitFor(() -> pager.getAdapter().getCount() > 0 && menu.getExpandableListAdapter().getGroupCount() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent clickSliderPage(int page) {
		// Jumps without animation and then runs the main looper, so the page for the new position
		// is attached before its children are searched.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Positions 1 to 6 show the ads a1 to a6; positions 0 and 7 are wrap-around copies.
		String id = "a" + page;
		// The pager's children are only the attached pages, in no fixed order, so the page is
		// found by its IndexData_Ads tag, not by its index.
		for (int c = 0; c < pager.getChildCount(); c++) {
			Object ad = pager.getChildAt(c).getTag();
			if (ad instanceof IndexData_Ads && ((IndexData_Ads) ad).id.equals(id)) {
				pager.getChildAt(c).performClick();
				return next(activity);
			}
		}
		// Fails when no attached page carries the wanted ad, for example if the position was not
		// applied.
		throw new AssertionError("no page shows " + id);
	}

	@Test
	public void startShowsTheHomePageAndTakesTheCompanyNameAsTitle() {
		// The title shows the company name taken from the loaded home data.
		assertEquals("Veldania Ferries", text(R.id.navi_title));
		ViewGroup products = (ViewGroup) activity.findViewById(R.id.lv_dynamicProducts);
		assertEquals(3, products.getChildCount());
		// A product row joins its title and its description with a newline.
		assertEquals("Island Hopper pass\nSeven days, every island.",
				((TextView) products.getChildAt(0).findViewById(R.id.tctv)).getText().toString());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lv_dynamicNews)).getChildCount());
		assertTrue(activity.findViewById(R.id.parent_company).isShown());
		// six ads (type 7 stays out) between copies of the last and the first
		assertEquals(8, pager.getAdapter().getCount());
		// One dot for each of the six real ads, none for the two wrap-around copies.
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.index_point_linear)).getChildCount());

		View left = activity.findViewById(R.id.navi_left);
		// navi_left toggles the menu frame: the first tap shows it, the second hides it.
		left.performClick();
		assertTrue(activity.findViewById(R.id.menu_frame).isShown());
		left.performClick();
		assertFalse(activity.findViewById(R.id.menu_frame).isShown());

		// the next start shows the kept name at once
		IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Checked right after setup without waiting, so the name kept from the first start is
		// shown before any new load answers.
		assertEquals("Veldania Ferries", ((TextView) again.findViewById(R.id.navi_title)).getText().toString());
	}

	@Test
	public void sliderAdsProductsAndNewsOpenTheirScreens() {
		// Ad a1 has type 1 and opens ADDetailActivity, passing its id, its type and its title as
		// EMPTY_TITLE.
		Intent i = clickSliderPage(1);
		assertEquals(ADDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("a1", i.getStringExtra("id"));
		assertEquals(1, i.getIntExtra("TYPE", 0));
		assertEquals("Autumn sale on all routes", i.getStringExtra("EMPTY_TITLE"));
		// Ad a2 passes type 2 the same way.
		assertEquals(2, clickSliderPage(2).getIntExtra("TYPE", 0));
		// Ad a3 opens product p1, a4 opens the product list of category 22, a5 opens news item n1,
		// and a6 opens the news list with FLAG 1.
		i = clickSliderPage(3);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("p1", i.getStringExtra("id"));
		i = clickSliderPage(4);
		assertEquals(ProductsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("22", i.getStringExtra("CID"));
		assertEquals("Cruises", i.getStringExtra("TITLE"));
		i = clickSliderPage(5);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("n1", i.getStringExtra("id"));
		i = clickSliderPage(6);
		assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("FLAG"));

		((ViewGroup) activity.findViewById(R.id.lv_dynamicProducts)).getChildAt(2).performClick();
		// The third product row, index 2, opens product p3.
		i = next(activity);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("p3", i.getStringExtra("id"));
		((ViewGroup) activity.findViewById(R.id.lv_dynamicNews)).getChildAt(1).performClick();
		i = next(activity);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("n2", i.getStringExtra("id"));
	}

	@Test
	public void sliderDotFollowsTheWrappedPages() {
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.index_point_linear);
		// Expected lit dot for each position: a real position p lights dot p-1, so 3 lights 2 and
		// 6 lights 5. Position 0 copies the last ad and lights dot 5, and position 7 copies the
		// first and lights dot 0.
		int[] pages = { 3, 0, 7, 6 };
		int[] lit = { 2, 5, 0, 5 };
		for (int k = 0; k < pages.length; k++) {
			pager.setCurrentItem(pages[k], false);
			for (int d = 0; d < dots.getChildCount(); d++) {
				// Each dot's background must come from feature_point_cur when it is the lit one
				// and from feature_point otherwise.
				assertEquals("page " + pages[k] + " dot " + d, d == lit[k] ? R.drawable.feature_point_cur
						: R.drawable.feature_point, shadowOf(dots.getChildAt(d).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void menuShowsCategoriesAndOpensThem() {
		MenuListAdapterView groups = new MenuListAdapterView();
		// Group 0, Home, is drawn in the selected text colour and the other groups in the normal
		// one.
		assertEquals("Home", groups.name(0));
		assertEquals(activity.getResources().getColor(R.color.menu_group_txt_selected), groups.color(0));
		assertEquals(activity.getResources().getColor(R.color.menu_group_txt_normal), groups.color(1));
		// Seven groups, and group 2 holds two children.
		assertEquals(7, menu.getExpandableListAdapter().getGroupCount());
		assertEquals(2, menu.getExpandableListAdapter().getChildrenCount(2));

		// news groups show the news list of their category in place
		menu.performItemClick(null, 1, 1);
		// The fragment shown before any menu click; it is compared at the end to prove Home puts
		// in a new instance.
		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NewsCenterFragment);
		NewsCenterFragment news = (NewsCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The title takes the news group's name, and the fragment's FLAG argument is 1.
		assertEquals("Company news", text(R.id.navi_title));
		assertEquals("1", news.getArguments().getString("FLAG"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("src", "1");
		params.put("p", "1");
		// Waits until the cache file for INFOS_URL with src=1 and p=1 exists, so the first page
		// request of this category has finished before switching.
		waitFor(() -> AQueryHelper.getCacheFile(UrlConfig.buildUrl(UrlConfig.INFOS_URL, params)).exists());
		// Another news group reuses the same NewsCenterFragment instance and only changes the
		// title.
		menu.performItemClick(null, 5, 5);
		assertSame(news, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals("Industry news", text(R.id.navi_title));
		// Home brings back an IndexFragment, and it is a different object from the first one.
		menu.performItemClick(null, 0, 0);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof IndexFragment);
		assertFalse(content == activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));

		// Group 4 opens BranchActivity titled Branches, and group 3 opens AboutActivity.
		menu.performItemClick(null, 4, 4);
		Intent i = next(activity);
		assertEquals(BranchActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Branches", i.getStringExtra("branchTitle"));
		menu.performItemClick(null, 3, 3);
		assertEquals(AboutActivity.class.getName(), next(activity).getComponent().getClassName());
		// Clicking group 2 expands it.
		menu.performItemClick(null, 2, 2);
		assertTrue(menu.isGroupExpanded(2));
		// After the expansion, flat position 3 is the first child of group 2, so the click that
		// opened AboutActivity before now opens the product list of category 21, Passes.
		menu.performItemClick(null, 3, 3);
		i = next(activity);
		assertEquals(ProductsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("21", i.getStringExtra("CID"));
		assertEquals("Passes", i.getStringExtra("TITLE"));
	}

	@Test
	public void aMenuMadeWithCategoriesShowsThemWhileTheCacheIsFresh() {
		// Built with a category string holding only Home, plus the company name.
		MenuListFragment made = new MenuListFragment("[{\"name\":\"Home\",\"type\":4}]", "Veldania Ferries");
		// Hosted in a plain FragmentActivity to test the fragment apart from IndexActivity.
		Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, made).commit();
		waitFor(() -> made.getView() != null);
		ExpandableListAdapter groups = ((ExpandableListView) made.getView().findViewById(R.id.list_menu))
				.getExpandableListAdapter();
		// The menu still ends with the seven groups, and two children in group 2, that the home
		// screen shows, not the one group that was passed in.
		assertEquals(7, groups.getGroupCount());
		assertEquals(2, groups.getChildrenCount(2));
	}

	@Test
	public void loginRowOpensTheScreenForTheLoginState() {
		View login = activity.findViewById(R.id.loginRoot);
		// With no account, the row reads click_login and a tap opens LoginActivity.
		assertEquals(activity.getString(R.string.click_login), text(R.id.vip_name));
		login.performClick();
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

		Account account = new Account();
		account.uid = "7";
		account.nick = "Acme";
		// The account is set on the application, and the LOGIN_ACTION broadcast makes the row
		// reload and show the nick.
		TickerApplication.getInstance().setCurrentAccount(account);
		activity.sendBroadcast(new Intent(LoginActivity.LOGIN_ACTION));
		waitFor(() -> text(R.id.vip_name).equals("Acme"));
		// A logged-in account that is not authorized opens AuthorizationActivity.
		login.performClick();
		assertEquals(AuthorizationActivity.class.getName(), next(activity).getComponent().getClassName());
		// The same account object is changed without a new broadcast, so the row reads the flag at
		// tap time and now opens MemberCenterActivity.
		account.isAutorized = true;
		login.performClick();
		assertEquals(MemberCenterActivity.class.getName(), next(activity).getComponent().getClassName());

		activity.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	/**
	 * The menu's group rows as the adapter makes them.
	 */
	private class MenuListAdapterView {
		/**
		 * Passing null as the row to reuse makes the adapter build a new, collapsed group row on
		 * every call.
		 */
		CharTextView title(int group) {
			View row = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
			return (CharTextView) row.findViewById(R.id.tv_group_title);
		}

		String name(int group) {
			return title(group).getText().toString();
		}

		int color(int group) {
			return title(group).getCurrentTextColor();
		}
	}
}
