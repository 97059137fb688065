/*
 * The DOWN position is stored so that each MOVE can be judged by direction; a mostly sideways move
 * is never intercepted and passes on. Once the scroll view takes a gesture, it switches the menu's
 * sliding off, and UP or CANCEL in onTouchEvent switches it on again.
 */
package com.veldania.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A ScrollView that leaves horizontal drags to the sliding menu and, while it scrolls, keeps the
 * menu from taking the drag.
 */
public class VerticalScrollView extends ScrollView {

	private SlidingMenu slidingMenu;
	private float downX;
	private float downY;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingIntercept(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// For example, a move 30 px across and 10 px down returns false here.
			return false;
		}
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (intercept && slidingMenu != null) {
			slidingMenu.setSlidingEnabled(false);
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (slidingMenu != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			slidingMenu.setSlidingEnabled(true);
		}
		return super.onTouchEvent(ev);
	}
}
