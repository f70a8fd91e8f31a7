/*
 * Checks user authority, roles and login credentials against stored data through the injected
 * ValidateDao. Authority, role, ID card and PKI key checks pass straight through. Each password
 * login first compares the MD5Util encoding of the password and retries with the FiveEncryption
 * encoding only when that fails, so an account stored in either form can log in. loginByMultiple
 * chains the password logins so that one identifier may be any of several kinds.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.base.utils.FiveEncryption;
import com.iflytek.uaac.client.service.ValidateService;
import com.iflytek.uaac.service.support.base.utils.MD5Util;
import com.iflytek.uaac.service.support.persistence.ValidateDao;

public class ValidateServiceImpl implements ValidateService {

	private ValidateDao validateDao;

	public ValidateDao getValidateDao() {
		return validateDao;
	}

	public void setValidateDao(ValidateDao validateDao) {
		this.validateDao = validateDao;
	}

	@Override
	public boolean checkAuthorityByUserIdAuthCode(String userId, String authCode) {
		return validateDao.checkAuthorityByUserIdAuthCode(userId, authCode);
	}

	@Override
	public boolean checkAuthorityByUserIdUrl(String userId, String url) {
		return validateDao.checkAuthorityByUserIdUrl(userId, url);
	}

	@Override
	public boolean checkRoleByUserIdRoleCode(String userId, String roleCode) {
		return validateDao.checkRoleByUserIdRoleCode(userId, roleCode);
	}

	@Override
	public boolean loginByIdCard(String idCard) {
		return validateDao.loginByIdCard(idCard);
	}

	/**
	 * Only encoded forms of the password reach the DAO. A false first lookup costs a second DAO
	 * call, so a wrong password always makes two queries.
	 */
	@Override
	public boolean loginByLoginNamePassWord(String loginName, String passWord) {
		String pwd = MD5Util.encode(passWord);
		boolean flag = validateDao.loginByLoginNamePassWord(loginName, pwd);
		if (flag) {
			return flag;
		}

		// 兼容5加密密码
		passWord = FiveEncryption.fiveEncode(passWord);
		return validateDao.loginByLoginNamePassWord(loginName, passWord);
	}

	@Override
	public boolean loginByMobilePhonePassWord(String mobilePhone, String passWord, String userType) {
		String pwd = MD5Util.encode(passWord);
		boolean flag = validateDao.loginByMobilePhonePassWord(mobilePhone, pwd, userType);
		if (flag) {
			return flag;
		}

		// 兼容5加密密码
		passWord = FiveEncryption.fiveEncode(passWord);
		return validateDao.loginByMobilePhonePassWord(mobilePhone, passWord, userType);
	}

	@Override
	public boolean loginByOrgCodePassWord(String orgCode, String passWord, String userType) {
		String pwd = MD5Util.encode(passWord);
		boolean flag = validateDao.loginByOrgCodePassWord(orgCode, pwd, userType);
		if (flag) {
			return flag;
		}

		// 兼容5加密密码
		passWord = FiveEncryption.fiveEncode(passWord);
		return validateDao.loginByOrgCodePassWord(orgCode, passWord, userType);
	}

	/**
	 * This three-argument overload adds the user type and is the form loginByMultiple uses. The
	 * two-argument version above passes no user type.
	 */
	public boolean loginByLoginNamePassWord(String loginName, String passWord, String userType) {
		String pwd = MD5Util.encode(passWord);
		boolean flag = validateDao.loginByLoginNamePassWord(loginName, pwd, userType);
		if (flag) {
			return flag;
		}

		// 兼容5加密密码
		passWord = FiveEncryption.fiveEncode(passWord);
		return validateDao.loginByLoginNamePassWord(loginName, passWord, userType);
	}

	public boolean loginBySfzhPassWord(String sfzh, String passWord, String userType) {
		String pwd = MD5Util.encode(passWord);
		boolean flag = validateDao.loginBySfzhPassWord(sfzh, pwd, userType);
		if (flag) {
			return flag;
		}

		// 兼容5加密密码
		passWord = FiveEncryption.fiveEncode(passWord);
		return validateDao.loginBySfzhPassWord(sfzh, passWord, userType);
	}

	/**
	 * Tries the identifier as an organization code, then a mobile phone, then a login name, then
	 * an SFZH value, and stops at the first success. A failed login runs all four, each with both
	 * encodings, for eight DAO queries.
	 */
	@Override
	public boolean loginByMultiple(String multiple, String passWord, String userType) {
		if (loginByOrgCodePassWord(multiple, passWord, userType)) {
			return true;
		}

		if (loginByMobilePhonePassWord(multiple, passWord, userType)) {
			return true;
		}

		if (loginByLoginNamePassWord(multiple, passWord, userType)) {
			return true;
		}

		if (loginBySfzhPassWord(multiple, passWord, userType)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean loginByPkiKey(String pkiKey) {
		return validateDao.loginByPkiKey(pkiKey);
	}

}
