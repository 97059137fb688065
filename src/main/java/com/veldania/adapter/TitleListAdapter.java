/*
 * List adapter for rows held as string arrays of id, title, content and image URL. Its static row
 * binder is reused by other adapters, so every list looks the same. The binder inflates
 * index_list_item only when no recycled view is given, caches the children in a ViewHolder tag,
 * and then fills text and image on every call.
 */
package com.veldania.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.veldania.jndhxx.R;
import com.veldania.ui.TitleContentTextView;
import com.veldania.ui.help.ViewHolder;

/**
 * Rows of {id, title, content, image URL}, shown as index_list_item.
 */
public class TitleListAdapter extends CommonBaseAdapter<String[]> {

	private LayoutInflater inflater;
	private AQuery aquery;

	public TitleListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		aquery = new AQuery(inflater.getContext());
	}

	/**
	 * Each row array needs at least four entries, or indexing throws.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] row = datas.get(position);
		return rowView(inflater, aquery, convertView, parent, row[0], row[1], row[2], row[3]);
	}

	/**
	 * Binds one index_list_item row, reusing convertView; its ViewHolder's id is the item's id.
	 */
	public static View rowView(LayoutInflater inflater, AQuery aquery, View convertView,
			ViewGroup parent, String id, String title, String content, String img) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.tctv = (TitleContentTextView) convertView.findViewById(R.id.tctv);
			holder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}
		// Reached for new and recycled views alike, so every field is set again here and values
		// from the previous row never remain.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.id = id;
		holder.tctv.setText(title, content);
		// A null or empty URL hides the whole image frame, as for branch rows built with null.
		// Otherwise the frame is made visible again, because a recycled view may have been hidden.
		if (TextUtils.isEmpty(img)) {
			holder.iv_pic_parent.setVisibility(View.GONE);
		} else {
			holder.iv_pic_parent.setVisibility(View.VISIBLE);
			aquery.id(holder.iv_pic).image(img, true, true);
		}
		return convertView;
	}
}
