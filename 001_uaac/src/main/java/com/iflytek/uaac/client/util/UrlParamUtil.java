package com.iflytek.uaac.client.util;

import java.util.HashMap;
import java.util.Map;

public class UrlParamUtil {
	public static String getUrl(String urlPattern) {
		// Keeps the text before the first '?', so "/a?b=1" gives "/a", and a string without '?' is
		// returned whole.
		String[] sp = urlPattern.split("\\?");
		return sp[0];
	}
	
	public static String getResourceUrl(String urlPattern) {
		// Splits on the literal "?{param}", so "/res?{param}id=1" gives "/res".
		String[] sp = urlPattern.split("\\?\\{param\\}");
		return sp[0];
	}

	public static Map<String, String> getParamMap(String urlPattern) {
		Map<String, String> params = new HashMap<String, String>();
		String[] sp = urlPattern.split("\\?");
		// Parameters are read only when there is exactly one '?' with text after it. Each pair
		// must contain '=', an empty value gives "", and text after a second '=' is dropped. A
		// repeated key keeps its last value.
		if (sp.length == 2) {
			String paramStr = sp[1];
			String[] paramArray = paramStr.split("&");
			int l = paramArray.length;
			for (int i = 0; i < l; i++) {
				params.put(paramArray[i].split("=", -1)[0], paramArray[i].split("=", -1)[1]);
			}
		} else {
			return params;
		}
		return params;
	}


	public static Map<String, String> getResourceParamMap(String urlPattern) {
		Map<String, String> params = new HashMap<String, String>();
		String[] sp = urlPattern.split("\\?\\{param\\}");
		if (sp.length == 2) {
			String paramStr = sp[1];
			String[] paramArray = paramStr.split("&");
			int l = paramArray.length;
			for (int i = 0; i < l; i++) {
				params.put(paramArray[i].split("=", -1)[0], paramArray[i].split("=", -1)[1]);
			}
		} else {
			return params;
		}
		return params;
	}
	
}
