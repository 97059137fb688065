/*
 * Robolectric tests for the detail and list screens opened from the home page. Each test starts
 * one activity with the extras the home screen sends. It waits for the loaded content, then checks
 * the shown text, the visibility toggles and the intents started by taps. open builds an activity
 * with a single string extra.
 */
package com.veldania.mobile_ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.AppTest;
import com.veldania.jndhxx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

	/**
	 * Builds the activity, runs setup on it, and returns it ready to be checked.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, String value) {
		return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void newsDetailShowsTheItem() {
		// News item n3 shows its title and its full text once loaded.
		NewsDetailActivity a = open(NewsDetailActivity.class, "id", "n3");
		waitFor(() -> text(a, R.id.tv_news_title).equals("Online booking now open"));
		assertEquals("Online booking now open. Full text of company news item 3.", text(a, R.id.tv_news_content));
	}

	@Test
	public void productListShowsTheCategoryAndOpensAProduct() {
		ProductsListActivity a = Robolectric.buildActivity(ProductsListActivity.class,
				new Intent().putExtra("CID", "21").putExtra("TITLE", "Passes")).setup().get();
		assertEquals("Passes", text(a, R.id.navi_title));
		ListView list = (ListView) a.findViewById(R.id.lv_product_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Item 1 of category 21 is product p2.
		list.performItemClick(null, 1, 1);
		Intent i = next(a);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("p2", i.getStringExtra("id"));
	}

	@Test
	public void productDetailOpensTheGalleryAtTheTappedImage() throws Exception {
		ProductDetailActivity a = open(ProductDetailActivity.class, "id", "p1");
		ViewGroup imgs = (ViewGroup) a.findViewById(R.id.ll_product_imgs);
		// Product p1 has two images, and each becomes a child of ll_product_imgs.
		waitFor(() -> imgs.getChildCount() == 2);
		assertEquals("Island Hopper pass", text(a, R.id.tv_product_title));
		imgs.getChildAt(1).performClick();
		Intent i = next(a);
		assertEquals(ProductsImagesActivity.class.getName(), i.getComponent().getClassName());
		// Tapping the second image sends position 1 and the product JSON under the same extras
		// that ProductsImagesActivity reads in ContactsAndGalleryTest.
		assertEquals(1, i.getIntExtra(ProductsImagesActivity.CURRENT_POSITION, 0));
		assertEquals("p1", new JSONObject(i.getStringExtra(ProductsImagesActivity.IMG_URLS)).getString("id"));
	}

	@Test
	public void branchesWithAndWithoutATitle() {
		BranchActivity a = open(BranchActivity.class, "branchTitle", "Our offices");
		assertEquals("Our offices", text(a, R.id.navi_title));
		ListView list = (ListView) a.findViewById(R.id.lv_product_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A branch row built by the adapter joins name, address and phone with newlines.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Port Veldania terminal\n1 Harbour Road, Port Veldania\n0100-200300",
				((TextView) row.findViewById(R.id.tctv)).getText().toString());
		// Without a branchTitle extra, the title falls back to the branch string resource.
		assertEquals(a.getString(R.string.branch),
				text(Robolectric.buildActivity(BranchActivity.class).setup().get(), R.id.navi_title));
	}

	@Test
	public void adDetailTitleFallbackDescriptionToggleAndNoId() {
		ADDetailActivity a = open(ADDetailActivity.class, "id", "a1");
		waitFor(() -> text(a, R.id.ad_title).equals("Autumn sale on all routes"));
		assertEquals("Save 20% on every crossing booked this month.", text(a, R.id.ad_desc));
		View desc = a.findViewById(R.id.ad_descRoot);
		// Tapping the ad image hides the description block, and a second tap shows it again.
		a.findViewById(R.id.ad_img).performClick();
		assertEquals(View.GONE, desc.getVisibility());
		a.findViewById(R.id.ad_img).performClick();
		assertEquals(View.VISIBLE, desc.getVisibility());

		ADDetailActivity fallback = Robolectric.buildActivity(ADDetailActivity.class,
				new Intent().putExtra("id", "a2").putExtra("EMPTY_TITLE", "Spring offer")).setup().get();
		waitFor(() -> text(fallback, R.id.ad_title).equals("Spring offer"));
		assertEquals(View.GONE, fallback.findViewById(R.id.ad_desc).getVisibility());
		// Without EMPTY_TITLE, the untitled ad hides its title view.
		ADDetailActivity untitled = open(ADDetailActivity.class, "id", "a2");
		waitFor(() -> untitled.findViewById(R.id.ad_title).getVisibility() == View.GONE);

		// With no id extra at all, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(ADDetailActivity.class).setup().get().isFinishing());
	}
}
