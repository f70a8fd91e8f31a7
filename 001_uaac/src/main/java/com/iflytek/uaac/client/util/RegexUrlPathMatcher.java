/*
 * Matches urls against compiled regular expressions under the UrlMatcher contract.
 */
package com.iflytek.uaac.client.util;

import java.util.regex.Pattern;

/**
 * 正则表达式Url匹配器：模式须与整个Url匹配
 */
public class RegexUrlPathMatcher implements UrlMatcher {

	/**
	 * Only stored and reported; this class never lowercases the url itself.
	 */
	private boolean requiresLowerCaseUrl = false;

	public Object compile(String pattern) {
		return Pattern.compile(pattern);
	}

	public boolean pathMatchesUrl(Object compiledPattern, String url) {
		// matches needs the whole url: /admin/.* fits /admin/x but not /app/admin/x.
		return ((Pattern) compiledPattern).matcher(url).matches();
	}

	public String getUniversalMatchPattern() {
		// The pattern .* fits any url, including an empty one.
		return ".*";
	}

	public boolean requiresLowerCaseUrl() {
		return requiresLowerCaseUrl;
	}

	public void setRequiresLowerCaseUrl(boolean requiresLowerCaseUrl) {
		this.requiresLowerCaseUrl = requiresLowerCaseUrl;
	}
}
