/*
 * Chains MD5 over its own hex output, so each round hashes the previous round's 32-character
 * string.
 */
package com.iflytek.uaac.base.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 五次加密：对密码连续做五次MD5（32位小写十六进制），旧版密码的存储形式
 */
public class FiveEncryption {

	public static String fiveEncode(String text) {
		return md5EncodeByCount(text, 5);
	}

	/**
	 * 连续做count次MD5
	 */
	public static String md5EncodeByCount(String text, int count) {
		// With count 0 or less the loop never runs and text comes back unchanged.
		String result = text;
		for (int i = 0; i < count; i++) {
			result = DigestUtils.md5Hex(result);
		}
		return result;
	}
}
