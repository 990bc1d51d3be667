/*
 * Formats the current moment as day text or date-time text in fixed patterns, and parses day text
 * back. Each call creates a new SimpleDateFormat, because that class is not thread-safe.
 */
package com.ralranor.autoparts.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 今天，如 2015-06-01
	 */
	public static String getNowDay() {
		return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间，如 2015-06-01 08:30:00（提交给服务器的时间）
	 */
	public static String getNowDate() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
	}

	/**
	 * 把 getNowDay 格式的日期转回 Date（当天零点）
	 */
	public static Date getDateByString(String day) throws ParseException {
		// Throws ParseException when the text does not begin in the yyyy-MM-dd pattern.
		return new SimpleDateFormat(DAY, Locale.CHINA).parse(day);
	}
}
