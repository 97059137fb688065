/*
 * Base list adapter that keeps its rows in one list, answers count and item lookups by position,
 * and leaves row views to subclasses.
 */
package com.veldania.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the row views.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

	/**
	 * Starts empty, and setDatas replaces a null argument with a new empty list, so count and
	 * lookups never see null through it.
	 */
	protected List<T> datas = new ArrayList<T>();

	public void setDatas(List<T> datas) {
		// The given list is kept by reference, not copied, so later changes by the caller or by
		// subclasses show up on both sides.
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * The row id is simply the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
