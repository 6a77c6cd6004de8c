/*
 * Each static helper here builds one Bluetooth LE request action from its factory, attaches the
 * caller's result callback, and passes it to the shared BLEManager through writeToWatch, returning
 * that call's boolean. No state is kept between calls, since each action object carries both the
 * request data and the callback that will receive its typed result. The device bytes are handed
 * unchanged to every action factory that takes them.
 */
package com.zalvelio.www.homsence.ble;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.ble.action.TimeStruct;
import com.zalvelio.www.homsence.ble.action.impl.ReadAllDeviceTempHumiAction;
import com.zalvelio.www.homsence.ble.action.impl.ReadDeviceInfoAction;
import com.zalvelio.www.homsence.ble.action.impl.ReadDeviceTempHumiAction;
import com.zalvelio.www.homsence.ble.action.impl.ReadTimeDeviceTempHumiAction;
import com.zalvelio.www.homsence.ble.action.impl.SetDeviceTimeAction;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.callback.OnSyncProgressListener;

import java.util.List;

public class BluetoothLERequest {
    /**
     * The callback is attached before the action is queued, so the action already holds its result
     * target when BLEManager receives it.
     */
    protected static boolean setDeviceTime(byte[] deviceBytes, OnBleRequestCallback<byte[]> onRequestCallback) {
        SetDeviceTimeAction action = SetDeviceTimeAction.newInstance(deviceBytes);
        action.setOnBleRequestCallback(onRequestCallback);
        return BLEManager.getInstance().writeToWatch(action);
    }

    protected static boolean readDeviceInfo(OnBleRequestCallback<byte[]> onRequestCallback) {
        ReadDeviceInfoAction action = ReadDeviceInfoAction.newInstance();
        action.setOnBleRequestCallback(onRequestCallback);
        return BLEManager.getInstance().writeToWatch(action);
    }

    protected static boolean readDeviceTempHumi(byte[] deviceBytes, OnBleRequestCallback<TempHumiDetail> onRequestCallback) {
        ReadDeviceTempHumiAction action = ReadDeviceTempHumiAction.newInstance(deviceBytes);
        action.setOnBleRequestCallback(onRequestCallback);
        return BLEManager.getInstance().writeToWatch(action);
    }

    /**
     * Only this request also takes a progress listener, which is attached to the action together
     * with the result callback.
     */
    protected static boolean readAllDeviceTempHumi(byte[] deviceBytes, OnBleRequestCallback<List<HourTempHumiBean>> onRequestCallback,
                                         OnSyncProgressListener onSyncProgressListener) {
        ReadAllDeviceTempHumiAction action = ReadAllDeviceTempHumiAction.newInstance(deviceBytes);
        action.setOnSyncProgressListener(onSyncProgressListener);
        action.setOnBleRequestCallback(onRequestCallback);
        return BLEManager.getInstance().writeToWatch(action);
    }

    /**
     * The start and end TimeStruct values are passed straight to the action factory to limit the
     * stored readings returned, and are not checked here.
     */
    protected static boolean readTimeDeviceTempHumi(byte[] deviceBytes, TimeStruct startTime, TimeStruct endTime, OnBleRequestCallback<List<HourTempHumiBean>> onRequestCallback) {
        ReadTimeDeviceTempHumiAction action = ReadTimeDeviceTempHumiAction.newInstance(deviceBytes, startTime, endTime);
        action.setOnBleRequestCallback(onRequestCallback);
        return BLEManager.getInstance().writeToWatch(action);
    }
}
