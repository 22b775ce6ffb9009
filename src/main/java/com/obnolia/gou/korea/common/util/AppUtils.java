package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * Whether an app with the given package name is installed on the device.
	 */
	public static boolean isInstallApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
