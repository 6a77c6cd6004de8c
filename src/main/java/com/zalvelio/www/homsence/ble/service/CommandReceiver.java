/*
 * Routes BLE-related requests through broadcasts. The static helpers build Intents from
 * RequestConstant actions and extras and send them through the HomSenseApplication instance, so
 * callers need no Context of their own. onReceive copies every extra of an incoming broadcast into
 * a new Intent that starts RequestService.
 */
package com.zalvelio.www.homsence.ble.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvelio.www.homsence.app.HomSenseApplication;
import com.zalvelio.www.homsence.ble.RequestService;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.com.LogPrinter;

/**
 * The Class CommandReceiver. 启动指令分发器
 */
public class CommandReceiver extends BroadcastReceiver {


    public CommandReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the extras are copied, and the service intent names its component explicitly, so
        // the broadcast's action does not reach RequestService.
        Intent serviceIntent = new Intent(context, RequestService.class);
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }

    /**
     * 打开蓝牙
     */
    public static void sendBroadcastOpenBluetooth() {
        LogPrinter.i("sendBroadcastOpenBluetooth");
        Intent intent = new Intent(RequestConstant.ACTION_COMMAND_SERVICE_REQUEST);
        intent.putExtra(RequestConstant.SERVICE_REQUEST_KEY, RequestConstant.SERVICE_REQUEST_OPEN_BLUETOOTH);
        HomSenseApplication.getInstance().sendBroadcast(intent);
    }


    public static void sendBlutoothConnectState(boolean isConnect, BluetoothDeviceSearchResult device) {
        LogPrinter.e("Receiver sendBlutoothConnectState isConnect:" + isConnect + ",device :" + device);
        Intent intent = new Intent(RequestConstant.ACTION_COMMAND_BLE_STATE);
        intent.putExtra(RequestConstant.BLE_STATE_KEY, RequestConstant.BLE_STATE_ISCONNECT);
        intent.putExtra(RequestConstant.BLE_STATE_RESULT, isConnect);
        // The device extra is attached only on connect, so on disconnect receivers get
        // BLE_STATE_RESULT false and no BLE_DEVICE extra.
        if (isConnect) {
            intent.putExtra(RequestConstant.BLE_DEVICE, device);
        }
        HomSenseApplication.getInstance().sendBroadcast(intent);
    }

    public static void sendBroadcastDeviceSave() {
        LogPrinter.i("sendBroadcastDeviceSave");
        Intent intent = new Intent(RequestConstant.ACTION_COMMAND_DEVICE_SAVE);
        HomSenseApplication.getInstance().sendBroadcast(intent);
    }
}
