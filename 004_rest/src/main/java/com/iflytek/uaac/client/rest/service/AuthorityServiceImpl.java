/*
 * Reads authority records from the remote service and groups its lookups into several kinds: one
 * authority by ID or code, the full list, the children of a parent authority, the authorities of a
 * user, and the same queries scoped to an app, to a system, or to both. Each method passes a fixed
 * path prefix and its arguments, in declaration order, to the inherited getResource. It then
 * parses the JSON reply with a fresh default Gson, into one Authority or a List<Authority>. No
 * state is kept, so every call stands alone.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.AuthorityService;
import com.iflytek.uaac.common.domain.Authority;
import com.sun.jersey.api.client.GenericType;

import java.util.List;

public class AuthorityServiceImpl extends TokenSupport implements
		AuthorityService {

	/**
	 * Looks up one authority by ID; the JSON object in the reply is mapped field by field onto
	 * Authority.
	 */
	@Override
	public Authority getAuthorityByAuthorityId(String authorityId) {
		String rtn = getResource("authority/getAuthorityByAuthorityId/",
				authorityId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// Gson returns null for a null or empty reply, so callers can receive null here.
		return gson.fromJson(rtn, Authority.class);
	}

	@Override
	public Authority getAuthorityByAuthorityCode(String authorityCode) {
		String rtn = getResource("authority/getAuthorityByAuthorityCode/",
				authorityCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, Authority.class);
	}

	@Override
	public List<Authority> getAuthorityList() {
		// No argument follows this path, and unlike the other paths it has no trailing slash.
		String rtn = getResource("authority/getAuthorityList");
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous GenericType subclass keeps List<Authority> at run time, so Gson fills the
		// list with Authority objects; every list method below uses the same pattern.
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthId(String upAuthId) {
		String rtn = getResource("authority/getSubAuthorityByUpAuthId/",
				upAuthId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthIdUserid(String upAuthId,
			String userId) {
		// Arguments go out as parent ID, then user ID; swapping them would send each value in the
		// other's place.
		String rtn = getResource("authority/getSubAuthorityByUpAuthIdUserid/",
				upAuthId, userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthIdUserIdCard(String upAuthId,
			String idCard) {
		// The parent ID comes first and the ID card second, in the same order as the parameters.
		String rtn = getResource(
				"authority/getSubAuthorityByUpAuthIdUserIdCard/", upAuthId,
				idCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthIdUserLoginName(
			String upAuthId, String loginName) {
		String rtn = getResource(
				"authority/getSubAuthorityByUpAuthIdUserLoginName/", upAuthId,
				loginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthCode(String upAuthCode) {
		String rtn = getResource("authority/getSubAuthorityByUpAuthCode/",
				upAuthCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthCodeUserid(
			String upAuthCode, String userId) {
		String rtn = getResource(
				"authority/getSubAuthorityByUpAuthCodeUserid/", upAuthCode,
				userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthCodeIdUserIdCard(
			String upAuthCode, String idCard) {
		// Both the path and the method name contain "CodeId", yet the first argument is the parent
		// code, as in the plain code-based variant.
		String rtn = getResource(
				"authority/getSubAuthorityByUpAuthCodeIdUserIdCard/",
				upAuthCode, idCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getSubAuthorityByUpAuthCodeIdUserLoginName(
			String upAuthCode, String loginName) {
		String rtn = getResource(
				"authority/getSubAuthorityByUpAuthCodeIdUserLoginName/",
				upAuthCode, loginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAuthorityListByUserId(String userId) {
		String rtn = getResource("authority/getAuthorityListByUserId/", userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAuthorityListByUserIdCard(String userIdCard) {
		String rtn = getResource(
				"authority/getAuthorityListByUserIdCard/",
				userIdCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAuthorityListByUserLoginName(
			String userLoginName) {
		String rtn = getResource(
				"authority/getAuthorityListByUserLoginName/",
				userLoginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAppAuthorityList(String appCode) {
		String rtn = getResource(
				"authority/getAppAuthorityList/",
				appCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAppAuthorityListByUserId(String appCode,
			String userId) {
		String rtn = getResource(
				"authority/getAppAuthorityListByUserId/",
				appCode,userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAppAuthorityListByUserIdCard(String appCode,
			String userIdCard) {
		String rtn = getResource(
				"authority/getAppAuthorityListByUserIdCard/",
				appCode,userIdCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAppAuthorityListByUserLoginName(String appCode,
			String userLoginName) {
		String rtn = getResource(
				"authority/getAppAuthorityListByUserLoginName/",
						appCode,userLoginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Authority>>() {
				}.getType());
	}

	@Override
	public List<Authority> getAppAuthorityListBySys(String appCode,
			String systemId) {
		// System-scoped variants send systemId as the last argument after the lookup keys, for
		// example appCode then systemId here.
		String rtn = getResource("authority/getAppAuthorityListBySys/", appCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAuthorityList(String systemId) {
		// Only the system ID is sent; the reply is parsed as a list of authorities.
		String rtn = getResource("authority/getSysAuthorityList/", systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAuthorityListByUserId(String userId,
			String systemId) {
		// The user ID is declared first and forwarded first, with systemId after it, even though
		// systemId leads in some names.
		String rtn = getResource("authority/getSysAuthorityListByUserId/", userId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAuthorityListByUserIdCard(String userIdCard,
			String systemId) {
		String rtn = getResource("authority/getSysAuthorityListByUserIdCard/", userIdCard, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAuthorityListByUserLoginName(
			String userLoginName, String systemId) {
		String rtn = getResource("authority/getSysAuthorityListByUserLoginName/", userLoginName, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAppAuthorityListByUserLoginName(
			String appCode, String userLoginName, String systemId) {
		// Three arguments go out in declaration order: app code, login name, system ID.
		String rtn = getResource("authority/getSysAppAuthorityListByUserLoginName/", appCode, userLoginName, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAppAuthorityListByUserIdCard(String appCode,
			String userIdCard, String systemId) {
		// Same as the login-name version but keyed by ID card, with the app code first and the
		// system ID last.
		String rtn = getResource("authority/getSysAppAuthorityListByUserIdCard/", appCode, userIdCard, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysAppAuthorityListByUserId(String appCode,
			String userId, String systemId) {
		String rtn = getResource("authority/getSysAppAuthorityListByUserId/", appCode, userId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthCode(String upAuthCode,
			String systemId) {
		// System-scoped child lookup by parent code; the three methods after it put a user key
		// between the code and the system ID.
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthCode/", upAuthCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthCodeIdUserIdCard(
			String upAuthCode, String idCard, String systemId) {
		// For example, parent code, then ID card, then system ID go out in that order.
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthCodeIdUserIdCard/", upAuthCode, idCard, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthCodeIdUserLoginName(
			String upAuthCode, String loginName, String systemId) {
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthCodeIdUserLoginName/", upAuthCode, loginName, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthCodeUserid(
			String upAuthCode, String userId, String systemId) {
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthCodeUserid/", upAuthCode, userId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthId(String upAuthId,
			String systemId) {
		// System-scoped child lookup by parent ID; the variants below put the login name, ID card
		// or user ID between the parent ID and the system ID.
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthId/", upAuthId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthIdUserLoginName(
			String upAuthId, String loginName, String systemId) {
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthIdUserLoginName/", upAuthId, loginName, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthIdUserIdCard(
			String upAuthId, String idCard, String systemId) {
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthIdUserIdCard/", upAuthId, idCard, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

	@Override
	public List<Authority> getSysSubAuthorityByUpAuthIdUserid(String upAuthId,
			String userId, String systemId) {
		// Last of the system-scoped child lookups: parent ID, user ID and system ID are forwarded
		// unchanged and the reply is parsed as a list.
		String rtn = getResource("authority/getSysSubAuthorityByUpAuthIdUserid/", upAuthId, userId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Authority>>() {
		}.getType());
	}

}
