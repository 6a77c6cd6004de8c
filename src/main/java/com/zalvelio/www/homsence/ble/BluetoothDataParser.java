package com.zalvelio.www.homsence.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvelio.www.homsence.ble.action.IDataAction;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.util.BleUtils;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the queued actions one at a time: writes the body of the current one, runs it, passes it
 * each reply packet, and calls its callbackToSecondTimeout whenever no packet has come for
 * SECOND_TIMEOUT ms, so that it can finish, resend (writeChildData) or fail. The action reports
 * its end through notifyWriteNextMsg, which starts the next one.
 */
public class BluetoothDataParser {

	private static final long SECOND_TIMEOUT = 1000;

	private LinkedList<IDataAction<?>> mQueue = new LinkedList<>();
	private IDataAction<?> mCurrent;
	private Timer mTimer = new Timer("ble-parser", true);
	private TimerTask mTimeoutTask;

	protected BluetoothDataParser() {
	}

	public <T> boolean writeDataToWatch(IDataAction<T> action) {
		// Asked outside this parser's lock: BLEManager holds its own lock while it hands over
		// notifications.
		if (!BLEManager.getInstance().isChannelWriteEnable()) {
			LogPrinter.e("writeDataToWatch: channel not writable");
			return false;
		}
		synchronized (this) {
			action.setBluetoothDataParser(this);
			mQueue.add(action);
			if (mCurrent == null) {
				writeNext();
			}
		}
		return true;
	}

	public synchronized boolean isWork() {
		return mCurrent != null;
	}

	public synchronized void resolveReadData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		LogPrinter.i("resolveReadData :" + BleUtils.byteArrayToHexString(data));
		if (mCurrent == null || data == null || !mCurrent.isValidResultCode(data)) {
			return;
		}
		startRetryWriteTimer();
		mCurrent.setResultData(data);
	}

	/** Resends a body for the current action, and waits for its replies again. */
	public synchronized void writeChildData(byte[] data) {
		write(data);
	}

	public synchronized void cancelRetryWriteTimer() {
		if (mTimeoutTask != null) {
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
	}

	/** The current action has ended: goes on to the next queued one. */
	public synchronized void notifyWriteNextMsg() {
		mCurrent = null;
		writeNext();
	}

	public synchronized void destory() {
		cancelRetryWriteTimer();
		mTimer.cancel();
		mQueue.clear();
		mCurrent = null;
	}

	private void writeNext() {
		cancelRetryWriteTimer();
		mCurrent = mQueue.poll();
		if (mCurrent == null) {
			return;
		}
		mCurrent.readyWrite();
		write(mCurrent.onBodyData());
		mCurrent.executedAction();
	}

	private void write(byte[] data) {
		LogPrinter.i("write :" + BleUtils.byteArrayToHexString(data));
		BluetoothGatt gatt = BLEManager.getInstance().getBluetoothGatt();
		BluetoothGattCharacteristic characteristic = BLEManager.getInstance().getBluetoothGattCharacteristic();
		if (gatt != null && characteristic != null) {
			characteristic.setValue(data);
			if (!gatt.writeCharacteristic(characteristic)) {
				LogPrinter.e("writeCharacteristic failed");
			}
		}
		// Also when the write could not go out: the timeout lets the action resend or fail.
		startRetryWriteTimer();
	}

	private void startRetryWriteTimer() {
		cancelRetryWriteTimer();
		final IDataAction<?> action = mCurrent;
		mTimeoutTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (BluetoothDataParser.this) {
					if (action != mCurrent) {
						return;
					}
				}
				LogPrinter.i("parser second timeout");
				action.callbackToSecondTimeout();
			}
		};
		mTimer.schedule(mTimeoutTask, SECOND_TIMEOUT, SECOND_TIMEOUT);
	}
}
