/*
 * Exercises the BLE request actions with no device attached. Each test builds an action, gives it
 * a parser whose writes go nowhere and a callback that stores status and payload in a two-slot
 * array, feeds it reply packets written as hex, then checks either the request bytes or the
 * decoded report. The helpers run in a fixed order: answered, executedAction, one setResultData
 * per packet, an optional timeout call, then await, which idles the Robolectric main looper until
 * the callback fills slot 0. The threading tests run the action on its own thread and reach its
 * syncLock by reflection, so they can time a reply against the action's wait.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import android.os.Looper;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.ble.BluetoothDataParser;
import com.zalvelio.www.homsence.ble.action.BaseAction;
import com.zalvelio.www.homsence.ble.action.TimeStruct;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.util.BleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request bodies the actions write and the reply layouts they read. */
@RunWith(RobolectricTestRunner.class)
public class ActionPacketTest {

	/**
	 * Parses hex tokens into bytes, treating any run of spaces as one separator, so "5A 5E" gives
	 * {0x5A, 0x5E}. The cast wraps values above 7F to negative bytes: "D5" is 213 and becomes -43.
	 * An empty string leaves one empty token, and parseInt throws on it.
	 */
	private static byte[] hex(String s) {
		String[] parts = s.trim().split(" +");
		byte[] b = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return b;
	}

	/** Gives the action a parser that sends nothing, and the array that its report goes into. */
	private static <T> Object[] answered(BaseAction<T> action) {
		// Slot 0 holds the status as an Integer and slot 1 the reported object. await treats a
		// null slot 0 as meaning no report has come yet.
		final Object[] result = new Object[2];
		// The empty writeChildData keeps the request from going anywhere, so only the replies the
		// test feeds in drive the action.
		action.setBluetoothDataParser(new BluetoothDataParser() {
			public void writeChildData(byte[] data) {
			}
		});
		action.setOnBleRequestCallback(new OnBleRequestCallback<T>() {
			public void onCallback(int status, T obj) {
				result[0] = status;
				result[1] = obj;
			}
		});
		return result;
	}

	/**
	 * Polls up to 500 times, 10 ms apart, and idles the main looper each round so a callback
	 * posted there can run. It returns the array whether or not a report came; if none did, slot 0
	 * stays null and the caller's status assertion fails.
	 */
	private static Object[] await(Object[] result) throws Exception {
		for (int i = 0; i < 500 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	/**
	 * Gives up silently after about five seconds. The caller then carries on with the thread in
	 * whatever state it reached.
	 */
	private static void awaitState(Thread thread, Thread.State state) throws Exception {
		for (int i = 0; i < 500 && thread.getState() != state; i++) {
			Thread.sleep(10);
		}
	}

	/** Runs the action on its replies, as the parser does, and returns what it reports. */
	private static <T> Object[] run(BaseAction<T> action, boolean quietAfter, String... replies) throws Exception {
		Object[] result = answered(action);
		action.executedAction();
		for (String reply : replies) {
			action.setResultData(hex(reply));
		}
		// Gives the action time to act on the queued packets before any timeout call or polling
		// starts.
		Thread.sleep(300);
		if (quietAfter) {
			// The history test passes true: its read is closed by this simulated timeout rather
			// than by the packets alone.
			action.callbackToSecondTimeout();
		}
		return await(result);
	}

	@Test
	public void requestBodiesCarryCommandIdFieldsAndChecksum() {
		// Each expected string is the whole body onBodyData produces. Where newInstance takes a
		// byte array, {1, 2} appears as 01 02 right after the command byte.
		assertEquals("E5 A5 FE FE 00 03 EE 00 00 77 5A 5E 00 00 00 00 00 00 00 00",
				BleUtils.byteArrayToHexString(ReadDeviceInfoAction.newInstance().onBodyData()));
		assertEquals("E5 A5 FE FE 00 03 EA 01 02 76 5A 5E 00 00 00 00 00 00 00 00",
				BleUtils.byteArrayToHexString(ReadDeviceTempHumiAction.newInstance(new byte[]{1, 2}).onBodyData()));
		assertEquals("E5 A5 FE FE 00 03 EB 01 02 77 5A 5E 00 00 00 00 00 00 00 00",
				BleUtils.byteArrayToHexString(ReadAllDeviceTempHumiAction.newInstance(new byte[]{1, 2}).onBodyData()));
		// The four time fields go into the body one byte each, start then end. Year 26, month 12,
		// day 16 and hour 23 appear as 1A 0C 10 17; the end time 26, 12, 18, 1 appears as 1A 0C 12
		// 01.
		TimeStruct start = new TimeStruct();
		start.year = 26;
		start.month = 12;
		start.day = 16;
		start.hour = 23;
		TimeStruct end = new TimeStruct();
		end.year = 26;
		end.month = 12;
		end.day = 18;
		end.hour = 1;
		assertEquals("E5 A5 FE FE 00 0B EC 01 02 1A 0C 10 17 1A 0C 12 01 06 5A 5E",
				BleUtils.byteArrayToHexString(ReadTimeDeviceTempHumiAction.newInstance(new byte[]{1, 2}, start, end).onBodyData()));

		// This body holds the current time, so the test compares only the fixed prefix, the year
		// and month, the checksum and the last two bytes.
		byte[] setTime = SetDeviceTimeAction.newInstance(new byte[]{1, 2, 8}).onBodyData();
		Calendar now = Calendar.getInstance();
		// substring(0, 29) covers ten bytes: each byte takes two hex digits plus a space, and 10 *
		// 3 - 1 = 29.
		assertEquals("E5 A5 FE FE 00 0B FE 01 02 08", BleUtils.byteArrayToHexString(setTime).substring(0, 29));
		assertEquals(now.get(Calendar.YEAR) - 2000, setTime[10]);
		assertEquals(now.get(Calendar.MONTH) + 1, setTime[11]);
		// The byte at index 17 must equal the low eight bits of the signed sum of bytes 0 to 16.
		// The (byte) cast drops everything above those bits.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += setTime[i];
		}
		assertEquals((byte) sum, setTime[17]);
		// Offset 54 is where byte 18 starts in the hex string (18 * 3), so this checks the last
		// two of the 20 bytes.
		assertEquals("5A 5E", BleUtils.byteArrayToHexString(setTime).substring(54));
	}

	@Test
	public void readingsReplyGivesDegreesFahrenheitHumidityAndLowPower() throws Exception {
		// The three 20-byte packets make up one reply, fed in order. The offsets in the inline
		// comments count across all three packets.
		Object[] result = run(ReadDeviceTempHumiAction.newInstance(new byte[]{1, 2}), false,
				// indoor 1634 = 73.4°F 45%, channel 1 FFFF/FF = none, channel 2 850 = -5.0°F 101% (out of range),
				// channel 3 1844 = 94.4°F ...
				"D5 A5 FE FE 00 29 EA 01 02 06 62 2D FF FF FF 03 52 65 07 34",
				// ... 75%; indoor max 1652 = 75.2°F 50% at 21-23, min 1580 = 68.0°F 40% at 33-35
				"4B 06 74 32 00 00 00 00 00 00 00 00 00 06 2C 28 00 00 00 00",
				// power flags at 45: indoor and channel 2; 5A 5D at 48-49
				"00 00 00 00 00 05 00 00 5A 5D 00 00 00 00 00 00 00 00 00 00");
		// Status 0 is a successful read, and result[1] then holds a TempHumiDetail.
		assertEquals(0, result[0]);
		TempHumiDetail detail = (TempHumiDetail) result[1];
		TempHumiBean indoor = detail.getCurrTempHumi();
		assertEquals("73.4 45 75.2 50 68.0 40 true", indoor.getTempValue() + " " + indoor.getHumidityValue() + " "
				+ indoor.getTempValueMax() + " " + indoor.getHumidityValueMax() + " " + indoor.getTempValueMin() + " "
				+ indoor.getHumidityValueMin() + " " + indoor.isLowPower());
		List<TempHumiBean> channels = detail.getChannelTempHumiList();
		// A channel with no reading reports -1.0 and -1 and is not low power. Channel 2 keeps its
		// temperature, but its out-of-range humidity is reported as -1.
		assertEquals("-1.0 -1 false", channels.get(0).getTempValue() + " " + channels.get(0).getHumidityValue() + " " + channels.get(0).isLowPower());
		assertEquals("-5.0 -1 true", channels.get(1).getTempValue() + " " + channels.get(1).getHumidityValue() + " " + channels.get(1).isLowPower());
	}

	@Test
	public void historyReplyKeepsWellFramedRecordsAfterTheHeader() throws Exception {
		// The first packet is the header and each later packet is one hourly record. The middle
		// record differs from the first only in its hour byte and in ending with 00 instead of DB,
		// and it is the one left out, which leaves two records.
		@SuppressWarnings("unchecked")
		List<HourTempHumiBean> records = (List<HourTempHumiBean>) run(ReadAllDeviceTempHumiAction.newInstance(new byte[]{1, 2}), true,
				"D5 A5 FE FE 00 0B EB 01 02 1A 0C 10 16 1A 0C 10 17 00 5A 5D",
				"CD 01 1A 0C 10 16 06 62 2D 06 08 3C FF FF FF 06 E0 4B 00 DB",
				"CD 01 1A 0C 10 17 06 62 2D 06 08 3C FF FF FF 06 E0 4B 00 00",
				"CD 02 1A 0C 10 00 06 74 32 06 08 3C FF FF FF 06 E0 4B 00 DB")[1];
		assertEquals(2, records.size());
		HourTempHumiBean hour = records.get(0);
		// The date bytes are one each: 1A 0C 10 16 give year 26 stored as 2026, month 12, day 16
		// and hour 16 hex, which is 22.
		assertEquals("1 2026/12/16 22", hour.getSign() + " " + hour.getYear() + "/" + hour.getMonth() + "/" + hour.getDay() + " " + hour.getHour());
		// Temperatures come out in Fahrenheit with one decimal; the FF FF FF channel comes out as
		// -1.0 and -1.
		assertEquals("73.4 45 64.4 60 -1.0 -1 86.0 75", hour.getIndoorTempValue() + " " + hour.getIndoorHumiValue() + " "
				+ hour.getChannel1TempValue() + " " + hour.getChannel1HumiValue() + " " + hour.getChannel2TempValue() + " "
				+ hour.getChannel2HumiValue() + " " + hour.getChannel3TempValue() + " " + hour.getChannel3HumiValue());
		assertEquals(2, (int) records.get(1).getSign());
		assertTrue(records.get(1).getIndoorTempValue() > 75);
	}

	/** The device info reply, in two packets. */
	private static final String INFO = "D5 A5 FE FE 00 0F EE 01 02 00 08 1A 0C 10 17 1E 00 00 00 00",
			INFO_END = "00 00 5A 5D 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

	@Test
	public void replyThatComesAsTheRunGoesToWaitIsRead() throws Exception {
		// The test holds syncLock while the runner starts, so the runner blocks on the lock. Both
		// packets are queued before it can wait, and the run must still see them rather than wait
		// for packets that have already arrived.
		ReadDeviceInfoAction action = ReadDeviceInfoAction.newInstance();
		Object[] result = answered(action);
		Thread runner = new Thread(action);
		synchronized (ReflectionHelpers.getField(action, "syncLock")) {
			runner.start();
			// it found no packet and is about to wait
			awaitState(runner, Thread.State.BLOCKED);
			action.setResultData(hex(INFO));
			action.setResultData(hex(INFO_END));
		}
		// Success shows that packets queued while the runner was blocked were read and not lost.
		assertEquals(0, await(result)[0]);
	}

	@Test
	public void packetPastTheReplyIsDroppedAndTheRunEnds() throws Exception {
		// The reply is INFO plus INFO_END, and a second INFO_END is queued before the run starts.
		// The run must report success and then finish rather than wait on the extra packet.
		ReadDeviceInfoAction action = ReadDeviceInfoAction.newInstance();
		Object[] result = answered(action);
		// one packet more than the 40 bytes, queued with the reply: it does not fit
		action.setResultData(hex(INFO));
		action.setResultData(hex(INFO_END));
		action.setResultData(hex(INFO_END));
		Thread runner = new Thread(action);
		runner.start();
		assertEquals(0, await(result)[0]);
		// join(2000) bounds the wait, so a run that hangs fails the isAlive check instead of
		// stalling the suite.
		runner.join(2000);
		assertFalse(runner.isAlive());
	}

	@Test
	public void unansweredHistoryFailsAfterThreeResendsAndEndsItsRun() throws Exception {
		ReadAllDeviceTempHumiAction action = ReadAllDeviceTempHumiAction.newInstance(new byte[]{1, 2});
		Object[] result = answered(action);
		Thread runner = new Thread(action);
		runner.start();
		// Waiting for WAITING makes sure the run is parked for a reply before the timeouts arrive.
		awaitState(runner, Thread.State.WAITING);
		// Four timeouts: per the test's name, the first three cause resends and the fourth ends
		// the run with status -1.
		for (int i = 0; i < 4; i++) {
			action.callbackToSecondTimeout();
		}
		assertEquals(-1, await(result)[0]);
		runner.join(2000);
		assertFalse(runner.isAlive());
	}
}
