/*
 * A TextView whose setChars and setCharsColor pass straight to setText and setTextColor; only the
 * constructor used for XML inflation exists.
 */
package com.veldania.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示一段文字的视图。
 */
public class CharTextView extends TextView {

	public CharTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChars(String chars) {
		setText(chars);
	}

	public void setCharsColor(int color) {
		setTextColor(color);
	}
}
