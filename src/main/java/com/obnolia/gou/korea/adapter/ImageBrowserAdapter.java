/*
 * Feeds a ViewPager with one page per image URL, loaded by Universal Image Loader with options
 * built here. instantiateItem inflates a page, starts the image load, adds the page to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem removes the key as a view. Tapping an image finishes the hosting
 * activity.
 */
package com.obnolia.gou.korea.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;

/**
 * 图片浏览适配器: one page per image URL; tapping an image closes the browser.
 */
public class ImageBrowserAdapter extends PagerAdapter {

	private Activity activity;
	private String[] imgs;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public ImageBrowserAdapter(Activity activity, String[] imgs) {
		this.activity = activity;
		this.imgs = imgs;
		this.mInflater = LayoutInflater.from(activity);
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading)
				.showImageForEmptyUri(R.drawable.pic_loading_failed)
				.showImageOnFail(R.drawable.pic_loading_failed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		// A null array gives no pages instead of failing.
		return imgs == null ? 0 : imgs.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching and then added below, because the pager expects the adapter
		// to add each page itself.
		View view = mInflater.inflate(R.layout.pager_item_image, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image_view);
		ImageLoader.getInstance().displayImage(imgs[position], imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
