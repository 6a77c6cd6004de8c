/*
 * Stores and reads hourly temperature and humidity records in the SQLite table HourTempHumiBean.
 * Each row is keyed by device name, a sign value and a year/month/day/hour date held as text.
 * Every read runs a parameterized raw query on a read handle taken once at construction, then
 * passes the cursor to resolveCursor, which builds one HourTempHumiBean per row and closes the
 * cursor. The month and year methods each choose among eight prebuilt SQL strings using the type
 * and showTemp arguments, and return one row per day holding that day's highest or lowest reading.
 * Writes go through insert, which first deletes any row with the same device, sign and hour key,
 * so writing the same hour again replaces the row instead of adding a second one.
 */
package com.zalvelio.www.dbmodule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvelio.www.dbmodule.DBHelper;
import com.zalvelio.www.dbmodule.DBManager;
import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-query state; the only mutable fields are the two handles set in the constructor,
 * and every method builds its own cursor or write handle.
 */
public class HourTempHumiDao {

    /**
     * Fetched once in the constructor and shared by every query method; writes never use it and
     * instead ask dbHelper for a write handle on each call.
     */
    private SQLiteDatabase readDb;
    private DBHelper dbHelper;

    /**
     * Base statement that the device, date and aggregate queries below extend by string
     * concatenation, so their WHERE clauses all start with deviceName = ?.
     */
    private final String QUERY_ALL_SQL = "SELECT * FROM HourTempHumiBean";
    private final String QUERY_BY_DEVICENAME_SQL = QUERY_ALL_SQL + " WHERE deviceName = ?";
    /**
     * abs() makes SQLite compare the text date parts as numbers, so month "10" sorts above "9"
     * instead of below it; the limit returns up to five rows, but getLastDay keeps only the first,
     * which is the newest hour.
     */
    private final String QUERY_LAST_DAY_WITH_DEVICENAME = QUERY_BY_DEVICENAME_SQL +
            " AND sign = ? ORDER BY abs(year) DESC,abs(month) DESC,abs(day) DESC,abs(hour) DESC limit 5";
    /**
     * Orders the hours of one day numerically, so hour "2" comes before hour "10".
     */
    private final String QUERY_WITH_DATE_SQL = QUERY_BY_DEVICENAME_SQL + " AND sign = ? AND year= ? AND month =? AND day =?" +
            " ORDER BY abs(hour) ASC";
    /**
     * Returns every row of one month for a device and sign, sorted by year, month and day; rows
     * within the same day keep whatever order SQLite produces.
     */
    private final String QUERY_MONTH_SQL = QUERY_BY_DEVICENAME_SQL + " AND sign = ?" +
            " AND year= ?" +
            " AND month = ?" +
            " ORDER BY abs(year) ASC,abs(month) ASC,abs(day) ASC";

    //获取每天最大值
    private final String QUERY_MONTH_SQL_TYPE_INDOOR_MAX = "SELECT *,max(indoorTempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";

    /**
     * Each grouped row is one day of the month. With a single max() or min() aggregate, SQLite
     * fills the bare columns from * with values from the row that holds that extreme, so the
     * result is the whole hourly record of the day's peak. The extra max(...) column is never read
     * by resolveCursor.
     */
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL1_MAX = "SELECT *,max(channel1TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL2_MAX = "SELECT *,max(channel2TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL3_MAX = "SELECT *,max(channel3TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";

    /**
     * Humidity counterpart of the temperature maximum queries: one row per day, taken from the
     * hour with the highest humidity for the chosen channel.
     */
    private final String QUERY_MONTH_SQL_TYPE_INDOOR_MAX_HUMI = "SELECT *,max(indoorHumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL1_MAX_HUMI = "SELECT *,max(channel1HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL2_MAX_HUMI = "SELECT *,max(channel2HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL3_MAX_HUMI = "SELECT *,max(channel3HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? Group BY day order by day/10";
    //获取每天最小值
    private final String QUERY_MONTH_SQL_TYPE_INDOOR_MIN = "SELECT *,min(indoorTempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND indoorTempValue != '-1.0' Group BY day order by day/10";
    /**
     * Rows whose value matches '-1.0' are dropped before min() runs, so a day with readings 21.5,
     * -1.0 and 19.0 yields the 19.0 row. The maximum queries have no such filter.
     */
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL1_MIN = "SELECT *,min(channel1TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel1TempValue != '-1.0' Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL2_MIN = "SELECT *,min(channel2TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel2TempValue != '-1.0' Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL3_MIN = "SELECT *,min(channel3TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel3TempValue != '-1.0' Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_INDOOR_MIN_HUMI = "SELECT *,min(indoorHumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND indoorHumiValue != '-1' " +
            " Group BY day order by day/10";
    /**
     * Humidity columns are read as integers, so their filter compares against '-1' instead of
     * '-1.0'.
     */
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL1_MIN_HUMI = "SELECT *,min(channel1HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel1HumiValue != '-1' Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL2_MIN_HUMI = "SELECT *,min(channel2HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel2HumiValue != '-1' Group BY day order by day/10";
    private final String QUERY_MONTH_SQL_TYPE_CHANNEL3_MIN_HUMI = "SELECT *,min(channel3HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND month = ? AND channel3HumiValue != '-1' Group BY day order by day/10";


    /**
     * All rows of a single day for the sign passed in. queryDayMax binds sign "2" and queryDayMin
     * binds sign "3" to the same string.
     */
    private final String QUERY_DAY_SQL = QUERY_BY_DEVICENAME_SQL + " AND sign = ?" +
            " AND year= ?" +
            " AND month = ?" +
            " AND day=?" +
            " ORDER BY abs(year) ASC,abs(month) ASC,abs(day) ASC";
    /**
     * All rows of one year for a device and sign, in numeric date order.
     */
    private final String QUERY_YEAR_SQL = QUERY_BY_DEVICENAME_SQL + " AND sign = ?" +
            " AND year= ?" +
            " ORDER BY abs(year) ASC,abs(month) ASC,abs(day) ASC";

    //一年最大值
    private final String QUERY_YEAR_SQL_INDOOR_MAX = "SELECT *,max(indoorTempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    /**
     * Groups by both month and day so each calendar day of the year becomes one row, sorted
     * numerically by month and then day; the bare columns again come from that day's peak row.
     */
    private final String QUERY_YEAR_SQL_CHANNEL1_MAX = "SELECT *,max(channel1TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL2_MAX = "SELECT *,max(channel2TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL3_MAX = "SELECT *,max(channel3TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";

    private final String QUERY_YEAR_SQL_INDOOR_MAX_HUMI = "SELECT *,max(indoorHumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL1_MAX_HUMI = "SELECT *,max(channel1HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL2_MAX_HUMI = "SELECT *,max(channel2HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL3_MAX_HUMI = "SELECT *,max(channel3HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? Group BY month , day order by abs(month) , abs(day)";

    //一年最小值
    private final String QUERY_YEAR_SQL_INDOOR_MIN = "SELECT *,min(indoorTempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND indoorTempValue != '-1.0' Group BY month , day order by abs(month) , abs(day)";
    /**
     * Same '-1.0' exclusion as the month minimum queries, applied across the whole year before
     * each day's minimum is chosen.
     */
    private final String QUERY_YEAR_SQL_CHANNEL1_MIN = "SELECT *,min(channel1TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel1TempValue != '-1.0' Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL2_MIN = "SELECT *,min(channel2TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel2TempValue != '-1.0' Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL3_MIN = "SELECT *,min(channel3TempValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel3TempValue != '-1.0' Group BY month , day order by abs(month) , abs(day)";

    private final String QUERY_YEAR_SQL_INDOOR_MIN_HUMI = "SELECT *,min(indoorHumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND indoorHumiValue != '-1' Group BY month , day order by abs(month) , abs(day)";
    /**
     * Humidity yearly minimum per day, skipping rows whose value matches '-1'.
     */
    private final String QUERY_YEAR_SQL_CHANNEL1_MIN_HUMI = "SELECT *,min(channel1HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel1HumiValue != '-1' Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL2_MIN_HUMI = "SELECT *,min(channel2HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel2HumiValue != '-1' Group BY month , day order by abs(month) , abs(day)";
    private final String QUERY_YEAR_SQL_CHANNEL3_MIN_HUMI = "SELECT *,min(channel3HumiValue) FROM HourTempHumiBean WHERE deviceName = ? AND sign = ?" +
            " AND year= ? AND channel3HumiValue != '-1' Group BY month , day order by abs(month) , abs(day)";

    /**
     * Selects only the three date columns, once per distinct date the device has any row for,
     * whatever its sign.
     */
    private final String QUERY_HAS_DATA_DATE_BY_DEVICENAME_SQL = "SELECT distinct year,month,day FROM HourTempHumiBean WHERE deviceName = ?";

    /**
     * DBManager supplies the shared helper, and the read handle is cached here for all later
     * queries.
     */
    public HourTempHumiDao(Context ctx) {
        this.dbHelper = DBManager.getDBHelper(ctx);
        readDb = dbHelper.getReadDB();
    }

    /**
     * Returns "" when the cursor has no such column, so a missing column and an empty text value
     * look the same to the caller.
     */
    private String getCsValue(Cursor cs, String columnName) {
        int columnIndex = cs.getColumnIndex(columnName);
        if (columnIndex == -1) return "";
        return cs.getString(columnIndex);
    }

    /**
     * -1 stands for a column that the query did not select, for example every numeric field in
     * queryHasDataDateByDeviceName results.
     */
    private int getCsIntValue(Cursor cs, String columnName) {
        int columnIndex = cs.getColumnIndex(columnName);
        if (columnIndex == -1) return -1;
        return cs.getInt(columnIndex);
    }

    /**
     * Missing temperature columns become -1.0, the same value the minimum queries filter out.
     */
    private double getCsDoubleValue(Cursor cs, String columnName) {
        int columnIndex = cs.getColumnIndex(columnName);
        if (columnIndex == -1) return -1.0;
        return cs.getDouble(columnIndex);
    }

    /**
     * Turns every cursor row into a bean and owns the cursor from here on: it is closed in the
     * finally block whether mapping succeeds or fails.
     */
    private List<HourTempHumiBean> resolveCursor(Cursor cs) {
        List<HourTempHumiBean> data = new ArrayList<>();
        try {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned, never null.
            cs.moveToFirst();
            while (!cs.isAfterLast()) {
                HourTempHumiBean hourTempHumiBean = new HourTempHumiBean();
                // Each field is looked up by column name, so a query that selects only some
                // columns still maps cleanly and the rest fall back to the -1, -1.0 or ""
                // defaults.
                hourTempHumiBean.setId(getCsIntValue(cs, "id"));
                hourTempHumiBean.setDeviceName(getCsValue(cs, "deviceName"));
                hourTempHumiBean.setSign(getCsIntValue(cs, "sign"));
                hourTempHumiBean.setYear(getCsValue(cs, "year"));
                hourTempHumiBean.setMonth(getCsValue(cs, "month"));
                hourTempHumiBean.setDay(getCsValue(cs, "day"));
                hourTempHumiBean.setHour(getCsValue(cs, "hour"));
                hourTempHumiBean.setIndoorTempValue(getCsDoubleValue(cs, "indoorTempValue"));
                hourTempHumiBean.setIndoorHumiValue(getCsIntValue(cs, "indoorHumiValue"));
                hourTempHumiBean.setChannel1TempValue(getCsDoubleValue(cs, "channel1TempValue"));
                hourTempHumiBean.setChannel1HumiValue(getCsIntValue(cs, "channel1HumiValue"));
                hourTempHumiBean.setChannel2TempValue(getCsDoubleValue(cs, "channel2TempValue"));
                hourTempHumiBean.setChannel2HumiValue(getCsIntValue(cs, "channel2HumiValue"));
                hourTempHumiBean.setChannel3TempValue(getCsDoubleValue(cs, "channel3TempValue"));
                hourTempHumiBean.setChannel3HumiValue(getCsIntValue(cs, "channel3HumiValue"));

                data.add(hourTempHumiBean);
                cs.moveToNext();
            }

        } catch (Exception e) {
            // The exception is only printed; the list still returns the beans built before the
            // failure, so callers can receive a partial result.
            e.printStackTrace();
        } finally {
            // Callers must not touch the cursor after this method returns, since it is already
            // closed.
            if (cs != null) cs.close();
        }
        return data;
    }

    /**
     * Every row in the table for every device and sign, in SQLite's natural order.
     */
    public List<HourTempHumiBean> queryAllData() {
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_ALL_SQL, null);
        return resolveCursor(cs);

    }

    /**
     * Every row for one device, across all signs and dates, unsorted.
     */
    public List<HourTempHumiBean> queryByDeviceName(String deviceName) {
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_BY_DEVICENAME_SQL, new String[]{deviceName});
        return resolveCursor(cs);
    }

    /**
     * Each bean carries only year, month and day. For a device with rows on two dates, the result
     * is two beans whose id, sign and humidity fields are -1, temperatures -1.0 and deviceName "".
     */
    public List<HourTempHumiBean> queryHasDataDateByDeviceName(String deviceName) {
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_HAS_DATA_DATE_BY_DEVICENAME_SQL, new String[]{deviceName});
        return resolveCursor(cs);
    }

    /**
     * Returns the newest sign "1" record for the device, or null when it has none.
     */
    public HourTempHumiBean getLastDay(String deviceName) {
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_LAST_DAY_WITH_DEVICENAME, new String[]{deviceName, "1"});
        List<HourTempHumiBean> result = resolveCursor(cs);
        // resolveCursor never returns null, so the empty-list check is the case that actually
        // yields null here.
        if (result == null || result.size() == 0) return null;
        return result.get(0);
    }

    /**
     * All sign "1" hourly rows of one date, in ascending hour order.
     */
    public List<HourTempHumiBean> queryWithDate(String deviceName,
                                                String year,
                                                String month,
                                                String day) {
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_WITH_DATE_SQL, new String[]{deviceName,
                "1",
                year,
                month,
                day});
        return resolveCursor(cs);
    }

    //月数据
    //获取每天最大值
    public List<HourTempHumiBean> queryMonthMax(String deviceName,
                                                String type,
                                                Boolean showTemp,//是否是温度
                                                String year,
                                                String month) {
        Cursor cs = null;
        System.out.println("showTemp = " + showTemp);
        // showTemp is a Boolean that is unboxed here, so passing null throws a
        // NullPointerException; true selects temperature columns and false selects humidity
        // columns.
        if (showTemp) {
            // type must not be null, because equals is called on it directly.
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_INDOOR_MAX, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL1_MAX, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL2_MAX, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else {
                // Any type other than the three named ones, including unknown strings, falls
                // through to channel 3.
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL3_MAX, new String[]{deviceName,
                        "1",
                        year,
                        month});
            }
        } else {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_INDOOR_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL1_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL2_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL3_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            }
        }

        // One bean per day of the month that has data, holding that day's peak hourly record, with
        // sign fixed to "1".
        return resolveCursor(cs);
    }

    //月数据
    public List<HourTempHumiBean> queryMonthMin(String deviceName,
                                                String type,
                                                Boolean showTemp,//是否是温度
                                                String year,
                                                String month) {
        Cursor cs = null;
        // Mirrors queryMonthMax, but uses the min() strings, so rows matching the -1 sentinel
        // never become a day's minimum.
        if (showTemp) {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_INDOOR_MIN, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL1_MIN, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL2_MIN, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else {
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL3_MIN, new String[]{deviceName,
                        "1",
                        year,
                        month});
            }
        } else {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_INDOOR_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL1_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {

                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL2_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            } else {

                // As in the temperature branch, every type not matched above uses the channel 3
                // column.
                cs = readDb.rawQuery(QUERY_MONTH_SQL_TYPE_CHANNEL3_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year,
                        month});
            }
        }

        return resolveCursor(cs);
    }

    //天数据
    public List<HourTempHumiBean> queryDayMax(String deviceName,
                                              String year,
                                              String month,
                                              String day) {
        // Runs no aggregate: it returns every stored row of that day whose sign is "2", ordered by
        // date.
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_DAY_SQL, new String[]{deviceName,
                "2",
                year,
                month,
                day});
        return resolveCursor(cs);
    }

    //天数据
    public List<HourTempHumiBean> queryDayMin(String deviceName,
                                              String year,
                                              String month,
                                              String day) {
        // Same statement as queryDayMax, but bound to sign "3".
        Cursor cs = null;
        cs = readDb.rawQuery(QUERY_DAY_SQL, new String[]{deviceName,
                "3",
                year,
                month,
                day});
        return resolveCursor(cs);
    }

    //年数据
    public List<HourTempHumiBean> queryYearMax(String deviceName, String type,
                                               Boolean showTemp,//是否是温度
                                               String year) {

        // Same dispatch as queryMonthMax, but across a whole year: one bean per month/day pair,
        // sorted by month and then day.
        Cursor cs = null;
        if (showTemp) {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_INDOOR_MAX, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL1_MAX, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL2_MAX, new String[]{deviceName,
                        "1",
                        year});
            } else {
                // Unmatched type values read channel 3.
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL3_MAX, new String[]{deviceName,
                        "1",
                        year});
            }
        } else {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_INDOOR_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL1_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL2_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL3_MAX_HUMI, new String[]{deviceName,
                        "1",
                        year});
            }
        }
        return resolveCursor(cs);
    }

    //年数据
    public List<HourTempHumiBean> queryYearMin(String deviceName, String type,
                                               Boolean showTemp,//是否是温度
                                               String year) {
        // Yearly minimum per day, with the same type and showTemp dispatch and the same null rules
        // for both arguments.
        Cursor cs = null;
        if (showTemp) {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_INDOOR_MIN, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL1_MIN, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL2_MIN, new String[]{deviceName,
                        "1",
                        year});
            } else {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL3_MIN, new String[]{deviceName,
                        "1",
                        year});
            }
        } else {
            if (type.equals("WSD_SET_TYPE_INDOOR")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_INDOOR_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL1")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL1_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else if (type.equals("WSD_SET_TYPE_CHANNEL2")) {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL2_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year});
            } else {
                cs = readDb.rawQuery(QUERY_YEAR_SQL_CHANNEL3_MIN_HUMI, new String[]{deviceName,
                        "1",
                        year});
            }
        }

        return resolveCursor(cs);
    }

    /**
     * A single write runs without a transaction, so the delete and the insert are two separate
     * statements; batchAddOrUpdate is the path that groups them.
     */
    public void addOrUpdate(HourTempHumiBean tempHumiBean) {
        SQLiteDatabase writeDB = dbHelper.getWriteDB();
        insert(tempHumiBean, writeDB);
    }

    private void insert(HourTempHumiBean tempHumiBean, SQLiteDatabase writeDB) {
        // Deleting first keeps at most one row per device, sign, year, month, day and hour when
        // the same bean is written again.
        delData(tempHumiBean, writeDB);

        ContentValues values = new ContentValues();
        values.put("deviceName", tempHumiBean.getDeviceName());
        values.put("sign", tempHumiBean.getSign());
        values.put("year", tempHumiBean.getYear());
        values.put("month", tempHumiBean.getMonth());
        values.put("day", tempHumiBean.getDay());
        values.put("hour", tempHumiBean.getHour());
        values.put("indoorTempValue", tempHumiBean.getIndoorTempValue());
        values.put("indoorHumiValue", tempHumiBean.getIndoorHumiValue());
        values.put("channel1TempValue", tempHumiBean.getChannel1TempValue());
        values.put("channel1HumiValue", tempHumiBean.getChannel1HumiValue());
        values.put("channel2TempValue", tempHumiBean.getChannel2TempValue());
        values.put("channel2HumiValue", tempHumiBean.getChannel2HumiValue());
        values.put("channel3TempValue", tempHumiBean.getChannel3TempValue());
        values.put("channel3HumiValue", tempHumiBean.getChannel3HumiValue());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the result is
        // only logged, so a failure does not reach the caller.
        long rowId = writeDB.insert("HourTempHumiBean", null, values);
        Log.d("HourTempHumiDao", "insert :" + rowId);
    }

    public void batchAddOrUpdate(List<HourTempHumiBean> datas) {
        // A null or empty list returns before a write handle is requested or a transaction is
        // opened.
        if (datas == null || datas.size() == 0) return;
        SQLiteDatabase writeDB = dbHelper.getWriteDB();
        // All deletes and inserts of the batch share one transaction. If any call throws,
        // endTransaction runs without setTransactionSuccessful, and the whole batch is rolled
        // back.
        writeDB.beginTransaction();
        try {
            for (HourTempHumiBean tempHumiBean : datas) {
                insert(tempHumiBean, writeDB);
            }
            writeDB.setTransactionSuccessful();
        } finally {
            writeDB.endTransaction();
        }

    }

    /**
     * Removes the row matching all six key columns. Appending "" turns a null device name into the
     * text "null", so such a bean can only match rows stored with that literal name.
     */
    private void delData(HourTempHumiBean tempHumiBean, SQLiteDatabase writeDB) {
        writeDB.delete("HourTempHumiBean",
                "deviceName = ?" +
                        " AND sign = ?" +
                        " AND year = ? " +
                        " AND month = ? " +
                        " AND day = ? " +
                        " AND hour = ?"
                , new String[]{tempHumiBean.getDeviceName() + "",
                        tempHumiBean.getSign() + "",
                        tempHumiBean.getYear(),
                        tempHumiBean.getMonth(),
                        tempHumiBean.getDay(),
                        tempHumiBean.getHour()});
    }

}
