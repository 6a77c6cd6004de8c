package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap SDK's AMapLocation: an Android Location fix with the address found for it,
 * or a failed request, whose error code is not 0.
 */
public class AMapLocation extends Location {
    private String address;
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
