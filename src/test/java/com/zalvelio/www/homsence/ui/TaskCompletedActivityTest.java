/*
 * Checks the alarm page, TaskCompletedActivity. An alert broadcast sent through ActionManager
 * while MainActivity is showing opens the page, with the comma-separated message split onto
 * separate lines, and a tap on its layout returns to the main screen. A sender without the app's
 * broadcast permission opens nothing. A page started with no message shows the text alarm.
 */
package com.zalvelio.www.homsence.ui;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCompletedActivityTest {

    @Test
    public void anAlertShowsItsMessageLineByLineUntilTapped() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AndroidHost host = new AndroidHost();
        MainActivity main = host.launch(MainActivity.class);

        ActionManager.sendAlertUIBroadcast(RuntimeEnvironment.getApplication(),
                "Indoor High temperature,Channel1 Low humidity alarm");
        host.settle();
        Activity alarm = host.current();
        assertTrue(alarm instanceof TaskCompletedActivity);
        // The comma between the two alerts becomes a line break on the page.
        assertEquals("Indoor High temperature\nChannel1 Low humidity alarm",
                ((TextView) alarm.findViewById(R.id.show_text)).getText().toString());

        alarm.findViewById(R.id.layout_task_done).performClick();
        host.settle();
        assertSame(main, host.current());
        host.shutdown();
    }

    @Test
    public void anAlertFromASenderWithoutTheAppsPermissionOpensNothing() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AndroidHost host = new AndroidHost();
        MainActivity main = host.launch(MainActivity.class);

        // The sender holds none of this app's permissions, as any other app.
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the package's requested permissions and denying the custom permission leaves
        // the sending context without it, as another app would be.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        shadowOf(app).denyPermissions("com.zalvelio.www.homsence.permission.BROADCAST");
        ActionManager.sendAlertUIBroadcast(app, "Indoor High temperature");
        host.settle();
        // The main screen is still on top, so the alert was not acted on.
        assertSame(main, host.current());
        host.shutdown();
    }

    @Test
    public void anAlertWithoutAMessageShowsTheAlarmTip() {
        // Built directly with no intent extras, so there is no message to show.
        Activity alarm = Robolectric.buildActivity(TaskCompletedActivity.class).setup().get();
        assertEquals("alarm", ((TextView) alarm.findViewById(R.id.show_text)).getText().toString());
    }
}
