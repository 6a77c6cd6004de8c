package com.zalvelio.www.homsence.ble.action;

import com.zalvelio.www.homsence.ble.BluetoothDataParser;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;

/**
 * A request to the device, run by BluetoothDataParser one at a time: its body is written, it is
 * submitted to run, each reply packet is passed to setResultData, and callbackToSecondTimeout is
 * called when the replies stop.
 */
public interface IDataAction<T> extends Runnable {

	byte[] onBodyData();

	void readyWrite();

	void executedAction();

	void setResultData(byte[] packet);

	boolean isValidResultCode(byte[] resultCode);

	boolean isMultileResult();

	boolean isComplete();

	void callbackToSecondTimeout();

	void callbackResultFail();

	void setOnBleRequestCallback(OnBleRequestCallback<T> callback);

	void setBluetoothDataParser(BluetoothDataParser parser);
}
