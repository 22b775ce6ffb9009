/*
 * Holds one helper that resizes bitmaps to the current screen width.
 */
package com.obnolia.gou.korea.common.util;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * Scales a bitmap to the screen's width, keeping its aspect ratio.
	 */
	public static Bitmap Zoom3Display(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int displayWidth = DisplayUtils.getInstance().getWidth();
		if (width <= 0 || height <= 0 || displayWidth <= 0 || width == displayWidth) {
			return bitmap;
		}
		// A 540x960 bitmap on a 1080-pixel screen becomes 1080x1920. Math.max keeps the height at
		// least 1 for very wide images.
		int newHeight = Math.max(1, Math.round(height * (float) displayWidth / width));
		return Bitmap.createScaledBitmap(bitmap, displayWidth, newHeight, true);
	}
}
