/*
 * Stand-in for TouchGallery's GalleryViewPager, which no package registry serves: a plain
 * ViewPager without pinch zoom. mCurrentView is the image of the page shown; the adapter sets it.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryViewPager extends ViewPager {

	/**
	 * This stub types it ImageView; the library types it TouchImageView.
	 */
	public ImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
