/*
 * The start command's runner (README): it starts the app as its users would, under Robolectric,
 * which is its host here. It is the host's part, not a test: it puts the HOME-SENSOR stand-in in
 * range with Bluetooth on, launches the launcher activity that the manifest names, lets
 * AndroidHost do what Android does for the app, presses what a user presses from the launcher
 * through the login page to the main screen, and prints what each screen shows.
 */
package com.zalvelio.www.homsence.host;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.station.HomeSensorStation;
import com.zalvelio.www.homsence.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

public class AppRun {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {

        @Test
        public void start() throws Exception {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            HomeSensorStation station = new HomeSensorStation("HOME-SENSOR-7A", "00:11:22:33:44:7A", 0x7A01);
            recordTwoDays(station);
            station.setReading(HomeSensorStation.INDOOR, 73.4, 45);
            station.setMax(HomeSensorStation.INDOOR, 75.2, 50);
            station.setMin(HomeSensorStation.INDOOR, 68.0, 40);
            station.setReading(HomeSensorStation.CHANNEL1, 64.4, 60);
            station.setReading(HomeSensorStation.CHANNEL2, -1, -1);
            station.setReading(HomeSensorStation.CHANNEL3, 86.0, 75);
            station.setLowPower(HomeSensorStation.CHANNEL3, true);
            station.setInRange(true);

            AndroidHost host = new AndroidHost();
            Activity launcher = host.launch(launcherActivity());
            print("Launcher", launcher);
            Activity login = waitFor(host, "login page", launcher);
            print("Login page", login);
            login.findViewById(R.id.btn_login).performClick();
            host.settle();
            Activity main = host.current();
            if (!(main instanceof MainActivity)) {
                throw new AssertionError("the login button opened " + main);
            }
            // the readings come over the link; the first sync of the history follows them
            host.advance(15000);
            print("Main screen", host.current());
            host.shutdown();
            station.close();
        }

        /** Readings of each hour of the last two days, as the station keeps them. */
        private void recordTwoDays(HomeSensorStation station) {
            Calendar hour = Calendar.getInstance();
            hour.add(Calendar.HOUR_OF_DAY, -48);
            for (int i = 0; i < 48; i++) {
                double swing = Math.sin(i * Math.PI / 12);
                station.setReading(HomeSensorStation.INDOOR, 71.6 + 3.6 * swing, 45 + (int) (5 * swing));
                station.setReading(HomeSensorStation.CHANNEL1, 64.4 + 1.8 * swing, 60);
                station.setReading(HomeSensorStation.CHANNEL2, -1, -1);
                station.setReading(HomeSensorStation.CHANNEL3, 86.0 - 1.8 * swing, 75);
                station.record(hour.get(Calendar.YEAR), hour.get(Calendar.MONTH) + 1,
                        hour.get(Calendar.DAY_OF_MONTH), hour.get(Calendar.HOUR_OF_DAY));
                hour.add(Calendar.HOUR_OF_DAY, 1);
            }
        }

        @SuppressWarnings("unchecked")
        private Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        }

        private Activity waitFor(AndroidHost host, String what, Activity before) {
            for (int i = 0; i < 300 && host.current() == before; i++) {
                host.advance(100);
            }
            if (host.current() == before || host.current() == null) {
                throw new AssertionError("no " + what + " after 30 s");
            }
            return host.current();
        }

        private void print(String title, Activity activity) {
            System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
            printViews(activity.getWindow().getDecorView(), activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && shownOver(dialog, activity)) {
                System.out.println("  --- dialog");
                printViews(dialog.getWindow().getDecorView(), activity);
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  --- toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private boolean shownOver(Dialog dialog, Activity activity) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == activity;
        }

        private void printViews(View view, Activity activity) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + name(view, activity) + ": " + ((TextView) view).getText());
            } else if (view instanceof ImageView && view.getId() != View.NO_ID && ((ImageView) view).getDrawable() != null) {
                int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                System.out.println("  " + name(view, activity) + ": [" + (image > 0
                        ? activity.getResources().getResourceEntryName(image) : "image") + "]");
            }
            if (view instanceof AdapterView) {
                // every row, also those that a short screen leaves out
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; i < list.getCount(); i++) {
                    printViews(list.getAdapter().getView(i, null, list), activity);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printViews(group.getChildAt(i), activity);
                }
            }
        }

        private String name(View view, Activity activity) {
            return view.getId() == View.NO_ID ? "(text)" : activity.getResources().getResourceEntryName(view.getId());
        }
    }
}
