package com.zalvelio.www.homsence.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.zalvelio.www.dbmodule.DBManager;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: an example station in range, and waiting on the host. */
public class Stations {

	static final String NAME = "HOME-SENSOR-01";

	/**
	 * Indoor 73.4°F/45% (max 75.2/50, min 68.0/40), channel 1 64.4/60, no channel 2, channel 3
	 * 86.0/75 on low battery, the 48 hours before this one recorded, its clock 3 h behind; in range.
	 * Also clears what earlier tests left in the app's singletons.
	 */
	static HomeSensorStation example() {
		ReflectionHelpers.setStaticField(DBManager.class, "dbHelper", null);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		HomeSensorStation station = new HomeSensorStation(NAME, "00:11:22:33:44:55", 0x0102);
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, -48);
		for (int i = 0; i < 48; i++) {
			station.setReading(HomeSensorStation.INDOOR, 68.0 + i % 5, 40 + i % 10);
			station.record(hour.get(Calendar.YEAR), hour.get(Calendar.MONTH) + 1, hour.get(Calendar.DAY_OF_MONTH),
					hour.get(Calendar.HOUR_OF_DAY));
			hour.add(Calendar.HOUR_OF_DAY, 1);
		}
		station.setReading(HomeSensorStation.INDOOR, 73.4, 45);
		station.setMax(HomeSensorStation.INDOOR, 75.2, 50);
		station.setMin(HomeSensorStation.INDOOR, 68.0, 40);
		station.setReading(HomeSensorStation.CHANNEL1, 64.4, 60);
		station.setReading(HomeSensorStation.CHANNEL3, 86.0, 75);
		station.setLowPower(HomeSensorStation.CHANNEL3, true);
		Calendar clock = Calendar.getInstance();
		clock.add(Calendar.HOUR_OF_DAY, -3);
		station.setClock(clock, 8);
		station.setInRange(true);
		return station;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void await(AndroidHost host, Callable<Boolean> condition) throws Exception {
		for (long waited = 0; !condition.call(); waited += 100) {
			assertTrue("timed out", waited < 30000);
			host.advance(100);
		}
	}

	/** Scans as the app's searchers do, telling the listener each step. */
	public static void search(OnBluetoothDeviceSearchListener listener) {
		BLEManager.getInstance().startSearch(listener);
	}

	static int count(HomeSensorStation station, int command) {
		int n = 0;
		for (int c : station.getRequests()) {
			if (c == command) {
				n++;
			}
		}
		return n;
	}
}
