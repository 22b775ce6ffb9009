/*
 * Wraps the AMap LocationManagerProxy. onStartLocation requests network-based updates with GPS
 * turned off. The listener keeps only fixes whose error code is 0 and that carry extras, forwards
 * each to the ALocation callback and logs a summary. onStopLocation removes the listener, destroys
 * the proxy and drops it. The proxy is obtained only in the constructors, so a stopped instance
 * cannot be started again.
 */
package com.obnolia.gou.korea.common.amap.impl;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obnolia.gou.korea.common.amap.ALocation;
import com.obnolia.gou.korea.common.util.Logger;

/**
 * 高德定位
 */

public class ALocationImpl {
    private LocationManagerProxy mLocationManagerProxy;

    protected static final String TAG = "AMapLocationUtils";

    private ALocation aLocation;


    /**
     * Leaves aLocation null, so accepted fixes are only logged and reach no callback.
     */
    public ALocationImpl(Context context) {
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
    }

    public ALocationImpl(Context context, ALocation aMapLocation) {
        this.aLocation = aMapLocation;
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
    }

    /**
     * 开始网络定位，不使用GPS
     */
    public void onStartLocation() {
        // The listener field is already set here because instance field initializers run before
        // any constructor body.
        mLocationManagerProxy.requestLocationData("lbs", -1, 0, aMapLocationListener);
        // GPS is switched off after the request is made, so the request relies on the lbs provider
        // only.
        mLocationManagerProxy.setGpsEnable(false);

    }

    public void onStopLocation() {
        // The null check lets onStopLocation be called more than once; every call after the first
        // only clears the field.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(aMapLocationListener);
            mLocationManagerProxy.destroy();
        }
        // After this, onStartLocation would throw NullPointerException on this instance.
        mLocationManagerProxy = null;
    }


    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.getInstace().i(TAG, "onProviderEnabled(String provider)");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.getInstace().i(TAG, "onProviderEnabled(String provider)");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.getInstace().i(TAG, "onProviderDisabled(String provider)");
        }


        @Override
        public void onLocationChanged(Location location) {
            Logger.getInstace().i(TAG, "onLocationChanged(Location location)");
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is rejected before getAMapException is called on it, and any nonzero
            // error code drops the fix without a log entry.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                Bundle locBundle = aMapLocation.getExtras();
                // A fix without extras is also dropped, with no callback and no log entry.
                if (locBundle != null) {
                    stringBuilder.append("Code:" + aMapLocation.getAdCode());
                    stringBuilder.append("\nProvince:" + aMapLocation.getProvince());
                    stringBuilder.append("\nCity:" + aMapLocation.getCity());
                    stringBuilder.append("\nCityCode:" + aMapLocation.getCityCode());
                    stringBuilder.append("\nDistrict:" + aMapLocation.getDistrict());
                    stringBuilder.append("\nLatitude:" + aMapLocation.getLatitude());
                    stringBuilder.append("\nLongitude:" + aMapLocation.getLongitude());
                    stringBuilder.append("\nAddress:" + aMapLocation.getAddress());
                    stringBuilder.append("\nDesc:" + locBundle.getString("desc"));
                    if (aLocation != null) {
                        aLocation.onLocation(aMapLocation);
                    }
                    Logger.getInstace().i(TAG, stringBuilder.toString());
                }
            }

        }
    };

}
