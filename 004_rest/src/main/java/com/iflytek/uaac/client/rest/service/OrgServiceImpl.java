/*
 * Client-side organization lookups against the remote REST service, built on TokenSupport. Each
 * query method builds a path from a fixed prefix plus its arguments and calls getResource, which
 * fetches a fresh token and then issues a GET; it then turns the JSON body into Organization
 * objects with a new Gson instance. synOrg instead sends a form POST through postResource and
 * hands back the raw response text. The inherited uaacConstant must be set before any call.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.OrgService;
import com.iflytek.uaac.common.domain.Organization;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.StringUtils;

public class OrgServiceImpl extends TokenSupport implements OrgService {

	public List<Organization> getChildrenOrgByUpOrgCode(String upOrgCode) {
		String rtn = getResource("org/orgs/uporgcode/", upOrgCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous GenericType subclass keeps the List<Organization> type argument, so Gson
		// builds Organization elements instead of untyped maps.
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

	public List<Organization> getChildrenOrgByUpOrgId(String upOrgId) {
		String rtn = getResource("org/orgs/uporgid/", upOrgId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

	public Organization getOrgByOrgCode(String orgCode) {
		String rtn = getResource("org/orgcode/", orgCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, Organization.class);
	}

	public Organization getOrgByOrgId(String orgId) {
		String rtn = getResource("org/", orgId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, Organization.class);
	}

	public List<Organization> getOrgList() {
		// With no argument, the URL is the base address plus "org/orgs" with nothing appended
		// before the token query.
		String rtn = getResource("org/orgs");
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

	public String synOrg(Organization org, String operateType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		// The organization travels as one JSON string in the "org" form field, and the reply is
		// returned unparsed.
		params.add("org", gson.toJson(org));
		params.add("operateType", operateType);
		return postResource("user/synOrg",
				params);
	}

	public List<Organization> getOrgListByCodeRegex(String[] orgCodeRegex){
		// The patterns become one path segment: {"a","b"} joins to "a,b", which getResource
		// encodes as "a%2Cb". A null array joins to null and makes the encoding throw.
		String rtn = getResource("org/getOrgListByCodeRegex/", StringUtils.join(orgCodeRegex, ","));
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

	@Override
	public List<Organization> getChildrenOrgByUpOrgIdAndRoleCode(
			String orgId, String roleCode) {
		// Two arguments give the path "org/getChildrenOrgByUpOrgIdAndRoleCode/" followed by orgId,
		// "/" and roleCode.
		String rtn = getResource("org/getChildrenOrgByUpOrgIdAndRoleCode/", orgId, roleCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

	/**
	 * 根据行政区划id取得机构列表
	 */
	@Override
	public List<Organization> getOrgByXzqhId(String xzqhId) {
		String rtn = getResource(
				"org/orgs/", xzqhId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn,
				new GenericType<List<Organization>>() {
				}.getType());
	}

}
