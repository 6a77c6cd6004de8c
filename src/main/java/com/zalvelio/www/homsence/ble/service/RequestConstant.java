/*
 * Holds the string constants that senders and receivers of the broadcast traffic must agree on:
 * Intent actions, extra keys, and the values stored under those keys. CommandReceiver puts values
 * under these keys and receivers read them back. Changing any string breaks that match unless both
 * sides use the new value.
 */
package com.zalvelio.www.homsence.ble.service;

/**
 * The Class RequestConstant. 通信常量
 */
public class RequestConstant {

    /**
     * 通知Action
     */
    public static final String ACTION_NOTIFY = "com.zalvelio.sportwatch.ble.ACTION_NOTIFY";

    /**
     * Extra key for notify broadcasts; the NOTIFY_KEY_* strings below are its values.
     */
    public static final String NOTIFY_KEY = "NOTIFY_KEY";
    public static final String NOTIFY_KEY_SYNC_TEMP = "SYNC_TEMP";
    public static final String NOTIFY_KEY_STOP_SERVICE = "STOP_SERVICE";

    /**
     * 指令Action
     */
    public static final String ACTION_COMMAND = "com.zalvelio.sportwatch.ble.COMMAND";
    public static final String REQUEST_COMMAND_KEY = "request_key";

    /**
     * Keys for parameter extras. Extras are keyed by string, so two values of the same kind can
     * share one Intent only under the numbered variants.
     */
    public static final String REQUEST_PARAMS_CALLBACK_TYPE = "callback_params_type";
    public static final String REQUEST_PARAMS_BYTE_ARRAY = "type_byteArray";
    public static final String REQUEST_PARAMS_STRING = "type_String";
    public static final String REQUEST_PARAMS_STRING1 = "type_String1";
    public static final String REQUEST_PARAMS_INT = "type_int";
    public static final String REQUEST_PARAMS_INT1 = "type_int1";
    public static final String REQUEST_PARAMS_INT2 = "type_int2";
    public static final String REQUEST_PARAMS_PARCEL = "type_Parcel";
    public static final String REQUEST_PARAMS_BOOLEAN = "type_boolean";
    public static final String REQUEST_PARAMS_FLOAT = "type_float";


    /**
     * 指令结果Action
     */
    public static final String ACTION_COMMAND_CALLBACK = "com.zalvelio.www.homsence.COMMAND_CALLBACK";
    public static final String REQUEST_PARAMS_CALLBACK_STATUS = "callback_status";

    /**
     * 读取温湿度
     */
    public static final String REQUSET_KEY_READ_DEVICE_TEMPHUMI = "readDeviceTempHumi";
    public static final String REQUSET_KEY_READ_DEVICE_TEMPHUMI_SYNC = "readDeviceTempHumi_SYNC";

    /**
     * 设置设备时间
     */
    public static final String REQUSET_KEY_SET_DEVICE_TIME = "setDeviceTime";

    /**
     * 读取设备信息
     */
    public static final String REQUSET_KEY_READ_DEVICE_INFO = "readDeviceInfo";

    /**
     * 设备
     */
    public static final String ACTION_COMMAND_SERVICE_REQUEST = "com.zalvelio.www.homsence.service_request";
    /**
     * Extra key whose value selects the service request; sendBroadcastOpenBluetooth puts
     * SERVICE_REQUEST_OPEN_BLUETOOTH under it.
     */
    public static final String SERVICE_REQUEST_KEY = "com.zalvelio.www.homsence.service_request_key";
    public static final String SERVICE_REQUEST_OPEN_BLUETOOTH = "com.zalvelio.www.homsence.open_bluetooth";

    //ble 返回
    public static final String ACTION_COMMAND_BLE_STATE = "com.zalvelio.www.homsence.ble_state";
    /**
     * Keys of the BLE state broadcast. BLE_STATE_KEY names the kind of report, BLE_STATE_RESULT
     * holds a boolean, and BLE_DEVICE holds the device, which is present only on connect.
     */
    public static final String BLE_STATE_KEY = "ble_state_key";
    public static final String BLE_STATE_RESULT = "result";
    public static final String BLE_DEVICE = "BLE_DEVICE";

    public static final String ACTION_COMMAND_DEVICE_SAVE = "com.zalvelio.www.homsence.device_save";


    /**
     * Values for BLE_STATE_KEY; sendBlutoothConnectState uses BLE_STATE_ISCONNECT.
     */
    public static final String BLE_STATE_ALL = "allstate";
    public static final String BLE_STATE_ISCONNECT = "isconnet";
}
