/*
 * Branch list: it fetches the branch array from the branch address through AQueryHelper and shows
 * each branch as a TitleListAdapter row. Loading starts as soon as the view is created. Errors
 * show the loading overlay's error state, and its retry calls loadOrHistoryData again.
 */
package com.veldania.mobile_ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.adapter.TitleListAdapter;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分支机构: each branch's name, address and telephone.
 */
public class BranchFragment extends Fragment implements ILoadData, LoadingHelp.LoadingClickListener {

	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private TitleListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.product_central, container, false);
		loadingHelp = new LoadingHelp(root.findViewById(R.id.load_root), this);
		adapter = new TitleListAdapter(inflater);
		((ListView) root.findViewById(R.id.lv_product_list)).setAdapter(adapter);
		aquery = new AQuery(getActivity());
		loadOrHistoryData();
		return root;
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, UrlConfig.BRANCH_URL, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.onError();
			return;
		}
		try {
			// The response must be a top-level JSON array; anything else goes to the error state.
			JSONArray array = new JSONArray(FileUtils.readDataFromFile(cacheFile));
			List<String[]> rows = new ArrayList<String[]>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject b = array.getJSONObject(i);
				// optString gives "" for missing keys, so a branch without a phone still shows.
				// Example: name "A", address "X" and tel "1" give title "A" and content "X\n1".
				// The null image hides the row's picture frame.
				rows.add(new String[] { b.optString("id"), b.optString("name"),
						b.optString("address") + "\n" + b.optString("tel"), null });
			}
			// An empty array gives an empty list with the overlay dismissed and no empty notice.
			adapter.setDatas(rows);
			adapter.notifyDataSetChanged();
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
