/*
 * Builds one styled string. The bold span is set before the content is appended and is exclusive
 * at both ends, so only the title is bold.
 */
package com.veldania.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bold title with its content on the next line.
 */
public class TitleContentTextView extends TextView {

	public TitleContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String title, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(title == null ? "" : title);
		sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Null or empty content adds no newline, so a title alone shows on one line; a null title
		// becomes an empty bold part.
		if (!TextUtils.isEmpty(content)) {
			sb.append('\n').append(content);
		}
		setText(sb);
	}
}
