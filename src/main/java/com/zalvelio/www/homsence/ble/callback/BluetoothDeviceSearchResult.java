/*
 * Holds one scan hit, an advertised name and a BluetoothDevice, and can be passed between
 * components as a Parcelable. The parcel constructor reads the fields back in the order
 * writeToParcel wrote them, and compare matches a saved device name against the advertised one.
 */
package com.zalvelio.www.homsence.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by the scan: its advertised name and the device.
 */
public class BluetoothDeviceSearchResult implements Parcelable {

	private String name;
	private BluetoothDevice device;

	public BluetoothDeviceSearchResult() {
	}

	protected BluetoothDeviceSearchResult(Parcel in) {
		// Reads name before device; a change to the order in writeToParcel must be made here too.
		name = in.readString();
		device = in.readParcelable(BluetoothDevice.class.getClassLoader());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	/** Whether this is the device saved under deviceName, the name it was bound by. */
	public boolean compare(String deviceName) {
		// A null name never matches, even when deviceName is null as well.
		return name != null && name.equals(deviceName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeParcelable(device, flags);
	}

	public static final Creator<BluetoothDeviceSearchResult> CREATOR = new Creator<BluetoothDeviceSearchResult>() {
		@Override
		public BluetoothDeviceSearchResult createFromParcel(Parcel in) {
			return new BluetoothDeviceSearchResult(in);
		}

		@Override
		public BluetoothDeviceSearchResult[] newArray(int size) {
			return new BluetoothDeviceSearchResult[size];
		}
	};

	@Override
	public String toString() {
		// Only the device's address is printed; a missing device prints as null.
		return "BluetoothDeviceSearchResult{name=" + name + ", device=" + (device == null ? null : device.getAddress()) + "}";
	}
}
