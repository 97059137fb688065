/*
 * On every touch event, sliding is switched off unless the action is UP or CANCEL, which switches
 * it back on. A sideways swipe over the pager therefore changes pages instead of opening the menu.
 */
package com.veldania.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The home slider: while a finger is on it, the sliding menu does not take the swipe.
 */
public class IndexViewPager extends ViewPager {

	private SlidingMenu slidingMenu;

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * If this is never called, the pager leaves the menu alone.
	 */
	public void setSlidingIntercept(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingMenu != null) {
			int action = ev.getAction();
			slidingMenu.setSlidingEnabled(action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
