/*
 * Drives automatic reconnection to one bound device, matched by exact name. autoConnect starts a
 * BLEManager search. The search listener stops the scan on the first matching result and connects.
 * A finished or cancelled scan schedules another search one second later, and a failed connect
 * searches again. The flags isConnecting, isAutoSearch and isSync are shared between these
 * callbacks and gate each new search or sync.
 */
package com.zalvelio.www.homsence.ble;

import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;

/**
 * Singleton that, once a bound device name is set, keeps searching and connects to the device
 * whose name equals boundDeviceName.
 */
public class AutoSearcher {

	private static AutoSearcher mInstance;
	/**
	 * True from the moment connectDevice issues a connect until its callback fires; while set,
	 * search results are ignored and searchDevice returns early.
	 */
	private boolean isConnecting = false;
	/**
	 * Cleared by stopAutoSearch and destory; searchDevice only starts a scan while it is true.
	 */
	private boolean isAutoSearch = true;
	/**
	 * Set by autoConnect and cleared when the global listener sees a failed connect; a successful
	 * connect calls performSync only while it is true.
	 */
	private boolean isSync =false;

	/**
	 * The global listener stays registered with the connector until destory removes it.
	 */
	private AutoSearcher() {
		BLEManager.getInstance().registerGlobalListener(connListener);
	}

	public static AutoSearcher getInstance() {
		if (mInstance == null) {
			mInstance = new AutoSearcher();
		}
		return mInstance;
	}

	protected void destory() {
		BLEManager.getInstance().removeGlobalListener(connListener);
		isAutoSearch = false;
		isConnecting = false;
		// Clearing mInstance makes the next getInstance build a fresh searcher, which registers a
		// new global listener.
		mInstance = null;
	}

	// 如果deviceUUid为空,则不会自动连接
	private String boundDeviceName;

	protected void setBoundDeviceName(String boundDeviceName) {
		this.boundDeviceName = boundDeviceName;
	}

	protected void stopAutoSearch() {
		isAutoSearch = false;
		BLEManager.getInstance().removeSearchLisenter(searchLisenter);
	}

	/**
	 * With no bound name this returns at once, leaving isAutoSearch and isSync unchanged.
	 */
	protected void autoConnect() {
		LogPrinter.i("auto autoConnect boundDeviceName :>" + boundDeviceName + "<");
		if (TextUtils.isEmpty(boundDeviceName)) {
			return;
		}
		isAutoSearch = true;
		isSync = true;
		searchDevice();
	}

	protected boolean disconnectUnBoundDevice() {
		boolean retVal = true;
		BluetoothDeviceSearchResult device = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// A connected device counts as unbound when its name is empty or differs from boundDeviceName.
		// Returns false only when it triggers a disconnect.
		if (device != null && !isFindDevice(device)) {
			retVal = false;
			LogPrinter.e("disconnectUnBoundDevice....");
			BLEManager.getInstance().disconnect();
		}
		return retVal;
	}

	/**
	 * Comparison is exact and case-sensitive: bound name "Sensor" matches only a device named
	 * "Sensor", and a device with an empty or null name never matches.
	 */
	private boolean isFindDevice(BluetoothDeviceSearchResult device) {

		String name = device.getName();
		if (TextUtils.isEmpty(boundDeviceName) || TextUtils.isEmpty(name)) {
			return false;
		}

		return name.equals(boundDeviceName);
	}

	/**
	 * Three gates in order. A writable channel means a device is already connected, a connect in
	 * flight must finish first, and auto search must still be enabled.
	 */
	private void searchDevice() {
		LogPrinter.i("auto searchDevice");
		if (BLEManager.getInstance().isChannelWriteEnable()) {
			LogPrinter.i("searchDevice isChannelWriteEnable return");
			return;
		}
		if (isConnecting) {
			LogPrinter.i("searchDevice isConnecting:" + isConnecting + " , return");
			return;
		}
		if (isAutoSearch) {
			BLEManager.getInstance().startSearch(searchLisenter);
		}
	}

	/**
	 * synchronized together with the isConnecting check lets only one connect start at a time,
	 * even if several matching results arrive.
	 */
	private synchronized void connectDevice(BluetoothDeviceSearchResult device) {
		if (!isConnecting) {
			isConnecting = true;
			BLEManager.getInstance().connect(device, new OnDeviceConnectListener() {
				@Override
				public void onConnect(int state, BluetoothDeviceSearchResult device) {
					// Cleared before handling the state, so the searchDevice call on failure is
					// not stopped by the isConnecting gate.
					isConnecting = false;
					switch (state) {
					case OnDeviceConnectListener.DEVICE_CONNECT_FAIL:
						// connFail
						searchDevice();
						break;
					case OnDeviceConnectListener.DEVICE_CONNECTED:
						// connSuccess
						if (isSync)
							performSync();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	protected void performSync() {
	}

	/**
	 * Receives connect results from every connect, including ones not started here. On failure it
	 * resumes searching only while a bound name is set and auto search is on. It also clears
	 * isSync, so a reconnect found this way skips performSync.
	 */
	private OnDeviceConnectListener connListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			switch (state) {
			case OnDeviceConnectListener.DEVICE_CONNECT_FAIL:
				LogPrinter.i("connListener DEVICE_CONNECT_FAIL isAutoSearch:" + isAutoSearch);
				if (!TextUtils.isEmpty(boundDeviceName)) {
					if (isAutoSearch) {
						isSync = false;
						searchDevice();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private OnBluetoothDeviceSearchListener searchLisenter = new OnBluetoothDeviceSearchListener() {
		@Override
		public void onSearch(int action, BluetoothDeviceSearchResult device) {

			switch (action) {
			case OnBluetoothDeviceSearchListener.SEARCHING_PERFORM:
				if (isConnecting) {
					return;
				}
				if (!isFindDevice(device)) {
					return;
				}
				LogPrinter.i("find....isSync :" + isSync);
				// Stops the scan first, then connects to the first matching result.
				BLEManager.getInstance().stopSearch();
				connectDevice(device);
				break;
			case OnBluetoothDeviceSearchListener.SEARCHING_DONE:
			case OnBluetoothDeviceSearchListener.SEARCHING_CANCEL:
				// search failed or ended: search again after a delay
				LogPrinter.i("action :" + action);
				// new Handler() binds to the calling thread's looper, so this callback needs a
				// thread with a Looper. The one-second delay keeps an ended scan from restarting
				// in a tight loop.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchDevice();
					}
				}, 1000);
				break;
			default:
				break;
			}

		}
	};
}
