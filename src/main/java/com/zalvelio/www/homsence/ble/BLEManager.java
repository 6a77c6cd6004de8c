/*
 * Facade over the BLE layer. It owns one connector, one searcher and one data parser, and forwards
 * search, connect, read-parse and write calls to them. AutoSearcher handles reconnecting to the
 * stored bound device. initApplication must run first, because the Handler, the Bluetooth service
 * lookup and the bound-name reads use the static Application and Handler it sets. destory tears
 * everything down and clears the singleton, so the next getInstance starts fresh.
 */
package com.zalvelio.www.homsence.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.zalvelio.www.homsence.ble.action.IDataAction;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.utils.SPUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BLEManager {

	/**
	 * Created lazily by getActionThreadPool and shut down in destory; a shut-down pool is replaced
	 * on the next request.
	 */
	private ExecutorService mCacheThreadPool;
	private BluetoothleConnector mConnector;
	private BluetoothLESearcher mSearcher;
	private BluetoothDataParser mDataParser;

	private static BLEManager mInstance;
	/**
	 * Static, so destory leaves them in place; only initApplication sets them.
	 */
	private static Application mApplication;
	private static Handler mHandler;

	private BLEManager() {
		mConnector = new BluetoothleConnector();
		mSearcher = new BluetoothLESearcher();
		mDataParser = new BluetoothDataParser();
	}

	public synchronized static BLEManager getInstance() {
		if (mInstance == null) {
			mInstance = new BLEManager();
		}
		return mInstance;
	}

	/**
	 * AutoSearcher goes first so its global listener is removed while mConnector still exists. The
	 * parser, connector and searcher follow, each nulled after its own destory.
	 */
	public void destory() {
		LogPrinter.i("BleManager destory");
		AutoSearcher.getInstance().destory();

		if (mDataParser != null) {
			mDataParser.destory();
			mDataParser = null;
		}
		if (mConnector != null) {
			mConnector.destory();
			mConnector = null;
		}
		if (mSearcher != null) {
			mSearcher.destory();
			mSearcher = null;
		}

		if (mCacheThreadPool != null) {
			// shutdownNow interrupts running actions; a later getActionThreadPool call builds a
			// new pool.
			mCacheThreadPool.shutdownNow();
		}

		removeHandlerMsg();

		mInstance = null;
	}

	protected void startSearch(OnBluetoothDeviceSearchListener listener) {
		LogPrinter.i("startSearch...");
		this.mSearcher.startSearch(listener);
	}

	protected void removeSearchLisenter(OnBluetoothDeviceSearchListener listener) {
		this.mSearcher.removeSearchLisenter(listener);
	}

	protected void stopSearch() {
		this.mSearcher.stopSearch();
	}

	protected void connect(final BluetoothDeviceSearchResult device, final OnDeviceConnectListener listener) {
		connect(device, listener, true);
	}

	/**
	 * While the parser reports work, this rechecks every 500 ms. Once it is idle, the connector
	 * disconnects 500 ms later. Polling continues until isWork returns false.
	 */
	protected void disconnect() {

		LogPrinter.e("ble disconnect");
		if (!mDataParser.isWork()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mConnector.disConnect();
				}
			}, 500);
		} else {
			// data parser still busy: retry later
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogPrinter.e("ble postDelayed disconnect....");
					disconnect();
				}
			}, 500);
		}
	}
	protected void disconnectAndClose(){
	}
	protected void registerGlobalListener(OnDeviceConnectListener listener) {
		this.mConnector.registerGlobalListener(listener);
	}

	protected void removeGlobalListener(final OnDeviceConnectListener listener) {
		if (this.mConnector != null) {
			this.mConnector.removeGlobalListener(listener);
		}
	}

	protected synchronized boolean isChannelWriteEnable() {
		return this.mConnector.isChannelWriteEnable();
	}

	public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult() {
		return this.mConnector.getBluetoothDevice();
	}

	/**
	 * The bound name is reread from SPUtils on each call, so a newly saved binding is used right
	 * away.
	 */
	protected void autoConnect() {
		LogPrinter.i("ble autoConnect");
		AutoSearcher.getInstance().setBoundDeviceName(SPUtils.getBindedDevice(mApplication));
		AutoSearcher.getInstance().autoConnect();
	}

	protected void stopAutoSearch() {
		AutoSearcher.getInstance().stopAutoSearch();
	}

	/**
	 * Refreshes the bound name first, so the comparison uses the stored binding rather than a
	 * stale one.
	 */
	protected void disconnectUnBoundDevice() {
		LogPrinter.i("disconnectUnBoundDevice");
		AutoSearcher.getInstance().setBoundDeviceName(SPUtils.getBindedDevice(mApplication));
		AutoSearcher.getInstance().disconnectUnBoundDevice();
	}

	/**
	 * Differs from connect only in passing false as the connector's notifyAllConnectListener
	 * argument.
	 */
	protected void connectResetWatch(final BluetoothDeviceSearchResult device, final OnDeviceConnectListener listener) {
		connect(device, listener, false);
	}

	private void connect(final BluetoothDeviceSearchResult device, final OnDeviceConnectListener listener, final boolean notifyAllConnectListener) {

		mConnector.connect(device, new OnDeviceConnectListener() {
			@Override
			public void onConnect(final int state, BluetoothDeviceSearchResult device) {
				// The one-shot listener is removed as soon as any state arrives, before the result
				// is forwarded.
				BLEManager.this.mConnector.removeConnectListener();

				// Posts to the main looper, so the caller's listener runs on the main thread. The
				// listener receives the connector's current device rather than the callback's
				// argument. States other than connected and failed are dropped.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						switch (state) {
						case OnDeviceConnectListener.DEVICE_CONNECTED:
							if (listener != null) {
								listener.onConnect(OnDeviceConnectListener.DEVICE_CONNECTED, mConnector.getBluetoothDevice());
							}
							break;
						case OnDeviceConnectListener.DEVICE_CONNECT_FAIL:
							if (listener != null) {
								listener.onConnect(OnDeviceConnectListener.DEVICE_CONNECT_FAIL, mConnector.getBluetoothDevice());
							}
							break;
						}
					}
				});
			}
		}, notifyAllConnectListener);

	}

	/**
	 * Shares the instance lock with isChannelWriteEnable, so incoming characteristic reads are
	 * parsed one at a time.
	 */
	protected synchronized void resolveReadData(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		mDataParser.resolveReadData(gatt, characteristic);
	}

	protected <T> boolean writeToWatch(IDataAction<T> action) {
		return mDataParser.writeDataToWatch(action);
	}

	protected BluetoothAdapter getAdapter() {
		return getBluetoothManager().getAdapter();
	}

	protected BluetoothManager getBluetoothManager() {
		return (BluetoothManager) mApplication.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	protected boolean isBluetoothAdapterEnable() {
		BluetoothAdapter adpater = getAdapter();
		return adpater != null && adpater.isEnabled();
	}

	protected BluetoothGatt getBluetoothGatt() {
		return this.mConnector.getBluetoothGatt();
	}

	protected BluetoothGattCharacteristic getBluetoothGattCharacteristic() {
		return this.mConnector.getBluetoothGattCharacteristic();
	}

	protected void setBluetoothGattCharacteristicNotifyCation() {
	}

	/**
	 * Example: after destory has shut the pool down, the next call creates a new cached pool
	 * instead of returning the dead one.
	 */
	public ExecutorService getActionThreadPool() {
		if (mCacheThreadPool == null || mCacheThreadPool.isShutdown()) {
			mCacheThreadPool = Executors.newCachedThreadPool();
		}
		return mCacheThreadPool;

	}

	public static Application getApplication() {
		return mApplication;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	public static void initApplication(Application app) {
		mApplication = app;
		// The Handler is bound to the main looper whichever thread calls this.
		mHandler = new Handler(app.getMainLooper());
	}

	private void removeHandlerMsg() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
	}
	/**
	 * Checks whether the device supports BLE, not whether the adapter is on;
	 * isBluetoothAdapterEnable covers that.
	 */
	public boolean isEnableBle(){
		return BleUtils.isSupportBle(mApplication);
	}

}
