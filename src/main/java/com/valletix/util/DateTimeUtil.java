/*
 * Formats the current time or given dates with fixed patterns, parses strings into Date with null
 * on failure, and turns a past date into a short relative-time label in Chinese.
 */
package com.valletix.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	private static final long minute = 60 * 1000;
	private static final long hour = 60 * minute;
	private static final long day = 24 * hour;
	/**
	 * A month is taken as 31 days and a year as 12 such months, 372 days, so prettyText's counts
	 * are approximate.
	 */
	private static final long month = 31 * day;
	private static final long year = 12 * month;

	private static final SimpleDateFormat formatYMDH = new SimpleDateFormat(
			"yyyy-MM-dd HH");
	private static final SimpleDateFormat formatMDHM = new SimpleDateFormat(
			"MM-dd HH:mm");
	private static final SimpleDateFormat formatYMDHMS = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Minutes and seconds are literal zeros: 14:37:05 formats as 14:00:00.
	 */
	private static final SimpleDateFormat formatIdleTimeYMDHMS = new SimpleDateFormat(
			"yyyy-MM-dd HH:00:00");

	private static final SimpleDateFormat idleTimeFormat = new SimpleDateFormat(
			"yyyy\ufffd\ufffd MM\ufffd\ufffd dd\ufffd\ufffd   HH\ufffd\ufffd");

	public static final String formatYMDH() {
		Calendar cal = Calendar.getInstance();
		return formatYMDH.format(cal.getTime());
	}

	public static final String formatMDHM() {
		Calendar cal = Calendar.getInstance();
		return formatMDHM.format(cal.getTime());
	}

	public static final String formatIdleTime(Date idleTime) {
		return idleTimeFormat.format(idleTime);
	}

	/**
	 * Returns null when the text does not match yyyy-MM-dd HH:mm:ss; the error is only printed.
	 */
	public static final Date parseYMDHMS(String dateString) {
		Date date = null;
		try {
			date = formatYMDHMS.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static final String formatYMDHMS(Date date) {
		return formatYMDHMS.format(date);
	}

	public static final String formatIdleTimeYMDHMS(Date date) {
		return formatIdleTimeYMDHMS.format(date);
	}

	/**
	 * 按指定格式解析日期，失败时返回null
	 */
	public static Date parse(String text, String format) {

		Date date = null;
		try {
			date = new SimpleDateFormat(format, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Picks the largest unit the elapsed time strictly exceeds and divides by it, truncating. For
	 * example, 90 minutes is 5400000 ms, which is over hour but under day, so 5400000 / 3600000 =
	 * 1 gives "1个小时前". Exactly one minute, or a future date with a negative diff, gives "刚刚".
	 */
	public static String prettyText(Date date) {
		if (date == null) {
			return null;
		}

		long diff = new Date().getTime() - date.getTime();
		String text = "";
		if (diff > year) {
			diff /= year;
			text = diff + "年前";
		} else if (diff > month) {
			diff /= month;
			text = diff + "个月前";
		} else if (diff > day) {
			diff /= day;
			text = diff + "天前";
		} else if (diff > hour) {
			diff /= hour;
			text = diff + "个小时前";
		} else if (diff > minute) {
			diff /= minute;
			text = diff + "分钟前";
		} else {
			text = "刚刚";
		}
		return text;

	}

}
