/*
 * Tests the location page of MainActivity against Robolectric's location service and a shadowed
 * Geocoder that always returns one set address. setUp clears the AMapLocationManager singleton by
 * reflection so no location is kept from an earlier test. Opening the page registers for location
 * updates; when a location arrives, the page shows its address and one map marker and drops its
 * listener. Later visits, even from a new MainActivity, show the kept location without registering
 * again. With every provider off, the page shows no marker and keeps listening until a provider is
 * enabled and a location arrives.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.Marker;
import com.cyrorio.lib.base.location.AMapLocationManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config annotation installs the geocoder shadow for every test here, so the page's address
 * lookups get the test's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFragmentTest.ShadowAddressGeocoder.class)
public class LocationFragmentTest {

    /** Android's Geocoder, knowing one address for every place. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Static so setUp can set it before the page runs; every lookup returns it, whatever the
         * coordinates.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets its own host.
     */
    private final AndroidHost host = new AndroidHost();
    private ShadowLocationManager locationService;

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton: start with no fix kept.
        Field instance = AMapLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        locationService = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        ShadowAddressGeocoder.address = new Address(Locale.getDefault());
        ShadowAddressGeocoder.address.setAddressLine(0, "1 Harbour Road, Wan Chai");
    }

    @Test
    public void locatesOnceThenShowsTheKeptFix() {
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.layout_location).performClick();
        host.settle();
        // A registered listener shows the page asked for a location as soon as it opened.
        assertFalse(locationService.getLocationUpdateListeners().isEmpty());

        locationService.simulateLocation(fix());
        host.settle();
        assertShown(main);
        // The listener is gone once a location has arrived, so locating happens only once.
        assertTrue(locationService.getLocationUpdateListeners().isEmpty());

        // Back through the menu, then in a new MainActivity: the kept fix, with no locating.
        main.findViewById(R.id.layout_home).performClick();
        main.findViewById(R.id.layout_location).performClick();
        host.settle();
        assertShown(main);
        host.shutdown();
        // The first MainActivity has been shut down; only the singleton still holds the location.
        main = host.launch(MainActivity.class);
        main.findViewById(R.id.layout_location).performClick();
        host.settle();
        assertShown(main);
        assertTrue(locationService.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFailedRequestShowsNothingAndLocatingGoesOnUntilAFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled, the page's first request for a location fails.
        for (String provider : manager.getAllProviders()) {
            locationService.setProviderEnabled(provider, false);
        }
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.layout_location).performClick();
        host.settle();
        LocationFragment page = (LocationFragment) main.getSupportFragmentManager().findFragmentByTag("locationFragment");
        // No marker is drawn before a location arrives, but the listener is still registered.
        assertTrue(page.mapview.getMap().getMapScreenMarkers().isEmpty());
        assertFalse(locationService.getLocationUpdateListeners().isEmpty());

        // Enabling GPS alone is enough for a simulated GPS location to reach the listener that is
        // still registered.
        locationService.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationService.simulateLocation(fix());
        host.settle();
        assertShown(main);
        host.shutdown();
    }

    private static Location fix() {
        // A GPS location at 22.28, 114.17; the marker checks compare these with a delta of 0.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.28);
        fix.setLongitude(114.17);
        return fix;
    }

    private void assertShown(MainActivity main) {
        LocationFragment page = (LocationFragment) main.getSupportFragmentManager()
                .findFragmentByTag("locationFragment");
        // The address line comes from the shadowed geocoder.
        assertEquals("1 Harbour Road, Wan Chai", page.textview.getText().toString());
        List<Marker> markers = page.mapview.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(22.28, markers.get(0).getPosition().latitude, 0);
        assertEquals(114.17, markers.get(0).getPosition().longitude, 0);
    }
}
