package com.obnolia.gou.korea.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obnolia.gou.korea.TaiwanApplication;

/**
 * The app's stored settings (token, cart, counters), in its default SharedPreferences.
 */
public class MyPreferenceManager {

	private static MyPreferenceManager instance;

	private MyPreferenceManager() {
	}

	/** Looked up on each call, so they always belong to the running Application. */
	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(TaiwanApplication.getInstance());
	}

	public static synchronized MyPreferenceManager getInstance() {
		if (instance == null) {
			instance = new MyPreferenceManager();
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences().getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences().getBoolean(key, defValue);
	}

	public void commitString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public void commitInt(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}
}
