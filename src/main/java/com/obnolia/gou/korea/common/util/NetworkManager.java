package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Switches mobile data, through the hidden ConnectivityManager call that older systems offer.
 */
public class NetworkManager {

	private final ConnectivityManager connectivityManager;

	public NetworkManager(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Turns mobile data on or off; throws when the system has no such call or refuses it.
	 */
	public void toggleGprs(boolean isEnable) throws Exception {
		Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
		method.invoke(connectivityManager, isEnable);
	}
}
