package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMapLocationClient, which locates through AMap's service: this one
 * asks Android's LocationManager for fixes from every provider but the passive one, looks each
 * fix's address up with android.location.Geocoder, and hands the fix to its listener on the main
 * thread. When no such provider is enabled it hands over a failed result (error code 1) instead,
 * and goes on waiting for a fix until it is stopped.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private AMapLocationListener listener;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocation aMapLocation = new AMapLocation(location);
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    aMapLocation.setAddress(addresses.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                // No address service: the fix goes on without an address.
            }
            if (listener != null) {
                listener.onLocationChanged(aMapLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        boolean enabled = false;
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, 2000, 0, providerListener, Looper.getMainLooper());
                enabled |= locationManager.isProviderEnabled(provider);
            }
        }
        if (!enabled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
                    failed.setErrorCode(1);
                    if (listener != null) {
                        listener.onLocationChanged(failed);
                    }
                }
            });
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
