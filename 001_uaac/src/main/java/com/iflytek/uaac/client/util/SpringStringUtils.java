package com.iflytek.uaac.client.util;

import org.springframework.util.StringUtils;

/**
 * 字符串工具：交给Spring的StringUtils处理
 */
public class SpringStringUtils {

	public static String[] commaDelimitedListToStringArray(String str) {
		return StringUtils.commaDelimitedListToStringArray(str);
	}

	public static String deleteAny(String inString, String charsToDelete) {
		return StringUtils.deleteAny(inString, charsToDelete);
	}
}
