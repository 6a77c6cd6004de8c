/*
 * Drives the settings screen inside MainActivity with a HomeSensorStation in range that reports
 * indoor 73.4 and 45 and channel 1 64.4 and 60. setUp binds the station's name, selects Celsius
 * and advances the host 1.5 s, so readings are already on the home screen when each test starts.
 * The tests cover the unit toggle, which changes the home figures and the stored unit; a channel
 * renamed on the home screen appearing under that name in settings; and unbinding, which asks
 * first, clears the bound name and returns to InitActivity.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;
import com.zalvelio.www.homsence.ui.InitActivity;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.widget.ToggleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's jobs, on the main screen fed by the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeSensorStation station;
    private AndroidHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        station = new HomeSensorStation("HOME-SENSOR-01", "00:11:22:33:44:55", 0x0102);
        station.setReading(HomeSensorStation.INDOOR, 73.4, 45);
        station.setReading(HomeSensorStation.CHANNEL1, 64.4, 60);
        station.setInRange(true);
        SPUtils.setBindedDevice(app, "HOME-SENSOR-01");
        RunningPool.getInstance().setTempUnit(app, "C");
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
        // The first test reads home figures straight away, so this advance has to be long enough
        // for the station's readings to appear.
        host.advance(1500);
    }

    @After
    public void tearDown() {
        host.shutdown();
        station.close();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void openSettings() {
        main.findViewById(R.id.layout_setting).performClick();
        host.settle();
    }

    @Test
    public void unitToggleChangesHomeFigures() {
        // The station's 73.4°F shows as 23.0°C, since (73.4 - 32) * 5 / 9 = 23.0. The figure is
        // spread across the value, point, decimal and unit views.
        assertEquals("23.0°C", text(R.id.tv_temp_value) + text(R.id.tv_temp_point) + text(R.id.tv_temp_float) + text(R.id.tv_temp_unit));
        openSettings();
        ((ToggleView) main.findViewById(R.id.toggle_view_unit)).getChildAt(1).performClick();
        host.settle();
        assertEquals("73.4°F", text(R.id.tv_temp_value) + text(R.id.tv_temp_point) + text(R.id.tv_temp_float) + text(R.id.tv_temp_unit));
        assertEquals("F", SPUtils.getTempUnit(app));
    }

    @Test
    public void renamingAChannelOnHomeRenamesItInSettings() {
        ListView channels = (ListView) main.findViewById(R.id.listview_channel);
        // Tapping the first channel's number opens the name input dialog.
        channels.getChildAt(0).findViewById(R.id.tv_channel_no).performClick();
        host.settle();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_Et)).setText("Garden");
        input.findViewById(R.id.btn_ok).performClick();
        host.settle();
        openSettings();
        // Settings shows the channel's new name followed by "alerts".
        assertEquals("Garden alerts", text(R.id.tv_channel1_name));
    }

    @Test
    public void unbindAsksThenClearsTheDeviceAndReturnsToTheLauncher() {
        openSettings();
        // layout_register opens a confirmation, and the bound name stays until it is confirmed, as
        // the next assertions check.
        main.findViewById(R.id.layout_register).performClick();
        host.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("HOME-SENSOR-01", SPUtils.getBindedDevice(app));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("", SPUtils.getBindedDevice(app));
        assertTrue(host.current() instanceof InitActivity);
        // Robolectric drops every registration of a receiver at its first unregister, whatever the
        // context: the main screen's took the launcher's too, which Android keeps.
        BLEManagerProxy.getInstance().registerCallbackReceiver(host.current());
    }
}
