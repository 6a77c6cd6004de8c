/*
 * Supplies the app's SQLite database under a fixed file name and schema version, lists the bean
 * class names handed to the parent helper through getDBTables, and caches one writable and one
 * readable handle, each reopened whenever it is found null or closed.
 */
package com.zalvelio.www.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper extends DataBaseHelper {

	private static final String DBNAME="homesense.db";
	private static final int VERSION=4;
	private SQLiteDatabase writeDb;
	private SQLiteDatabase readDb;

	public DBHelper(Context context) {
		super(context, DBNAME, VERSION);
	}

	@Override
	public String[] getDBTables() {
		String[] tables={
                "com.zalvelio.www.dbmodule.bean.HourTempHumiBean"
		};
		return tables;
	}

	public SQLiteDatabase getWriteDB(){
        if (writeDb==null||!writeDb.isOpen()){
			writeDb=getWritableDatabase();
		}
		return writeDb;
	}

	public SQLiteDatabase getReadDB(){
		if (readDb==null||!readDb.isOpen()){
			readDb=getReadableDatabase();
		}
		return readDb;
	}


}
