/*
 * Overrides the user-related calls so they run on the remote service. Each method packs its
 * arguments into form fields and posts them through TokenSupport to a fixed path. Except for
 * synUser, which returns the raw body, each then parses the JSON reply into a ResultDto with a new
 * Gson instance. Field names and paths are sent exactly as written, including case and trailing
 * slashes, so renaming one changes what the server receives.
 */
package com.iflytek.uaac.client.db.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class UserServiceImpl extends com.iflytek.uaac.service.support.service.impl.UserServiceImpl {

	/**
	 * Set this through setTokenSupport before any call; every overridden method dereferences it.
	 */
	private TokenSupport tokenSupport;
	
	@Override
	public String synUser(User user, UserDetail userDetail, String operateType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		// Objects are sent as JSON text; a null user or userDetail is sent as the text null.
		params.add("user", gson.toJson(user));
		// This key is lowercase userdetail, while synExtendUser sends userDetail; the two are
		// separate field names.
		params.add("userdetail", gson.toJson(userDetail));
		params.add("operateType", operateType);
		return this.tokenSupport.postResource("user/synuser",
				params);

	}
	@Override
	public ResultDto synExtendUser(User user, Map userDetailMap, String operateType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("user", gson.toJson(user));
		// The map is serialized as a JSON object; for example, a map with key a and value 1
		// becomes {"a":1}.
		params.add("userDetail", gson.toJson(userDetailMap));
		params.add("operateType", operateType);
		String rtn = this.tokenSupport.postResource("user/synExtendUser",
				params);
		// Unlike synUser, this method parses the reply, so a malformed body makes Gson throw
		// JsonSyntaxException.
		return gson.fromJson(rtn, ResultDto.class);

	}
	@Override
	public ResultDto changePassword(String userId, String password) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("password", password);
		String rtn = this.tokenSupport.postResource("user/changePassword/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}

	@Override
	public ResultDto changeSecurityPassword(String userId, String securityPassword) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("securityPassword", securityPassword);
		String rtn = this.tokenSupport.postResource("user/changeSecurityPassword/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	@Override
	public ResultDto changePhone(String userId, String phone) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("phone", phone);
		String rtn = this.tokenSupport.postResource("user/changePhone/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	@Override
	public ResultDto synUserPhoto(String userId, String photoBase64,
			String operateType) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		// The photo is sent as a single Base64 form field inside the URL-encoded body.
		params.add("photoBase64", photoBase64);
		params.add("operateType", operateType);
		// Only this method posts through postResource2, which builds the same form POST as
		// postResource.
		String rtn = this.tokenSupport.postResource2("user/synUserPhoto/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	@Override
	public ResultDto resetUserPhone(String phone) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		String rtn = this.tokenSupport.postResource("user/resetUserPhone/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	@Override
	public ResultDto resetUserPhone(String phone, String userType) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		params.add("userType", userType);
		String rtn = this.tokenSupport.postResource("user/resetUserPhoneByUserType/",
				params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, ResultDto.class);
	}

	public TokenSupport getTokenSupport() {
		return tokenSupport;
	}

	public void setTokenSupport(TokenSupport tokenSupport) {
		this.tokenSupport = tokenSupport;
	}

}
