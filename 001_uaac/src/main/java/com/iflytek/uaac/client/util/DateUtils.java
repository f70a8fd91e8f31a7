/*
 * Formats dates by a pattern and shifts them by whole days.
 */
package com.iflytek.uaac.client.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 按格式格式化日期
	 */
	public static String doFormatDate(Date date, String format) {
		// A new SimpleDateFormat is made on each call because that class is not thread-safe; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 日期加减天数
	 */
	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar carries over month and year ends, so one day after a month's last day is the
		// next month's first day; negative days go back in time, and the default time zone
		// applies.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
