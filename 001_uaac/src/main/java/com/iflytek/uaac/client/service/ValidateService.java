/*
 * Declares checks that each return a boolean. Login checks take a login name, PKI key, ID card,
 * mobile phone, org code, or one combined identifier. Other checks test whether a user holds an
 * authority, given by URL or by code, or holds a role code.
 */
package com.iflytek.uaac.client.service;

public interface ValidateService {

	boolean loginByLoginNamePassWord(String userLoginName, String userPwd);

	boolean loginByPkiKey(String keyBase64);

	boolean loginByIdCard(String userIdcard);

	boolean loginByMobilePhonePassWord(String mobilePhone, String userPwd, String appCode);

	boolean loginByOrgCodePassWord(String orgCode, String userLoginName, String userPwd);

	boolean checkAuthorityByUserIdUrl(String userId, String authorityURL);
	
	/**
	 * 验证用户是否拥有权限
	 * @param userId
	 * @param authCode
	 * @return true有，false没有
	 */
	boolean checkAuthorityByUserIdAuthCode(String userId, String authCode);
	
	/**
	 * 验证用户是否拥有某个角色
	 * @param userId
	 * @param roleCode
	 * @return true有，false没有
	 */
	boolean checkRoleByUserIdRoleCode(String userId, String roleCode);

	boolean loginByMultiple(String multiple, String passWord, String appCode);
}
