/*
 * Pulls the ID or APP_ID value out of a JSON array string, returning an empty string when the
 * input is blank or the key is absent.
 */
package com.iflytek.uaac.service.support.base;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class QueryHelper {

	/**
	 * ID字段获取
	 */
	public static String getJsonId(String json) {
		if(StringUtils.isNotBlank(json)) {
			JSONArray jsonarray = JSONArray.fromObject(json);
			// Only element zero is read, so any later objects in the array are ignored.
			JSONObject jsonObject = jsonarray.getJSONObject(0);
			if(jsonObject.containsKey("ID")) {
				return jsonObject.get("ID").toString();
			}
		}
		return "";
	}
	/**
	 * APPID字段获取
	 */
	public static String getJsonAppId(String json) {
		if(StringUtils.isNotBlank(json)) {
			JSONArray jsonarray = JSONArray.fromObject(json);
			JSONObject jsonObject = jsonarray.getJSONObject(0);
			if(jsonObject.containsKey("APP_ID")) {
				return jsonObject.get("APP_ID").toString();
			}
		}
		return "";
	}

}
