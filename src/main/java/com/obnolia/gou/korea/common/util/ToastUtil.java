/*
 * Shows short toasts through one lazily created instance; the overloads without a context use the
 * application object, so no screen is needed to call them.
 */
package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.widget.Toast;

import com.obnolia.gou.korea.TaiwanApplication;

/**
 * Short toasts over the application context, so any screen or controller can show one.
 */
public class ToastUtil {

	private static ToastUtil instance;

	public static ToastUtil getInstance() {
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void show(String text) {
		Toast.makeText(TaiwanApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks the text up in the application's resources, then shows it like the text overload.
	 */
	public void show(int resId) {
		show(TaiwanApplication.getInstance().getResources().getString(resId));
	}

	/**
	 * Uses the caller's context instead of the application's.
	 */
	public void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
