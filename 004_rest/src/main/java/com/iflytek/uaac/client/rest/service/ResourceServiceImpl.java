/*
 * Client-side lookups of Resource records from the remote REST service. Every method appends its
 * arguments, in parameter order, as path segments to a fixed "resource/..." prefix. The inherited
 * getResource obtains a token and performs the GET. The JSON reply is then mapped with a new Gson
 * instance to a single Resource or a List<Resource>. The methods share no state beyond the
 * inherited service configuration, which must be set before the first call.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.common.domain.Resource;
import com.sun.jersey.api.client.GenericType;

import java.util.List;

public class ResourceServiceImpl extends TokenSupport implements
		ResourceService {

	public List<Resource> getAppResourceList(String appCode) {
		// Each call costs two HTTP round trips: one inside getToken for the token and one for the
		// data itself.
		String rtn = getResource("resource/getAppResourceList/", appCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The GenericType subclass carries List<Resource> as its type, so Gson fills the list with
		// Resource objects.
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	public List<Resource> getAppResourceListByAuthorityCode(String appCode,
			String authorityCode) {
		// Segment order follows the parameters: appCode "A" and authorityCode "B" give
		// "resource/getAppResourceListByAuthorityCode/A/B".
		String rtn = getResource("resource/getAppResourceListByAuthorityCode/",
				appCode, authorityCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	public List<Resource> getAppResourceListByAuthorityId(String appCode,
			String authorityId) {
		String rtn = getResource("resource/getAppResourceListByAuthorityId/",
				appCode, authorityId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	public Resource getResourceByResourceCode(String resourceCode) {
		String rtn = getResource("resource/getResourceByResourceCode/",
				resourceCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The reply must be a single JSON object; a JSON array here makes Gson throw instead of
		// returning a Resource.
		return gson.fromJson(rtn, Resource.class);
	}

	public Resource getResourceByResourceId(String resourceId) {
		String rtn = getResource("resource/getResourceByResourceId/",
				resourceId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, Resource.class);
	}

	public List<Resource> getResourceList() {
		// With no arguments, the trailing slash of the prefix stays in the URL, so the request
		// goes to "resource/getResourceList/" before the token query.
		String rtn = getResource("resource/getResourceList/");
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	public List<Resource> getResourceListByAuthorityCode(String authorityCode) {
		String rtn = getResource("resource/getResourceListByAuthorityCode/",
				authorityCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	public List<Resource> getResourceListByAuthorityId(String authorityId) {
		String rtn = getResource("resource/getResourceListByAuthorityId/",
				authorityId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Resource>>() {
				}.getType());
	}

	@Override
	public List<Resource> getAppResoluceListBySys(String appCode, String systemId) {
		// The segments are appCode then systemId, so "A" and "S1" give
		// "resource/getAppResoluceListBySys/A/S1".
		String rtn = getResource("resource/getAppResoluceListBySys/", appCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

	@Override
	public List<Resource> getSysAppResourceListByAuthorityCode(
			String appCode, String authorityCode, String systemId) {
		// Three segments in parameter order: appCode, authorityCode, systemId.
		String rtn = getResource("resource/getSysAppResourceListByAuthorityCode/", appCode, authorityCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

	@Override
	public List<Resource> getSysAppResourceListByAuthorityId(String appCode,
			String authorityId, String systemId) {
		// This mirrors the authority-code variant, with the authority id as the middle segment.
		String rtn = getResource("resource/getSysAppResourceListByAuthorityId/", appCode, authorityId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

	@Override
	public List<Resource> getSysResourceList(String systemId) {
		// A systemId containing a space is sent as %20 by getResource, not as a plus sign.
		String rtn = getResource("resource/getSysResourceList/", systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

	@Override
	public List<Resource> getSysResourceListByAuthorityId(
			String authorityId, String systemId) {
		// Here the authority comes first and the system id second, unlike the app-scoped calls,
		// where appCode leads.
		String rtn = getResource("resource/getSysResourceListByAuthorityId/", authorityId, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

	@Override
	public List<Resource> getSysResourceListByAuthorityCode(
			String authorityCode, String systemId) {
		String rtn = getResource("resource/getSysResourceListByAuthorityCode/", authorityCode, systemId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<Resource>>() {
		}.getType());
	}

}
