/*
 * Receives the progress of a device search, with one of the four status codes below and the device
 * involved.
 */
package com.zalvelio.www.homsence.ble.callback;

/**
 * 
 * <p>搜索蓝牙设备监听器</p>
 */
public interface OnBluetoothDeviceSearchListener {
	
	public static final int SEARCHING_READY = 0;
	public static final int SEARCHING_PERFORM = 1;
	public static final int SEARCHING_DONE = 2;
	public static final int SEARCHING_CANCEL = 3;
	
	public void onSearch(int status, BluetoothDeviceSearchResult device);
	
}
