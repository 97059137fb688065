/*
 * The image view starts GONE and appears only once setImageBitmap gets a URL. Width 0 with weight
 * 1 lets the text take the remaining width.
 */
package com.veldania.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * A text beside an image that is loaded from a URL.
 */
public class TextWrapImageView extends LinearLayout {

	private ImageView image;
	private TextView text;

	public TextWrapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setVisibility(GONE);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setText(String str) {
		text.setText(str);
	}

	public void setImageBitmap(String url) {
		image.setVisibility(VISIBLE);
		// The two true arguments turn on AQuery's memory and file caching for this image.
		new AQuery(getContext()).id(image).image(url, true, true);
	}
}
