/*
 * Stand-in for the AMap location SDK: hands on Android's last known location (from
 * LocationManager, network provider first, GPS when enabled) to the listener as an AMapLocation,
 * with the address Android's Geocoder finds for it, on the main looper. A negative minTime asks
 * for one fix; otherwise the fix is repeated every minTime ms until removeUpdates or destroy.
 * Without a known location the listener hears nothing. removeUpdates and destroy may come from
 * any thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public synchronized void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable request = new Runnable() {
			@Override
			public void run() {
				synchronized (LocationManagerProxy.this) {
					if (requests.get(listener) != this) {
						return;
					}
					if (minTime > 0) {
						handler.postDelayed(this, minTime);
					} else {
						requests.remove(listener);
					}
				}
				Location location = lastKnownLocation(LocationManager.GPS_PROVIDER.equals(provider));
				if (location != null) {
					listener.onLocationChanged(new AMapLocation(location, address(location)));
				}
			}
		};
		requests.put(listener, request);
		handler.post(request);
	}

	private Location lastKnownLocation(boolean gpsOnly) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			if (!gpsOnly) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null && (gpsEnable || gpsOnly)) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			// No location permission: no fix.
		} catch (IllegalArgumentException e) {
			// The device has no such provider.
		}
		return location;
	}

	private Address address(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		Runnable request = requests.remove(listener);
		if (request != null) {
			handler.removeCallbacks(request);
		}
	}

	public synchronized void destroy() {
		for (Runnable request : requests.values()) {
			handler.removeCallbacks(request);
		}
		requests.clear();
	}
}
