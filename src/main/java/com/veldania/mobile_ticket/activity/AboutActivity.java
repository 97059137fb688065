/*
 * Displays the app version from the package manager and fetches contact details from CONTACTME_URL
 * through AQueryHelper. The parsed response fills the company name, app name and logo. Each field
 * is set only when the response has a non-empty value for it; otherwise the layout's own content
 * stays.
 */
package com.veldania.mobile_ticket.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.model.ContactUs;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;
import com.veldania.util.LogDebugUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AbstractBaseActivity implements ILoadData {

	private TextView version;
	private ImageView iv_icon;
	private TextView tv_appName;
	private TextView tv_companyName;

	private AQuery aquery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		navi.setTitle(R.string.about);
		version = (TextView) findViewById(R.id.about_version);
		// The version is shown with a "V" prefix; when the name can't be read, the text is just
		// "V".
		version.setText("V" + getAppVersionName(AboutActivity.this));

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_appName = (TextView) findViewById(R.id.tv_appName);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);

		loadingHelp.onLoading();

		aquery = new AQuery(this);
		loadOrHistoryData();
	}

	/**
	 * Returns the versionName of this app's own package, or an empty string when that name is null
	 * or empty or the lookup throws.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, UrlConfig.CONTACTME_URL, this,
				false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// A non-200 status shows the error view, and onLoadFromError below retries the same
		// request.
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			loadingHelp.dismiss();
			try {
				String dataStr = FileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				ContactUs contactUs = ContactUs.newInstance(root);
				if(!TextUtils.isEmpty(contactUs.companyName)) {
					tv_companyName.setText(contactUs.companyName);
				}
				if(!TextUtils.isEmpty(contactUs.appName)) {
					tv_appName.setText(contactUs.appName);
				}
				if(!TextUtils.isEmpty(contactUs.logo)) {
					// The logo is fetched with memory and file caching and no fallback image.
					aquery.id(iv_icon).image(contactUs.logo, true, true, 0, 0, null, -1);
				}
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

}
