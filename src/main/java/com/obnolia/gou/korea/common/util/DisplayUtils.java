/*
 * Gives the screen size from the application's display metrics through a lazily made singleton. It
 * also converts dp or sp to pixels from a given context's metrics.
 */
package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obnolia.gou.korea.TaiwanApplication;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtils {

	private static DisplayUtils instance;

	public static DisplayUtils getInstance() {
		if (instance == null) {
			instance = new DisplayUtils();
		}
		return instance;
	}

	/**
	 * Fetched on each call, so width and height follow the current metrics rather than those at
	 * creation.
	 */
	private DisplayMetrics getMetrics() {
		return TaiwanApplication.getInstance().getResources().getDisplayMetrics();
	}

	/** Screen width in pixels. */
	public int getWidth() {
		return getMetrics().widthPixels;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return getMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
