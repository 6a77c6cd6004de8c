/*
 * Callback for a Bluetooth set or read request, giving a status code and a typed result.
 */
package com.zalvelio.www.homsence.ble.callback;

/**
 * 
 * <p>设置、读取等蓝牙请求回调</p>
 */
public interface OnBleRequestCallback<T> {
	
	/**成功*/
	public static final int STATUS_SUCEESS = 0;
	/**失败*/
	public static final int STATUS_FAIL = -1;
	
	public void onCallback(int status, T obj);
	
}
