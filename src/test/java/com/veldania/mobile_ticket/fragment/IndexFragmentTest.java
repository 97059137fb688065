/*
 * Robolectric test of how the home fragment shows each section of the index answer. answer writes
 * a JSON body into a cache file and hands it to onloadOrHistoryDataCallback with status 200, as a
 * completed load would. Successive answers then show which section views turn visible or hidden,
 * and what happens when the answer has no data.
 */
package com.veldania.mobile_ticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexFragmentTest extends AppTest {

	private IndexActivity activity;
	private IndexFragment fragment;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		fragment = (IndexFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Waits until the fragment's own first load is shown, so it cannot overwrite the answers
		// the test feeds in.
		waitFor(() -> activity.findViewById(R.id.parent_company).isShown());
	}

	private void answer(String json) throws Exception {
		// The file is rewritten on each call, and the callback reads the body from it.
		File file = new File(activity.getCacheDir(), "index.json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(json.getBytes("UTF-8"));
		out.close();
		fragment.onloadOrHistoryDataCallback(UrlConfig.INDEX_URL, file, new AjaxStatus(200, "OK"));
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void missingSectionsHideOnlyThemselvesAndSliderImagesStandInForAds() throws Exception {
		// Only the slider, one ad of type 7 and the products are present. News and company hide
		// themselves, and the pager holds one page made from the single slider image, since the
		// type 7 ad is left out.
		answer("{\"data\":{\"sliderImgs\":[{\"infoID\":\"p1\",\"title\":\"Only\"}],"
				+ "\"adv\":[{\"id\":\"a7\",\"type\":7}],\"products\":[{\"infoID\":\"p2\",\"title\":\"P\"}]}}");
		assertTrue(shown(R.id.parent_prods));
		assertFalse(shown(R.id.parent_news));
		assertFalse(shown(R.id.parent_company));
		assertTrue(shown(R.id.rl_parent));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.index_flipper)).getAdapter().getCount());

		// An answer with only news hides the slider and the products and shows news.
		answer("{\"data\":{\"news\":[{\"id\":\"n1\",\"tit\":\"N\"}]}}");
		assertFalse(shown(R.id.rl_parent));
		assertFalse(shown(R.id.parent_prods));
		assertTrue(shown(R.id.parent_news));

		// no "data" at all is an error, and what was shown stays
		answer("{}");
		// The load error view appears, while the news section from the previous answer stays
		// visible.
		assertTrue(shown(R.id.load_root));
		assertTrue(shown(R.id.parent_news));
	}
}
