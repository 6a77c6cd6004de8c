/*
 * Drives BLEManager and BluetoothLERequest against the simulated station from Stations.example,
 * advancing time through AndroidHost. It checks that queued actions run one at a time in
 * submission order, and that an unanswered request is resent before it fails without blocking the
 * queue. Callbacks made by answer(index) store status and result in slot index of the shared
 * arrays. A status of 1 means no answer yet; 0 is success and -1 failure. Requests are only
 * accepted after connect().
 */
package com.zalvelio.www.homsence.ble;

import android.bluetooth.BluetoothGatt;

import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDataParserTest {

	private AndroidHost host;
	private HomeSensorStation station;
	/**
	 * Both slots start at 1, the value awaitAnswer treats as still pending.
	 */
	private final int[] status = {1, 1};
	private final Object[] results = new Object[2];

	@Before
	public void setUp() throws Exception {
		station = Stations.example();
		host = new AndroidHost();
	}

	@After
	public void tearDown() {
		// Releases the shared BLEManager so the next test starts unconnected, then stops the host
		// and the simulated station.
		BLEManager.getInstance().destory();
		host.shutdown();
		station.close();
	}

	private void connect() throws Exception {
		BluetoothDeviceSearchResult device = new BluetoothDeviceSearchResult();
		device.setName(Stations.NAME);
		device.setDevice(station.getDevice());
		// A one-element array lets the anonymous listener write the result code; 0 is the
		// connected state waited for.
		final int[] state = {1};
		BLEManager.getInstance().connect(device, new OnDeviceConnectListener() {
			public void onConnect(int rsCode, BluetoothDeviceSearchResult d) {
				state[0] = rsCode;
			}
		});
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return state[0] == 0;
			}
		});
	}

	private <T> OnBleRequestCallback<T> answer(final int index) {
		return new OnBleRequestCallback<T>() {
			public void onCallback(int s, T obj) {
				status[index] = s;
				results[index] = obj;
			}
		};
	}

	/**
	 * Advances the host in steps until slot index leaves 1, or fails after Stations.await's 30 s
	 * limit.
	 */
	private void awaitAnswer(final int index) throws Exception {
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return status[index] != 1;
			}
		});
	}

	@Test
	public void actionsRunOneAtATimeInOrder() throws Exception {
		// Before any connection the request is refused and false is returned.
		assertFalse(BluetoothLERequest.readDeviceInfo(this.<byte[]>answer(0)));
		connect();
		assertTrue(BluetoothLERequest.readDeviceInfo(this.<byte[]>answer(0)));
		assertTrue(BluetoothLERequest.readDeviceTempHumi(new byte[]{1, 2}, this.<TempHumiDetail>answer(1)));
		// only the first body is out while the first action runs
		BluetoothGatt gatt = BLEManager.getInstance().getBluetoothGatt();
		// Right after queueing both actions, byte 6 of the last write still holds the first
		// action's 0xEE. The second action's body is not written until the first is answered.
		assertEquals(0xEE, ((ShadowBluetoothGatt) Shadow.extract(gatt)).getLatestWrittenBytes()[6] & 0xff);
		awaitAnswer(1);
		assertEquals(0, status[0]);
		assertEquals(0, status[1]);
		// The station's log shows each action's command exactly once, in the order queued.
		assertEquals(Arrays.asList(0xEE, 0xEA), station.getRequests());
		assertEquals(73.4, ((TempHumiDetail) results[1]).getCurrTempHumi().getTempValue(), 0.001);
	}

	@Test
	public void unansweredRequestIsResentThreeTimesThenFails() throws Exception {
		connect();
		BluetoothLERequest.readDeviceTempHumi(new byte[]{7, 7}, this.<TempHumiDetail>answer(0));
		BluetoothLERequest.readDeviceInfo(this.<byte[]>answer(1));
		awaitAnswer(0);
		assertEquals(-1, status[0]);
		// One send plus three resends gives four 0xEA requests in the log before status -1.
		assertEquals(4, Stations.count(station, 0xEA));
		// the queue goes on after the failure
		awaitAnswer(1);
		assertEquals(0, status[1]);
	}
}
