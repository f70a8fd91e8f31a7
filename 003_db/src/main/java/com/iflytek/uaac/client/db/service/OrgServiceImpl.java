/*
 * Overrides synOrg so the organization is serialized to JSON with Gson. It is then posted with the
 * operation type to the user/synOrg path through TokenSupport, and the raw response body is
 * returned.
 */
package com.iflytek.uaac.client.db.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.common.domain.Organization;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import javax.ws.rs.core.MultivaluedMap;

public class OrgServiceImpl extends com.iflytek.uaac.service.support.service.impl.OrgServiceImpl {

	private TokenSupport tokenSupport;
	
	@Override
	public String synOrg(Organization org, String operateType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson=gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		// Gson serializes a null org as the text null rather than leaving the field out.
		params.add("org", gson.toJson(org));
		params.add("operateType", operateType);
		return this.tokenSupport.postResource("user/synOrg",
				params);
	}

	public TokenSupport getTokenSupport() {
		return tokenSupport;
	}

	public void setTokenSupport(TokenSupport tokenSupport) {
		this.tokenSupport = tokenSupport;
	}
}
