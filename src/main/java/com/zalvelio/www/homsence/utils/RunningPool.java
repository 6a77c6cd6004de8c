/*
 * Keeps one lazily created instance per process that caches the temperature unit and the chosen
 * alarm ring in memory while persisting both through SPUtils, builds per-channel preference keys
 * for threshold values and alarm switches, and plays or stops that ring. Cached fields are filled
 * on first read and replaced on each set, so values written straight to preferences elsewhere are
 * not seen by the cached getters. initRingtone should run before startPlayRing, since playback
 * does nothing until a ring has been saved.
 */
package com.zalvelio.www.homsence.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalvelio.www.homsence.bean.RingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RunningPool {
	private String tempUnit;
	private Ringtone mRingtone;
	/**
	 * Created on the first getInstance call and holds the cached state for the whole process.
	 */
	private static RunningPool instance = null;
	private RingInfo ringInfo;

	private RunningPool() {
	}

	public static RunningPool getInstance() {
		if (instance == null) {
			instance = new RunningPool();
		}
		return instance;
	}

	public String getTempUnit(Context context) {
		// Filled from preferences only while empty; getTempUnitFromSP always rereads.
		if (TextUtils.isEmpty(tempUnit)) {
			tempUnit = SPUtils.getTempUnit(context);
		}
		return tempUnit;
	}
	public String getTempUnitFromSP(Context context) {
		return SPUtils.getTempUnit(context);
	}

	public void setTempUnit(Context context, String tempUnit) {
		this.tempUnit = tempUnit;
		SPUtils.setTempUnit(context, tempUnit);
	}

	/**
	 * 获取保存的闹钟铃声
	 * 
	 * @param context
	 * @return
	 */
	public RingInfo getRingInfo(Context context) {

		// The ring is kept as one string "id,name,data" and split back into three parts; when
		// nothing is saved the field stays null and preferences are read again on the next call.
		if (ringInfo == null) {
			String ringString = SPUtils.getStringPreference(context,
					"KEY_CURRENT_RING_ID", null);

			if (!TextUtils.isEmpty(ringString)) {
				String[] rings = ringString.split(",");
				ringInfo = new RingInfo(rings[0], rings[1], rings[2]);
			}
		}

		return ringInfo;
	}

	/**
	 * 保存闹钟
	 * 
	 * @param context
	 * @param ringInfo
	 */
	public void setRingInfo(Context context, RingInfo ringInfo) {
		this.ringInfo = ringInfo;
		// The two-argument setEntryPreference commits and then sends the config-change broadcast.
		String ringString = ringInfo.getId() + "," + ringInfo.getName() + ","
				+ ringInfo.getData();
		SPUtils.setEntryPreference(context, "KEY_CURRENT_RING_ID", ringString);
	}

	/**
	 * 温度阀值
	 */
	public static final String KEY_PAGE_TEMP_OR_SIDU = "KEY_TEMP_OR_SIDU";
	public static final String PAGE_TEMP = "PAGE_TEMP";
	public static final String PAGE_SIDU = "PAGE_SIDU";
	public static final String KEY_WSD_SET_CHANNEL = "KEY_WSD_SET_CHANNEL";
	public static final String WSD_SET_TYPE_INDOOR = "WSD_SET_TYPE_INDOOR";
	public static final String WSD_SET_TYPE_CHANNEL1 = "WSD_SET_TYPE_CHANNEL1";
	public static final String WSD_SET_TYPE_CHANNEL2 = "WSD_SET_TYPE_CHANNEL2";
	public static final String WSD_SET_TYPE_CHANNEL3 = "WSD_SET_TYPE_CHANNEL3";

	/**
	 * 返回温度阀值
	 * @param context
	 * @param isMax
	 * @return
	 */
	public int getTemperature(Context context, String channelType, boolean isMax) {
		// Defaults apply only until a value is saved: 60 for the maximum and 20 for the minimum.
		return getValue(context, channelType, PAGE_TEMP, isMax,
				isMax ? 60 : 20);
	}

	public void setTemperature(Context context, String channelType,
			boolean isMax, int temperature) {
		setValue(context, channelType, PAGE_TEMP, isMax, temperature);
	}

	public int getShidu(Context context, String channelType, boolean isMax) {
		// Same key scheme as temperature, with defaults of 90 and 20.
		return getValue(context, channelType, PAGE_SIDU, isMax,
				isMax ? 90 : 20);
	}

	public void setShidu(Context context, String channelType, boolean isMax,
			int shidu) {
		setValue(context, channelType, PAGE_SIDU, isMax, shidu);
	}

	private int getValue(Context context, String channelType, String pageType,
			boolean isMax, int defalutValue) {
		// The key joins channel, page and bound with underscores: channel WSD_SET_TYPE_INDOOR with
		// PAGE_TEMP and isMax true reads WSD_SET_TYPE_INDOOR_PAGE_TEMP_MAX.
		return SPUtils.getIntPreference(context,
				channelType + "_" + pageType + (isMax ? "_MAX" : "_MIN"),
				defalutValue);
	}

	private void setValue(Context context, String channelType, String pageType,
			boolean isMax, int temperature) {
		SPUtils.setEntryPreference(context,
				channelType + "_" + pageType + (isMax ? "_MAX" : "_MIN"),
				temperature);
	}

	/**
	 * 此通道是否已经设置过闹钟
	 * 
	 * @param channelType
	 */
	public boolean isOpenChannelTypeTempClock(Context context,
			String channelType) {
		// The key is the channel plus _temp; a channel never set counts as off.
		return SPUtils.getBooleanPreference(context, channelType + "_temp",
				false);
	}

	/**
	 * 此通道是否已经设置过闹钟
	 * 
	 * @param channelType
	 */
	public boolean isOpenChannelTypeSiduClock(Context context,
			String channelType) {
		return SPUtils.getBooleanPreference(context, channelType + "_sidu",
				false);
	}

	/**
	 * 设置此通道的闹钟开关
	 * 
	 * @param channelType
	 */
	public void setChannelTypeTempClock(Context context, String channelType,
			boolean isOpen) {
		SPUtils.setEntryPreference(context, channelType + "_temp", isOpen);
	}

	/**
	 * 设置此通道的闹钟开关
	 * 
	 * @param channelType
	 */
	public void setChannelTypeSiduClock(Context context, String channelType,
			boolean isOpen) {
		SPUtils.setEntryPreference(context, channelType + "_sidu", isOpen);
	}

	/**
	 * 停止播放闹铃
	 */
	public void stopPlayRing() {
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
	}

	/**
	 * 开始播放铃声
	 */
	public void startPlayRing(Context context) {
		RingInfo ringInfo = getRingInfo(context);
		if (ringInfo != null) {
			// Stopping first releases any ringtone already playing, so at most one is held in
			// mRingtone.
			stopPlayRing();
			// The saved data part is used as a file path.
			Uri uri = Uri.fromFile(new File(ringInfo.getData()));
			mRingtone = RingtoneManager.getRingtone(context, uri);
			// The stream type is set before play so the sound goes out on the alarm stream.
			mRingtone.setStreamType(AudioManager.STREAM_ALARM);
			mRingtone.play();
		}
	}

	/**
	 * 初始化公共铃声
	 */
	public void initRingtone(final Context context) {
		RingInfo ringInfo = RunningPool.getInstance().getRingInfo(context);
		if (ringInfo == null) {
			// The media query runs on a pool thread; nothing happens if a ring is already saved.
			new AsyncTask<Void, Void, List<RingInfo>>() {
				@Override
				protected List<RingInfo> doInBackground(Void... params) {
					List<RingInfo> listRingInfo = new ArrayList<RingInfo>();
					ContentResolver cr = context.getContentResolver();
					// Projection order matters: columns 0, 1 and 2 are read back as id, title and
					// data for each RingInfo; rows are limited to ringtones and sorted by
					// ascending id.
					final String _id = MediaStore.Audio.Media._ID;
					final String title = MediaStore.Audio.Media.TITLE;
					final String _data = MediaStore.Audio.Media.DATA;
					// 这里指定只查找铃声
					Cursor cursor = cr.query(
							MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] { _id, title, _data },
							MediaStore.Audio.Media.IS_RINGTONE + " != ?",
							new String[] { "0" }, _id + " asc");

					if (cursor != null) {
						while (cursor.moveToNext()) {
							listRingInfo
									.add(new RingInfo(cursor.getString(0), cursor
											.getString(1), cursor.getString(2)));
						}
						cursor.close();
					}
					return listRingInfo;
				}

				@Override
				protected void onPostExecute(List<RingInfo> ringInfos) {
					// Runs on the main thread and checks again, because a ring may have been saved
					// while the query ran; if none was, the lowest-id ringtone becomes the
					// default, and an empty result leaves nothing saved.
					RingInfo ringInfo = RunningPool.getInstance().getRingInfo(
							context);
					if (ringInfo == null && !ringInfos.isEmpty()) {
						RunningPool
								.getInstance()
								.setRingInfo(
										context,
										ringInfos
												.get(0));
					}
				}
				
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
}
