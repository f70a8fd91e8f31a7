/*
 * Fetches authority icons by authority ID or code, and user photos by user ID, login name or ID
 * card, through the inherited getResource. Each JSON reply becomes one UaacImage built with a
 * default Gson. One method only requests the clear-cache path and ignores the reply.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.ImageService;
import com.iflytek.uaac.common.domain.UaacImage;

public class ImageServiceImpl extends TokenSupport implements ImageService {
	@Override
	public UaacImage getAuthorityIconByAuthOrityId(String authorityId) {
		String rtn = getResource("image/getAuthorityIconByAuthOrityId/",
				authorityId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// Gson returns null for a null or empty reply, so the caller then gets null instead of an
		// image object.
		return gson.fromJson(rtn, UaacImage.class);
	}

	@Override
	public UaacImage getAuthorityIconByAuthOrityCode(String authorityCode) {
		String rtn = getResource("image/getAuthorityIconByAuthOrityCode/",
				authorityCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, UaacImage.class);
	}

	@Override
	public UaacImage getUserPhotoByUserId(String userId) {
		// The photo lookups differ only in which user key follows the path prefix.
		String rtn = getResource("image/getUserPhotoByUserId/",
				userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, UaacImage.class);
	}

	@Override
	public UaacImage getUserPhotoByLoginName(String loginName) {
		String rtn = getResource("image/getUserPhotoByLoginName/",
				loginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, UaacImage.class);
	}

	@Override
	public UaacImage getUserPhotoByIdCard(String idCard) {
		String rtn = getResource("image/getUserPhotoByIdCard/",
				idCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, UaacImage.class);
	}


	@Override
	public void clearAuthorityIconCache() {
		// The returned string is discarded, so nothing from the reply reaches the caller.
		getResource("image/clearAuthorityIconCache");
	}
	
}
