/*
 * Application subclass that, at process start, publishes itself as a static instance and hands the
 * context to the base library, the BLE layer and the ringtone pool. It then maps string type keys
 * to fragment classes in FragmentLoaderManager. isBackground reports whether this package's
 * process is ranked background by ActivityManager.
 */
package com.zalvelio.www.homsence.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zalvelio.www.homsence.ble.BLEManager;
import com.zalvelio.www.homsence.ui.fragment.LoginFragment;
import com.zalvelio.www.homsence.ui.fragment.history.HistoryChartFragment;
import com.zalvelio.www.homsence.ui.fragment.history.HistoryListFragment;
import com.zalvelio.www.homsence.ui.fragment.set.RingFragment;
import com.zalvelio.www.homsence.ui.fragment.set.TemperatureFragment;
import com.zalvelio.www.homsence.ui.fragment.set.WSduSelectFragment;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.cyrorio.lib.base.app.LibApplication;
import com.cyrorio.lib.base.ui.base.FragmentLoaderManager;

import java.util.List;

public class HomSenseApplication extends Application {

	private static HomSenseApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other init calls, so getInstance returns this object from here on; before
		// onCreate runs it returns null.
		mInstance = this;
		LibApplication.setApplication(this);
		// BLEManager stores the Application and builds its main-looper Handler here, and its
		// connect, disconnect and bound-name paths read both.
		BLEManager.initApplication(this);
		RunningPool.getInstance().initRingtone(this);
		// Fragment types are registered in every process, a background one too: its screens can
		// still be opened by type once the user brings the app to the foreground.
		initFragmentLoader();
	}

	private void initFragmentLoader() {
		FragmentLoaderManager.putFragment("TYPE_LOGIN", LoginFragment.class);
		FragmentLoaderManager.putFragment("TYPE_SETTING_RING", RingFragment.class);
		FragmentLoaderManager.putFragment("TYPE_SETTING_TEMP", TemperatureFragment.class);
		FragmentLoaderManager.putFragment("TYPE_SETTING_WSD_SELECT", WSduSelectFragment.class);
		FragmentLoaderManager.putFragment("TYPE_HISTORY_CHART", HistoryChartFragment.class);
		FragmentLoaderManager.putFragment("TYPE_HISTORY_LIST", HistoryListFragment.class);

	}

	public synchronized static HomSenseApplication getInstance() {
		return mInstance;
	}

	/**
	 * Returns true only when the entry whose process name equals the package name has importance
	 * exactly IMPORTANCE_BACKGROUND. Any other level counts as foreground, and having no matching
	 * entry yields false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("HomSenseApplication", String.format("Background App: %s", appProcess.processName));
					return true;
				} else {
					Log.i("HomSenseApplication", String.format("Foreground App: %s", appProcess.processName));
					return false;
				}
			}
		}
		return false;
	}

}
