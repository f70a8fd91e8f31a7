package com.iflytek.uaac.cache.service;

/**
 *  Cache操作
 */
public class CacheService {

	/**
	 * 用户信息更新接口根据登录名
	 * @param loginName String
	 */
	public void updateUserByLoginName(String loginName){

	}

	/**
	 * 用户信息更新接口根据用户身份证号码
	 * @param idCard String
	 */
	public void updateUserByIdCard(String idCard){

	}

	/**
	 * 根据用户信息更新接口根据UKey
	 * @param uKey
	 */
	public void updateUserByUkey(String uKey){

	}

	/**
	 * 权限信息更新接口
	 * @param appCode 资源编码
	 */
	public void updateResourceByAppCode(String appCode){

	}

}
