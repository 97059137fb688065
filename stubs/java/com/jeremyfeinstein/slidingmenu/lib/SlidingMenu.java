/*
 * Stand-in for the SlidingMenu library, which no package registry serves. It holds a menu view
 * and a content view; the menu is shown over the left part of the content (toggle, showMenu,
 * showContent, or a drag to the right while sliding is enabled) and hidden again (showContent or
 * a drag to the left). It has only the members the app calls; there is no slide animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private boolean slidingEnabled = true;
	private float downX;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(int layoutId) {
		// Each call adds another layout below the existing children and leaves the earlier one in
		// place, unlike the library, whose setContent replaces the content view.
		addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false), 0);
	}

	public void setMenu(int layoutId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		LayoutParams lp = new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
				LayoutParams.MATCH_PARENT);
		menu.setVisibility(GONE);
		addView(menu, lp);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && slidingEnabled) {
			float dx = ev.getX() - downX;
			if (dx > touchSlop && !isMenuShowing()) {
				showMenu();
				return true;
			}
			if (dx < -touchSlop && isMenuShowing()) {
				showContent();
				return true;
			}
		}
		return false;
	}
}
