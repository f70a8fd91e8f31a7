/*
 * Thin pass-throughs to commons-lang StringUtils, which accept null: equals(null, null) is true
 * and isNotBlank(null) is false.
 */
package com.iflytek.uaac.base.utils;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean equals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}

	public static String lowerCase(String str) {
		return StringUtils.lowerCase(str);
	}
}
