/*
 * Client for remote permission and login checks. Each method passes its arguments to one
 * "validate/" path through the inherited getResource, decodes the JSON reply into a ResultDto, and
 * returns only its flag. The rest of the reply is discarded, and no state is shared between calls.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.uaac.client.service.ValidateService;
import com.iflytek.uaac.client.util.dto.ResultDto;

public class ValidateServiceImpl extends TokenSupport implements ValidateService{

	public boolean checkAuthorityByUserIdAuthCode(String userId, String authCode) {
		String rtn = getResource("validate/checkAuthorityByUserIdAuthCode/", userId, authCode);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    // The reply must decode to a ResultDto: a null or empty body makes fromJson return null,
	    // and the next getFlag call would then throw.
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	public boolean checkAuthorityByUserIdUrl(String userId, String url) {
		String rtn = getResource("validate/checkAuthorityByUserIdUrl/", userId, url);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	public boolean checkRoleByUserIdRoleCode(String userId, String roleCode) {
		String rtn = getResource("validate/checkRoleByUserIdRoleCode/", userId, roleCode);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	/**
	 * Single-credential logins send the one value as the only argument after the path.
	 */
	public boolean loginByIdCard(String idCard) {
		String rtn = getResource("validate/loginByIdCard/", idCard);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	public boolean loginByLoginNamePassWord(String loginName, String passWord) {
		String rtn = getResource("validate/loginByLoginNamePassWord/", loginName, passWord);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	public boolean loginByPkiKey(String pkiKey) {
		String rtn = getResource("validate/loginByPkiKey/", pkiKey);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	@Override
	public boolean loginByMultiple(String multiple, String passWord,
			String userType) {
		String rtn = getResource("validate/loginByMultiple/", multiple, passWord,userType);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	@Override
	public boolean loginByMobilePhonePassWord(String mobilePhone,
			String passWord, String userType) {
		String rtn = getResource("validate/loginByMobilePhonePassWord/", mobilePhone, passWord,userType);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}

	@Override
	public boolean loginByOrgCodePassWord(String orgCode, String passWord,
			String userType) {
		String rtn = getResource("validate/loginByOrgCodePassWord/", orgCode, passWord,userType);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
	    ResultDto result = gson.fromJson(rtn, ResultDto.class);  
	    
	    return result.getFlag();
	}
}
