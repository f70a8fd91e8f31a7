/*
 * Current time as 14-digit text in the JVM's default time zone.
 */
package com.iflytek.uaac.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 当前时间的GA格式字符串（yyyyMMddHHmmss，与库中 to_char(sysdate,'yyyymmddhh24miss') 写入的时间一致）
	 */
	public static String getCurrentGaDate() {
		// A new formatter each call, since SimpleDateFormat instances are not meant to be shared
		// across threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
