/*
 * Shows an array of image URLs as ViewPager pages, each an ImageView loaded by the shared
 * ImageLoader. Tapping a page opens ImageBrowserActivity with the whole array and the tapped
 * index.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.ImageBrowserActivity;

/**
 * 商品详情图片轮播适配器：点击图片进入图片浏览
 */
public class GoodsDetailAdapter extends PagerAdapter {

	private Context context;
	private String[] imgs;
	/**
	 * The ImageLoader singleton loads and caches the images.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Because that listener's record of shown URLs is static, an image fades in only the first
	 * time it appears anywhere.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public GoodsDetailAdapter(Context context, String[] imgs) {
		this.context = context;
		this.imgs = imgs;
		// Shows a loading image during load and a failure image for empty or failed URLs, caches
		// in memory and on disk, and respects EXIF data.
		options = new DisplayImageOptions.Builder()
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
		return imgs == null ? 0 : imgs.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new ImageView is made for each page; removed pages are not reused.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(imgs[position], imageView, options, animateFirstListener);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看大图，从点击的这张开始
				Intent intent = new Intent(context, ImageBrowserActivity.class);
				intent.putExtra("imgs", imgs);
				// The browser receives the full URL array and the tapped index so it opens on that
				// image.
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned as the key.
		container.removeView((View) object);
	}
}
