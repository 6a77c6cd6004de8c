/*
 * Small byte helpers for packets and logging, plus a check for the Bluetooth LE system feature.
 */
package com.zalvelio.www.homsence.ble.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BleUtils {

	/** A request body: one 20-byte packet, the most one notification or write carries. */
	public static byte[] getByte() {
		return new byte[20];
	}

	public static int byte2Int(byte b) {
		// Reads the byte as unsigned: (byte) 0xF0 gives 240, not -16.
		return b & 0xff;
	}

	public static byte int2Byte(int i) {
		return (byte) i;
	}

	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Two upper-case hex digits and a space per byte, so {0x0A, 0xFF} gives "0A FF" after
			// the trim.
			sb.append(String.format("%02X ", b & 0xff));
		}
		return sb.toString().trim();
	}

	public static boolean isSupportBle(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
}
