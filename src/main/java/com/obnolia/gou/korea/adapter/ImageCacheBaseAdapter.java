/*
 * Base for list adapters that load row images through the shared ImageLoader singleton. The
 * constructor builds default display options, and setDefualtImage can swap them for a single
 * picture. display hands each URL and view, the current options and a first-display listener to
 * the loader.
 */
package com.obnolia.gou.korea.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnolia.gou.korea.R;

/**
 * 带图片缓存加载的BaseAdapter：子类通过display加载图片（内存和磁盘缓存，第一次显示时淡入）
 */
public abstract class ImageCacheBaseAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ImageCacheBaseAdapter() {
		buildOptions(R.drawable.pic_loading, R.drawable.pic_loading_failed);
	}

	/**
	 * 设置加载中、地址为空和加载失败时显示的默认图片
	 *
	 * @param resId
	 */
	public void setDefualtImage(int resId) {
		// Rebuilds the options, so only images displayed after this call use the new picture.
		buildOptions(resId, resId);
	}

	/**
	 * The constructor and setDefualtImage both come through here, and each call replaces options
	 * entirely.
	 */
	private void buildOptions(int loadingResId, int failedResId) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId) // 下载过程显示的图片
				.showImageForEmptyUri(failedResId) // url为空时显示的图片
				.showImageOnFail(failedResId) // 图片加载失败显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * 加载图片
	 *
	 * @param url
	 * @param imageView
	 */
	public void display(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, options, animateFirstListener);
	}
}
