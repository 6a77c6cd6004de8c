/*
 * Finds and connects to the first nearby device whose name starts with "HOME-SENSOR", then stores
 * it as the bound device. autoConnect starts a scan through BLEManager. On a match, the scan
 * listener stops the scan and hands the result to connectDevice. A finished or cancelled scan
 * reschedules searchDevice one second later. A failed connection, reported either to the
 * per-connect listener or to the global listener registered in the constructor, also restarts the
 * search. A successful connect saves the device name, passes it to AutoSearcher and tears the
 * singleton down through destory.
 */
package com.zalvelio.www.homsence.ble;

import android.os.Handler;
import android.util.Log;

import com.zalvelio.www.homsence.app.HomSenseApplication;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.ble.service.CommandReceiver;
import com.zalvelio.www.homsence.utils.SPUtils;

public class FirstSearcher {

	private static FirstSearcher mInstance;
	private boolean isConnecting = false;// 当前是否正在连接
	private boolean isAutoSearch = true;// 是否需要扫描
	private boolean isSync = false;// 是否需要同步数据

	private FirstSearcher() {
		BLEManager.getInstance().registerGlobalListener(connListener);
	}

	public static FirstSearcher getInstance() {
		if (null == mInstance) {
			mInstance = new FirstSearcher();
		}
		return mInstance;
	}

	protected void destory() {
		BLEManager.getInstance().removeGlobalListener(connListener);
		isAutoSearch = false;
		isConnecting = false;
		// Dropping the instance means a later getInstance builds a fresh object that registers its
		// own global listener again.
		mInstance = null;
	}

	protected void stopAutoSearch() {
		isAutoSearch = false;
		BLEManager.getInstance().removeSearchLisenter(searchLisenter);
	}

	protected void autoConnect() {
		isAutoSearch = true;
		// isSync is set to true only here, so only a search started by autoConnect syncs after
		// connecting; connListener clears it on failure.
		isSync = true;
		searchDevice();
	}

	private boolean isFindDevice(BluetoothDeviceSearchResult device) {
		if (device.getName().startsWith("HOME-SENSOR")) {
			return true;
		}
		return false;
	}

	private void searchDevice() {
		LogPrinter.i("FirstSearcher auto searchDevice");
		// Three guards are checked in order: an already writable channel, a connect in progress,
		// and a cleared isAutoSearch each stop the scan from starting. For example, after
		// stopAutoSearch the one-second retry still reaches this method but does nothing.
		if (BLEManager.getInstance().isChannelWriteEnable()) {
			LogPrinter.i("FirstSearcher searchDevice isChannelWriteEnable return");
			return;
		}
		if (isConnecting) {
			LogPrinter.i("FirstSearcher searchDevice isConnecting:"+ isConnecting +" , return");
			return;
		}
		if (isAutoSearch) {
			LogPrinter.i("FirstSearcher startSearch");
			BLEManager.getInstance().startSearch(searchLisenter);
		}
	}

	// 连接设备
	private synchronized void connectDevice(BluetoothDeviceSearchResult device) {
		if (isConnecting) {
			return;
		}
		// Set before connect is called, so scan hits that arrive while the connection is pending
		// are ignored both here and in onSearch.
		isConnecting = true;
		BLEManager.getInstance().connect(device,
				new OnDeviceConnectListener() {
					@Override
					public void onConnect(int status,
							BluetoothDeviceSearchResult device) {
						// Cleared for every status before the switch, so any status other than
						// connected or failed leaves no retry scheduled.
						isConnecting = false;
						switch (status) {
						case OnDeviceConnectListener.DEVICE_CONNECTED:// 连接成功
							saveDevice(device);
							if (isSync) {
								performSync();
							}
							break;
						case OnDeviceConnectListener.DEVICE_CONNECT_FAIL:// 连接失败
							// This per-request failure path retries without touching isSync,
							// unlike connListener.
							searchDevice();// 继续搜索
							break;
						}
					}
				});
	}

	// 保存设备到本地
	private void saveDevice(BluetoothDeviceSearchResult device) {
		Log.d("FirstSearcher", "保存设备 :" + device.getName());
		SPUtils.setBindedDevice(HomSenseApplication.getInstance(),
				device.getName());
		CommandReceiver.sendBroadcastDeviceSave();
		AutoSearcher.getInstance().setBoundDeviceName(device.getName());
		// destory removes the global listener and turns off auto search, so no further retries
		// follow a successful bind.
		destory();
	}

	// 同步设备信息
	protected void performSync(){

	}

	// 全局设备连接状态的回调
	private OnDeviceConnectListener connListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int status, BluetoothDeviceSearchResult device) {
			switch (status) {
			case OnDeviceConnectListener.DEVICE_CONNECT_FAIL:// 连接失败
				LogPrinter.i("connListener DEVICE_CONNECT_FAIL isAutoSearch:"+ isAutoSearch);
				if (isAutoSearch) {
					// A failure seen globally drops isSync, so a device found on the resulting
					// rescan is saved but performSync is not called until autoConnect runs again.
					isSync = false;
					searchDevice();// 继续搜索
				}
				break;
			}
		}
	};

	// 扫描设备的回调
	private OnBluetoothDeviceSearchListener searchLisenter = new OnBluetoothDeviceSearchListener() {
		@Override
		public void onSearch(int action, BluetoothDeviceSearchResult result) {
			LogPrinter.i("FirstSearcher  onSearch action:"+action+" , result :"+result);

			switch (action) {
			case OnBluetoothDeviceSearchListener.SEARCHING_PERFORM:
				// 如果扫描到的符合连接条件的设备，则立刻连接.
				if (isConnecting) {
					break;
				}
				if (isFindDevice(result)) {
					LogPrinter.i("FirstSearcher find....isSync :"+isSync);
					BLEManager.getInstance().stopSearch();
					connectDevice(result);
				}
				break;
			case OnBluetoothDeviceSearchListener.SEARCHING_DONE:
			case OnBluetoothDeviceSearchListener.SEARCHING_CANCEL:
				// 一秒后重新扫描
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchDevice();
					}
				}, 1000);
				break;
			}
		}
	};
}
