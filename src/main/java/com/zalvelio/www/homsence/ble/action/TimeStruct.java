package com.zalvelio.www.homsence.ble.action;

/**
 * One hour on the device's clock: year as two digits (year - 2000), month 1-12.
 */
public class TimeStruct {
	public int year;
	public int month;
	public int day;
	public int hour;

	@Override
	public String toString() {
		return year + "/" + month + "/" + day + " " + hour;
	}
}
