/*
 * Public fields with no logic; nothing here sets them, so each starts null until it is assigned.
 */
package com.veldania.ui.help;

import android.view.View;
import android.widget.ImageView;

import com.veldania.ui.TitleContentTextView;

/**
 * 列表行的视图缓存; id is the row's item id.
 */
public class ViewHolder {
	public String id;
	public TitleContentTextView tctv;
	public View iv_pic_parent;
	public ImageView iv_pic;
}
