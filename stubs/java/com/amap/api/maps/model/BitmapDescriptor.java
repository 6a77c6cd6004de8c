package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's BitmapDescriptor: the image a marker shows, as a drawable resource id.
 */
public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
