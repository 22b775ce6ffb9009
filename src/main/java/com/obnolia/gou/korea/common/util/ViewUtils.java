package com.obnolia.gou.korea.common.util;

import android.widget.ListView;

import com.obnolia.android.common.util.ViewHeightUtils;

public class ViewUtils {

	/**
	 * Sets a list's height to fit all its rows; the same measuring as ViewHeightUtils.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ViewHeightUtils.setListViewHeightBasedOnChildren(listView);
	}
}
