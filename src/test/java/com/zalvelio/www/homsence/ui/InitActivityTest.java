/*
 * Checks the launcher's start-up paths against a HomeSensorStation that each test sets up with an
 * indoor reading of 71.6 and 40. The tests cover pairing when no device is bound, the Bluetooth
 * enable request followed by login when one is, and how a device scan ends. They read SPUtils for
 * the bound name, host.current() for the top activity, and use Stations.await to wait on a
 * condition while the host runs. tearDown shuts the host down and closes the station.
 */
package com.zalvelio.www.homsence.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ble.BLEManager;
import com.zalvelio.www.homsence.ble.Stations;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;
import com.zalvelio.www.homsence.ui.ext.AsistActivity;
import com.zalvelio.www.homsence.ui.ext.BluetoothOpener;
import com.zalvelio.www.homsence.ui.fragment.LoginFragment;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private HomeSensorStation station;
    private AndroidHost host;

    @Before
    public void setUp() {
        // Bluetooth starts on; the second test turns it off so the enable request appears.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        station = new HomeSensorStation("HOME-SENSOR-21", "00:11:22:33:44:21", 0x2101);
        station.setReading(HomeSensorStation.INDOOR, 71.6, 40);
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
        station.close();
    }

    @Test
    public void withNoDeviceBoundPairsWithTheStationThenOpensTheLoginPage() throws Exception {
        // An empty bound name is the no-device case.
        SPUtils.setBindedDevice(RuntimeEnvironment.getApplication(), "");
        station.setInRange(true);
        final Activity init = host.launch(InitActivity.class);
        // Waits until the launcher is no longer the top activity, which is when it has moved on to
        // the login page.
        Stations.await(host, new Callable<Boolean>() {
            public Boolean call() {
                return host.current() != init;
            }
        });
        // The name bound after pairing is the station's own name.
        assertEquals("HOME-SENSOR-21", SPUtils.getBindedDevice(init));
        assertTrue(station.isConnected());
        assertTrue(init.isFinishing());
        assertLoginPage(host.current());
    }

    @Test
    public void withADeviceBoundOpensTheLoginPageAtOnceUnderTheBluetoothRequestThenTheMainScreen() throws Exception {
        SPUtils.setBindedDevice(RuntimeEnvironment.getApplication(), "HOME-SENSOR-21");
        // With Bluetooth off and a device already bound, the launcher puts AsistActivity on top to
        // ask for Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        station.setInRange(true);
        host.launch(InitActivity.class);
        Activity request = host.current();
        assertTrue(request instanceof AsistActivity);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turning the adapter on before delivering the OK result matches a user accepting the
        // system prompt.
        shadowOf(request).callOnActivityResult(BluetoothOpener.REQUEST_ENABLE_BT, Activity.RESULT_OK, null);
        host.advance(200);
        Activity login = host.current();
        assertLoginPage(login);

        login.findViewById(R.id.btn_login).performClick();
        host.settle();
        Activity main = host.current();
        assertTrue(main instanceof MainActivity);
        final TextView humidity = (TextView) main.findViewById(R.id.tv_sidu);
        // Polls because the humidity value arrives from the station asynchronously, some time
        // after the main screen opens.
        Stations.await(host, new Callable<Boolean>() {
            public Boolean call() {
                return "40".equals(humidity.getText().toString());
            }
        });
        assertEquals("40", humidity.getText().toString());

        // twice to leave: the login page is no longer under the main screen
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        // A null current activity means the app has closed.
        assertNull(host.current());
    }

    @Test
    public void aScanRoundEndsWhenItFoundAStationOrAfterFiveMoreEmptyRounds() throws Exception {
        final List<Integer> steps = new ArrayList<>();
        OnBluetoothDeviceSearchListener listener = new OnBluetoothDeviceSearchListener() {
            public void onSearch(int status, BluetoothDeviceSearchResult device) {
                steps.add(status);
            }
        };
        // out of range: the first round of 15 s and five more, then the end
        Stations.search(listener);
        // Six 15-second rounds: the first plus five empty ones. Each round reports 0, and a single
        // 2 follows when the scan stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6 * 15));
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 2), steps);

        steps.clear();
        // in range: the round that found the station ends
        station.setInRange(true);
        Stations.search(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A found station reports 1 after its round's 0, and the scan ends with 2 in the same
        // round instead of running further rounds.
        assertEquals(Arrays.asList(0, 1, 2), steps);
        BLEManager.getInstance().destory();
    }

    private void assertLoginPage(Activity page) {
        // The login page is a FragmentLoaderActivity whose loader_content container holds a
        // LoginFragment.
        assertTrue(page instanceof FragmentLoaderActivity);
        assertTrue(((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.loader_content) instanceof LoginFragment);
    }
}
