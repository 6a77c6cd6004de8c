/*
 * Builds intents for app-wide events and sends each as a broadcast through the caller's context,
 * so senders and receivers share these action and extra-key strings. Most events carry no extra;
 * the alert carries a message string and the foreground event carries a boolean. All sync phases
 * share ACTION_SYNC and are told apart by the KEY_ACTION_SYNC_TYPE extra, and only the in-progress
 * phase adds retry and progress integers.
 */
package com.zalvelio.www.homsence;

import android.content.Context;
import android.content.Intent;

public class ActionManager {

    /**
     * Some actions are bare names and others carry a package-style prefix; a receiver's filter
     * must use the exact string, so changing a value here breaks any filter that hard-codes the
     * old one.
     */
    public static final String  ACTION_UNIT_CHANGE = "ACTION_UNIT_CHANGE";
    public static final String ACTION_ALERT_UI = "com.zalvelio.sportwatch.ble.ACTION_ALERT_UI";
    public static final String ALERT_UI_KEY = "com.zalvelio.sportwatch.ble.ALERT_UI_KEY";
    public static final String ACTION_CONFIG_CHANGE = "ACTION_CONFIG_CHANGE";
    public static final String ACTION_INDOOR_CLOCK_CHANGE = "ACTION_INDOOR_CLOCK_CHANGE";
    public static final String ACTION_CHANNEL_CLOCK_CHANGE = "ACTION_CHANNEL_CLOCK_CHANGE";
    public static final String ACTION_START_LOAD_DATA = "ACTION_START_LOAD_DATA";

    public static final String ACTION_SYNC = "com.zalvelio.sportwatch.ble.ACTION_SYNC";
    /**
     * Names the sync phase; its value is one of the three VALUE_ACTION_SYNC strings.
     */
    public static final String KEY_ACTION_SYNC_TYPE = "KEY_ACTION_SYNC_TYPE";
    public static final String VALUE_ACTION_SYNC_START = "VALUE_ACTION_SYNC_START";
    public static final String VALUE_ACTION_SYNC_ING = "VALUE_ACTION_SYNC_ING";//正在同步
    public static final String KEY_ACTION_SYNC_ING_RETRY = "KEY_ACTION_SYNC_ING_RETRY";
    public static final String KEY_ACTION_SYNC_ING_PROGRESS = "KEY_ACTION_SYNC_ING_PROGRESS";
    public static final String VALUE_ACTION_SYNC_FAIL = "VALUE_ACTION_SYNC_FAIL";
    

    public static final String ACTION_MAIN_ACTIVITY_FOREGROUND = "com.zalvelio.sportwatch.ble.ACTION_MAIN_ACTIVITY_FOREGROUND";

    public static final String MAIN_ACTIVITY_FOREGROUND_KEY = "MAIN_ACTIVITY_FOREGROUND_KEY";



    public static void sendUnitChangeBroadcast(Context context){
        Intent intent = new Intent(ACTION_UNIT_CHANGE);
        // The intent sets only an action, with no target component or required permission, so
        // delivery depends on receivers matching the action string.
        context.sendBroadcast(intent);
    }

    public static void sendAlertUIBroadcast(Context context,String message){
        Intent intent = new Intent(ACTION_ALERT_UI);
        // A null message is stored as a null extra, so receivers reading ALERT_UI_KEY must expect
        // null.
        intent.putExtra(ALERT_UI_KEY,message);
        context.sendBroadcast(intent);
    }

    public static void sendConfigChangeBroadcast(Context context){
        Intent intent = new Intent(ACTION_CONFIG_CHANGE);
        context.sendBroadcast(intent);
    }

    public static void sendIndoorClockChangeBroadcast(Context context){
        Intent intent = new Intent(ACTION_INDOOR_CLOCK_CHANGE);
        context.sendBroadcast(intent);
    }
    
    public static void sendChannelClockChangeBroadcast(Context context){
        Intent intent = new Intent(ACTION_CHANNEL_CLOCK_CHANGE);
        context.sendBroadcast(intent);
    }
    
    public static void sendStartLoaddataBroadcast(Context context){
    	Intent intent = new Intent(ACTION_START_LOAD_DATA);
    	context.sendBroadcast(intent);
    }

    public static void sendSyncStartBroadcast(Context context){
        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra(KEY_ACTION_SYNC_TYPE,VALUE_ACTION_SYNC_START);
        context.sendBroadcast(intent);
    }

    public static void sendSyncingBroadcast(Context context,int retry,int progress){
        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra(KEY_ACTION_SYNC_TYPE,VALUE_ACTION_SYNC_ING);
        // Retry and progress are passed through unchecked, and only this phase carries them as int
        // extras, so reading them on a start or fail broadcast yields the receiver's own default.
        intent.putExtra(KEY_ACTION_SYNC_ING_RETRY,retry);
        intent.putExtra(KEY_ACTION_SYNC_ING_PROGRESS,progress);
        context.sendBroadcast(intent);
    }
    
    public static void sendSyncFailBroadcast(Context context){
        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra(KEY_ACTION_SYNC_TYPE,VALUE_ACTION_SYNC_FAIL);
        context.sendBroadcast(intent);
        
    }

    public static void sendMainActivityForegroundBroadcast(Context context,boolean isForeground){
        Intent intent = new Intent(ACTION_MAIN_ACTIVITY_FOREGROUND);
        intent.putExtra(MAIN_ACTIVITY_FOREGROUND_KEY,isForeground);
        context.sendBroadcast(intent);
    }
}
