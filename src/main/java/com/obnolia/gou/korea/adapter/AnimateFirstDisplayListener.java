package com.obnolia.gou.korea.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次加载完成时淡入显示
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * URIs that have already faded in, shared by every listener so an image animates only the
	 * first time it is shown anywhere in the app.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500); // 将图片淡入显示
				displayedImages.add(imageUri);
			}
		}
	}
}
