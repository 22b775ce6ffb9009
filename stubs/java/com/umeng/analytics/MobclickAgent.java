/*
 * Stand-in for the UMeng analytics SDK: page, event and error reports are dropped, as no
 * analytics service is reached from this build.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void reportError(Context context, Throwable e) {
	}
}
