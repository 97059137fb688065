/*
 * Tests of AQueryHelper's cache-or-request loading. The handler records the status code and cached
 * body of every callback. load calls loadOrHistoryData with a new AQuery and a force flag. The
 * tests check when a fresh cache copy answers at once, when a request is made, and how an expired
 * copy answers when the request fails.
 */
package com.veldania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.AppTest;
import com.veldania.config.UrlConfig;
import com.veldania.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AQueryHelperTest extends AppTest {

	private final List<Integer> codes = new ArrayList<Integer>();
	private final List<String> bodies = new ArrayList<String>();

	private final ILoadData handler = new ILoadData() {
		@Override
		public void loadOrHistoryData() {
		}

		@Override
		public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
			codes.add(status.getCode());
			// Reads the body from the cache file passed to the callback.
			bodies.add(FileUtils.readDataFromFile(cacheFile));
		}
	};

	private void load(String url, boolean force) {
		AQueryHelper.loadOrHistoryData(new AQuery(RuntimeEnvironment.getApplication()), url, handler, force);
	}

	@Test
	public void freshCopyIsUsedUnlessForced() {
		// No copy exists yet, so the URL counts as expired.
		assertTrue(AQueryHelper.isCacheExpire(UrlConfig.CONTACTME_URL));
		load(UrlConfig.CONTACTME_URL, false);
		// The first load has to request, so its answer arrives later, with code 200 and the
		// contact text.
		waitFor(() -> codes.size() == 1);
		assertEquals(200, (int) codes.get(0));
		assertTrue(bodies.get(0).contains("Veldania Shipping Co."));
		// The answer wrote a fresh copy.
		assertFalse(AQueryHelper.isCacheExpire(UrlConfig.CONTACTME_URL));

		// the cached copy answers at once, before any request could
		load(UrlConfig.CONTACTME_URL, false);
		// Counted without waiting, so the answer arrived during the load call itself, with the
		// same body.
		assertEquals(2, codes.size());
		assertEquals(bodies.get(0), bodies.get(1));

		load(UrlConfig.CONTACTME_URL, true);
		// A forced load skips the fresh copy: no answer during the call, and a third one arrives
		// later.
		assertEquals(2, codes.size());
		waitFor(() -> codes.size() == 3);
	}

	@Test
	public void expiredCopyIsReloadedAndHistoryAnswersWhenTheRequestFails() throws Exception {
		String missing = UrlConfig.ADV_INFO_URL + "none";
		File cache = AQueryHelper.getCacheFile(missing);
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		out.write("[{\"title\":\"old\"}]".getBytes("UTF-8"));
		out.close();
		// Dating the file EXPIRE plus one second in the past makes the copy expired.
		cache.setLastModified(System.currentTimeMillis() - AQueryHelper.EXPIRE - 1000);
		assertTrue(AQueryHelper.isCacheExpire(missing));

		load(missing, false);
		// An expired copy does not answer at once.
		assertTrue(codes.isEmpty());
		waitFor(() -> codes.size() == 1);
		assertEquals(200, (int) codes.get(0));
		// The request fails, yet the callback reports 200 with the old copy's body.
		assertEquals("[{\"title\":\"old\"}]", bodies.get(0));

		// With no copy left, the forced load's failure reaches the callback with a code other than
		// 200.
		cache.delete();
		load(missing, true);
		waitFor(() -> codes.size() == 2);
		assertNotEquals(200, (int) codes.get(1));
	}
}
