package com.zalvelio.www.homsence.ble.util;

public class ByteUtil {

	/**
	 * The signed 16-bit value at index, high byte first, so FF FF reads as -1.
	 */
	public static int getShortReverse(byte[] b, int index) {
		return (short) (((b[index] & 0xff) << 8) | (b[index + 1] & 0xff));
	}
}
