package com.iflytek.uaac.client.util;

/**
 * The object returned by compile is what pathMatchesUrl takes, so both must come from the same
 * implementation.
 */
public interface UrlMatcher {
	/**
	 * 编译Url匹配表达式
	 * 
	 * @param pattern
	 *            匹配模式
	 * @return 编译后的模式
	 */
	Object compile(String pattern);

	/**
	 * 将路径与其匹配。
	 * 
	 * @param compiledPattern
	 *            Url模式
	 * @param url
	 *            需要检验的Url
	 * 
	 * @return URL与指定的Url匹配模式相对应时返回true,否则返回false
	 */
	boolean pathMatchesUrl(Object compiledPattern, String url);

	/**
	 * 返回一个将匹配任何Url的模式。
	 */
	String getUniversalMatchPattern();

	/**
	 * 是否需要在匹配前将Url转换为小写。
	 */
	boolean requiresLowerCaseUrl();

}
