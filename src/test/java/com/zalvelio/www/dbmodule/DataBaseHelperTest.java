/*
 * Checks under Robolectric the HourTempHumiBean table that DBHelper creates: each column's name,
 * SQLite type, not-null flag and primary-key flag, in declared order. It also checks that inserted
 * rows get increasing ids, and that an older database file with a different table ends up with the
 * same columns.
 */
package com.zalvelio.www.dbmodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The table that DBHelper builds from HourTempHumiBean's annotations. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private static String columns(SQLiteDatabase db) {
        StringBuilder columns = new StringBuilder();
        Cursor c = db.rawQuery("PRAGMA table_info(HourTempHumiBean)", null);
        while (c.moveToNext()) {
            // name type notnull pk
            columns.append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getInt(3)).append(c.getInt(5)).append(',');
        }
        c.close();
        return columns.toString();
    }

    /**
     * Only id carries "11", meaning not null and primary key; every other column is "00".
     */
    private static final String TABLE = "id INTEGER 11,deviceName TEXT 00,sign INTEGER 00,year TEXT 00,month TEXT 00,day TEXT 00,hour TEXT 00,"
            + "indoorTempValue REAL 00,indoorHumiValue INTEGER 00,channel1TempValue REAL 00,channel1HumiValue INTEGER 00,"
            + "channel2TempValue REAL 00,channel2HumiValue INTEGER 00,channel3TempValue REAL 00,channel3HumiValue INTEGER 00,";

    @Test
    public void tableHasAColumnPerAnnotatedFieldAndNumbersItsRows() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWriteDB();
        assertEquals(TABLE, columns(db));

        ContentValues row = new ContentValues();
        row.put("deviceName", "HOME-SENSOR-01");
        row.put("indoorTempValue", 73.4);
        // insert returns the new row id, and the same values inserted twice give 1 then 2. The
        // database assigns id, and the identical rows are not rejected.
        assertEquals(1, db.insert("HourTempHumiBean", null, row));
        assertEquals(2, db.insert("HourTempHumiBean", null, row));
    }

    @Test
    public void upgradeRebuildsTheTable() {
        // Leaves a database file of the same name at version 3, holding a table with a stale
        // column. Opening it through DBHelper must end with exactly TABLE, so the stale column is
        // gone and the new ones exist.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("homesense.db", 0, null);
        old.execSQL("CREATE TABLE HourTempHumiBean (id INTEGER, stale TEXT)");
        old.setVersion(3);
        old.close();
        assertEquals(TABLE, columns(new DBHelper(RuntimeEnvironment.getApplication()).getWriteDB()));
    }
}
