package com.cyrorio.lib.base.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.cyrorio.lib.base.app.LibApplication;

/**
 * The app's one locator: drives an AMapLocationClient, keeps the last fix it gave and passes each fix
 * on to the page that listens.
 */
public class AMapLocationManager {
    private static AMapLocationManager instance;
    private AMapLocationClient client;
    private AMapLocationListener listener;
    private AMapLocation lastAMapLocation;

    public static synchronized AMapLocationManager getInstance() {
        if (instance == null) {
            instance = new AMapLocationManager();
        }
        return instance;
    }

    public void setAMapLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The last fix, kept after locating stops and after destory; null until the first. */
    public AMapLocation getLastAMapLocation() {
        return lastAMapLocation;
    }

    public void startLocation() {
        if (client == null) {
            client = new AMapLocationClient(LibApplication.getApplication());
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only a fix is kept: a failed request leaves the last fix as it was.
                    if (aMapLocation.getErrorCode() == 0) {
                        lastAMapLocation = aMapLocation;
                    }
                    if (listener != null) {
                        listener.onLocationChanged(aMapLocation);
                    }
                }
            });
        }
        client.startLocation();
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /** Releases the client and the listener; the last fix is kept. */
    public void destory() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
        listener = null;
    }
}
