/*
 * Shows the device's position on an AMap map. The map view is created with the saved state, the
 * fragment registers itself with the shared location manager singleton, and it either reuses the
 * last known fix or starts locating. Each successful fix replaces the marker, shows the address,
 * zooms the camera to level 16 and stops locating, so one good fix ends the request. The map
 * view's lifecycle calls are forwarded from the fragment's own, and tearing down the view destroys
 * both the map and the location manager.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvelio.www.homsence.R;
import com.cyrorio.lib.base.location.AMapLocationManager;
import com.cyrorio.lib.base.ui.base.BaseFragment;

public class LocationFragment extends BaseFragment implements AMapLocationListener{
    @Bind(R.id.textview)
    TextView textview;
    @Bind(R.id.mapview)
    MapView mapview;
    /**
     * Map controller taken from mapview in initView; it is null before then.
     */
    private AMap aMap;
    /**
     * Marker for the latest fix, removed before a new one is added so at most one position is
     * drawn.
     */
    private Marker marker;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The map view needs onCreate before getMap and before the forwarded resume, pause and
        // save calls.
        mapview.onCreate(savedInstanceState);
        aMap = mapview.getMap();

        // Registered before the check below so that a fix from startLocation is delivered to this
        // fragment.
        AMapLocationManager.getInstance().setAMapLocationListener(this);
        AMapLocation lastAMapLocation = AMapLocationManager.getInstance().getLastAMapLocation();
        if (lastAMapLocation == null) {
            AMapLocationManager.getInstance().startLocation();
        } else {
            // A cached fix is drawn at once without starting a new request.
            onLocationChanged(lastAMapLocation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        mapview.onDestroy();
        // Map and location manager are released while mapview is still bound, before the
        // superclass tears down the view.
        AMapLocationManager.getInstance().destory();
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed request (no permission, no signal) is not shown, and locating goes on until a
        // fix comes.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        textview.setText(aMapLocation.getAddress());
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location));
        marker = aMap.addMarker(markerOptions);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        aMap.animateCamera(cameraUpdate);
        AMapLocationManager.getInstance().stopLocation();
    }
}
