/*
 * Maps user accounts between a central directory and other applications by calling remote
 * endpoints through getResource and postResource, both inherited from TokenSupport. The sync
 * methods post caller-supplied strings under fixed parameter names and return the raw reply. The
 * ID lookups pass the reply string straight through. The two object lookups parse a JSON array of
 * AppUser and return its first element. Nothing is cached between calls.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.AppUserService;
import com.iflytek.uaac.common.domain.AppUser;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

public class AppUserServiceImpl extends TokenSupport implements AppUserService {

	@Override
	public String synAppUser(String appUser, String operateType) {
        // operateType goes alongside the user string in the same request, and each value sits
        // under its own key.
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("appUser", appUser);
		params.add("operateType", operateType);
		return postResource("appuser/synuser", params);
	}

	@Override
	public String synAppUserList(String appUserList) {
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("appUserList", appUserList);
		return postResource("appuser/synUserList", params);
	}

	@Override
	public String getCenterUserIdByAppUserLoginNameOtherAppCode(
			String appUserLoginName, String otherAppCode) {
		// Reply text is returned as is; the login name and the other app code travel with the
		// parameter name "otherAppCode".
		return getResource("appuser/appUserLoginName/", appUserLoginName,
				"otherAppCode", otherAppCode);
	}

	@Override
	public String getOtherAppUserIdByCenterUserIdOtherAppCode(
			String centerUserId, String otherAppCode) {
		return getResource("appuser/centerUserId/", centerUserId,
				"otherAppCode", otherAppCode);
	}

	@Override
	public AppUser getOtherAppUserByOtherAppUserLoginNameOtherAppCode(
			String otherAppUserLoginName, String otherAppCode) {
		String rtn = getResource("appuser/otherAppUserLoginName/",
				otherAppUserLoginName, "otherAppCode", otherAppCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The GenericType subclass carries List<AppUser> into Gson so the elements become AppUser
		// objects rather than maps.
		List<AppUser> appUsers = gson.fromJson(rtn, new GenericType<List<AppUser>>() {
        	 }.getType());
		// An empty array yields null; if the array holds, say, two users, only the first is
		// returned.
		return appUsers.isEmpty() ? null : appUsers.get(0);
	}


	@Override
	public AppUser getOtherAppUserByCenterUserIdOtherAppCode(
			String centerUserId, String otherAppCode) {
		// The path "appuser/centerUser/" differs from the "centerUserId/" path used above: that
		// one returns an ID string, while this one returns a user list.
		String rtn = getResource("appuser/centerUser/", centerUserId,
				"otherAppCode", otherAppCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		List<AppUser> appUsers = gson.fromJson(rtn, new GenericType<List<AppUser>>() {
        	 }.getType());
		return appUsers.isEmpty() ? null : appUsers.get(0);
	}

}
