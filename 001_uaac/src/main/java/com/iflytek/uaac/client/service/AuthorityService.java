package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Authority;

import java.util.List;

/**
 * Methods come in families. The sub-authority lookups work by parent ID or parent code, either
 * unfiltered or filtered by user ID, ID card or login name. The Sys-prefixed variants repeat the
 * same shapes with the product code as an extra first argument. Methods whose names contain
 * UpAuthCode take a parent authority code, including getSubAuthorityByUpAuthCodeUserid, whose
 * first parameter is named upAuthID. getSubAuthorityByUpAuthCodeIdUserIdCard and
 * getSubAuthorityByUpAuthCodeIdUserLoginName also take a code, though their names contain CodeId.
 * Keep the argument order of each family when adding overloads: scope first, then the parent
 * authority, then the user key. Swapping two String parameters still compiles and silently queries
 * the wrong thing.
 */
public interface AuthorityService {
	
	/**
	 * 根据权限ID获取权限信息实体
	 * @param authorityId
	 * @return
	 */
	Authority getAuthorityByAuthorityId(String authorityId);
	/**
	 * 根据权限代码获取权限信息实体
	 * @param authorityCode
	 * @return
	 */
	Authority getAuthorityByAuthorityCode(String authorityCode);
	
	/**
	 * 获取所有权限列表
	 * @return
	 */
	List<Authority> getAuthorityList();
	
	
	/**
	 * 根据上级权限ID，获取下级权限列表 （无权限过滤）
	 * @param upAuthId
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthId(String upAuthId);
	/**
	 * 根据上级权限ID和用户ID，获取下级权限列表 （含权限过滤）
	 * @param upAuthID 上级权限ID
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthIdUserid(String upAuthID, String userId);
	/**
	 * 根据上级权限ID和登录用户身份证号，获取其下级权限列表（含权限过滤）
	 * @param upAuthId 上级权限ID
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthIdUserIdCard(String upAuthId, String userIdCard);
	/**
	 * 根据上级权限ID和登录用户名，获取其下级权限列表（含权限过滤）
	 * @param upAuthId 上级权限ID
	 * @param userLoginName 登录用户名
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthIdUserLoginName(String upAuthId, String userLoginName);
	
	/**
	 * 根据上级权限代码，获取下级权限列表 （无权限过滤）
	 * @param upAuthCode
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthCode(String upAuthCode);
	/**
	 * 根据上级权限代码和用户ID，获取下级权限列表 （含权限过滤）
	 * @param upAuthID 上级权限代码
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthCodeUserid(String upAuthID, String userId);
	/**
	 * 根据上级权限代码和登录用户身份证号，获取其下级权限列表（含权限过滤）
	 * @param upAuthCode 上级权限代码
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthCodeIdUserIdCard(String upAuthCode, String userIdCard);
	/**
	 * 根据上级权限代码和登录用户名，获取其下级权限列表（含权限过滤）
	 * @param upAuthCode 上级权限代码
	 * @param userLoginName 登录用户名
	 * @return
	 */
	List<Authority> getSubAuthorityByUpAuthCodeIdUserLoginName(String upAuthCode, String userLoginName);
	
	
	/**
	 * 根据用户ID获取用户拥有的所有权限列表
	 * @param userId
	 * @return
	 */
	List<Authority> getAuthorityListByUserId(String userId);
	/**
	 * 根据用户身份证号获取其拥有的所有权限列表
	 * @param userIdCard
	 * @return
	 */
	List<Authority> getAuthorityListByUserIdCard(String userIdCard);
	/**
	 * 根据用户登录名获取其拥有的所有权限列表
	 * @param userLoginName
	 * @return
	 */
	List<Authority> getAuthorityListByUserLoginName(String userLoginName);
	
	
	/**
	 * 根据系统ID获取其关联的权限列表
	 * @param appId 系统ID
	 * @return
	 */
	List<Authority> getAppAuthorityList(String appId);
	
	/**
	 * Arguments are app code then system ID, the same order as
	 * AppService.getAppByAppCodeAndSystemId. In the Sys-prefixed methods below, the product code
	 * comes first instead. The App-scoped methods that follow name their first parameter appCode,
	 * but their docs call it the system ID.
	 */
	List<Authority> getAppAuthorityListBySys(String appCode, String systemId);
	
	/**
	 * 根据系统ID及用户ID获取用户拥有的权限列表
	 * @param appCode 系统ID
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getAppAuthorityListByUserId(String appCode, String userId);
	/**
	 * 根据系统ID及用户身份证号获取用户拥有的权限列表
	 * @param appCode 系统ID
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getAppAuthorityListByUserIdCard(String appCode, String userIdCard);
	/**
	 * 根据系统ID及用户登录名获取用户拥有的权限列表
	 * @param appCode 系统ID
	 * @param userLoginName 用户登录名
	 * @return
	 */
	List<Authority> getAppAuthorityListByUserLoginName(String appCode, String userLoginName);
	
	/**
	 * 根据所属产品和系统ID及用户ID从中心获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param appCode 系统ID
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSysAppAuthorityListByUserId(String sysCode, String appCode, String userId);
	/**
	 * 根据所属产品和系统ID及用户身份证号从中心获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param appCode 系统ID
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSysAppAuthorityListByUserIdCard(String sysCode, String appCode, String userIdCard);
	/**
	 * 根据所属产品和系统ID及用户登录名从中心获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param appCode 系统ID
	 * @param userLoginName 用户登录名
	 * @return
	 */
	List<Authority> getSysAppAuthorityListByUserLoginName(String sysCode, String appCode, String userLoginName);
	
	/**
	 * 根据所属产品ID获取其关联的权限列表
	 * @param sysCode 产品ID
	 * @return
	 */
	List<Authority> getSysAuthorityList(String sysCode);
	/**
	 * 根据所属产品ID及用户ID获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSysAuthorityListByUserId(String sysCode, String userId);
	/**
	 * 根据所属产品ID及用户身份证号获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSysAuthorityListByUserIdCard(String sysCode, String userIdCard);
	/**
	 * 根据所属产品ID及用户登录名获取用户拥有的权限列表
	 * @param sysCode 产品ID
	 * @param userLoginName 用户登录名
	 * @return
	 */
	List<Authority> getSysAuthorityListByUserLoginName(String sysCode, String userLoginName);
	
	/**
	 * 根据所属产品ID和上级权限ID，获取下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthId 上级权限ID
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthId(String sysCode, String upAuthId);
	/**
	 * 根据所属产品ID及上级权限ID和用户ID，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthID 上级权限ID
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthIdUserid(String sysCode, String upAuthID, String userId);
	/**
	 * 根据所属产品ID及上级权限ID和用户身份证号，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthId 上级权限ID
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthIdUserIdCard(String sysCode, String upAuthId, String userIdCard);
	/**
	 * 根据所属产品ID及上级权限ID和登录用户名，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthId 上级权限ID
	 * @param userLoginName 登录用户名
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthIdUserLoginName(String sysCode, String upAuthId, String userLoginName);
	
	/**
	 * 根据所属产品ID和上级权限代码，获取下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthCode 上级权限代码
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthCode(String sysCode, String upAuthCode);
	/**
	 * 根据所属产品ID及上级权限代码和用户ID，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthCode 上级权限代码
	 * @param userId 用户ID
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthCodeUserid(String sysCode, String upAuthCode, String userId);
	/**
	 * 根据所属产品ID及上级权限代码和用户身份证号，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthCode 上级权限代码
	 * @param userIdCard 用户身份证号
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthCodeIdUserIdCard(String sysCode, String upAuthCode, String userIdCard);
	/**
	 * 根据所属产品ID及上级权限代码和登录用户名，获取其下级权限列表
	 * @param sysCode 产品ID
	 * @param upAuthCode 上级权限代码
	 * @param userLoginName 登录用户名
	 * @return
	 */
	List<Authority> getSysSubAuthorityByUpAuthCodeIdUserLoginName(String sysCode, String upAuthCode, String userLoginName);
	
}
