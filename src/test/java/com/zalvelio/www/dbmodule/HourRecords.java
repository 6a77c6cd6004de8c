package com.zalvelio.www.dbmodule;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test records as the station's history reaches the database (°F, -1 for no reading), and a fresh
 * database for each test: DBManager keeps its helper in a static field, which would otherwise keep
 * an earlier test's database.
 */
public class HourRecords {

    public static void freshDatabase() {
        ReflectionHelpers.setStaticField(DBManager.class, "dbHelper", null);
    }

    public static HourTempHumiBean row(String device, int sign, String date, int hour, double indoorTemp,
                                       int indoorHumi, double channel1Temp, int channel1Humi) {
        String[] ymd = date.split("/");
        HourTempHumiBean bean = new HourTempHumiBean();
        bean.setDeviceName(device);
        bean.setSign(sign);
        bean.setYear(ymd[0]);
        bean.setMonth(ymd[1]);
        bean.setDay(ymd[2]);
        bean.setHour(String.valueOf(hour));
        bean.setIndoorTempValue(indoorTemp);
        bean.setIndoorHumiValue(indoorHumi);
        bean.setChannel1TempValue(channel1Temp);
        bean.setChannel1HumiValue(channel1Humi);
        bean.setChannel2TempValue(-1.0);
        bean.setChannel2HumiValue(-1);
        bean.setChannel3TempValue(-1.0);
        bean.setChannel3HumiValue(-1);
        return bean;
    }
}
