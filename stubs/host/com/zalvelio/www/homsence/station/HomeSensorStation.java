package com.zalvelio.www.homsence.station;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in for the HOME-SENSOR Bluetooth LE weather station (the device itself is not rebuilt
 * here). It lives on Robolectric's Bluetooth shadows: while in range it answers the app's LE scans
 * under its name, accepts GATT connections, offers service 0000ffb0 with the write/notify channel
 * 0000ffb2, and answers each request written to that channel with 20-byte notifications, computed
 * from its state: its id, clock and time zone, current readings (°F; -1 = no sensor), max/min,
 * low-power flags and hourly records. Like a real stack it calls the app's GATT callback from its
 * own "radio" thread; scan results arrive on the main looper.
 *
 * Frames: a request is E5 A5 FE FE 00 len cmd, payload from byte 7 (id at 7-8), sum of the bytes
 * before it, 5A 5E; a reply is D5 A5 FE FE 00 len cmd id0 id1 ..., sum, 5A 5D, zero-padded to whole
 * 20-byte packets; len counts the bytes from 7 through the sum. Temperatures go as tenths of a °F
 * plus 900, high byte first (FF FF = none); humidity as one byte (FF = none). A history record is
 * CD sign yy MM dd HH, indoor and channels 1-3 (temp, humi), sum, DB.
 */
public class HomeSensorStation {

	public static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHANNEL = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final int INDOOR = 0, CHANNEL1 = 1, CHANNEL2 = 2, CHANNEL3 = 3;
	private static final int CMD_INFO = 0xEE, CMD_SET_TIME = 0xFE, CMD_READINGS = 0xEA, CMD_ALL_HISTORY = 0xEB,
			CMD_HISTORY_RANGE = 0xEC;
	private static final long ADVERTISING_INTERVAL_MS = 500, CONNECT_DELAY_MS = 50, PACKET_INTERVAL_MS = 5;

	private final String name;
	private final String address;
	private final int id;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();

	private long clockOffset;
	private int timeZone;
	private final double[] temp = {-1, -1, -1, -1}, maxTemp = {-1, -1, -1, -1}, minTemp = {-1, -1, -1, -1};
	private final int[] humi = {-1, -1, -1, -1}, maxHumi = {-1, -1, -1, -1}, minHumi = {-1, -1, -1, -1};
	private int lowPowerFlags;
	/** Hourly records in time order: {yy, MM, dd, HH, t0*10, h0, t1*10, h1, t2*10, h2, t3*10, h3}, -1 = none. */
	private final List<int[]> records = new ArrayList<>();
	private final List<Integer> requests = new ArrayList<>();

	private volatile boolean inRange;
	private volatile Link link;

	/** name should start with HOME-SENSOR for the app to take it; id is its two id bytes. */
	public HomeSensorStation(String name, String address, int id) {
		this.name = name;
		this.address = address;
		this.id = id;
		Context context = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
		shadowDevice.setName(name);
		shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				accept(gatt);
			}
		});
	}

	// ---- state, set by the runner and the tests

	/** A sensor's current reading; -1, -1 for a channel without a sensor. */
	public synchronized void setReading(int sensor, double tempF, int humidity) {
		temp[sensor] = tempF;
		humi[sensor] = humidity;
	}

	public synchronized void setMax(int sensor, double tempF, int humidity) {
		maxTemp[sensor] = tempF;
		maxHumi[sensor] = humidity;
	}

	public synchronized void setMin(int sensor, double tempF, int humidity) {
		minTemp[sensor] = tempF;
		minHumi[sensor] = humidity;
	}

	public synchronized void setLowPower(int sensor, boolean low) {
		lowPowerFlags = low ? lowPowerFlags | (1 << sensor) : lowPowerFlags & ~(1 << sensor);
	}

	public synchronized void setClock(Calendar time, int timeZone) {
		clockOffset = time.getTimeInMillis() - System.currentTimeMillis();
		this.timeZone = timeZone;
	}

	public synchronized Calendar getClock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return c;
	}

	public synchronized int getTimeZone() {
		return timeZone;
	}

	/** Stores the current readings as the hourly record of that hour (month 1-12). */
	public synchronized void record(int year, int month, int day, int hour) {
		int[] r = new int[12];
		r[0] = year - 2000;
		r[1] = month;
		r[2] = day;
		r[3] = hour;
		for (int s = 0; s < 4; s++) {
			r[4 + s * 2] = temp[s] == -1 ? -1 : (int) Math.round(temp[s] * 10);
			r[5 + s * 2] = humi[s];
		}
		records.add(r);
	}

	/** The command bytes of the requests received so far, in order. */
	public synchronized List<Integer> getRequests() {
		return new ArrayList<>(requests);
	}

	// ---- the radio

	/** In range, the station answers scans and connections; out of range, a link drops. */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
		mainHandler.removeCallbacks(advertising);
		if (inRange) {
			mainHandler.post(advertising);
		} else {
			onRadio(0, new Runnable() {
				@Override
				public void run() {
					Link l = link;
					if (l != null) {
						link = null;
						// 8: the link supervision timeout, as a stack reports a device gone away
						l.app.onConnectionStateChange(l.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
					}
				}
			});
		}
	}

	public boolean isConnected() {
		return link != null;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** Goes out of range and stops the radio thread. */
	public void close() {
		setInRange(false);
		radio.shutdown();
	}

	private final Runnable advertising = new Runnable() {
		@Override
		public void run() {
			if (!inRange) {
				return;
			}
			ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
			byte[] nameBytes = name.getBytes();
			byte[] scanRecord = new byte[nameBytes.length + 2];
			scanRecord[0] = (byte) (nameBytes.length + 1);
			scanRecord[1] = 0x09; // complete local name
			System.arraycopy(nameBytes, 0, scanRecord, 2, nameBytes.length);
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowAdapter.getLeScanCallbacks())) {
				callback.onLeScan(device, -60, scanRecord);
			}
			mainHandler.postDelayed(this, ADVERTISING_INTERVAL_MS);
		}
	};

	private void accept(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
		final BluetoothGattCallback app = shadowGatt.getGattCallback();
		onRadio(CONNECT_DELAY_MS, new Runnable() {
			@Override
			public void run() {
				if (!inRange) {
					// 133: the stack's GATT_ERROR for a connection that never came up
					app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
					return;
				}
				BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(CHANNEL,
						BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				channel.addDescriptor(new BluetoothGattDescriptor(CCC,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(channel);
				shadowGatt.addDiscoverableService(service);
				shadowGatt.allowCharacteristicNotification(channel);
				Link l = new Link(gatt, app, channel);
				shadowGatt.setGattCallback(l);
				link = l;
				shadowGatt.notifyConnection(address);
			}
		});
	}

	private void onRadio(long delayMs, Runnable task) {
		if (!radio.isShutdown()) {
			radio.schedule(task, delayMs, TimeUnit.MILLISECONDS);
		}
	}

	/** Sits between the shadow GATT and the app's callback: sees the app's writes, passes on the rest. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final BluetoothGattCharacteristic channel;
		volatile boolean notifying;

		Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic channel) {
			this.gatt = gatt;
			this.app = app;
			this.channel = channel;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) {
				link = null;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			if (CCC.equals(descriptor.getUuid())) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			final byte[] request = characteristic.getValue().clone();
			app.onCharacteristicWrite(g, characteristic, status);
			onRadio(0, new Runnable() {
				@Override
				public void run() {
					if (link != Link.this) {
						return;
					}
					for (byte[] packet : answer(request)) {
						if (link != Link.this || !notifying) {
							return;
						}
						synchronized (channel) {
							channel.setValue(packet);
							app.onCharacteristicChanged(gatt, channel, packet);
						}
						try {
							Thread.sleep(PACKET_INTERVAL_MS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
		}
	}

	// ---- the protocol

	/** The notifications that answer one request; none for one it does not take or not addressed to its id. */
	synchronized List<byte[]> answer(byte[] request) {
		List<byte[]> packets = new ArrayList<>();
		if (request.length < 10 || (request[0] & 0xff) != 0xE5 || (request[1] & 0xff) != 0xA5) {
			return packets;
		}
		int cmd = request[6] & 0xff;
		requests.add(cmd);
		if (cmd != CMD_INFO && ((request[7] & 0xff) != (id >> 8 & 0xff) || (request[8] & 0xff) != (id & 0xff))) {
			// a request for another station's id
			return packets;
		}
		Calendar now = getClock();
		switch (cmd) {
		case CMD_INFO:
			split(clockFrame(cmd, 40, 22, now), packets);
			break;
		case CMD_SET_TIME:
			Calendar set = Calendar.getInstance();
			set.clear();
			set.set(2000 + (request[10] & 0xff), (request[11] & 0xff) - 1, request[12] & 0xff,
					request[13] & 0xff, request[14] & 0xff, request[15] & 0xff);
			setClock(set, request[9] & 0xff);
			split(clockFrame(cmd, 40, 19, getClock()), packets);
			break;
		case CMD_READINGS:
			byte[] f = frame(cmd, 60, 48);
			for (int s = 0; s < 4; s++) {
				putReading(f, 9 + s * 3, tenths(temp[s]), humi[s]);
				putReading(f, 21 + s * 3, tenths(maxTemp[s]), maxHumi[s]);
				putReading(f, 33 + s * 3, tenths(minTemp[s]), minHumi[s]);
			}
			f[45] = (byte) lowPowerFlags;
			split(seal(f, 48), packets);
			break;
		case CMD_ALL_HISTORY:
		case CMD_HISTORY_RANGE:
			int from = cmd == CMD_ALL_HISTORY ? (records.isEmpty() ? hourKey(now) : hourKey(records.get(0)))
					: hourKey(request[9] & 0xff, request[10] & 0xff, request[11] & 0xff, request[12] & 0xff);
			int to = cmd == CMD_ALL_HISTORY ? (records.isEmpty() ? hourKey(now) : hourKey(records.get(records.size() - 1)))
					: hourKey(request[13] & 0xff, request[14] & 0xff, request[15] & 0xff, request[16] & 0xff);
			byte[] h = frame(cmd, 20, 18);
			for (int i = 0; i < 4; i++) {
				h[9 + i] = (byte) (from >> (24 - 8 * i));
				h[13 + i] = (byte) (to >> (24 - 8 * i));
			}
			packets.add(seal(h, 18));
			history(from, to, hourKey(now) >> 8, packets);
			break;
		}
		return packets;
	}

	/**
	 * The hourly records from..to; a day with records among them is followed, once it is over, by
	 * its max (sign 2) and min (sign 3) over all its hours, dated the following day at hour 0.
	 */
	private void history(int from, int to, int today, List<byte[]> packets) {
		int[] max = null, min = null;
		boolean dayInRange = false;
		for (int i = 0; i < records.size(); i++) {
			int[] r = records.get(i);
			int key = hourKey(r);
			if (key >= from && key <= to) {
				packets.add(recordPacket(1, r));
				dayInRange = true;
			}
			if (max == null) {
				max = r.clone();
				min = r.clone();
			} else {
				for (int v = 4; v < 12; v++) {
					max[v] = r[v] == -1 ? max[v] : max[v] == -1 ? r[v] : Math.max(max[v], r[v]);
					min[v] = r[v] == -1 ? min[v] : min[v] == -1 ? r[v] : Math.min(min[v], r[v]);
				}
			}
			if (i == records.size() - 1 || hourKey(records.get(i + 1)) >> 8 != key >> 8) {
				if (dayInRange && key >> 8 < today) {
					// stamped with the following day, hour 0: the date under which the app reads them
					Calendar next = Calendar.getInstance();
					next.clear();
					next.set(2000 + r[0], r[1] - 1, r[2] + 1);
					int[] stamp = {next.get(Calendar.YEAR) - 2000, next.get(Calendar.MONTH) + 1,
							next.get(Calendar.DAY_OF_MONTH), 0};
					System.arraycopy(stamp, 0, max, 0, 4);
					System.arraycopy(stamp, 0, min, 0, 4);
					packets.add(recordPacket(2, max));
					packets.add(recordPacket(3, min));
				}
				max = null;
				min = null;
				dayInRange = false;
			}
		}
	}

	private byte[] recordPacket(int sign, int[] r) {
		byte[] p = new byte[20];
		p[0] = (byte) 0xCD;
		p[1] = (byte) sign;
		for (int i = 0; i < 4; i++) {
			p[2 + i] = (byte) r[i];
			putReading(p, 6 + i * 3, r[4 + i * 2] == -1 ? -1 : r[4 + i * 2] + 900, r[5 + i * 2]);
		}
		p[18] = sum(p, 18);
		p[19] = (byte) 0xDB;
		return p;
	}

	/** The device info and set-time replies: id, a status byte (0), time zone, yy MM dd HH mm ss. */
	private byte[] clockFrame(int cmd, int size, int trailer, Calendar c) {
		byte[] f = frame(cmd, size, trailer);
		f[10] = (byte) timeZone;
		f[11] = (byte) (c.get(Calendar.YEAR) - 2000);
		f[12] = (byte) (c.get(Calendar.MONTH) + 1);
		f[13] = (byte) c.get(Calendar.DAY_OF_MONTH);
		f[14] = (byte) c.get(Calendar.HOUR_OF_DAY);
		f[15] = (byte) c.get(Calendar.MINUTE);
		f[16] = (byte) c.get(Calendar.SECOND);
		return seal(f, trailer);
	}

	private byte[] frame(int cmd, int size, int trailer) {
		byte[] f = new byte[size];
		f[0] = (byte) 0xD5;
		f[1] = (byte) 0xA5;
		f[2] = (byte) 0xFE;
		f[3] = (byte) 0xFE;
		f[5] = (byte) (trailer - 7);
		f[6] = (byte) cmd;
		f[7] = (byte) (id >> 8);
		f[8] = (byte) id;
		return f;
	}

	private static byte[] seal(byte[] f, int trailer) {
		f[trailer - 1] = sum(f, trailer - 1);
		f[trailer] = 0x5A;
		f[trailer + 1] = 0x5D;
		return f;
	}

	private static byte sum(byte[] b, int count) {
		int s = 0;
		for (int i = 0; i < count; i++) {
			s += b[i];
		}
		return (byte) s;
	}

	private static void split(byte[] frame, List<byte[]> packets) {
		for (int i = 0; i < frame.length; i += 20) {
			packets.add(Arrays.copyOfRange(frame, i, i + 20));
		}
	}

	private static int tenths(double tempF) {
		return tempF == -1 ? -1 : (int) Math.round(tempF * 10) + 900;
	}

	private static void putReading(byte[] b, int index, int raw, int humidity) {
		b[index] = (byte) (raw >> 8);
		b[index + 1] = (byte) raw;
		b[index + 2] = (byte) (humidity < 0 ? 0xFF : humidity);
	}

	private static int hourKey(int yy, int month, int day, int hour) {
		return yy << 24 | month << 16 | day << 8 | hour;
	}

	private static int hourKey(int[] r) {
		return hourKey(r[0], r[1], r[2], r[3]);
	}

	private static int hourKey(Calendar c) {
		return hourKey(c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY));
	}
}
