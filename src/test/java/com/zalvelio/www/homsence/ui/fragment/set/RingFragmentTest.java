/*
 * Tests the ringtone page against a stub media store registered in place of the system one. setUp
 * registers the provider, gives every sound a one-second duration, marks Bluetooth on, binds a
 * device, launches the main activity through AndroidHost and opens its settings view. The test
 * opens the ringtone page from there, picks a row, and checks both the visible check mark and the
 * saved preference. It then checks them again after leaving and reopening the page.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone page, fed by a media store holding three ringtones. */
@RunWith(RobolectricTestRunner.class)
public class RingFragmentTest {

    /** The media store's internal audio table, as the ringtone query asks for it: _ID, TITLE, DATA. */
    public static class MediaStoreRingtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes its columns from the caller's projection; MatrixCursor.addRow
            // rejects a row whose length differs from the column count, so the query must ask for
            // exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored: every query gets these three rows
            // in this order, which the test relies on when it reads Beep at index 1 and clicks
            // Chime at index 2.
            cursor.addRow(new Object[]{"1", "Alarm", "/system/media/audio/ringtones/Alarm.ogg"});
            cursor.addRow(new Object[]{"2", "Beep", "/system/media/audio/ringtones/Beep.ogg"});
            cursor.addRow(new Object[]{"3", "Chime", "/system/media/audio/ringtones/Chime.ogg"});
            return cursor;
        }

        /**
         * The page only reads, so type lookups and writes are stubbed to do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        // Registers the stub under the authority "media", the one MediaStore content URIs use, so
        // the app's ringtone query resolves to it.
        Robolectric.setupContentProvider(MediaStoreRingtones.class, "media");
        // Every sound file plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Duration 1000 ms and no preparation delay, whatever the data source.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SPUtils.setBindedDevice(app, "HOME-SENSOR-01");
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
        // The settings view appears inside the main activity itself, which is why openRingtones
        // looks up its entry on main.
        main.findViewById(R.id.layout_setting).performClick();
        host.settle();
    }

    @After
    public void tearDown() {
        host.shutdown();
        // RunningPool keeps the chosen ring for the process; later tests have no such ringtone file
        ReflectionHelpers.setStaticField(RunningPool.class, "instance", null);
    }

    /**
     * Lets 200 ms of clock and thread time pass so the list is filled; the list belongs to the
     * newly opened top activity, not to main.
     */
    private ListView openRingtones() {
        main.findViewById(R.id.layout_ring_set).performClick();
        host.settle();
        host.advance(200);
        return (ListView) host.current().findViewById(R.id.set_ring_list);
    }

    /**
     * Joins the titles of rows whose check mark is visible: one checked row yields its title, two
     * would yield e.g. "BeepChime", none yields an empty string; only rows currently laid out as
     * children are seen.
     */
    private static String checked(ListView list) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.set_ring_adapter_check).getVisibility() == View.VISIBLE) {
                names += ((TextView) row.findViewById(R.id.set_ring_adapter_text)).getText();
            }
        }
        return names;
    }

    @Test
    public void listsTheRingtonesAndKeepsTheChoice() {
        ListView list = openRingtones();
        // All three provider rows are laid out, in the provider's order.
        assertEquals(3, list.getChildCount());
        assertEquals("Beep", ((TextView) list.getChildAt(1).findViewById(R.id.set_ring_adapter_text)).getText());

        // Picks Chime by its view, position 2 and id 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        host.settle();
        assertEquals("Chime", checked(list));
        // The choice is saved as the picked row's id, title and path joined by commas.
        assertEquals("3,Chime,/system/media/audio/ringtones/Chime.ogg", SPUtils.getStringPreference(app, "KEY_CURRENT_RING_ID", null));

        Activity page = host.current();
        // Going back closes the ringtone page; the reopened page builds a new list, so its check
        // mark must come from the saved choice.
        page.onBackPressed();
        host.settle();
        assertEquals("Chime", checked(openRingtones()));
    }
}
