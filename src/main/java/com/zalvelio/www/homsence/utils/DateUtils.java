/*
 * Static helpers with no shared state: a localized relative-time phrase for the gap between two
 * millisecond timestamps, pattern formatting of a Date, and the day count of a month.
 */
package com.zalvelio.www.homsence.utils;

import android.content.Context;

import com.zalvelio.www.homsence.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * 把毫秒数转出来，变成今天还是前几天或者几分钟
	 * 
	 * @param context
	 * @param preTime
	 * @param currTime
	 * @return
	 */
	public static String countTimeToNowInterval(Context context, long preTime,
			long currTime) {
		String defaultStr = context.getResources().getString(
				R.string.time_alittle);
		// Units truncate rather than round: a 90-minute gap gives h 1 and d 0, so the hour phrase
		// with 1; a 50-hour gap gives d 2 and the plural day phrase; a gap under two minutes, or a
		// negative one, keeps the default phrase.
		long time = currTime - preTime;
		try {
			long m = time / 60000; // min
			long h = time / (60000 * 60);// hour
			long d = h / 24; // day
			if (d > 1) {
				defaultStr = context.getResources().getString(
						R.string.days_before, d);
			} else if (d > 0) {
				defaultStr = context.getResources().getString(
						R.string.day_before, d);
			} else if (h > 0) {
				defaultStr = context.getResources().getString(
						R.string.hour_before, h);
			} else if (m > 1) {
				defaultStr = context.getResources().getString(
						R.string.time_mins_ago, m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultStr;
	}
	
	
	/**
	 * 时间戳变成时间字符串
	 * 
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static String timestampToDateString(Date date, String dateFormat) {

		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

	/**
	 * 返回该月的最后一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getMonthLastDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();// this would default to now
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling wraps within the month instead of moving to the previous one, so stepping back
		// from day 1 lands on the last day: month 2 of a leap year gives 29.
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		return calendar.get(Calendar.DATE);
	}
}
