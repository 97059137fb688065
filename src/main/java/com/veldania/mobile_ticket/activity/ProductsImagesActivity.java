/*
 * Shows a product's info images in a swipeable gallery and lets the user save the image on screen
 * into the public Pictures directory. onCreate parses the product JSON passed in the intent,
 * builds the pager adapter and opens the requested page; any failure during that setup finishes
 * the activity. The right navigation button shows a progress dialog and starts a worker thread
 * running saveFileRunnable. That thread writes a JPEG, registers it with MediaStore through
 * notifyGallery, and posts a string resource id to messageHandler, which then dismisses the dialog
 * and shows the result as a toast.
 */
package com.veldania.mobile_ticket.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.veldania.adapter.ImagesPagerAdapter;
import com.veldania.jndhxx.R;
import com.veldania.model.Pair;
import com.veldania.model.Product;
import com.veldania.ui.help.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.TouchView.GalleryViewPager;

@SuppressWarnings("deprecation")
public class ProductsImagesActivity extends AbstractBaseActivity  {
	/**
	 * Intent extra key; despite the key's wording, the value read under it is a whole product JSON
	 * string that Product.newInstanceWithStr parses.
	 */
	public static final String IMG_URLS = "img_url";
	/**
	 * Intent extra key for the page to open first; onCreate falls back to page 0 when it is
	 * absent.
	 */
	public static final String CURRENT_POSITION = "position";
	private GalleryViewPager pager_imgs;
	private int initPosition;
	/**
	 * Created on the first save and reused afterwards; whether it is showing decides whether
	 * another save may start.
	 */
	private ProgressDialog myDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String prodStr = getIntent().getStringExtra(IMG_URLS);
		initPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
		try {
			// A null or malformed extra throws here, and the catch below finishes the activity
			// before any layout is inflated.
			JSONObject jsonObject = new JSONObject(prodStr);
			Product product = Product.newInstanceWithStr(jsonObject);
			List<Pair> data = product.getInfoImgs();
			setContentView(R.layout.products_imgs);
			loadingHelp.onLoading();
			navi.setTitle(R.string.image_detail);
			navi.showRight();
			pager_imgs = (GalleryViewPager) findViewById(R.id.pager_imgs);
			ImagesPagerAdapter pagerAdapter = new ImagesPagerAdapter(this,data);
			pager_imgs.setAdapter(pagerAdapter);
			pager_imgs.setCurrentItem(initPosition);
			loadingHelp.dismiss();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onRightClick(View v) {
		// Only one save runs at a time: a thread starts only when no dialog exists yet or the
		// existing one is hidden, so taps while it shows are ignored.
		if (myDialog == null) {
			myDialog = ProgressDialog.show(ProductsImagesActivity.this,
					getString(R.string.save_img),
					getString(R.string.saving_img), true);
			new Thread(saveFileRunnable).start();
		} else if (!myDialog.isShowing()) {
			myDialog.show();
			new Thread(saveFileRunnable).start();
		}
	}

	// msg.what carries the string resource id of the result text
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that built this handler, which is the thread constructing the
			// activity, so the dialog and toast are not touched from the worker thread.
			myDialog.dismiss();
			ToastHelper.getInstance().show(msg.what);
		}
	};

	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			int msgId;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File destDirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				if (!destDirFile.exists()) {
					destDirFile.mkdirs();
				}
				File saveFile = new File(destDirFile, System.currentTimeMillis()+".jpg");
				// Takes the page visible when the worker runs, not necessarily the one shown when
				// the button was tapped.
				BitmapDrawable drawable =  (BitmapDrawable)pager_imgs.mCurrentView.getDrawable();
				try (BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(saveFile))) {
					drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100,
							bos);
					bos.flush();
					bos.close();
					// The gallery is told about the file only after the bitmap was written;
					// notifyGallery swallows its own errors, so they never turn the result into a
					// failure.
					notifyGallery(saveFile);
					msgId = R.string.image_save_succ;
				} catch (Exception e) {
					e.printStackTrace();
					msgId = R.string.image_save_fail;
				}
			} else {
				msgId = R.string.no_sdcard;
			}
			// obtainMessage(what) carries the chosen string resource id as msg.what, which
			// handleMessage hands straight to the toast.
			Message msg = messageHandler.obtainMessage(msgId);
			messageHandler.sendMessage(msg);
		}
	};

	private void notifyGallery(File imgFile) {
		try {
			if (imgFile.exists()) {
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.Media.TITLE, "船票");
				values.put(MediaStore.Images.Media.DISPLAY_NAME, imgFile.getName());
				values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				// DATA points the MediaStore row at the saved file's absolute path, and SIZE is
				// read from the file as it stands on disk.
				values.put(MediaStore.Images.ImageColumns.DATA, imgFile.getAbsolutePath());
				values.put(MediaStore.Images.ImageColumns.SIZE, imgFile.length());
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
