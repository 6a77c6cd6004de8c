/*
 * Keeps one lazily created DBHelper for the process, built from the first context passed in;
 * getDatabase returns its cached writable handle, and release closes the helper but keeps the
 * instance for later calls.
 */
package com.zalvelio.www.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	private static DBHelper dbHelper;

	public static SQLiteDatabase getDatabase(Context ctx) {
		return getDBHelper(ctx).getWriteDB();
	}
	
	public	static DBHelper getDBHelper(Context ctx) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(ctx);
		}
		return dbHelper;
	}
	
	public static void release() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		
	}

}
