/*
 * Checks HourTempHumiDao's per-hour history queries under Robolectric, using rows built by
 * HourRecords.row in °F with -1 for a missing reading. Each test starts from an empty database.
 * The cases cover one row per device, date and hour; filtering by device and by sign; numeric
 * rather than textual ordering of hours and dates; and daily extremes per sensor and measure that
 * skip -1 readings.
 */
package com.zalvelio.www.dbmodule.dao;

import com.zalvelio.www.dbmodule.HourRecords;
import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zalvelio.www.dbmodule.HourRecords.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HourTempHumiDaoTest {

    private static final String DEVICE = "HOME-SENSOR 1";
    private HourTempHumiDao dao;

    @Before
    public void setUp() {
        // Clears DBManager's static helper so that rows from an earlier test are not visible here.
        HourRecords.freshDatabase();
        dao = new HourTempHumiDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hoursOfADayComeInHourOrderOncePerHourForTheDevice() {
        // The sign-2 row at hour 8 and the other device's row must not appear in the day queried
        // below.
        dao.batchAddOrUpdate(Arrays.asList(
                row(DEVICE, 1, "2024/3/5", 10, 70, 40, -1, -1),
                row(DEVICE, 1, "2024/3/5", 9, 71, 41, -1, -1),
                row(DEVICE, 2, "2024/3/5", 8, 90, 60, -1, -1),
                row("HOME-SENSOR 2", 1, "2024/3/5", 7, 72, 42, -1, -1)));
        // A second row for the same device, date and hour replaces the first, so hour 9 ends with
        // 73.5 rather than 71.
        dao.addOrUpdate(row(DEVICE, 1, "2024/3/5", 9, 73.5, 43, -1, -1));

        List<HourTempHumiBean> day = dao.queryWithDate(DEVICE, "2024", "3", "5");
        // Hours 9 and 10 are listed and hour 8 is not. "9" comes first, although as text "10"
        // would sort before "9", so the hour order is numeric.
        assertEquals(2, day.size());
        assertEquals("9", day.get(0).getHour());
        assertEquals(73.5, day.get(0).getIndoorTempValue(), 0);
        assertEquals("10", day.get(1).getHour());
    }

    @Test
    public void daysWithDataAndTheLastHourFollowNumericDates() {
        dao.batchAddOrUpdate(Arrays.asList(
                row(DEVICE, 1, "2024/9/30", 23, 70, 40, -1, -1),
                row(DEVICE, 1, "2024/10/1", 2, 70, 40, -1, -1),
                row(DEVICE, 1, "2024/10/1", 1, 70, 40, -1, -1),
                row("HOME-SENSOR 2", 1, "2024/11/1", 0, 70, 40, -1, -1)));

        // A set is used because only which days are returned is checked, not their order.
        Set<String> days = new HashSet<>();
        for (HourTempHumiBean bean : dao.queryHasDataDateByDeviceName(DEVICE)) {
            days.add(bean.getYear() + "/" + bean.getMonth() + "/" + bean.getDay());
        }
        // The other device's day 2024/11/1 is excluded.
        assertEquals(new HashSet<>(Arrays.asList("2024/9/30", "2024/10/1")), days);

        HourTempHumiBean last = dao.getLastDay(DEVICE);
        // The last row is 10/1 at hour 2, not 9/30 at hour 23. As text "9" would beat "10" and
        // "23" would beat "2", so the comparison is numeric on both date and hour.
        assertEquals("10/1 2", last.getMonth() + "/" + last.getDay() + " " + last.getHour());
        // A device with no rows gives null, not an empty bean.
        assertNull(dao.getLastDay("HOME-SENSOR 3"));
    }

    @Test
    public void dailyExtremesTakeTheChosenSensorAndMeasureAndSkipMissingReadings() {
        // On 3/5 the indoor temperatures are 70, 75 and -1. The sign-3 row at hour 4 has all
        // readings at 10, which would be every minimum if it were counted.
        dao.batchAddOrUpdate(Arrays.asList(
                row(DEVICE, 1, "2024/3/5", 1, 70, 40, 50, 80),
                row(DEVICE, 1, "2024/3/5", 2, 75, -1, 45, 85),
                row(DEVICE, 1, "2024/3/5", 3, -1, 55, -1, -1),
                row(DEVICE, 1, "2024/3/6", 1, 65, 45, 55, 70),
                row(DEVICE, 1, "2024/4/5", 1, 60, 30, 40, 60),
                row(DEVICE, 3, "2024/3/5", 4, 10, 10, 10, 10)));

        // One row per March day with data (3/5 and 3/6) gives 2. On 3/5 the maximum is 75 at hour
        // 2, which is the row returned.
        List<HourTempHumiBean> max = dao.queryMonthMax(DEVICE, "WSD_SET_TYPE_INDOOR", true, "2024", "3");
        assertEquals(2, max.size());
        assertEquals(75, max.get(0).getIndoorTempValue(), 0);
        assertEquals("2", max.get(0).getHour());
        // The 3/5 minimum is 70, not -1 from hour 3, nor 10 from the sign-3 row.
        assertEquals(70, dao.queryMonthMin(DEVICE, "WSD_SET_TYPE_INDOOR", true, "2024", "3").get(0).getIndoorTempValue(), 0);
        // Indoor humidity on 3/5 is 40, -1 and 55, so the maximum is 55 and the minimum below is
        // 40.
        assertEquals(55, (int) dao.queryMonthMax(DEVICE, "WSD_SET_TYPE_INDOOR", false, "2024", "3").get(0).getIndoorHumiValue());
        assertEquals(40, (int) dao.queryMonthMin(DEVICE, "WSD_SET_TYPE_INDOOR", false, "2024", "3").get(0).getIndoorHumiValue());
        // Channel 1 on 3/5 has temperatures 50, 45 and -1, giving a minimum of 45. Its humidities
        // are 80, 85 and -1, giving a maximum of 85.
        assertEquals(45, dao.queryMonthMin(DEVICE, "WSD_SET_TYPE_CHANNEL1", true, "2024", "3").get(0).getChannel1TempValue(), 0);
        assertEquals(85, (int) dao.queryMonthMax(DEVICE, "WSD_SET_TYPE_CHANNEL1", false, "2024", "3").get(0).getChannel1HumiValue());

        // The year has three days with data (3/5, 3/6 and 4/5), so each yearly query returns one
        // row per day.
        assertEquals(3, dao.queryYearMin(DEVICE, "WSD_SET_TYPE_INDOOR", true, "2024").size());
        assertEquals(3, dao.queryYearMax(DEVICE, "WSD_SET_TYPE_CHANNEL1", false, "2024").size());
    }

    @Test
    public void yearlyExtremesComeInDateOrder() {
        // The rows are inserted out of date order. Sorting month and day as text would also give a
        // wrong order.
        dao.batchAddOrUpdate(Arrays.asList(
                row(DEVICE, 1, "2024/10/2", 1, 60, 30, -1, -1),
                row(DEVICE, 1, "2024/2/3", 1, 61, 31, -1, -1),
                row(DEVICE, 1, "2024/1/15", 1, 62, 32, -1, -1),
                row(DEVICE, 1, "2024/1/5", 1, 63, 33, -1, -1)));

        StringBuilder days = new StringBuilder();
        for (HourTempHumiBean bean : dao.queryYearMax(DEVICE, "WSD_SET_TYPE_INDOOR", true, "2024")) {
            days.append(bean.getMonth()).append('/').append(bean.getDay()).append(' ');
        }
        // Text order would give 1/15 before 1/5 and 10/2 before 2/3. The expected string is
        // calendar order.
        assertEquals("1/5 1/15 2/3 10/2 ", days.toString());
    }
}
