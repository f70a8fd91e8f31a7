/*
 * Client-side role queries and user-to-role bindings against the remote REST service. Lookups pass
 * their arguments as path segments to the inherited getResource and map the JSON array to a
 * List<Role>. The two binding methods send roleId or roleCode, together with userId, as form
 * fields through postResource and parse the reply into a ResultDto. Each call first obtains a
 * fresh token inside the inherited helpers.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.RoleService;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.Role;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

public class RoleServiceImpl extends TokenSupport implements RoleService {

	public List<Role> getRolesByAppCode(String appCode) {
		String rtn = getResource("role/getRolesByAppCode/", appCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// GenericType keeps the List<Role> type argument for Gson.
		return gson.fromJson(rtn,
				new GenericType<List<Role>>() {
				}.getType());
	}

	@Override
	public ResultDto bindUserByRoleId(String roleId, String userId) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		// Both values are sent in the request body rather than the URL path, so the path encoding
		// in getResource does not apply to them.
		params.add("roleId", roleId);
		params.add("userId", userId);
		String rtn = postResource("role/bindUserById",
				params);

		// The reply is parsed into one ResultDto; a body that is not a JSON object makes Gson
		// throw.
		return gson.fromJson(rtn, ResultDto.class);
	}

	@Override
	public ResultDto bindUserByRoleCode(String roleCode, String userId) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("roleCode", roleCode);
		params.add("userId", userId);
		// Same form as bindUserByRoleId, but keyed by roleCode and sent to a separate endpoint.
		String rtn = postResource("role/bindUserByCode",
				params);

		return gson.fromJson(rtn, ResultDto.class);
	}

	@Override
	public List<Role> getRolesByAppCodeAndSystemId(String appCode,
			String systemId) {
		String rtn = getResource("role/getRolesByAppCodeAndSystemId/", appCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Role>>() {
		}.getType());
	}

	@Override
	public List<Role> getRoleListByUserIdAndSystemId(String userId,
			String systemId) {
		// Path segments are userId then systemId, each URL-encoded by getResource.
		String rtn = getResource("role/getRoleListByUserIdAndSystemId/", userId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Role>>() {
		}.getType());
	}

	@Override
	public List<Role> getRoleListByLoginNameAndSystemId(String loginName,
			String systemId) {
		String rtn = getResource("role/getRoleListByLoginNameAndSystemId/", loginName, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Role>>() {
		}.getType());
	}

	@Override
	public List<Role> getRoleListBySfzhAndSystemId(String sfzh, String systemId) {
		// The sfzh value goes into the URL path, and getResource also writes that full URL,
		// without the token, to the info log.
		String rtn = getResource("role/getRoleListBySfzhAndSystemId/", sfzh, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Role>>() {
		}.getType());
	}

}
