/*
 * Tests the alert-limit page, which edits a channel's maximum and minimum on two WheelGroupViews.
 * The page is reached either through the main activity's settings or by starting
 * FragmentLoaderActivity directly with a channel key and a page key. Limits are stored through
 * RunningPool before the page opens and changed with simulated finger drags. They are read back
 * from RunningPool after the back press that leaves the page. setUp fixes the unit to C for every
 * test, so the Fahrenheit test switches it itself.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.widget.WheelGroupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A channel's alert page: stored values on the wheels, clamping after a scroll, saving on leaving. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RunningPool pool = RunningPool.getInstance();
    private AndroidHost host;

    @Before
    public void setUp() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SPUtils.setBindedDevice(app, "HOME-SENSOR-01");
        pool.setTempUnit(app, "C");
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** Drags a wheel of the group by whole items (positive: towards earlier items), slowly, so it does not fling. */
    public static void drag(WheelGroupView group, int wheelId, int items) {
        View wheel = group.findViewById(wheelId);
        // One row is inflated from the wheel's item layout and measured with spec 0, which is
        // UNSPECIFIED, to learn an item's height; dy is that height times the item count, e.g. 2
        // items of 40 px move the finger 80 px.
        View item = LayoutInflater.from(wheel.getContext()).inflate(R.layout.item_wheel_text, null);
        item.measure(0, 0);
        int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2, dy = items * item.getMeasuredHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 20 ms apart each reach a further tenth of dy, computed as dy * step / 10
            // from the start point so rounding never accumulates.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        // Holding still at the end for 300 ms before lifting leaves little recent movement, so the
        // release has almost no velocity to fling with.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static WheelGroupView group(Activity page, int id) {
        return (WheelGroupView) page.findViewById(id);
    }

    /**
     * The tests expect the page to save its values when left by this back press.
     */
    private void leave(Activity page) {
        page.onBackPressed();
        host.settle();
    }

    @Test
    public void channelTemperaturePageFromSettingsShowsClampsAndSaves() {
        // Channel 1 limits: max 30, min 10, entered in Celsius.
        pool.setTemperature(app, "WSD_SET_TYPE_CHANNEL1", true, 30);
        pool.setTemperature(app, "WSD_SET_TYPE_CHANNEL1", false, 10);
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.layout_setting).performClick();
        host.settle();
        // Reached the way a user would: settings view, channel 1 settings, then its temperature
        // alert entry.
        main.findViewById(R.id.layout_channel1_set).performClick();
        host.settle();
        host.current().findViewById(R.id.layout_temp_alert).performClick();
        host.settle();
        Activity page = host.current();
        assertEquals(30, group(page, R.id.wheel_group1).getSelectValue());
        assertEquals(10, group(page, R.id.wheel_group2).getSelectValue());

        // Two items towards earlier on the max's tens wheel turns 30 into 10.
        drag(group(page, R.id.wheel_group1), R.id.wheel_view_ten, 2);
        // Gives the wheel time to finish scrolling before the group values are read.
        host.advance(500);
        assertEquals(10, group(page, R.id.wheel_group1).getSelectValue());
        // The min of 10 is pushed down to 5, keeping it five below the new max of 10.
        assertEquals(5, group(page, R.id.wheel_group2).getSelectValue());

        leave(page);
        assertEquals(10, pool.getTemperature(app, "WSD_SET_TYPE_CHANNEL1", true));
        assertEquals(5, pool.getTemperature(app, "WSD_SET_TYPE_CHANNEL1", false));
    }

    private Activity openPage(String channel, String page) {
        Bundle args = new Bundle();
        args.putString("KEY_WSD_SET_CHANNEL", channel);
        args.putString("KEY_TEMP_OR_SIDU", page);
        FragmentLoaderActivity.show(app, "TYPE_SETTING_TEMP", args);
        host.settle();
        return host.current();
    }

    @Test
    public void fahrenheitPageShowsConvertsClampsToLimitsAndStoresCelsius() {
        // Stored in Celsius; with the unit F the wheels show 86 and 50, the Fahrenheit of 30 and
        // 10.
        pool.setTempUnit(app, "F");
        pool.setTemperature(app, "WSD_SET_TYPE_INDOOR", true, 30);
        pool.setTemperature(app, "WSD_SET_TYPE_INDOOR", false, 10);
        Activity page = openPage("WSD_SET_TYPE_INDOOR", "PAGE_TEMP");
        assertEquals(86, group(page, R.id.wheel_group1).getSelectValue());
        assertEquals(50, group(page, R.id.wheel_group2).getSelectValue());

        // Three items towards later on the hundreds wheel overshoots the range, and the max is
        // clamped to 158, which is 70 °C.
        drag(group(page, R.id.wheel_group1), R.id.wheel_view_hundred, -3);
        host.advance(500);
        assertEquals(158, group(page, R.id.wheel_group1).getSelectValue());
        drag(group(page, R.id.wheel_group2), R.id.wheel_view_hundred, 1);
        host.advance(500);
        // The min ends at -40, where both scales agree.
        assertEquals(-40, group(page, R.id.wheel_group2).getSelectValue());

        leave(page);
        // Stored back in Celsius: 158 °F becomes 70, and -40 stays -40.
        assertEquals(70, pool.getTemperature(app, "WSD_SET_TYPE_INDOOR", true));
        assertEquals(-40, pool.getTemperature(app, "WSD_SET_TYPE_INDOOR", false));
    }

    @Test
    public void humidityMaxIsKeptFiveAboveTheLowestMin() {
        pool.setShidu(app, "WSD_SET_TYPE_CHANNEL2", true, 80);
        pool.setShidu(app, "WSD_SET_TYPE_CHANNEL2", false, 30);
        Activity page = openPage("WSD_SET_TYPE_CHANNEL2", "PAGE_SIDU");
        // Six items towards earlier asks for a max of 20; the min cannot go below 20, so it drops
        // from 30 to 20 and the max is raised to 25, five above it.
        drag(group(page, R.id.wheel_group1), R.id.wheel_view_ten, 6);
        host.advance(500);
        assertEquals(25, group(page, R.id.wheel_group1).getSelectValue());
        assertEquals(20, group(page, R.id.wheel_group2).getSelectValue());
        leave(page);
        assertEquals(25, pool.getShidu(app, "WSD_SET_TYPE_CHANNEL2", true));
        assertEquals(20, pool.getShidu(app, "WSD_SET_TYPE_CHANNEL2", false));
    }

    @Test
    public void pageWithoutItsArgumentsCloses() {
        // An empty bundle lacks the channel and page keys; after settling no activity is left
        // open, so the page finished itself and the host removed it.
        FragmentLoaderActivity.show(app, "TYPE_SETTING_TEMP", new Bundle());
        host.settle();
        assertNull(host.current());
    }
}
