/*
 * Stand-in for the UMeng update SDK: there is no update server, so every check answers "no
 * update" (UpdateStatus.No) through the listener set, later on the main looper as a network
 * answer would arrive.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	/** Any network will do: the check never downloads anything. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** The stand-in has no update dialog to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	/** Only reached for UpdateStatus.Yes, which the stand-in never reports. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
