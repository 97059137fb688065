/*
 * Shows a paged, pull-to-refresh list of news items for a source taken from the host activity's
 * intent or the fragment arguments. initFromCache resets paging and the adapter, then requests
 * page 1. Each request builds INFOS_URL from the source and page number and remembers it in
 * requestUrl. onloadOrHistoryDataCallback ignores any response for another URL. isIdel allows one
 * request at a time, pageIndex is the next page to fetch, and hasMore together with the list mode
 * decides whether pulling up fetches another page.
 */
package com.veldania.mobile_ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veldania.adapter.NewsAdapter;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.NewsDetailActivity;
import com.veldania.mobile_ticket.activity.NewsListActivity;
import com.veldania.model.NewsCenter;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.ui.help.ViewHolder;
import com.veldania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCenterFragment extends PullToRefreshListFragment implements ILoadData {

	private NewsAdapter mAdapter;

	private View footer_parent;

	private int pageIndex;
	private boolean isIdel = false;
	private boolean hasMore = true;

	private int totalnum = 0;

	private AQuery aquery;
	private String src = "";// 父页面传过来的来源
	private String requestUrl;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		aquery = new AQuery(getActivity());

		// The intent's FLAG extra wins. If it is empty, the argument's FLAG is used, and a missing
		// value in both ends up as the empty string.
		src = getActivity().getIntent().getStringExtra("FLAG");
		if (TextUtils.isEmpty(src)) {
			src = getArguments() != null ? getArguments().getString("FLAG") : "";

			if (TextUtils.isEmpty(src)) {
				src = "";
			}
		}

		View footer = LayoutInflater.from(mContext).inflate(R.layout.load_more,
				mPullToRefreshListView.getRefreshableView(), false);
		footer_parent = footer.findViewById(R.id.load_more_parent);
		// The footer starts hidden. The callback shows it only once paging has reached the last
		// page.
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView().addFooterView(footer);

		// 从缓存初始化
		initFromCache();
	}

	/**
	 * Forces isIdel true so a reload starts even if a request is pending. An older response for
	 * another URL is then dropped in the callback.
	 */
	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		isIdel = true;

		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mAdapter = new NewsAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);

		loadOrHistoryData(pageIndex, false);
	}

	private void loadOrHistoryData(int page, boolean force) {
		if (isIdel) {
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdel = false;

			Map<String, String> params = new HashMap<String, String>();

			// The source goes out as sid when the host is NewsListActivity and as src for any
			// other host.
			if (getActivity() instanceof NewsListActivity) {
				params.put("sid", src);
			} else {
				params.put("src", src);
			}
			params.put("p", page + "");
			String url = UrlConfig.buildUrl(UrlConfig.INFOS_URL, params);
			requestUrl = url;
			AQueryHelper.loadOrHistoryData(aquery, url, this, force);

		}

	}

	/**
	 * Paging requests go through the two-argument overload, so this interface method does nothing
	 * here.
	 */
	@Override
	public void loadOrHistoryData() {

	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (!url.equals(requestUrl)) {
			return;
		}
		mPullToRefreshListView.onRefreshComplete();
		// The mode is reset to both directions here and narrowed to pull-down only when no further
		// page exists.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isIdel = true;
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			loadingHelp.dismiss();

			try {
				String dataStr = FileUtils.readDataFromFile(cacheFile);

				JSONObject root = new JSONObject(dataStr);
				try {
					// If ttl is missing or not a number, totalnum keeps its previous value.
					totalnum = Integer.parseInt(root.getString("ttl"));
				} catch (Exception e) {
				}

				if (totalnum == 0) {
					hasMore = false;
					loadingHelp.showOtherTipNoProgress(R.string.no_news);
					footer_parent.setVisibility(View.GONE);

				} else {
					JSONArray jsonArray = root.getJSONArray("info");
					ArrayList<NewsCenter> datas = new ArrayList<NewsCenter>();

					for (int index = 0, len = jsonArray.length(); index < len; index++) {
						JSONObject info_json = jsonArray.getJSONObject(index);
						NewsCenter newsCenter = NewsCenter.newInstance(info_json);

						datas.add(newsCenter);
					}
					hasMore = false;
					if (datas.size() > 0) {
						// pageIndex advances only when a page returned items. Page 1 clears the
						// old rows first, so a refresh replaces the list instead of appending to
						// it.
						if (pageIndex == 1)
							mAdapter.clearData();
						pageIndex++;
					}

					mAdapter.addToEnd(datas);

					// For example, with ttl 25 and ten items per page, page 1 leaves 10 rows, and
					// 25 > 10 keeps hasMore true. After page 3 there are 25 rows and pageIndex is
					// 4, so the footer shows and pull-up is turned off. With a ttl below 10,
					// hasMore stays false and the footer stays hidden.
					if (totalnum >= 10 && totalnum > mAdapter.getCount()) {
						hasMore = true;
						footer_parent.setVisibility(View.GONE);
					} else {
						if (pageIndex > 2) {
							footer_parent.setVisibility(View.VISIBLE);
						} else {
							footer_parent.setVisibility(View.GONE);
						}

						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();
				}
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// A retry from the error view always restarts at page 1.
		pageIndex = 1;
		loadOrHistoryData(pageIndex, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a request is running only ends the animation. Otherwise page 1 is fetched
		// with force set to true.
		if (!isIdel) {
			mPullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex = 1;
			loadOrHistoryData(pageIndex, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up loads pageIndex, the next unfetched page, only when idle and more rows
		// remain.
		if (isIdel && hasMore) {
			loadOrHistoryData(pageIndex, false);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Only rows tagged with a ViewHolder that carries an id open the detail screen.
		if (holder != null && holder.id != null) {
			Intent i = new Intent(getActivity(), NewsDetailActivity.class);
			i.putExtra("id", holder.id);
			IntentHelper.startActivityWithAnim(getActivity(), i);
		}
	}

	public void setOrUpdateSrc(String newSrc) {
		// A null or empty source becomes the empty string before the list restarts from page 1.
		src = TextUtils.isEmpty(newSrc) ? "" : newSrc;
		loadingHelp.onLoading();

		initFromCache();
	}

}
