/*
 * News detail screen: it builds the item's address from the "id" extra and loads it through
 * AQueryHelper, which hands the response back as a file. The file is then parsed to fill the
 * title, time and content. The loading overlay shows meanwhile; failures switch it to an error
 * state whose retry calls loadOrHistoryData again.
 */
package com.veldania.mobile_ticket.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.model.NewsCenter;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情: the news item of the "id" extra.
 */
public class NewsDetailActivity extends AbstractBaseActivity implements ILoadData {

	private AQuery aquery;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		navi.setTitle(R.string.news_detail);
		aquery = new AQuery(this);
		url = UrlConfig.NEWS_URL + getIntent().getStringExtra("id");
		loadOrHistoryData();
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, url, this, false);
	}

	/**
	 * A status other than 200 and JSON that does not parse both end in the error state. The
	 * overlay is dismissed only after all three texts are set.
	 */
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.onError();
			return;
		}
		try {
			NewsCenter news = NewsCenter.newInstance(new JSONObject(FileUtils.readDataFromFile(cacheFile)));
			((TextView) findViewById(R.id.tv_news_title)).setText(news.title);
			((TextView) findViewById(R.id.tv_news_time)).setText(news.time);
			((TextView) findViewById(R.id.tv_news_content)).setText(news.content);
			loadingHelp.dismiss();
		} catch (JSONException e) {
			loadingHelp.onError();
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}
}
