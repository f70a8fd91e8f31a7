/*
 * Answers authority queries keyed by user, application, parent authority and system, delegating
 * each one to AuthorityDao. Most methods pass their arguments straight through. The system-scoped
 * user variants share one DAO method per query shape and add a fixed string, "tuu.id", "tuu.sfzh"
 * or "tuu.login_name", that tells the DAO which user field the given value is matched on.
 * getSysSubAuthorityByUpAuthCode is the only method with its own logic: it resolves the parent
 * code to an authority first and returns an empty list when none matches.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.AuthorityService;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.service.support.persistence.AuthorityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限服务接口实现类
 *
 */

public class AuthorityServiceImpl implements AuthorityService {
	/**
	 * AuthorityDao接口对象
	 */
	private AuthorityDao authorityDao;
	
	/**
	 * 根据对象的权限Id,获取权限对象
	 * @param authorityId
	 * @return 权限对象
	 */
	public Authority getAuthorityByAuthorityId(String authorityId){
		// Lookup by primary id. The code-based lookup below is also reused inside
		// getSysSubAuthorityByUpAuthCode.
		return authorityDao.getAuthorityByAuthorityId(authorityId);
	}
	/**
	 * 根据对象的权限标识,获取权限对象
	 * @param authorityCode
	 * @return 权限对象
	 */
	public Authority getAuthorityByAuthorityCode(String authorityCode){
		return authorityDao.getAuthorityByAuthorityCode(authorityCode);
	}

	/**
	 * 获取全部权限列表
	 * @return 权限列表
	 */
	public List<Authority> getAuthorityList(){
		// Carries no user, application or system filter, so it returns whatever the DAO holds in
		// full.
		return authorityDao.getAuthorityList();
	}

	/**
	 * 根据权限Id获取子权限列表
	 * @param upAuthId
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthId(String upAuthId){
		return authorityDao.getSubAuthorityByUpAuthId(upAuthId);
	}

	/**
	 * 根据权限Id和用户id获取子权限列表
	 * @param upAuthId
	 * @param userId
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthIdUserid(String upAuthId, String userId) {
		// Calls the DAO's two-argument overload of getSubAuthorityByUpAuthId, so the user
		// filtering happens inside the DAO.
		return authorityDao.getSubAuthorityByUpAuthId(upAuthId, userId);		
	}

	/**
	 * 根据权限Id和用户身份证号码获取子权限列表
	 * @param upAuthId
	 * @param idCard
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthIdUserIdCard(
			String upAuthId, String idCard) {
		return authorityDao.getSubAuthorityByUpAuthIdUserIdCard(upAuthId, idCard);		
	}

	/**
	 * 根据权限Id和用户的账户名获取子权限列表
	 * @param upAuthId
	 * @param loginName
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthIdUserLoginName(String upAuthId,String loginName) {
		return authorityDao.getSubAuthorityByUpAuthIdUserLoginName(upAuthId, loginName);
	}

	/**
	 * 根据权限标识获取子权限列表
	 * @param upAuthCode
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthCode(String upAuthCode){
		// Takes the parent code directly. The system-scoped counterpart further down resolves it
		// to an id first.
		return authorityDao.getSubAuthorityByUpAuthCode(upAuthCode);		
	}

	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @return 权限列表
	 */
	public List<Authority> getSubAuthorityByUpAuthCodeUserid(String upAuthCode, String userId) {
		// The user-checked variant keyed by user id. The two below differ only in using the
		// id-card number or the login name as the user key.
		return authorityDao.getSubAuthorityByUpAuthCodeUserid(upAuthCode, userId);
	}

	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @param idCard
	 * @return
	 */
	public List<Authority> getSubAuthorityByUpAuthCodeIdUserIdCard(
			String upAuthCode, String idCard) {
		return authorityDao.getSubAuthorityByUpAuthCodeIdUserIdCard(upAuthCode, idCard);
	}
	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @param loginName
	 * @return
	 */
	public List<Authority> getSubAuthorityByUpAuthCodeIdUserLoginName(
			String upAuthCode, String loginName) {
		return authorityDao.getSubAuthorityByUpAuthCodeIdUserLoginName(upAuthCode, loginName);
	}
	/**
	 * 根据用户获取权限列表
	 * @param userId
	 * @return 权限列表
	 */
	public List<Authority> getAuthorityListByUserId(String userId) {
		// In these non-system methods each user key has its own DAO method, instead of one shared
		// method with a field selector.
		return authorityDao.getAuthorityListByUserId(userId);
	}

	/**
	 * 根据用户身份证号码获取权限列表
	 * @param userIdCard
	 * @return 权限列表
	 */
	public List<Authority> getAuthorityListByUserIdCard(String userIdCard) {
		return authorityDao.getAuthorityListByUserIdCard(userIdCard);
	}

	/**
	 * 根据用户的账户名获取权限列表
	 * @param userLoginName
	 * @return 权限列表
	 */
	public List<Authority> getAuthorityListByUserLoginName(String userLoginName) {
		return authorityDao.getAuthorityListByUserLoginName(userLoginName);
	}

	/**
	 * 根据应用编码获取对应的权限列表
	 * @param appCode
	 * @return 权限列表
	 */
	public List<Authority> getAppAuthorityList(String appCode) {
		// Lists the application's authorities with no user filter. The method below adds the user
		// id.
		return authorityDao.getAppAuthorityList(appCode);		
	}

	public List<Authority> getAppAuthorityListByUserId(String appCode, String userId) {
		// Delegates to the two-argument overload of getAppAuthorityList, with appCode first and
		// userId second.
		return authorityDao.getAppAuthorityList(appCode, userId);
	}

	/**
	 * 根据应用编码及用户身份证号码获取权限列表，并且权限列表已经过用户验证
	 * @param appCode
	 * @param userIdCard
	 * @return 权限列表
	 */
	public List<Authority> getAppAuthorityListByUserIdCard(
			String appCode, String userIdCard) {
		return authorityDao.getAppAuthorityListByUserIdCard(appCode, userIdCard);
	}

	/**
	 * 根据应用编码及用户的账户名获取权限列表，并且权限列表已经过用户验证
	 * @param appCode
	 * @param userLoginName
	 * @return 权限列表
	 */
	public List<Authority> getAppAuthorityListByUserLoginName(String appCode,
			String userLoginName) {
		return authorityDao.getAppAuthorityListByUserLoginName(appCode,userLoginName);
	}

	public AuthorityDao getAuthorityDao() {
		return authorityDao;
	}

	/**
	 * The only dependency here, and every query method dereferences it.
	 */
	public void setAuthorityDao(AuthorityDao authorityDao) {
		this.authorityDao = authorityDao;
	}
	/**
	 * 根据appCode和systemId获取应用权限资源列表
	 */
	public List<Authority> getAppAuthorityListBySys(String appCode, String systemId) {
		// Passes appCode then systemId, in that order, to the DAO's getAppAuthorityListBySystem.
		return authorityDao.getAppAuthorityListBySystem(appCode, systemId);		
	}
	/**
	 * 根据systemId获取资源权限列表
	 */
	public List<Authority> getSysAuthorityList(String systemId) {
		// Filters by system alone. The three methods below add a user value and a field selector.
		return authorityDao.getSysAuthorityList(systemId);
	}
	/**
	 * 根据用户id和systemId，获取资源权限列表
	 */
	public List<Authority> getSysAuthorityListByUserId(
			String userId, String systemId) {

		// "tuu.id" makes the DAO match the value against the user id. The sibling methods differ
		// only in this string, for example a login-name call passes the same pair plus
		// "tuu.login_name".
		return authorityDao.getSysAuthorityListByUserInfo(userId,systemId,"tuu.id");
	}
	/**
	 * 根据用户身份证号和systemId，获取资源权限列表
	 */
	public List<Authority> getSysAuthorityListByUserIdCard(String userIdCard,
			String systemId) {
		// "tuu.sfzh" selects the field that this method's name ties to the id-card number.
		return authorityDao.getSysAuthorityListByUserInfo(userIdCard,systemId,"tuu.sfzh");
	}
	/**
	 * 根据用户登录名和systemId，获取资源权限列表
	 */
	public List<Authority> getSysAuthorityListByUserLoginName(
			String userLoginName, String systemId) {
		// "tuu.login_name" selects matching on the login name.
		return authorityDao.getSysAuthorityListByUserInfo(userLoginName,systemId,"tuu.login_name");
	}
	/**
	 * 根据appCode、用户登录名和systemId，获取应用和资源权限列表
	 */
	public List<Authority> getSysAppAuthorityListByUserLoginName(
			String appCode, String userLoginName, String systemId) {
		// Arguments go in the order appCode, user value, systemId, then field selector. The two
		// methods below keep that order.
		return authorityDao.getSysAppAuthorityListByUserInfo(appCode,userLoginName,systemId,"tuu.login_name");
	}
	/**
	 * 根据appCode、用户身份证号和systemId，获取应用和资源权限列表
	 */
	public List<Authority> getSysAppAuthorityListByUserIdCard(String appCode,
			String userIdCard, String systemId) {
		return authorityDao.getSysAppAuthorityListByUserInfo(appCode,userIdCard,systemId,"tuu.sfzh");
	}
	/**
	 * 根据appCode、用户id和systemId，获取应用和资源权限列表
	 */
	public List<Authority> getSysAppAuthorityListByUserId(String appCode,
			String userId, String systemId) {
		
		return authorityDao.getSysAppAuthorityListByUserInfo(appCode,userId,systemId,"tuu.id");
	}
	
	/**
	 * 根据权限标识获取子权限列表
	 * @param upAuthCode
	 * @return 权限列表
	 */
	public List<Authority> getSysSubAuthorityByUpAuthCode(String upAuthCode,String systemId){
		
		// The parent code is resolved to an Authority first, because the sub-list query takes a
		// parent id.
		Authority authority =authorityDao.getAuthorityByAuthorityCode(upAuthCode);
		
		// An unknown code returns a new empty list, never null, and the sub-list query is skipped.
		// For example, a code with no match gives a list of size 0.
		if(authority==null){
			return new ArrayList<Authority>(0);
		}
		
		String upAuthId = authority.getId();
				
		return authorityDao.getSysSubAuthorityByUpAuthId(upAuthId,systemId);
	}

	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @param idCard
	 * @param systemId
	 * @return
	 */
	public List<Authority> getSysSubAuthorityByUpAuthCodeIdUserIdCard(
			String upAuthCode, String idCard, String systemId) {
		
		// Unlike getSysSubAuthorityByUpAuthCode, the user-checked code variants pass the code
		// straight to the DAO without resolving it here.
		return authorityDao.getSysSubAuthorityByUpAuthCodeIdUserInfo(upAuthCode, idCard,systemId,"tuu.sfzh");
	}
	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @param loginName
	 * @param systemId
	 * @return
	 */
	public List<Authority> getSysSubAuthorityByUpAuthCodeIdUserLoginName(
			String upAuthCode, String loginName, String systemId) {
		return authorityDao.getSysSubAuthorityByUpAuthCodeIdUserInfo(upAuthCode, loginName,systemId,"tuu.login_name");
	}
	/**
	 * 根据权限标识获取子权限列表，并且权限列表已经过用户验证
	 * @param upAuthCode
	 * @param userId
	 * @param systemId
	 * @return
	 */
	public List<Authority> getSysSubAuthorityByUpAuthCodeUserid(
			String upAuthCode, String userId, String systemId) {
		return authorityDao.getSysSubAuthorityByUpAuthCodeIdUserInfo(upAuthCode, userId,systemId,"tuu.id");
	}
	/**
	 * 根据权限Id获取子权限列表
	 * @param upAuthId
	 * @return
	 */
	public List<Authority> getSysSubAuthorityByUpAuthId(String upAuthId,String systemId) {
		
		// The same DAO call that getSysSubAuthorityByUpAuthCode ends with, minus the code-to-id
		// lookup.
		return authorityDao.getSysSubAuthorityByUpAuthId(upAuthId,systemId);
	}

	/**
	 * 根据权限Id和用户的账户名获取子权限列表
	 * @param upAuthId
	 * @param loginName
	 * @param systemId
	 * @return 权限列表
	 */
	public List<Authority> getSysSubAuthorityByUpAuthIdUserLoginName(
			String upAuthId, String loginName,String systemId) {
		// An id-keyed parent combined with "tuu.login_name" as the user field selector.
		return authorityDao.getSysSubAuthorityByUpAuthIdUserInfo(upAuthId, loginName,systemId,"tuu.login_name");
	}
	
	/**
	 * 根据权限Id和用户身份证号码获取子权限列表
	 * @param upAuthId
	 * @param idCard
	 * @param systemId
	 * @return 权限列表
	 */
	public List<Authority> getSysSubAuthorityByUpAuthIdUserIdCard(
			String upAuthId, String idCard, String systemId) {
		// An id-keyed parent combined with "tuu.sfzh" as the user field selector.
		return authorityDao.getSysSubAuthorityByUpAuthIdUserInfo(upAuthId, idCard,systemId,"tuu.sfzh");
	}

	/**
	 * Completes the id-keyed set with "tuu.id", so each of the three user keys has its own method.
	 */
	public List<Authority> getSysSubAuthorityByUpAuthIdUserid(String upAuthId,
			String userId, String systemId) {
		return authorityDao.getSysSubAuthorityByUpAuthIdUserInfo(upAuthId, userId,systemId,"tuu.id");
	}
}
