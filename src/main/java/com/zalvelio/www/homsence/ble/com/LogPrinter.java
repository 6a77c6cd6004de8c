package com.zalvelio.www.homsence.ble.com;

import android.util.Log;

/**
 * 
 * <p>To log print by config.</p>
 * 
 */
public class LogPrinter {

	/**
	 * Nothing ever writes these flags, setValue included, so both info and error messages are
	 * always logged under the tag "ezon".
	 */
	private static boolean DEBUG = true;
	private static boolean ERRORDEBUG = true;
	/**
	 * 
	 * <p>Currently has no effect; both logs stay enabled.</p>
	 *
	 * @param openinfolog -- open the info log or not (ignored)
	 * @param openerrorlog -- open the error log or not (ignored)
	 */
	public static void setValue(boolean openinfolog, boolean openerrorlog) {
    }

    public static void i(String text) {
        if (DEBUG)
            Log.i("ezon", text);
    }

    public static void e(String text) {
        if (ERRORDEBUG)
            Log.e("ezon", text);
    }

}
