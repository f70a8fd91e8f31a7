/*
 * Publishes change notices for users and resources through the shared CacheClient singleton. Each
 * method writes a value of "U_" plus the current epoch milliseconds to a node named by its key
 * under the matching type directory.
 */
package com.iflytek.uaac.cache.service;

import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.cache.zk.CacheClient;

import java.util.Date;

/**
 *  Cache操作
 */
public class CacheService {

	/**
	 * 用户信息更新接口根据登录名
	 * @param loginName String
	 */
	public void updateUserByLoginName(String loginName){
		// The login name becomes one path segment under /uaac_cache/user, so for "alice" at time
		// 1000 ms the value "U_1000" goes to /uaac_cache/user/alice.
		CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, loginName, "U_" + (new Date()).getTime());
	}

	/**
	 * 用户信息更新接口根据用户身份证号码
	 * @param idCard String
	 */
	public void updateUserByIdCard(String idCard){
		// ID card numbers share the user directory with login names, so equal strings write the
		// same node.
		CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, idCard, "U_" + (new Date()).getTime());
	}

	/**
	 * 根据用户信息更新接口根据UKey
	 * @param uKey
	 */
	public void updateUserByUkey(String uKey){
		CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, uKey, "U_" + (new Date()).getTime());
	}

	/**
	 * 权限信息更新接口
	 * @param appCode 资源编码
	 */
	public void updateResourceByAppCode(String appCode){
		// The first call for an appCode creates a child node and can fire child watches on
		// /uaac_cache/resource; later calls only change its data.
		CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_RESOURCE, appCode, "U_" + (new Date()).getTime());
	}

}
