/*
 * The activity's layout must already be set, because the constructor looks up navi_title,
 * navi_left and navi_right in it. Both buttons report to this object, which passes each click to
 * the one listener from setListener. Clicks are ignored until that listener is set.
 */
package com.veldania.ui.help;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldania.jndhxx.R;

/**
 * 顶部导航帮助类: the title and the left and right buttons of the navigation bar in the activity's
 * layout.
 */
public class NaviBarHelper implements View.OnClickListener {

	public interface OnTopNaviBarClickListener {
		void onLeftClick(View v);

		void onRightClick(View v);
	}

	private TextView title;
	private View left;
	private View right;
	private OnTopNaviBarClickListener listener;

	public NaviBarHelper(Activity activity, String titleStr) {
		title = (TextView) activity.findViewById(R.id.navi_title);
		left = activity.findViewById(R.id.navi_left);
		right = activity.findViewById(R.id.navi_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		setTitle(titleStr);
	}

	public void setTitle(String titleStr) {
		title.setText(titleStr);
	}

	public void setTitle(int strId) {
		title.setText(strId);
	}

	/**
	 * The helper only makes buttons visible; how they start out comes from the layout.
	 */
	public void showLeft() {
		left.setVisibility(View.VISIBLE);
	}

	public void showRight() {
		right.setVisibility(View.VISIBLE);
	}

	public void setListener(OnTopNaviBarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// Any clicked view other than left is treated as the right button.
		if (v == left) {
			listener.onLeftClick(v);
		} else {
			listener.onRightClick(v);
		}
	}
}
