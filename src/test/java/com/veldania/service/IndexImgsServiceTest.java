/*
 * Robolectric test that IndexImgsService downloads each home image URL in its index_imgs JSON
 * extra into index_imgs under the files directory, named by the last part of the URL.
 * onHandleIntent is called directly, so the files exist when it returns, and both must equal the
 * bytes of stubs/placeholder.png that the server answers with.
 */
package com.veldania.service;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.veldania.AppTest;
import com.veldania.config.UrlConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexImgsServiceTest extends AppTest {

	@Test
	public void storesTheHomeImagesForOfflineUse() throws Exception {
		IndexImgsService service = Robolectric.buildService(IndexImgsService.class).create().get();
		Intent intent = new Intent().putExtra("index_imgs",
				"[\"" + UrlConfig.SERVER + "img/a.png\",\"" + UrlConfig.SERVER + "img/b.png\"]");
		service.onHandleIntent(intent);
		byte[] png = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
		assertArrayEquals(png, Files.readAllBytes(new File(service.getFilesDir(), "index_imgs/a.png").toPath()));
		assertArrayEquals(png, Files.readAllBytes(new File(service.getFilesDir(), "index_imgs/b.png").toPath()));
	}
}
