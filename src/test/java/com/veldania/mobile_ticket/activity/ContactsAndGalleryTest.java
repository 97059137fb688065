/*
 * Robolectric tests for the contacts list screen and the product image gallery. Before every test
 * the ContactsProvider class is registered for the contacts authority. The first test replaces it
 * with SlowContactsProvider, whose contacts query blocks on a shared latch. This lets the test see
 * the list laid out but empty, release the query, and then watch the rows arrive through the main
 * looper. The gallery tests pass a product JSON and a start position as intent extras, then check
 * saving the shown image under mounted and removed storage, and that a bad extra closes the
 * screen.
 */
package com.veldania.mobile_ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.stub.ContactsProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactsAndGalleryTest extends AppTest {

	/**
	 * Product JSON with id p1 and two images on UrlConfig.SERVER; the gallery test opens it at
	 * position 1, the second image.
	 */
	private static final String PRODUCT = "{\"id\":\"p1\",\"infoImgs\":[{\"img\":\"" + UrlConfig.SERVER
			+ "img/a.png\"},{\"img\":\"" + UrlConfig.SERVER + "img/b.png\"}]}";

	/**
	 * Static with a count of one, so the single countDown in the first test releases every waiting
	 * query. It is never reset, so contacts queries made after that return at once.
	 */
	private static final CountDownLatch addressBookAnswers = new CountDownLatch(1);

	/**
	 * An address book that answers the contacts query only once the test lets it, after the first
	 * frame.
	 */
	public static class SlowContactsProvider extends ContactsProvider {
		/**
		 * Only the Contacts.CONTENT_URI query waits; phone queries go straight to the
		 * ContactsProvider answer, so the screen can stall on the contact list alone.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			if (uri.equals(Contacts.CONTENT_URI)) {
				try {
					addressBookAnswers.await();
				} catch (InterruptedException e) {
					// An interrupt while waiting is rethrown unchecked, because query declares no
					// checked exception.
					throw new RuntimeException(e);
				}
			}
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Before
	public void contacts() {
		// Runs before each test, so a test that does not register its own provider queries an
		// empty ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void aContactWithTwoNumbersGivesTwoRowsAndATapWritesAnSms() throws Exception {
		// Registers the blocking provider for the same authority, replacing the one set up in
		// contacts().
		Robolectric.setupContentProvider(SlowContactsProvider.class, ContactsContract.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, "Ann");
		// The new contact's id is the last path segment of the returned row URI; both phone rows
		// point to it through Phone.CONTACT_ID.
		long id = Long.parseLong(cr.insert(Contacts.CONTENT_URI, contact).getLastPathSegment());
		// One contact with two numbers, which the list is expected to show as two rows.
		for (String number : new String[] { "13800000010", "13800000011" }) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			cr.insert(Phone.CONTENT_URI, phone);
		}
		ContactsListActivity a = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_product_list);
		// Once the list has a height it has been laid out, yet it has no rows because the contacts
		// query is still blocked.
		waitFor(() -> list.getHeight() > 0);
		assertEquals(0, list.getChildCount());
		addressBookAnswers.countDown();
		// the contacts reach the adapter only on the UI thread
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// Sleeps in 5 ms steps, at most 1000 times (about five seconds), and stops as soon as
			// the main looper holds queued work.
			Thread.sleep(5);
		}
		// The work posted to the main looper has not run yet, so the adapter is still empty.
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getChildCount() == 2);
		// Row 1 belongs to the second number, so its SMS intent targets smsto:13800000011.
		list.getChildAt(1).findViewById(R.id.ll_request_contact).performClick();
		Intent sms = next(a);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000011", sms.getDataString());
		assertEquals(a.getString(R.string.sms_content), sms.getStringExtra("sms_body"));
		// Row 0 also carries the contact's name, Ann.
		assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address_list_name)).getText().toString());
	}

	@Test
	public void noContactsClosesTheScreen() {
		// No contacts were inserted, so the screen finishes by itself.
		ContactsListActivity a = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(a::isFinishing);
	}

	@Test
	public void galleryOpensAtThePositionAndSavesTheShownImage() throws Exception {
		ProductsImagesActivity a = Robolectric.buildActivity(ProductsImagesActivity.class, new Intent()
				.putExtra(ProductsImagesActivity.IMG_URLS, PRODUCT).putExtra(ProductsImagesActivity.CURRENT_POSITION, 1))
				.setup().get();
		ru.truba.touchgallery.TouchView.GalleryViewPager pager = (ru.truba.touchgallery.TouchView.GalleryViewPager) a
				.findViewById(R.id.pager_imgs);
		// CURRENT_POSITION 1 selects the second image of PRODUCT.
		assertEquals(1, pager.getCurrentItem());
		// Saving needs the shown image, so the test waits until the current page holds a decoded
		// BitmapDrawable.
		waitFor(() -> pager.mCurrentView != null && pager.mCurrentView.getDrawable() instanceof BitmapDrawable);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the image is saved into the public Pictures directory.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		a.findViewById(R.id.navi_right).performClick();
		waitFor(() -> a.getString(R.string.image_save_succ).equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = pictures.listFiles();
		// Exactly one file is expected there after one save.
		assertEquals(1, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// The bytes FF D8 open every JPEG file, so the image is written as JPEG even though it was
		// loaded from a .png URL.
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

		// With storage removed, the same button shows the no_sdcard toast instead of saving.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.navi_right).performClick();
		waitFor(() -> a.getString(R.string.no_sdcard).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBadExtraClosesTheGallery() {
		// A value for IMG_URLS that is not JSON makes the activity finish during setup.
		assertTrue(Robolectric.buildActivity(ProductsImagesActivity.class,
				new Intent().putExtra(ProductsImagesActivity.IMG_URLS, "not json")).setup().get().isFinishing());
	}
}
