package com.zalvelio.www.homsence.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.config.WriteableChannelConfig;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT link to one device: connects, finds the channel WriteableChannelConfig accepts, turns
 * its notifications on and hands every notification to BLEManager.resolveReadData. The connect
 * listener hears the outcome of connect (0 or -1); the global listeners hear it too, and hear -1
 * when the link drops, on the main thread.
 */
public class BluetoothleConnector {

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothDeviceSearchResult mDevice;
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mCharacteristic;
	private boolean mChannelWriteEnable = false;
	private boolean mNotifyAllConnectListener = true;
	private OnDeviceConnectListener mConnectListener;
	private CopyOnWriteArrayList<OnDeviceConnectListener> mGlobalListeners = new CopyOnWriteArrayList<>();

	protected BluetoothleConnector() {
	}

	public synchronized void connect(BluetoothDeviceSearchResult device, OnDeviceConnectListener listener, boolean notifyAllConnectListener) {
		LogPrinter.i("connect :" + device);
		closeGatt();
		mDevice = device;
		mConnectListener = listener;
		mNotifyAllConnectListener = notifyAllConnectListener;
		mGatt = device.getDevice().connectGatt(BLEManager.getApplication(), false, mGattCallback);
		if (mGatt == null) {
			callbackConnect(OnDeviceConnectListener.DEVICE_CONNECT_FAIL);
		}
	}

	/** The global listeners hear -1 once the device has confirmed the disconnect. */
	public synchronized void disConnect() {
		if (mGatt != null) {
			mGatt.disconnect();
		}
	}

	public synchronized void destory() {
		mConnectListener = null;
		mGlobalListeners.clear();
		closeGatt();
	}

	private synchronized void closeGatt() {
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		mCharacteristic = null;
		mChannelWriteEnable = false;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	public BluetoothDeviceSearchResult getBluetoothDevice() {
		return mDevice;
	}

	public BluetoothGatt getBluetoothGatt() {
		return mGatt;
	}

	public BluetoothGattCharacteristic getBluetoothGattCharacteristic() {
		return mCharacteristic;
	}

	public boolean isChannelWriteEnable() {
		return mChannelWriteEnable;
	}

	public void registerGlobalListener(OnDeviceConnectListener l) {
		mGlobalListeners.addIfAbsent(l);
	}

	public void removeGlobalListener(OnDeviceConnectListener l) {
		mGlobalListeners.remove(l);
	}

	public void removeConnectListener() {
		mConnectListener = null;
	}

	private void callbackConnect(final int state) {
		LogPrinter.i("connector callbackConnect :" + state);
		final BluetoothDeviceSearchResult device = mDevice;
		OnDeviceConnectListener listener = mConnectListener;
		if (listener != null) {
			listener.onConnect(state, device);
		}
		if (mNotifyAllConnectListener) {
			BLEManager.getHandler().post(new Runnable() {
				@Override
				public void run() {
					for (OnDeviceConnectListener l : mGlobalListeners) {
						l.onConnect(state, device);
					}
				}
			});
		}
	}

	private synchronized void onLinkLost(BluetoothGatt gatt) {
		if (gatt != mGatt) {
			return;
		}
		closeGatt();
		callbackConnect(OnDeviceConnectListener.DEVICE_CONNECT_FAIL);
	}

	private synchronized void onChannelReady(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		if (gatt != mGatt) {
			return;
		}
		mCharacteristic = characteristic;
		mChannelWriteEnable = true;
		callbackConnect(OnDeviceConnectListener.DEVICE_CONNECTED);
	}

	private BluetoothGattCharacteristic findChannel(BluetoothGatt gatt) {
		for (BluetoothGattService service : gatt.getServices()) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if (WriteableChannelConfig.isEzonChannel(characteristic.getUuid().toString())) {
					return characteristic;
				}
			}
		}
		return null;
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			LogPrinter.i("onConnectionStateChange status :" + status + ",newState :" + newState);
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				if (gatt == mGatt && !gatt.discoverServices()) {
					gatt.disconnect();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				onLinkLost(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic characteristic = status == BluetoothGatt.GATT_SUCCESS ? findChannel(gatt) : null;
			LogPrinter.i("onServicesDiscovered status :" + status + ",channel :" + (characteristic == null ? null : characteristic.getUuid()));
			if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
				gatt.disconnect();
				return;
			}
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor == null) {
				onChannelReady(gatt, characteristic);
				return;
			}
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (!gatt.writeDescriptor(descriptor)) {
				gatt.disconnect();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onChannelReady(gatt, descriptor.getCharacteristic());
			} else {
				gatt.disconnect();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			BLEManager.getInstance().resolveReadData(gatt, characteristic);
		}
	};
}
