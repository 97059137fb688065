/*
 * News list adapter whose rows are drawn by TitleListAdapter.rowView from each item's id, title,
 * description and image. It also has methods to clear the list or append a page of items.
 */
package com.veldania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.veldania.model.NewsCenter;

import java.util.List;

/**
 * 新闻列表; each row is tagged with a ViewHolder whose id is the news id.
 */
public class NewsAdapter extends CommonBaseAdapter<NewsCenter> {

	private LayoutInflater inflater;
	private AQuery aquery;

	public NewsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		aquery = new AQuery(context);
	}

	/**
	 * Empties the held list in place and redraws, so a list passed in through setDatas is emptied
	 * too.
	 */
	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows in the given order; a null argument throws
	 * NullPointerException.
	 */
	public void addToEnd(List<NewsCenter> news) {
		datas.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsCenter news = datas.get(position);
		return TitleListAdapter.rowView(inflater, aquery, convertView, parent, news.id,
				news.title, news.desc, news.img);
	}
}
