/*
 * setAdapter registers a DataSetObserver, so each notifyDataSetChanged rebuilds all rows through
 * bindViews. The click listener is stored, so rows built later get it as well.
 */
package com.veldania.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that is not scrollable by itself: one child per adapter row, rebuilt when the
 * adapter's data changes. Every row is clickable and goes to the item click listener.
 */
public class ExpandLinearLayout extends LinearLayout {

	private BaseAdapter adapter;
	private View.OnClickListener onItemClickListener;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public ExpandLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			// Removing the old adapter's observer stops that adapter's changes from rebuilding
			// this layout.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		bindViews();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		onItemClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	private void bindViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every rebuild asks the adapter for new row views; the
			// listener receives the row view, not its position.
			View row = adapter.getView(i, null, this);
			row.setClickable(true);
			row.setOnClickListener(onItemClickListener);
			addView(row);
		}
	}
}
