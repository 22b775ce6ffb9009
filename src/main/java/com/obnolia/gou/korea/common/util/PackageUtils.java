package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * The app's version name, or "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
