/*
 * Robolectric tests for paging, refresh and error handling in the news list fragment. open starts
 * a NewsListActivity with a category FLAG and takes its fragment and pull-to-refresh list. rows()
 * counts data rows only, page() builds the URL whose cache file a request for one page writes, and
 * tip() reads the status text while the load view is shown. Callbacks are also called directly
 * with chosen URLs and statuses to test errors and late answers.
 */
package com.veldania.mobile_ticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.NewsDetailActivity;
import com.veldania.mobile_ticket.activity.NewsListActivity;
import com.veldania.net.AQueryHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsCenterFragmentTest extends AppTest {

	private NewsListActivity activity;
	private NewsCenterFragment fragment;
	private PullToRefreshListView list;

	private void open(String flag) {
		activity = Robolectric.buildActivity(NewsListActivity.class,
				new Intent().putExtra("FLAG", flag).putExtra("TITLE", "Company news")).setup().get();
		fragment = (NewsCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_frag);
		list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
	}

	private int rows() {
		// The list's adapter is wrapped for its header and footer views, so the wrapped adapter
		// gives the data rows alone.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	private static String page(String sid, String p) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("p", p);
		// Same parameters sid and p as the fragment's request, so the URL maps to the same cache
		// file.
		return UrlConfig.buildUrl(UrlConfig.INFOS_URL, params);
	}

	private String tip() {
		// Empty while the load view is hidden, so a test can tell that no tip is showing.
		return activity.findViewById(R.id.load_root).isShown()
				? ((TextView) activity.findViewById(R.id.load_tip)).getText().toString() : "";
	}

	@Test
	public void pagesOfTenLoadMoreRefreshAndOpenARow() {
		open("1");
		assertEquals("Company news", ((TextView) activity.findViewById(R.id.navi_title)).getText().toString());
		// The first page of category 1 brings ten rows, is cached, and leaves both pull directions
		// enabled.
		waitFor(() -> rows() == 10);
		assertTrue(AQueryHelper.getCacheFile(page("1", "1")).exists());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		fragment.onPullUpToRefresh(list);
		// Loading more adds a second page of two rows, 12 in all. Only pull-down then stays
		// enabled, and the load-more footer is shown.
		waitFor(() -> rows() == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, list.getMode());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.load_more_parent).getVisibility());

		fragment.onPullDownToRefresh(list);
		// Pulling down reloads page one and replaces the list, back to ten rows.
		waitFor(() -> rows() == 10);

		ListView lv = list.getRefreshableView();
		// ListView positions count header views, so data row 2 sits at the header count plus 2; it
		// opens news item n3.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, null, lv);
		lv.performItemClick(row, lv.getHeaderViewsCount() + 2, 0);
		Intent i = next(activity);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("n3", i.getStringExtra("id"));
	}

	@Test
	public void emptyCategoryShowsNoNewsAndAnErrorRetries() {
		open("9");
		// Category 9 has no news, so the no_news tip shows and the list stays empty.
		waitFor(() -> tip().equals(activity.getString(R.string.no_news)));
		assertEquals(0, rows());

		open("1");
		waitFor(() -> rows() == 10);
		// A 500 answer without a file shows the load_error tip, and tapping the load view retries
		// until ten rows are back.
		fragment.onloadOrHistoryDataCallback(page("1", "1"), null, new AjaxStatus(500, "down"));
		assertEquals(activity.getString(R.string.load_error), tip());
		activity.findViewById(R.id.load_root).performClick();
		waitFor(() -> tip().isEmpty() && rows() == 10);

		// the first page of the earlier source answers after the switch
		fragment.setOrUpdateSrc("9");
		waitFor(() -> tip().equals(activity.getString(R.string.no_news)));
		// A late page-one answer for category 1, with its cached file, arrives after the switch to
		// 9 and is not added: the list stays empty.
		fragment.onloadOrHistoryDataCallback(page("1", "1"), AQueryHelper.getCacheFile(page("1", "1")),
				new AjaxStatus(200, "OK"));
		assertEquals(0, rows());
	}
}
