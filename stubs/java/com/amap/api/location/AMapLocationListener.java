package com.amap.api.location;

/**
 * Stand-in for the AMap SDK's AMapLocationListener: told of each fix the client gets.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
