/*
 * Shows one advertisement fetched by its ID. onCreate reads the intent extras, builds the request
 * URL and starts a load through AQueryHelper. The load's callback parses the cached response and
 * hands the first JSON object to refreshView. Loading state is shown through the inherited
 * loadingHelp, and a retry from the error view calls onLoadFromError, which starts the same load
 * again. Tapping the image toggles the description container.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.model.IndexData_Ads;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.CharTextView;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;
import com.veldania.util.LogDebugUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ADDetailActivity extends AbstractBaseActivity implements
		ILoadData, View.OnClickListener {

	/**
	 * 广告ID
	 */
	public static final String ID = "id";

	/**
	 * 空标题。
	 */
	public static final String EMPTY_TITLE = "EMPTY_TITLE";

	/**
	 * 广告所在项目的类型
	 */
	public static final String TYPE = "TYPE";

	/**
	 * 广告标题。
	 */
	private CharTextView ad_title;

	/**
	 * 广告描述。
	 */
	private TextView ad_desc;

	/**
	 * 广告图
	 */
	private ImageView ad_img;

	private String id;
	private int type;
	/**
	 * 空标题。
	 */
	private String empty_title;
	private AQuery aquery;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra(ID);
		type = getIntent().getIntExtra(TYPE, 1);
		empty_title = getIntent().getStringExtra(EMPTY_TITLE);

		// Without an ID there is nothing to request, so the activity closes before any layout or
		// helper is created; the return keeps the rest of onCreate from touching loadingHelp and
		// navi, which are still null.
		if (TextUtils.isEmpty(id)) {
			finish();
			return;
		}

		// The base class's setContentView creates navi and loadingHelp, so it must run before
		// either is used below.
		setContentView(R.layout.ad_detail);
		navi.setTitle(R.string.ad_detail);

		ad_descRoot = findViewById(R.id.ad_descRoot);
		ad_title = (CharTextView) findViewById(R.id.ad_title);
		ad_desc = (TextView) findViewById(R.id.ad_desc);
		ad_img = (ImageView) findViewById(R.id.ad_img);
		ad_img.setOnClickListener(this);
		loadingHelp.dismiss();

		aquery = new AQuery(this);
		// The ID is appended directly, e.g. id "15" gives ADV_INFO_URL followed by "15".
		url = UrlConfig.ADV_INFO_URL + id;
		loadOrHistoryData();
	}

	/**
	 * The title falls back from the ad's own title to the EMPTY_TITLE extra and is hidden when
	 * both are empty; the description is hidden when its content is empty.
	 */
	private void refreshView(IndexData_Ads ads) {
		// 设置标题
		if (!TextUtils.isEmpty(ads.title)) {
			ad_title.setChars(ads.title);
		} else if (!TextUtils.isEmpty(empty_title)) {
			ad_title.setChars(empty_title);
		} else {
			ad_title.setVisibility(View.GONE);
		}

		// 设置描述
		if (!TextUtils.isEmpty(ads.content)) {
			ad_desc.setText(ads.content);
		} else {
			ad_desc.setVisibility(View.GONE);
		}

		// 加载图像
		ad_img.setTag(ads.chosen);
		// AQuery loads the image with memory and file caching, and R.drawable.img_def is the
		// fallback drawable.
		aquery.id(ad_img).image(ads.img, true, true, 0, R.drawable.img_def,
				null, -1);
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, url, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Any HTTP code other than 200 shows the error view, from which the user can retry.
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			loadingHelp.dismiss();
			try {
				String dataStr = FileUtils.readDataFromFile(cacheFile);
				// The response must be a JSON array and only its first element is used; an empty
				// array makes getJSONObject(0) throw, which lands in the error branch.
				JSONArray array = new JSONArray(dataStr);
				IndexData_Ads ads = IndexData_Ads.newInstance(array
						.getJSONObject(0));
				refreshView(ads);
			} catch (JSONException e) {
				loadingHelp.onError();
				LogDebugUtil.v("JSON", e.getMessage());
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}

	/**
	 * 广告描述根容器
	 */
	private View ad_descRoot;

	@Override
	public void onClick(View v) {
		// Clicking the ad image shows the description container if it is hidden and hides it
		// otherwise.
		int viewState = ad_descRoot.getVisibility();
		if (viewState == View.VISIBLE) {
			ad_descRoot.setVisibility(View.GONE);
		} else {
			ad_descRoot.setVisibility(View.VISIBLE);
		}
	}

}
