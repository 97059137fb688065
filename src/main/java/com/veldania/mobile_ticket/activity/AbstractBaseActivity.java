/*
 * Base for the app's activities. Its setContentView wraps each subclass layout in a shared scroll
 * container and creates the loading and navigation-bar helpers that subclasses use, so those
 * helpers are null until it runs. The back key and the left nav button both finish with a
 * slide-out animation. When a subclass sets isCanRightSwipe, a fast rightward fling or a rightward
 * drag of more than half the window width also finishes the activity.
 */
package com.veldania.mobile_ticket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.jndhxx.R;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.ui.help.NaviBarHelper;

/**
 * 抽象的Activity基类。
 * 
 */
public abstract class AbstractBaseActivity extends Activity implements
		NaviBarHelper.OnTopNaviBarClickListener, LoadingHelp.LoadingClickListener {

	/**
	 * 手势委托。
	 */
	private GestureDetector detector;
	/**
	 * 布局管理器。
	 */
	protected LayoutInflater mInflater;

	/**
	 * 加载帮助类。
	 */
	protected LoadingHelp loadingHelp;
	/**
	 * 顶部导航帮助类。
	 */
	protected NaviBarHelper navi;

	/**
	 * 右滑
	 */
	protected boolean isCanRightSwipe = false;// 是否可以右滑，默认不可以

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(gestureListener);
	}

	/**
	 * 设置内容布局
	 */
	public void setContentView(int layoutResID) {
		// The subclass layout is not set directly; it is inflated into the mcontent frame of the
		// shared layout, so the loading view and nav bar wrap every screen.
		super.setContentView(R.layout.abs_content_scroll);

		mInflater = LayoutInflater.from(this);

		FrameLayout mContentView = (FrameLayout) findViewById(R.id.mcontent);

		mInflater.inflate(layoutResID, mContentView, true);

		// 初始化加载帮助类
		View loadingRoot = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(loadingRoot, this);

		// 初始化标题帮助类
		navi = new NaviBarHelper(this, "");
		navi.showLeft();
		navi.setListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onLeftClick(View v) {
		this.finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
	}

	/**
	 * 手势监听器。
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			// This is the ratio of vertical to horizontal speed, and below 0.27 the fling is close
			// to horizontal. E.g. velocityX 2000 with velocityY 400 gives 0.2 and finishes, while
			// velocityY 600 gives 0.3 and does not.
			float dy = Math.abs(velocityY / velocityX);
			if ((velocityX > 1000) && dy < 0.27 && isCanRightSwipe) {// 右滑
				finishAnimation(AbstractBaseActivity.this);
				result = true;
			}
			return result;
		}

	};
	private float mLastMotionX;
	private boolean isFinish = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A fling consumed by the detector has already finished the activity, so the event goes no
		// further.
		if (detector.onTouchEvent(ev))
			return true;
		final int action = ev.getAction();
		// 方向在X轴上位移
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			/**
			 * 手指向右滑动
			 */
			float dx = (x - mLastMotionX);
			// E.g. with a decor width of 1080 pixels, the finger must move more than 540 pixels to
			// the right of where it went down.
			if ((dx > this.getWindow().getDecorView().getMeasuredWidth() / 2)
					&& isCanRightSwipe) {
				// Remembers the finish so the following ACTION_UP is consumed too instead of
				// reaching the views below.
				isFinish = true;
				finishAnimation(AbstractBaseActivity.this);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isFinish) {
				isFinish = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the raw screen point lies strictly inside the view's bounds; points
	 * on the edge count as outside.
	 */
	private boolean isTouchInsideView(MotionEvent ev, View currentFocus) {
		int[] loc = new int[2];
		currentFocus.getLocationOnScreen(loc);
		return ev.getRawX() > loc[0] && ev.getRawY() > loc[1]
				&& ev.getRawX() < loc[0] + currentFocus.getWidth()
				&& ev.getRawY() < loc[1] + currentFocus.getHeight();

	}

	public void finishAnimation(Activity context) {
		context.finish();
		context.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

}
