/*
 * Fetches single App records from the remote service by ID or code, optionally narrowed by a
 * system ID. Each method passes a path prefix and its arguments to the inherited getResource and
 * turns the JSON reply into one App with a default Gson.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.AppService;
import com.iflytek.uaac.common.domain.App;

public class AppServiceImpl extends TokenSupport implements AppService {
	@Override
	public App getAppByAppId(String appId) {
		String rtn = getResource("app/getAppByAppId/", appId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// A default Gson maps JSON keys onto App fields by exact name and skips keys with no
		// matching field.
		return gson.fromJson(rtn, App.class);
	}

	@Override
	public App getAppByAppCode(String appCode) {
		String rtn = getResource("app/getAppByAppCode/", appCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, App.class);
	}

	@Override
	public App getAppByAppCodeAndSystemId(String appCode, String systemId) {
		// The system ID always goes after the app key, matching the parameter order.
		String rtn = getResource("app/getAppByAppCodeAndSystemId/", appCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, App.class);
	}

	@Override
	public App getAppByAppIdAndSystem(String appId, String systemId) {
		String rtn = getResource("app/getAppByAppIdAndSystem/", appId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, App.class);
	}
}
