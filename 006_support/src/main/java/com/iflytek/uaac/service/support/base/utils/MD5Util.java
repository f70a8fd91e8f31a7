/*
 * Single-round MD5 through commons-codec; FiveEncryption repeats the same call.
 */
package com.iflytek.uaac.service.support.base.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * 取UTF-8编码后的MD5值（32位小写十六进制）
	 */
	public static String encode(String text) {
		return DigestUtils.md5Hex(text);
	}
}
