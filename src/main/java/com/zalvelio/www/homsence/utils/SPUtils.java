/*
 * Wraps two SharedPreferences files opened with MODE_MULTI_PROCESS: LIVING_SENCE_V12 holds only
 * the bound device name and the temperature unit, while LIVING_SENCE_TEXT_V12 holds every value
 * written through setEntryPreference and read by the typed getters. Writes commit synchronously,
 * and the generic setter can follow a successful commit with a config-change broadcast. A
 * TempHumiDetail object is also serialized to the private file detail on a background thread and
 * read back on the caller's thread.
 */
package com.zalvelio.www.homsence.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.bean.TempHumiDetail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtils {

	public final static String WSD_SET_TYPE_CHANNEL_ALIAS = "WSD_SET_TYPE_CHANNEL";

	/**
	 * 设置绑定的设备名称
	 * 
	 * @param context
	 * @param name
	 */
	public static void setBindedDevice(Context context, String name) {
		SharedPreferences share = context.getSharedPreferences("LIVING_SENCE_V12",
				Context.MODE_MULTI_PROCESS);
		// Stored in the V12 file, not the TEXT file, so getStringPreference with this key will not
		// find it.
		share.edit().putString("BINDEDDEVICE", name).commit();
	}

	public static String getBindedDevice(Context context) {
		SharedPreferences share = context.getSharedPreferences("LIVING_SENCE_V12",
				Context.MODE_MULTI_PROCESS);
		return share.getString("BINDEDDEVICE", "");
	}

	/**
	 * 保存更新温度的时间
	 * 
	 * @param context
	 * @param time
	 */
	public static void setLastUpdateTime(Context context, long time) {
		// isSend is false here, so updating the time commits without the config-change broadcast.
		setEntryPreference(context, "lastTime", time, false);
	}

	/**
	 * 获取更新温度的时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastUpdateTime(Context context) {
		return getLongPreference(context, "lastTime", 0);
	}

	/**
	 * 设置初次绑定是否同步了历史记录
	 * @param context
	 * @param hasSynced
	 */
	public static void setFirstBindSyncHistory(Context context, boolean hasSynced) {
		setEntryPreference(context, "syncHistory", hasSynced, false);
	}

	/**
	 * 是否初次绑定同步了历史记录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasFirstBindSyncHistory(Context context) {
		return getBooleanPreference(context, "syncHistory", false);
	}

	/**
	 * 保存温度单位
	 * 
	 * @param context
	 * @param tempUnit
	 */
	public static void setTempUnit(Context context, String tempUnit) {
		SharedPreferences share = context.getSharedPreferences("LIVING_SENCE_V12",
				Context.MODE_MULTI_PROCESS);
		share.edit().putString("KEY_TEMPERATURE_UNIT", tempUnit).commit();
	}

	/**
	 * 获取温度单位
	 * 
	 * @param context
	 * @return
	 */
	public static String getTempUnit(Context context) {
		SharedPreferences share = context.getSharedPreferences("LIVING_SENCE_V12",
				Context.MODE_MULTI_PROCESS);
		// Returns C when no unit has been saved.
		return share.getString("KEY_TEMPERATURE_UNIT", "C");
	}

	public static boolean setChannelAlias(Context context, String channelAddress, String value) {
		// The key is the channel address plus _alias, and saving it sends the config-change
		// broadcast.
		return setEntryPreference(context, channelAddress + "_alias", value);
	}

	public static String getChannelAlias(Context context, String channelAddress, String defaultName) {

		return getStringPreference(context, channelAddress + "_alias", defaultName);
	}

	public static boolean setEntryPreference(Context context, String key, Object object) {
		return setEntryPreference(context, key, object, true);
	}

	/**
	 * 保存
	 * 
	 * @param context
	 * @param key
	 * @param object
	 * @return
	 */
	public static boolean setEntryPreference(Context context, String key, Object object,
			boolean isSend) {
		SharedPreferences.Editor editor = context.getSharedPreferences("LIVING_SENCE_TEXT_V12",
				Context.MODE_MULTI_PROCESS).edit();

		// Only String, Integer, Boolean and Long are written; any other type, null included, adds
		// nothing yet still commits and may broadcast.
		if (object instanceof String) {
			editor.putString(key, String.valueOf(object));
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}

		// commit blocks until the write finishes and reports success, which the broadcast
		// condition below depends on.
		boolean isCommit = editor.commit();
		// 修改成功后发送配置变更广播
		if (isCommit && isSend) {
			ActionManager.sendConfigChangeBroadcast(context);
		}
		return isCommit;
	}

	public static String getStringPreference(Context context, String key, String defaultValue) {
		try {
			// Any exception, such as a ClassCastException when the key holds another type, is
			// logged and the default returned; the int, long and boolean readers below behave the
			// same way.
			return context.getSharedPreferences("LIVING_SENCE_TEXT_V12",
					Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
		} catch (Exception e) {
			Log.w("TAG", e);
			return defaultValue;
		}
	}

	public static int getIntPreference(Context context, String key, int defValue) {
		try {
			return context.getSharedPreferences("LIVING_SENCE_TEXT_V12",
					Context.MODE_MULTI_PROCESS).getInt(key, defValue);
		} catch (Exception e) {
			Log.w("TAG", e);
			return defValue;
		}
	}

	public static long getLongPreference(Context context, String key, long defValue) {
		try {
			return context.getSharedPreferences("LIVING_SENCE_TEXT_V12",
					Context.MODE_MULTI_PROCESS).getLong(key, defValue);
		} catch (Exception e) {
			Log.w("TAG", e);
			return defValue;
		}
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
		try {
			return context.getSharedPreferences("LIVING_SENCE_TEXT_V12",
					Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
		} catch (Exception e) {
			Log.w("TAG", e);
			return defValue;
		}
	}

	public static void saveDetail(final Context context, final TempHumiDetail detail) {
		// Writing happens on a new thread, so the method returns before the file is written; a
		// readDetail right after may still see the previous contents or no file.
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fos;
				try {
					// MODE_PRIVATE replaces the whole file with the one serialized object.
					fos = context.openFileOutput("detail", Context.MODE_PRIVATE);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(detail);
					oos.close();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Deserializes on the calling thread and returns null when the file is missing, unreadable or
	 * holds an unknown class.
	 */
	public static TempHumiDetail readDetail(Context context) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("detail");
			ObjectInputStream ois = new ObjectInputStream(fis);
			return (TempHumiDetail) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The file stream is closed on every path, including after a successful return.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
