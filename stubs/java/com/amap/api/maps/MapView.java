package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap SDK's MapView, whose map is drawn from AMap's map server: this view draws
 * no tiles. onCreate makes the AMap that keeps the markers and the camera, onDestroy drops it.
 */
public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap();
    }

    /** Nothing is drawn, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn, so there is nothing to pause. */
    public void onPause() {
    }

    /** The markers and camera are set again from the fix each time the page shows it: nothing to save. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map = null;
    }

    public AMap getMap() {
        return map;
    }
}
