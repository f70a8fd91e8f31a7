/*
 * Maps organization records between a central directory and other applications by calling remote
 * endpoints through getResource and postResource, both inherited from TokenSupport. The two sync
 * methods send caller-supplied strings as named parameters and return the raw reply. The two ID
 * lookups return the reply string unchanged. The two object lookups parse a JSON array with Gson
 * and keep its first element. No state is held here, so the calls can be made in any order.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.AppOrgService;
import com.iflytek.uaac.common.domain.AppOrg;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

public class AppOrgServiceImpl extends TokenSupport implements
		AppOrgService {

	@Override
	public String synAppOrg(String appOrg, String operateType) {
        // Each add puts one value under its key; the key names travel with the request exactly as
        // written.
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("appOrg", appOrg);
		params.add("operateType", operateType);
		return postResource("apporg/synorg", params);
	}

	@Override
	public String synAppOrgList(String appOrgList) {
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("appOrgList", appOrgList);
		return postResource("apporg/synOrgList", params);
	}

	@Override
	public String getCenterOrgIdByAppOrgCodeOtherAppCode(String appOrgCode,
			String otherAppCode) {
		// The path prefix, the code, the parameter name and its value are handed over in that
		// order, and the reply string is returned without parsing.
		return getResource("apporg/appOrgCode/", appOrgCode,
				"otherAppCode", otherAppCode);
		
	}

	@Override
	public String getOtherAppOrgIdByCenterOrgIdOtherAppCode(String centerOrgId,
			String otherAppCode) {
		return getResource("apporg/centerOrgId/", centerOrgId,
				"otherAppCode", otherAppCode);
		
	}

	@Override
	public AppOrg getOtherAppOrgByOtherAppOrgCodeOtherAppCode(
			String otherAppOrgCode, String otherAppCode) {
		String rtn = getResource("apporg/otherAppOrgCode/", otherAppOrgCode,
				"otherAppCode", otherAppCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous GenericType subclass keeps List<AppOrg> at run time, so Gson builds AppOrg
		// elements instead of generic maps.
		List<AppOrg> appOrgs = gson.fromJson(rtn,new GenericType<List<AppOrg>>(){}.getType());
		// An empty array gives null; with several entries only element 0 is returned.
		return appOrgs.isEmpty() ? null : appOrgs.get(0);
	}



	@Override
	public AppOrg getOtherAppOrgByOtherAppOrgIdOtherAppCode(
			String otherAppOrgId, String otherAppCode) {
		String rtn = getResource("apporg/otherAppOrgId/", otherAppOrgId,
				"otherAppCode", otherAppCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		List<AppOrg> appOrgs = gson.fromJson(rtn,new GenericType<List<AppOrg>>(){}.getType());
		return appOrgs.isEmpty() ? null : appOrgs.get(0);
	}

}
