/*
 * Singleton that forwards each call to the android.util.Log method of the same level, with the
 * same tag.
 */
package com.obnolia.gou.korea.common.util;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public class Logger {

	private static Logger instance;

	public static Logger getInstace() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
