/*
 * Robolectric tests of pages opened in FragmentLoaderActivity from the main screen. Each test
 * starts with a bound sensor name and Bluetooth on, launches MainActivity, and opens pages by
 * clicking views of the top activity. open checks the new page's fragment, and pickFirstDate picks
 * a date in the history list. The cases cover settings titles and back, a date pick that reloads
 * the indoor chart, leaving the list without a pick, and opening a page after the app is created
 * again as a background process.
 */
package com.cyrorio.lib.base.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.ui.fragment.history.HistoryChartFragment;
import com.zalvelio.www.homsence.ui.fragment.history.HistoryListFragment;
import com.zalvelio.www.homsence.ui.fragment.set.RingFragment;
import com.zalvelio.www.homsence.ui.fragment.set.WSduSelectFragment;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoaderActivityTest {

    private AndroidHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        // A bound sensor keys the history rows; Bluetooth is on, as the app asks for otherwise.
        SPUtils.setBindedDevice(RuntimeEnvironment.getApplication(), "HOME-SENSOR");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void settingsPagesShowTheirOptionAndBackClosesThem() {
        main.findViewById(R.id.layout_setting).performClick();
        host.settle();

        // The back label ends with the name of the page it returns to, and tapping it brings
        // MainActivity back to the top.
        Activity page = open(R.id.layout_ring_set, RingFragment.class);
        assertEquals("Ringtone", text(page, R.id.topbar_title));
        assertTrue(text(page, R.id.topbar_left_text).endsWith("Settings"));
        page.findViewById(R.id.topbar_left).performClick();
        host.settle();
        assertSame(main, host.current());

        page = open(R.id.layout_channel1_set, WSduSelectFragment.class);
        // Channel 1's page is titled from its default label, since setUp saves no alias.
        assertEquals("Channel 1 alerts", text(page, R.id.topbar_title));
        assertTrue(text(page, R.id.topbar_left_text).endsWith("Settings"));
        page.findViewById(R.id.topbar_left).performClick();
        host.settle();
        assertSame(main, host.current());
    }

    @Test
    public void aDatePickedInTheHistoryListReloadsTheChart() {
        // One hourly row for the bound sensor at 2020/3/5, hour 10, gives the history list a date
        // to pick.
        HourTempHumiBean row = new HourTempHumiBean();
        row.setDeviceName("HOME-SENSOR");
        row.setSign(1);
        row.setYear("2020");
        row.setMonth("3");
        row.setDay("5");
        row.setHour("10");
        row.setIndoorTempValue(77.0);
        row.setIndoorHumiValue(50);
        new HourTempHumiDao(main).addOrUpdate(row);

        Activity chart = open(R.id.layout_indoor_parent, HistoryChartFragment.class);
        // Before a pick, the chart's max/min block is invisible.
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.parent_max_min).getVisibility());
        pickFirstDate();

        // After the pick the list page is gone and the chart is on top again, showing the picked
        // date and its max/min.
        assertSame(chart, host.current());
        assertTrue(text(chart, R.id.tv_date).startsWith("2020/3/5 "));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.parent_max_min).getVisibility());
    }

    @Test
    public void leavingTheHistoryListWithoutAPickKeepsTheChartsDate() {
        Activity chart = open(R.id.layout_indoor_parent, HistoryChartFragment.class);
        String date = text(chart, R.id.tv_date);
        // The right image opens the history list, and that list's back button leaves without
        // choosing a date.
        chart.findViewById(R.id.topbar_right_image).performClick();
        host.settle();
        host.current().findViewById(R.id.topbar_left).performClick();
        host.settle();

        assertSame(chart, host.current());
        // Returning without a pick must leave the chart's date as it was.
        assertEquals(date, text(chart, R.id.tv_date));
    }

    @Test
    public void pagesOpenByTypeInAProcessStartedInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Reports this process as running in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Empties the loader's static fragment map, then runs the application's onCreate again;
        // the open below must still find the chart page.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FragmentLoaderManager.class, "fragments").clear();
        app.onCreate();

        open(R.id.layout_indoor_parent, HistoryChartFragment.class);
    }

    /** Clicks a view of the top activity and returns the loader page it opens, hosting the given fragment. */
    private Activity open(int viewId, Class<? extends Fragment> fragmentClass) {
        host.current().findViewById(viewId).performClick();
        host.settle();
        // The cast fails if the click opened anything but a loader page.
        FragmentLoaderActivity page = (FragmentLoaderActivity) host.current();
        assertTrue(fragmentClass.isInstance(page.getSupportFragmentManager().findFragmentById(R.id.loader_content)));
        return page;
    }

    private void pickFirstDate() {
        Activity list = open(R.id.topbar_right_image, HistoryListFragment.class);
        assertEquals("History", text(list, R.id.topbar_title));
        ListView listView = (ListView) list.findViewById(R.id.history_listview);
        // The dates are queried off the main thread, but the list changes on the main thread alone.
        try {
            // A fixed one-second wait for that query to finish.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A list count equal to its adapter's count shows that the adapter's change has reached
        // the list before a row is clicked.
        assertEquals(listView.getCount(), listView.getAdapter().getCount());
        host.advance(200);
        // Clicks the first row, position 0, which the caller expects to pick that date and return
        // to the chart.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
