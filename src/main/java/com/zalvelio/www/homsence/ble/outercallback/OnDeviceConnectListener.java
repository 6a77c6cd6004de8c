package com.zalvelio.www.homsence.ble.outercallback;

import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;

/**
 * 
 * <p>Listener for device connect rs</p>
 * 
 */
public interface OnDeviceConnectListener {

    /** Not connected. */
    public static final int DEVICE_CONNECT_FAIL = -1;
    /** Connected successful. */
    public static final int DEVICE_CONNECTED = 0;

    /**
     * 
     * <p>onConnect</p>
     * 
     * @param rsCode
     *            -- status code, it can be DEVICE_CONNECTED or
     *            DEVICE_CONNECT_FAIL
     * @param device
     *            -- device object
     */
    public void onConnect(int rsCode, BluetoothDeviceSearchResult device);

}
