/*
 * Product detail screen: it loads the product named by the "id" extra, shows its title and text,
 * and adds one tappable ImageView per detail image. The raw JSON is kept in productStr, so a tap
 * can pass it, with the tapped image's index, to the image gallery screen, which parses it again.
 */
package com.veldania.mobile_ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.model.Product;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情: the product of the "id" extra; tapping an image opens the image gallery at it.
 */
public class ProductDetailActivity extends AbstractBaseActivity implements ILoadData,
		View.OnClickListener {

	private AQuery aquery;
	private String url;
	/**
	 * Set only after a 200 response, and image views are added only after it is set, so a tap
	 * never sends null.
	 */
	private String productStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		navi.setTitle(R.string.product_detail);
		aquery = new AQuery(this);
		url = UrlConfig.PRODUCT_URL + getIntent().getStringExtra("id");
		loadOrHistoryData();
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, url, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.onError();
			return;
		}
		try {
			// Kept before parsing so that the gallery receives exactly the text parsed here.
			productStr = FileUtils.readDataFromFile(cacheFile);
			Product product = Product.newInstanceWithStr(new JSONObject(productStr));
			((TextView) findViewById(R.id.tv_product_title)).setText(product.title);
			((TextView) findViewById(R.id.tv_product_content)).setText(product.content);
			LinearLayout imgs = (LinearLayout) findViewById(R.id.ll_product_imgs);
			// Clears images from an earlier load, so a retry does not duplicate them.
			imgs.removeAllViews();
			for (int i = 0; i < product.getInfoImgs().size(); i++) {
				ImageView iv = new ImageView(this);
				// The tag holds the image's index, which onClick reads back as CURRENT_POSITION.
				iv.setTag(i);
				iv.setOnClickListener(this);
				imgs.addView(iv);
				aquery.id(iv).image(product.getInfoImgs().get(i).first, true, true, 0,
						R.drawable.img_def);
			}
			loadingHelp.dismiss();
		} catch (JSONException e) {
			loadingHelp.onError();
		}
	}

	/**
	 * Any image tap starts the gallery at that image.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, ProductsImagesActivity.class);
		i.putExtra(ProductsImagesActivity.IMG_URLS, productStr);
		i.putExtra(ProductsImagesActivity.CURRENT_POSITION, (Integer) v.getTag());
		IntentHelper.startActivityWithAnim(this, i);
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}
}
