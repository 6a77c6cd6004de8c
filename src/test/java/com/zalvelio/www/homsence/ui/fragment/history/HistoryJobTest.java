/*
 * Drives the app under Robolectric from its main screen through the stored history. A fresh
 * database gets hourly rows for the bound device, and the indoor panel opens a chart page. The
 * chart's title bar opens a list of stored days, and picking a day returns to that same chart page
 * with the day drawn. The one chart view is then read after each period or humidity tab, so its
 * line counts, point counts and first values show how each tab groups the same rows.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorio.lib.base.widget.TitleTopBar;
import com.zalvelio.www.dbmodule.HourRecords;
import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

import static com.zalvelio.www.dbmodule.HourRecords.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    private static final String DEVICE = "HOME-SENSOR 1";

    @Test
    public void homeOpensTheHistoryWhichDrawsTheStoredHoursOfADayPickedFromTheList() {
        Application app = RuntimeEnvironment.getApplication();
        // The database starts empty, so the day list holds exactly the two days written below.
        HourRecords.freshDatabase();
        SPUtils.setBindedDevice(app, DEVICE);
        RunningPool.getInstance().setTempUnit(app, "C");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        List<HourTempHumiBean> rows = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // Temperature climbs half a unit an hour (68 to 79.5) and humidity one (40 to 63), so
            // the first and last hours are easy to tell apart.
            rows.add(row(DEVICE, 1, "2024/3/5", hour, 68 + hour / 2.0, 40 + hour, -1, -1));
        }
        // One row on the next day gives the list its second entry and the week line its 25th
        // point.
        rows.add(row(DEVICE, 1, "2024/3/6", 0, 70, 50, -1, -1));
        new HourTempHumiDao(app).batchAddOrUpdate(rows);
        AndroidHost host = new AndroidHost();
        MainActivity main = host.launch(MainActivity.class);

        main.findViewById(R.id.layout_indoor_parent).performClick();
        host.settle();
        Activity chartPage = host.current();
        LineChartView chart = (LineChartView) chartPage.findViewById(R.id.chart);
        ((TitleTopBar) chartPage.findViewById(R.id.loader_titlebar)).getRightImageView().performClick();
        host.settle();
        // advance settles, moves the clock and sleeps in 50 ms steps, so both delayed messages and
        // the app's threads get time before the list is counted.
        host.advance(200);
        ListView days = (ListView) host.current().findViewById(R.id.history_listview);
        assertEquals(2, days.getCount());
        // Asking the adapter for row 0 gives its view directly; the row is a single TextView
        // holding the date and weekday.
        TextView firstDay = (TextView) days.getAdapter().getView(0, null, days);
        assertEquals("2024/3/5 TUESDAY", firstDay.getText().toString());
        days.performItemClick(firstDay, 0, 0);
        host.settle();

        // Picking a day closes the list and lands on the very same chart page object, not a new
        // one.
        assertSame(chartPage, host.current());
        assertEquals("2024/3/5 TUESDAY", ((TextView) chartPage.findViewById(R.id.tv_date)).getText().toString());
        // 24 points, one per stored hour of the picked day; the first, 20, is the stored 68 shown
        // in Celsius (68 °F = 20 °C).
        assertEquals(24, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals(20, chart.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.01);
        int[] tabs = {R.id.tv_week_click, R.id.tv_humi_click, R.id.tv_month_click, R.id.tv_year_click};
        // Week spans all 25 stored rows from the first hour's 20; humidity starts at the first
        // hour's 40; month and year draw two lines of two points, the first starting at 63, the
        // first day's largest humidity (40 + 23).
        String[] drawn = {"1 line 25 points from 20.0", "1 line 25 points from 40.0", "2 lines 2 points from 63.0",
                "2 lines 2 points from 63.0"};
        for (int i = 0; i < tabs.length; i++) {
            chartPage.findViewById(tabs[i]).performClick();
            host.settle();
            LineChartData data = chart.getLineChartData();
            // Lines, points and first value are folded into one string, so a failing tab shows all
            // three at once.
            assertEquals(drawn[i], data.getLines().size() + (data.getLines().size() == 1 ? " line " : " lines ")
                    + data.getLines().get(0).getValues().size() + " points from "
                    + data.getLines().get(0).getValues().get(0).getY());
        }
        host.shutdown();
    }
}
