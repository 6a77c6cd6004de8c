/*
 * Lazily created singleton that turns broadcasts from the Bluetooth side into app callbacks. Its
 * one BroadcastReceiver, set up by registerCallbackReceiver, handles four actions: requests to
 * open Bluetooth, connection-state updates, command replies passed to
 * BluetoothLERequestProxy.processCallback, and a device-saved notice. Connection updates set
 * isDeviceConnect and go through the inner DeviceConnectManager, which stores the state and device
 * and posts onConnect to each registered listener on the Handler's thread. The first getInstance
 * call must run on a thread with a Looper, because the constructor creates a Handler.
 */
package com.zalvelio.www.homsence.ble.proxy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.zalvelio.www.homsence.app.HomSenseApplication;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.ui.ext.BluetoothOpener;

import java.util.ArrayList;
import java.util.List;

public class BLEManagerProxy {
    /**
     * Created by the first getInstance call and then reused.
     */
    private static BLEManagerProxy mInstance = null;

    /**
     * Last connection state read from a ble_state broadcast. The same broadcast also sets
     * DeviceConnectManager.isConnect to the same value.
     */
    private boolean isDeviceConnect;
    private BluetoothOpener bleOpener;
    private BLEManagerProxy() {
        _deviceConnectManager = new DeviceConnectManager();
        isDeviceConnect = false;
        // A receiver registered without a Handler runs on the main thread, so it may change the
        // fields below without locking.
        _receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogPrinter.i("CommandCallbackReceiver ：" + action);
                if ("com.zalvelio.www.homsence.service_request".equals(action)) {
                    String serviceKey = intent.getStringExtra("com.zalvelio.www.homsence.service_request_key");

                    if ("com.zalvelio.www.homsence.open_bluetooth".equals(serviceKey)) {
                        // bleOpener is set later in this constructor, but the receiver can only be
                        // registered after construction ends, so the field is non-null here.
                        bleOpener.openBlueTooth();
                    }
                } else if("com.zalvelio.www.homsence.ble_state".equals(action)){
                    // Two keys carry the same state under different extra names: "allstate" stores
                    // it in "isconnet", and "isconnet" stores it in "result".
                    String key = intent.getStringExtra("ble_state_key");
                    if("allstate".equals(key)){
                        isDeviceConnect = intent.getBooleanExtra("isconnet",false);
                        // The device is read only when connected, so a disconnect sets the stored
                        // device back to null.
                        BluetoothDeviceSearchResult device = null;
                        if(isDeviceConnect){
                            device = intent.getParcelableExtra("BLE_DEVICE");
                        }
                        callbackDeviceConnect(isDeviceConnect,device);
                    }else if("isconnet".equals(key)){
                        isDeviceConnect = intent.getBooleanExtra("result",false);
                        BluetoothDeviceSearchResult device = null;
                        if(isDeviceConnect){
                            device = intent.getParcelableExtra("BLE_DEVICE");
                        }
                        callbackDeviceConnect(isDeviceConnect,device);
                    }
                }else if ("com.zalvelio.www.homsence.COMMAND_CALLBACK".equals(action)) {
                    // Replies to requests sent through BluetoothLERequestProxy, which matches each
                    // reply to its pending action by request_key.
                    BluetoothLERequestProxy.processCallback(intent);
                }else if("com.zalvelio.www.homsence.device_save".equals(action)){
                    // With no callback set, the device-saved notice is dropped.
                    if (callback != null) {
                        callback.onDeviceSave();;
                    }
                }
            }
        };
        // Bound to the Looper of the thread that constructs the singleton; every onConnect from a
        // broadcast is posted here.
        mHandler = new Handler();
        bleOpener=new BluetoothOpener();

    }

    public static BLEManagerProxy getInstance() {
        if (mInstance == null) {
            mInstance = new BLEManagerProxy();
        }
        return mInstance;
    }
    public boolean isBluetoothAdapterEnable() {
        BluetoothAdapter adpater = getAdapter();
        return adpater != null && adpater.isEnabled();
    }
    private BluetoothAdapter getAdapter() {
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth, which
        // isBluetoothAdapterEnable checks for.
        BluetoothManager bluetoothManager = (BluetoothManager)HomSenseApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }
    private BroadcastReceiver _receiver;
    private DeviceConnectManager _deviceConnectManager;

    /**
     * Reports DeviceConnectManager's isConnect, which follows the same broadcasts as
     * isDeviceConnect.
     */
    public boolean isChannelWriteEnable() {
        return _deviceConnectManager.isChannelWriteEnable();
    }

    /**
     * The listener gets the current state right away and then gets each later change.
     */
    public void registerGlobalListener(OnDeviceConnectListener l) {
        _deviceConnectManager.registerGlobalListener(l);
    }

    /**
     * Null until a connected broadcast carries a device, and reset to null on each disconnect.
     */
    public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult(){
        return _deviceConnectManager.getBluetoothDeviceSearchResult();
    }

    public void removeGlobalListener(OnDeviceConnectListener l) {
        _deviceConnectManager.removeGlobalListener(l);
    }



    private Handler mHandler;

    private void callbackDeviceConnect(boolean isConnect, BluetoothDeviceSearchResult device) {
        _deviceConnectManager.callbackDeviceConnect(isConnect, device);
    }
    /**
     * From Android 13 on, the receiver is registered as not exported, so other apps cannot deliver
     * these actions to it.
     */
    public void registerCallbackReceiver(Context context) {
        IntentFilter filter = new IntentFilter("com.zalvelio.www.homsence.COMMAND_CALLBACK");
        filter.addAction("com.zalvelio.www.homsence.service_request");
        filter.addAction("com.zalvelio.www.homsence.ble_state");
        filter.addAction("com.zalvelio.www.homsence.device_save");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(_receiver, filter);
        }
    }

    /**
     * Must use the same context passed to registerCallbackReceiver. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered there.
     */
    public void unregisterCallbackReceiver(Context context) {
        if (_receiver != null)
            context.unregisterReceiver(_receiver);
    }

    /**
     * False until the first ble_state broadcast arrives.
     */
    public boolean isDeviceConnect() {
        return isDeviceConnect;
    }

    /**
     * Holds the latest connection state and device, and sends each change to the listeners. The
     * listener list is guarded by locking on the list itself.
     */
    private class DeviceConnectManager {

        private List<OnDeviceConnectListener> mGlobalConnectListeners = new ArrayList<OnDeviceConnectListener>();
        private BluetoothDeviceSearchResult mDevice;
        private boolean isConnect = false;

        public boolean isChannelWriteEnable() {
            return isConnect;
        }

        public void registerGlobalListener(OnDeviceConnectListener l) {
            // A listener already in the list is not added again and is not told the state again. A
            // null listener is stored once but never called.
            if (!mGlobalConnectListeners.contains(l)) {
                synchronized (mGlobalConnectListeners) {
                    mGlobalConnectListeners.add(l);
                }

                // Called at once on the caller's thread, not through the Handler. For example,
                // registering while connected gives DEVICE_CONNECTED (0) and the stored device.
                if (l != null)
                    l.onConnect(isChannelWriteEnable() ? OnDeviceConnectListener.DEVICE_CONNECTED : OnDeviceConnectListener.DEVICE_CONNECT_FAIL, mDevice);
            }
        }

        public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult(){
            return mDevice;
        }

        /**
         * Removing a listener that is not in the list does nothing.
         */
        public void removeGlobalListener(OnDeviceConnectListener l) {
            synchronized (mGlobalConnectListeners) {
                mGlobalConnectListeners.remove(l);
            }
        }

        /**
         * The state changes at once on the calling thread, while the listeners hear about it later
         * on the Handler thread.
         */
        private void callbackDeviceConnect(boolean isConnect, BluetoothDeviceSearchResult device) {
            this.isConnect = isConnect;
            this.mDevice = device;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mGlobalConnectListeners) {
                        // A copy of the list is iterated, so a listener may add or remove
                        // listeners from inside onConnect.
                        for (OnDeviceConnectListener l : new ArrayList<>(mGlobalConnectListeners)) {
                            // Each listener reads isConnect and mDevice when the post runs, not
                            // the values passed in. Two quick updates therefore both report the
                            // later state.
                            if (l != null)
                                l.onConnect(isChannelWriteEnable() ? OnDeviceConnectListener.DEVICE_CONNECTED : OnDeviceConnectListener.DEVICE_CONNECT_FAIL, mDevice);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fired once for each device_save broadcast.
     */
    public interface OnDeviceFindSaveCallback{
        void onDeviceSave();
    }
    /**
     * Only one callback is held. Setting a new one replaces the old one, and null turns the notice
     * off.
     */
    private OnDeviceFindSaveCallback callback;
    public void setOnDeviceFindSaveCallback(OnDeviceFindSaveCallback callback){
        this.callback = callback;
    }
}
