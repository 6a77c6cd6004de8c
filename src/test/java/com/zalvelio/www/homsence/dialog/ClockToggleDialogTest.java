/*
 * Drives the home screen's alarm icon through MainActivity under AndroidHost. setUp turns
 * Bluetooth on, binds a device, selects Celsius, turns off both indoor alerts in RunningPool,
 * launches the screen and clicks the icon, so every test starts with the icon's dialog open. One
 * test checks that the icon's drawable follows the humidity alert switch. The other opens the
 * humidity page from the dialog, drags the lower wheel and checks what is saved.
 */
package com.zalvelio.www.homsence.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;

import static com.zalvelio.www.homsence.ui.fragment.set.TemperatureFragmentTest.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's alarm icon and the dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class ClockToggleDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RunningPool pool = RunningPool.getInstance();
    private AndroidHost host;
    private MainActivity main;
    private ImageView icon;

    @Before
    public void setUp() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SPUtils.setBindedDevice(app, "HOME-SENSOR-01");
        pool.setTempUnit(app, "C");
        // Both indoor alerts start off, so the icon starts unlit; the first assertion relies on
        // that.
        pool.setChannelTypeTempClock(app, "WSD_SET_TYPE_INDOOR", false);
        pool.setChannelTypeSiduClock(app, "WSD_SET_TYPE_INDOOR", false);
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
        icon = (ImageView) main.findViewById(R.id.iv_temp_sidu_clock_set);
        icon.performClick();
        host.settle();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private int iconRes() {
        // Reads back which resource the drawable was created from, so the checks compare resource
        // ids rather than images.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alertSwitchesLightTheHomeAlarmIcon() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.mipmap.icon_main_dingshinaozhong, iconRes());
        dialog.findViewById(R.id.switch_sidu_alert).performClick();
        host.settle();
        assertEquals(R.mipmap.icon_main_dingshinaozhongliang, iconRes());
        // A second click turns the switch off again and the icon goes back to unlit, so the icon
        // follows the switch in both directions.
        dialog.findViewById(R.id.switch_sidu_alert).performClick();
        host.settle();
        assertEquals(R.mipmap.icon_main_dingshinaozhong, iconRes());
    }

    @Test
    public void humidityPageFromTheAlarmIconShowsClampsAndSaves() {
        // The 80 maximum and 30 minimum are stored before the page opens, so the wheels start at
        // them.
        pool.setShidu(app, "WSD_SET_TYPE_INDOOR", true, 80);
        pool.setShidu(app, "WSD_SET_TYPE_INDOOR", false, 30);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_show_sidu_select).performClick();
        host.settle();
        Activity page = host.current();
        WheelGroupView max = (WheelGroupView) page.findViewById(R.id.wheel_group1);
        WheelGroupView min = (WheelGroupView) page.findViewById(R.id.wheel_group2);
        assertEquals(80, max.getSelectValue());
        assertEquals(30, min.getSelectValue());

        // Dragging the minimum's tens wheel six steps leaves the minimum at 75, still below the
        // maximum of 80, and the maximum does not move.
        drag(min, R.id.wheel_view_ten, -6);
        host.advance(500);
        assertEquals(80, max.getSelectValue());
        assertEquals(75, min.getSelectValue());

        // The limits are checked in RunningPool only after the page is left with back.
        page.onBackPressed();
        host.settle();
        assertEquals(80, pool.getShidu(app, "WSD_SET_TYPE_INDOOR", true));
        assertEquals(75, pool.getShidu(app, "WSD_SET_TYPE_INDOOR", false));
    }
}
