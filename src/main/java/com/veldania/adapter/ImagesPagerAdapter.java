/*
 * Pager adapter for a product's images. Each page is a new ImageView that AQuery fills
 * asynchronously from the pair's first value. The page the pager makes primary is handed to the
 * GalleryViewPager as its current view. Pages are the ImageViews themselves, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.veldania.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.veldania.jndhxx.R;
import com.veldania.model.Pair;

import java.util.List;

import ru.truba.touchgallery.TouchView.GalleryViewPager;

/**
 * 产品图片: one page per image, loaded from its URL (Pair.first). The page shown becomes the
 * pager's mCurrentView.
 */
public class ImagesPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Pair> data;
	private AQuery aquery;

	public ImagesPagerAdapter(Context context, List<Pair> data) {
		this.context = context;
		this.data = data;
		aquery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		// Memory and file caches are on, no target width is set, and img_def shows if the load
		// fails.
		aquery.id(iv).image(data.get(position).first, true, true, 0, R.drawable.img_def);
		container.addView(iv);
		return iv;
	}

	/**
	 * Tells the gallery pager which ImageView is on screen; the container must be a
	 * GalleryViewPager, or the cast throws ClassCastException.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (ImageView) object;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
