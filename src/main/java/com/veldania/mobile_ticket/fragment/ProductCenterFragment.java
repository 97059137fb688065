/*
 * Product list for the category id in the host activity's CID extra. onCreateView makes the view
 * and adapter, and onActivityCreated builds the request address and starts the first load. The
 * answer's "products" array becomes TitleListAdapter rows. Tapping a row opens
 * ProductDetailActivity with that row's id, and a failed load shows an error state whose retry
 * reloads the same address.
 */
package com.veldania.mobile_ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.adapter.TitleListAdapter;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.ProductDetailActivity;
import com.veldania.mobile_ticket.activity.ProductsListActivity;
import com.veldania.model.Product;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表: the products of the activity's CID; a row opens the product's detail.
 */
public class ProductCenterFragment extends Fragment implements ILoadData,
		LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private TitleListAdapter adapter;
	/**
	 * Built once in onActivityCreated and reused for every retry.
	 */
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.product_central, container, false);
		loadingHelp = new LoadingHelp(root.findViewById(R.id.load_root), this);
		adapter = new TitleListAdapter(inflater);
		ListView list = (ListView) root.findViewById(R.id.lv_product_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return root;
	}

	/**
	 * Runs after onCreateView, so loadingHelp and the adapter already exist when the load starts;
	 * the host activity's intent is read here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		String cid = getActivity().getIntent().getStringExtra(ProductsListActivity.CID);
		// A missing CID becomes an empty value, so the address still carries "cid=". Example: CID
		// "12" gives PRODUCTS_URL followed by "?cid=12".
		params.put("cid", cid == null ? "" : cid);
		url = UrlConfig.buildUrl(UrlConfig.PRODUCTS_URL, params);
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
			// Expects an object holding a "products" array; a missing key or any other shape ends
			// in the error state.
			JSONArray array = new JSONObject(FileUtils.readDataFromFile(cacheFile))
					.getJSONArray("products");
			List<String[]> rows = new ArrayList<String[]>();
			for (int i = 0; i < array.length(); i++) {
				Product p = Product.newInstanceWithStr(array.getJSONObject(i));
				// Uses the same column order that TitleListAdapter reads: id, title, description,
				// image. An empty image hides the row's picture.
				rows.add(new String[] { p.id, p.title, p.desc, p.img });
			}
			adapter.setDatas(rows);
			adapter.notifyDataSetChanged();
			// An empty list shows the no_product notice instead of dismissing the overlay.
			if (rows.isEmpty()) {
				loadingHelp.showOtherTipNoProgress(R.string.no_product);
			} else {
				loadingHelp.dismiss();
			}
		} catch (JSONException e) {
			loadingHelp.onError();
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), ProductDetailActivity.class);
		// Column 0 of the row is the product id that the detail screen loads.
		i.putExtra("id", ((String[]) parent.getItemAtPosition(position))[0]);
		IntentHelper.startActivityWithAnim(getActivity(), i);
	}
}
