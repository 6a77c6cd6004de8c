/*
 * Checks what the history chart draws for day, week, month and year ranges, in Celsius or
 * Fahrenheit, for temperature or humidity. Each test starts from a fresh database, stores hourly
 * rows built with HourRecords.row, opens the chart page for one channel through
 * FragmentLoaderActivity, and may hand the page a picked day the way the history list would. It
 * then reads the date label, each line's points as x:y, the maximum viewport, and the max and min
 * figures.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.dbmodule.HourRecords;
import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import static com.zalvelio.www.dbmodule.HourRecords.row;
import static org.junit.Assert.assertEquals;

/** The ranges the history chart draws: which records, where on x, and the frame around them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartFragmentTest {

    /**
     * The chart uses rows stored under this bound name; the empty-range test stores its only row
     * under another name, so nothing is drawn.
     */
    private static final String DEVICE = "HOME-SENSOR 1";
    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private Activity page;

    @Before
    public void setUp() {
        HourRecords.freshDatabase();
        SPUtils.setBindedDevice(app, DEVICE);
        // Celsius unless a test changes it; the week test switches to Fahrenheit before opening
        // the page.
        RunningPool.getInstance().setTempUnit(app, "C");
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * Stores the rows, then opens the chart for the given channel. If pickedDate is set, it
     * delivers the result the history list would send: request code 100 and a row for that day in
     * the Bean extra. With null, the page keeps whatever range it opens on.
     */
    private void open(String channel, String pickedDate, HourTempHumiBean... rows) {
        new HourTempHumiDao(app).batchAddOrUpdate(Arrays.asList(rows));
        Bundle args = new Bundle();
        args.putString("KEY_WSD_SET_CHANNEL", channel);
        FragmentLoaderActivity.show(app, "TYPE_HISTORY_CHART", args);
        host.settle();
        page = host.current();
        if (pickedDate != null) {
            // the day the history list hands back
            Intent picked = new Intent().putExtra("Bean", row(DEVICE, 1, pickedDate, 0, 0, 0, 0, 0));
            ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.loader_content)
                    .onActivityResult(100, Activity.RESULT_OK, picked);
        }
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        // ButterKnife's listeners take the next click only after the main looper has run
        host.settle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private LineChartView chart() {
        return (LineChartView) page.findViewById(R.id.chart);
    }

    /** The points of a line as "x:y" with y to one decimal. */
    private String points(int line) {
        StringBuilder sb = new StringBuilder();
        // Only x is cut to an int. y keeps one decimal and uses Locale.US, so the decimal mark is
        // a dot whatever the default locale is.
        for (PointValue p : chart().getLineChartData().getLines().get(line).getValues()) {
            sb.append(sb.length() == 0 ? "" : " ").append((int) p.getX()).append(':')
                    .append(String.format(java.util.Locale.US, "%.1f", p.getY()));
        }
        return sb.toString();
    }

    /** The frame as "left right bottom top". */
    private String frame() {
        // Uses the maximum viewport, the full frame around the data, rather than the part
        // currently shown.
        Viewport v = chart().getMaximumViewport();
        return v.left + " " + v.right + " " + v.bottom + " " + v.top;
    }

    @Test
    public void dayPlacesHoursInCelsiusAndItsMaxMinTakeInTheNextDaysExtremes() {
        // readings all below zero, on a month's last day: the next day is 1 April, not 1 March
        open("WSD_SET_TYPE_INDOOR", "2024/3/31",
                row(DEVICE, 1, "2024/3/31", 6, 14, 40, -1, -1),
                row(DEVICE, 1, "2024/3/31", 12, 12.2, 45, -1, -1),
                row(DEVICE, 1, "2024/3/31", 18, 10.4, 50, -1, -1),
                row(DEVICE, 1, "2024/3/31", 20, -1, 55, -1, -1),
                row(DEVICE, 2, "2024/3/1", 0, 95, 70, -1, -1),
                row(DEVICE, 3, "2024/4/1", 0, 5, 20, -1, -1));

        assertEquals("2024/3/31 SUNDAY", text(R.id.tv_date));
        // Stored temperatures are in Fahrenheit: 14 becomes (14 - 32) * 5 / 9 = -10.0, plotted at
        // x = hour 6. The hour-20 row holding -1 draws no point.
        assertEquals("6:-10.0 12:-11.0 18:-12.0", points(0));
        // The frame runs 0 to 24.5 across the day and -25 to 0 up the side.
        assertEquals("0.0 24.5 -25.0 0.0", frame());
        assertEquals(View.VISIBLE, page.findViewById(R.id.parent_max_min).getVisibility());
        assertEquals("-10.0°C", text(R.id.tv_max));
        // The minimum of -15.0 comes from the 1 April row at 5°F, since (5 - 32) * 5 / 9 = -15.0.
        // The 1 March row's 95 is left out.
        assertEquals("-15.0°C", text(R.id.tv_min));
    }

    @Test
    public void weekRunsSundayToSaturdayInDayBlocksOf24Hours() {
        RunningPool.getInstance().setTempUnit(app, "F");
        open("WSD_SET_TYPE_CHANNEL1", "2024/3/5",
                row(DEVICE, 1, "2024/3/3", 0, 70, 40, 60, 40),
                row(DEVICE, 1, "2024/3/5", 13, 70, 40, 70, 40),
                row(DEVICE, 1, "2024/3/9", 23, 70, 40, 80, 40),
                row(DEVICE, 1, "2024/3/10", 0, 70, 40, 90, 40));
        click(R.id.tv_week_click);

        assertEquals("2024/3/3 SUNDAY - 2024/3/9 SATURDAY", text(R.id.tv_date));
        // x counts hours from the week's Sunday: 5 March at 13 h is 2 * 24 + 13 = 61, and Saturday
        // at 23 h is 6 * 24 + 23 = 167. The 10 March row belongs to the next week and is not
        // drawn.
        assertEquals("0:60.0 61:70.0 167:80.0", points(0));
        assertEquals("0.0 169.5 40.0 95.0", frame());
        // Channel 1's values come from the row's second temperature field and are shown
        // unconverted, since the unit is Fahrenheit.
        assertEquals("80.0°F", text(R.id.tv_max));
    }

    @Test
    public void monthAndYearDrawEachDaysMaxAndMinLines() {
        open("WSD_SET_TYPE_INDOOR", "2024/3/5",
                row(DEVICE, 1, "2024/3/5", 1, 70, 40, -1, -1),
                row(DEVICE, 1, "2024/3/5", 2, 80, 60, -1, -1),
                row(DEVICE, 1, "2024/3/20", 1, 60, 50, -1, -1));
        click(R.id.tv_month_click);
        assertEquals("2024/3/1 - 2024/3/31", text(R.id.tv_date));
        assertEquals("4:26.7 19:15.6", points(0));
        assertEquals("4:21.1 19:15.6", points(1));
        // The max and min figures are hidden for the month range.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.parent_max_min).getVisibility());

        click(R.id.tv_humi_click);
        assertEquals("4:60.0 19:50.0", points(0));
        assertEquals("4:40.0 19:50.0", points(1));
        // Humidity lines use the stored percentages unchanged, and the month frame runs to 31.5.
        assertEquals("0.0 31.5 20.0 80.0", frame());

        click(R.id.tv_year_click);
        assertEquals("2024/1 - 2024/12", text(R.id.tv_date));
        // Humidity is still selected. In the year view x is the day of the year minus one: 2024 is
        // a leap year, so 5 March is 31 + 29 + 5 - 1 = 64 and 20 March is 79.
        assertEquals("64:60.0 79:50.0", points(0));
        assertEquals("0.0 366.5 20.0 80.0", frame());
    }

    @Test
    public void aRangeWithoutRecordsGetsAFixedFrameAndNoMaxMin() {
        open("WSD_SET_TYPE_INDOOR", null, row("HOME-SENSOR 2", 1, "2024/3/5", 1, 70, 40, -1, -1));

        List<Line> lines = chart().getLineChartData().getLines();
        assertEquals(0, lines.get(0).getValues().size());
        // With no rows for the bound device, the frame falls back to 0 to 24.5 across and 0 to 5.3
        // up.
        assertEquals("0.0 24.5 0.0 5.3", frame());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.parent_max_min).getVisibility());
    }
}
