/*
 * Turns a string into an MD5 hex digest that serves as a signature.
 */
package com.iflytek.uaac.client.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 签名工具类
 */
public class CipherUtil {

	/**
	 * 生成签名：输入串UTF-8编码后的MD5值（32位小写十六进制）
	 * @param inputString 待签名串
	 */
	public static String generatePassword(String inputString) {
		// Null is hashed as the empty string, so null and "" give the same digest.
		return DigestUtils.md5Hex(inputString == null ? "" : inputString);
	}
}
