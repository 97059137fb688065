package com.veldania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.veldania.jndhxx.R;
import com.veldania.model.NewsCenter;
import com.veldania.ui.TitleContentTextView;
import com.veldania.ui.help.ViewHolder;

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

	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void addToEnd(List<NewsCenter> news) {
		datas.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_list_item, parent, false);
			holder = new ViewHolder();
			holder.tctv = (TitleContentTextView) convertView.findViewById(R.id.tctv);
			holder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsCenter news = datas.get(position);
		holder.tctv.setText(news.title, news.desc);
		if (!TextUtils.isEmpty(news.img)) {
			holder.iv_pic_parent.setVisibility(View.VISIBLE);
			aquery.id(holder.iv_pic).image(news.img, true, true);
		} else {
			holder.iv_pic_parent.setVisibility(View.GONE);
		}
		holder.id = news.id;
		return convertView;
	}
}
