/*
 * Overrides the two role-binding calls so they run on the remote service. Each sends a role
 * identifier and a user id as form fields through TokenSupport.postResource, then parses the JSON
 * reply into a ResultDto with Gson. The two differ only in the path and in whether the role is
 * named by id or by code.
 */
package com.iflytek.uaac.client.db.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import javax.ws.rs.core.MultivaluedMap;

public class RoleServiceImpl extends com.iflytek.uaac.service.support.service.impl.RoleServiceImpl {

	 private TokenSupport tokenSupport;

	    @Override
	    public ResultDto bindUserByRoleId(String roleId, String userId) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson=gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("roleId", roleId);
		params.add("userId",userId);
		String rtn = this.tokenSupport.postResource("role/bindUserById", params);
		// The reply is parsed as JSON, so a malformed body makes Gson throw JsonSyntaxException
		// instead of returning a result.
		return gson.fromJson(rtn, ResultDto.class);
	    }

	    @Override
	    public ResultDto bindUserByRoleCode(String roleCode, String userId) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson=gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("roleCode",roleCode);
		params.add("userId",userId);
		String rtn = this.tokenSupport.postResource("role/bindUserByCode", params);
		return gson.fromJson(rtn, ResultDto.class);
	    }
	    public TokenSupport getTokenSupport() {
		return tokenSupport;
	    }

	    public void setTokenSupport(TokenSupport tokenSupport) {
		this.tokenSupport = tokenSupport;
	    }


}
