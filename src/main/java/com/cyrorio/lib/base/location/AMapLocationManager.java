package com.cyrorio.lib.base.location;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * The app's one locator: drives an AMapLocationClient, keeps the last fix it gave and passes each fix
 * on to the page that listens.
 */
public class AMapLocationManager {
    private static AMapLocationManager instance;
    private Context context;
    private AMapLocationClient client;
    private AMapLocationListener listener;
    private AMapLocation lastAMapLocation;

    public static synchronized AMapLocationManager getInstance() {
        if (instance == null) {
            instance = new AMapLocationManager();
        }
        return instance;
    }

    /**
     * The listener is the page (a fragment) that shows the fixes; the client locates with its
     * application context.
     */
    public void setAMapLocationListener(AMapLocationListener listener) {
        this.listener = listener;
        if (listener instanceof Fragment) {
            context = ((Fragment) listener).getContext().getApplicationContext();
        }
    }

    /** The last fix, kept after locating stops and after destory; null until the first. */
    public AMapLocation getLastAMapLocation() {
        return lastAMapLocation;
    }

    public void startLocation() {
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    lastAMapLocation = aMapLocation;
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
