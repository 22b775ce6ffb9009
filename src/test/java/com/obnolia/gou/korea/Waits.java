package com.obnolia.gou.korea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: starts the stub server and waits for replies by idling the main looper. */
public final class Waits {

	private Waits() {
	}

	/** The app's request queue last waited on; the next test drops its replies, which must not reach that test's app. */
	private static com.android.volley.RequestQueue earlier;

	/** Starts the stub server; also lets ButterKnife take clicks again if an earlier test ended mid-click. */
	public static void server() {
		if (earlier != null) {
			// a reply still in flight (e.g. the me tab's mine/index) would set another user on this test's app
			earlier.cancelAll(request -> true);
		}
		StubServer.start();
		try {
			java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds, failing after 15 s. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			earlier = com.obnolia.android.common.http.RequestManager.getRequestQueue();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
