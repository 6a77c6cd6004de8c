/*
 * End-to-end tests that run MainActivity, MainService and RequestService on AndroidHost against
 * the simulated station from Stations.example. Each test stores the station's name as the bound
 * device, launches or starts something, then polls through Stations.await until UI text, the
 * station's request log, a toast, a broadcast or the current activity reaches the expected state.
 * The cases cover the connection sequence, the displayed readings in °C, the history sync, alarm
 * thresholds and the alarm screen, and the notification's sync and close buttons. They also cover
 * the permission on the stop broadcast, reconnecting after a dropped link, Bluetooth being off,
 * and requests through the proxy.
 */
package com.zalvelio.www.homsence.ble;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorio.lib.base.widget.TitleTopBar;
import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.RingInfo;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.ui.TaskCompletedActivity;
import com.zalvelio.www.homsence.ui.ext.AsistActivity;
import com.zalvelio.www.homsence.ui.ext.BluetoothOpener;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.ble.service.RequestConstant;
import com.zalvelio.www.homsence.ble.proxy.BluetoothLERequestProxy;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	private Application app;
	private AndroidHost host;
	private HomeSensorStation station;

	@Before
	public void setUp() {
		app = Stations.app();
		station = Stations.example();
		// Set before the host starts anything, so the app looks for this station.
		SPUtils.setBindedDevice(app, Stations.NAME);
		host = new AndroidHost();
	}

	@After
	public void tearDown() {
		host.shutdown();
		station.close();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the indoor value "23", which is 73.4 °F in whole °C, and for the first-sync flag.
	 * Later assertions then see both the live reading and the stored history.
	 */
	private MainActivity launchAndLoad() throws Exception {
		final MainActivity main = host.launch(MainActivity.class);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return "23".equals(text(main, R.id.tv_temp_value)) && SPUtils.hasFirstBindSyncHistory(app);
			}
		});
		return main;
	}

	/**
	 * Waits until the station has logged at least count requests with the given command byte.
	 */
	private void awaitRequests(final int command, final int count) throws Exception {
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return Stations.count(station, command) >= count;
			}
		});
	}

	@Test
	public void connectingSetsClockReadsAndShowsReadings() throws Exception {
		MainActivity main = launchAndLoad();

		// The first three requests after connecting come in this fixed order. The station's clock,
		// set 3 h behind, must end within a minute of real time.
		assertEquals(Arrays.asList(0xEE, 0xFE, 0xEA), station.getRequests().subList(0, 3));
		assertTrue(Math.abs(station.getClock().getTimeInMillis() - System.currentTimeMillis()) < 60000);
		assertEquals(73.4, SPUtils.readDetail(app).getCurrTempHumi().getTempValue(), 0.001);

		// Shown in °C split over three views. (73.4 − 32) × 5/9 = 23.0, and likewise max 75.2
		// gives 24.0 and min 68.0 gives 20.0.
		assertEquals("23.0", text(main, R.id.tv_temp_value) + text(main, R.id.tv_temp_point) + text(main, R.id.tv_temp_float));
		assertEquals("24.0°", text(main, R.id.tv_temp_max));
		assertEquals("20.0°", text(main, R.id.tv_temp_min));
		// Humidity is shown as received: current 45, max 50, min 40.
		assertEquals("45 50% 40%", text(main, R.id.tv_sidu) + " " + text(main, R.id.tv_sidu_max) + " " + text(main, R.id.tv_sidu_min));
		ListView channels = (ListView) main.findViewById(R.id.listview_channel);
		// Rows are built straight from the adapter, so no layout pass is needed to read them.
		View row1 = channels.getAdapter().getView(0, null, channels);
		View row2 = channels.getAdapter().getView(1, null, channels);
		View row3 = channels.getAdapter().getView(2, null, channels);
		// Channel 1's 64.4 °F shows as 18.0 and channel 2, which has no sensor, shows "---".
		// Channel 3's 86.0 °F shows as 30.0 with 75%, which gets the damp tip and the low-power
		// icon.
		assertEquals("18.0/60", text(row1, R.id.tv_channel_temp) + "/" + text(row1, R.id.tv_channel_sidu));
		assertEquals("---/---", text(row2, R.id.tv_channel_temp) + "/" + text(row2, R.id.tv_channel_sidu));
		assertEquals("30.0/75", text(row3, R.id.tv_channel_temp) + "/" + text(row3, R.id.tv_channel_sidu));
		assertEquals(app.getString(R.string.wsd_tips_damp), text(row3, R.id.tv_wsd_state));
		assertEquals(R.mipmap.icon_lowpower, shadowOf(((android.widget.ImageView) row3.findViewById(R.id.iv_power_state)).getDrawable()).getCreatedFromResId());

		Notification notification = shadowOf(host.service(MainService.class)).getLastForegroundNotification();
		// The foreground notification's RemoteViews are inflated so their text views can be read.
		View notify = notification.contentView.apply(app, null);
		assertEquals("23.0 °C 45", text(notify, R.id.tv_notify_temp) + " " + text(notify, R.id.tv_notify_temp_unit) + " " + text(notify, R.id.tv_notify_humi));

		// reloads every 60 s
		int reads = Stations.count(station, 0xEA);
		// Advancing the main looper by 60 s must cause one more 0xEA request than were counted
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		awaitRequests(0xEA, reads + 1);
	}

	@Test
	public void historyIsReadWhollyOnceThenFromTheLastStoredHour() throws Exception {
		launchAndLoad();
		HourTempHumiDao dao = new HourTempHumiDao(app);
		assertEquals(52, dao.queryByDeviceName(Stations.NAME).size());
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(app.getString(R.string.sync_success));
			}
		});
		// The last progress message is 99%, and the dialog is already dismissed once the success
		// toast has shown.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.sync_format, "99%"), shadowOf(loading).getMessage().toString());
		assertFalse(loading.isShowing());

		final Calendar now = Calendar.getInstance();
		// Records a new hour at the current time with 80.6 °F, for the next periodic sync to pick
		// up.
		station.setReading(HomeSensorStation.INDOOR, 80.6, 55);
		station.record(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// The later sync sends 0xEC. The 0xEB count still being 1 at the end shows that command is
		// not sent again.
		awaitRequests(0xEC, 1);
		final HourTempHumiDao dao2 = new HourTempHumiDao(app);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				HourTempHumiBean last = dao2.getLastDay(Stations.NAME);
				// The hour is stored as text, so it is compared with the hour number turned into a
				// string.
				return last != null && last.getHour().equals(now.get(Calendar.HOUR_OF_DAY) + "");
			}
		});
		// The stored value is 80.6, the station's °F reading, not converted to °C.
		assertEquals(80.6, dao2.getLastDay(Stations.NAME).getIndoorTempValue(), 0.001);
		assertEquals(1, Stations.count(station, 0xEB));
	}

	@Test
	public void readingPastAnOpenThresholdRaisesTheAlarmScreen() throws Exception {
		// Arms the indoor high-temperature alarm at 20, which the indoor 23 °C exceeds as soon as
		// the reading arrives.
		RunningPool.getInstance().setChannelTypeTempClock(app, "WSD_SET_TYPE_INDOOR", true);
		RunningPool.getInstance().setTemperature(app, "WSD_SET_TYPE_INDOOR", true, 20);
		String ringFile = "/system/media/audio/alarms/Alarm.ogg";
		RunningPool.getInstance().setRingInfo(app, new RingInfo("7", "Alarm", ringFile));
		// ShadowMediaPlayer must have media info for this data source before the ring can be
		// prepared. Here it is 3000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(ringFile))),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		host.launch(MainActivity.class);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return host.current() instanceof TaskCompletedActivity;
			}
		});
		Activity alarm = host.current();
		assertTrue(text(alarm, R.id.show_text).startsWith("Indoor High"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Indoor High " + app.getString(R.string.temp_alart),
				shadowOf(shadowOf(manager).getNotification(2)).getContentText());

		// While the alarm screen is up, RunningPool holds a ringtone.
		assertNotNull(ReflectionHelpers.getField(RunningPool.getInstance(), "mRingtone"));

		// Tapping done closes the alarm screen, returns to MainActivity and releases the ringtone.
		alarm.findViewById(R.id.layout_task_done).performClick();
		host.settle();
		assertTrue(host.current() instanceof MainActivity);
		assertNull(ReflectionHelpers.getField(RunningPool.getInstance(), "mRingtone"));
	}

	@Test
	public void syncButtonsReloadAndCloseButtonStops() throws Exception {
		MainActivity main = launchAndLoad();
		int reads = Stations.count(station, 0xEA);
		((TitleTopBar) main.findViewById(R.id.titlebar)).getRightImageView().performClick();
		awaitRequests(0xEA, reads + 1);

		View notify = shadowOf(host.service(MainService.class)).getLastForegroundNotification().contentView.apply(app, null);
		// The notification's sync button also reloads, which makes two reads above the starting
		// count.
		notify.findViewById(R.id.iv_sync).performClick();
		awaitRequests(0xEA, reads + 2);

		// Robolectric's PendingIntent keeps the Intent object itself, which MainService goes on to
		// fill for the sync button; the platform keeps a copy, so the close button sends this:
		app.sendBroadcast(new Intent(RequestConstant.ACTION_NOTIFY).putExtra(RequestConstant.NOTIFY_KEY,
				RequestConstant.NOTIFY_KEY_STOP_SERVICE));
		host.settle();
		// The broadcast stops MainService and finishes every activity.
		assertNull(host.service(MainService.class));
		assertNull(host.current());
	}

	@Test
	public void aStopFromASenderWithoutTheAppsPermissionIsIgnored() throws Exception {
		MainActivity main = launchAndLoad();
		// The sender holds none of this app's permissions, as any other app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
		shadowOf(app).denyPermissions("com.zalvelio.www.homsence.permission.BROADCAST");
		app.sendBroadcast(new Intent(RequestConstant.ACTION_NOTIFY).putExtra(RequestConstant.NOTIFY_KEY,
				RequestConstant.NOTIFY_KEY_STOP_SERVICE));
		host.settle();
		// The stop is ignored: the service keeps running and the same MainActivity stays in front.
		assertNotNull(host.service(MainService.class));
		assertTrue(host.current() == main);
	}

	@Test
	public void droppedLinkGoesOfflineAndReconnects() throws Exception {
		MainActivity main = launchAndLoad();
		// Every text tv_update_time takes is recorded, so the offline tip is seen even after the
		// online tip replaces it.
		final List<String> tips = new ArrayList<>();
		((TextView) main.findViewById(R.id.tv_update_time)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				tips.add(s.toString());
			}
		});
		// a listener that leaves once told the link is lost
		final List<Integer> told = new ArrayList<>();
		// This listener removes itself during the failure callback. The last state it got is
		// therefore DEVICE_CONNECT_FAIL, with no reconnect report after it.
		BLEManagerProxy.getInstance().registerGlobalListener(new OnDeviceConnectListener() {
			public void onConnect(int state, BluetoothDeviceSearchResult device) {
				told.add(state);
				if (state == DEVICE_CONNECT_FAIL) {
					BLEManagerProxy.getInstance().removeGlobalListener(this);
				}
			}
		});
		// Taking the station out of range drops the link; bringing it back must end in a new
		// connection.
		station.setInRange(false);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return tips.contains(app.getString(R.string.offline_tips));
			}
		});
		station.setInRange(true);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return tips.contains(app.getString(R.string.online_tips));
			}
		});
		assertTrue(station.isConnected());
		assertEquals(OnDeviceConnectListener.DEVICE_CONNECT_FAIL, (int) told.get(told.size() - 1));
	}

	@Test
	public void bluetoothOffAsksToEnableItAndToastsARefusal() throws Exception {
		// Clears the proxy singleton so that a new one is built while the adapter is off.
		ReflectionHelpers.setStaticField(BLEManagerProxy.class, "mInstance", null);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.launch(MainActivity.class);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return host.current() instanceof AsistActivity;
			}
		});
		// RESULT_CANCELED answers the enable request as a refusal, which must give the failure
		// toast and return to MainActivity.
		shadowOf(host.current()).callOnActivityResult(BluetoothOpener.REQUEST_ENABLE_BT, Activity.RESULT_CANCELED, null);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(app.getString(R.string.bluetooth_open_fail));
			}
		});
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void commandsGoThroughRequestServiceAndAnswerTheCaller() throws Exception {
		launchAndLoad();
		// One slot per request; each wait ends when its callback has stored a non-null answer.
		final byte[][] answers = new byte[2][];
		BluetoothLERequestProxy.readDeviceInfo(new OnBleRequestCallback<byte[]>() {
			public void onCallback(int status, byte[] result) {
				answers[0] = result;
			}
		});
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return answers[0] != null;
			}
		});
		assertEquals("1 2 8", answers[0][0] + " " + answers[0][1] + " " + answers[0][3]);
		// Sends time zone 9, replacing the 8 that Stations.example gave the station. Both the
		// answer's byte 3 and the station's zone must then read 9.
		BluetoothLERequestProxy.setDeviceTime(new byte[]{1, 2, 9}, new OnBleRequestCallback<byte[]>() {
			public void onCallback(int status, byte[] result) {
				answers[1] = result;
			}
		});
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return answers[1] != null;
			}
		});
		assertEquals(9, answers[1][3]);
		assertEquals(9, station.getTimeZone());
		// the answer ends with the station's new clock: yy MM dd HH mm ss
		Calendar answered = Calendar.getInstance();
		answered.clear();
		// Two-digit year plus 2000; the month is 1-based in the answer and 0-based in Calendar.
		// The clock must be within 3 s of the station's.
		answered.set(2000 + answers[1][4], answers[1][5] - 1, answers[1][6], answers[1][7], answers[1][8], answers[1][9]);
		assertTrue(Math.abs(answered.getTimeInMillis() - station.getClock().getTimeInMillis()) < 3000);
		// The proxy calls went through RequestService, which is still running.
		assertTrue(host.service(RequestService.class) != null);
	}

	@Test
	public void alertsFollowTheSwitchesAndThresholds() throws Exception {
		RunningPool pool = RunningPool.getInstance();
		pool.setChannelTypeTempClock(app, "WSD_SET_TYPE_INDOOR", true);
		pool.setTemperature(app, "WSD_SET_TYPE_INDOOR", true, 22);
		pool.setChannelTypeTempClock(app, "WSD_SET_TYPE_CHANNEL1", true);
		pool.setChannelTypeTempClock(app, "WSD_SET_TYPE_CHANNEL2", true);
		pool.setTemperature(app, "WSD_SET_TYPE_CHANNEL3", true, 25);
		pool.setChannelTypeSiduClock(app, "WSD_SET_TYPE_CHANNEL3", true);
		pool.setShidu(app, "WSD_SET_TYPE_CHANNEL3", true, 70);
		// Only the service is started, with no activity, so the alert is observed through its
		// broadcast.
		app.startService(new Intent(app, MainService.class));
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return alertText() != null;
			}
		});
		// indoor 23 > 22 on; channel 1 18 < 20 (default min) on; channel 2 has no sensor; channel 3
		// 30 > 25 but its temperature switch is off, its 75% > 70% with the humidity switch on
		assertEquals("Indoor High temperature,Channel 1 Low temperature,Channel 3 High humidity alarm", alertText());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channel 3's humidity alert is posted under notification id 6.
		assertEquals("Channel 3 High humidity alert", shadowOf(shadowOf(manager).getNotification(6)).getContentText());
	}

	/**
	 * Returns the text of the first ACTION_ALERT_UI broadcast sent so far, or null if none has
	 * been sent.
	 */
	private String alertText() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.zalvelio.sportwatch.ble.ACTION_ALERT_UI".equals(intent.getAction())) {
				return intent.getStringExtra("com.zalvelio.sportwatch.ble.ALERT_UI_KEY");
			}
		}
		return null;
	}
}
