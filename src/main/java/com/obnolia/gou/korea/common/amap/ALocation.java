/*
 * Callback through which ALocationImpl hands over a location fix it has accepted.
 */
package com.obnolia.gou.korea.common.amap;

import com.amap.api.location.AMapLocation;

public interface ALocation {
    public void onLocation(AMapLocation aMapLocation);
}
