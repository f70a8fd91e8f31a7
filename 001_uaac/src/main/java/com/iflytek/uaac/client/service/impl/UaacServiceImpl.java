/*
 * Gives web pages the signed-in user and lookups of users, organizations, roles and images, mostly
 * by handing each call to an injected service. The current user comes from the CAS Assertion
 * stored in the HttpSession. Its "UserId" principal attribute is tried first, and the principal
 * name is used when that attribute is blank. Per-session UserInfo lookups go through
 * ClientUserCache under a key made of the id or login name joined to the session id, and reach the
 * user service only on a cache miss. The online user count is fetched over HTTP with a Jersey
 * client built for each call.
 */
package com.iflytek.uaac.client.service.impl;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.exception.SessionUserNotFoundException;
import com.iflytek.uaac.client.service.ImageService;
import com.iflytek.uaac.client.service.OrgService;
import com.iflytek.uaac.client.service.UaacService;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserInfo;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.validation.Assertion;

/**
 * Every collaborator field is assigned only through its setter, so the setters must run before any
 * method that uses that collaborator.
 */
public class UaacServiceImpl implements UaacService {
	
	/* UAAC用户服务  */
	private UserService userService;
	
	/* 客户端用户缓存  */
	private ClientUserCache clientUserCache;
	
	/* UAAC组织机构服务  */
	private OrgService orgService;
	
	/* UAAC图片服务  */
	private ImageService imageService;
	
	/* uaac client配置对象 */
	private UaacConstant uaacConstant;

	@Override
	public String getCurrentUserId(HttpSession session) {
		
		// A null session and a session without the assertion attribute both lead to
		// SessionUserNotFoundException, so a missing login never yields null here.
		Assertion assertion = null;
		if( session != null ) {
			assertion = (Assertion)session.getAttribute( UaacConstant.CONST_CAS_ASSERTION );
		}
		if( assertion == null ) {
			throw new SessionUserNotFoundException();
		}
		Map<String, Object> map =assertion.getPrincipal().getAttributes();
		// Gives null when the principal has no "UserId" attribute, and fails with
		// ClassCastException if that attribute holds a value that is not a String.
		return (String) (map.get("UserId"));
	}
	
	@Override
	public String getCurrentLoginName(HttpSession session) {
		
		Assertion assertion = null;
		if( session != null ) {
			assertion = (Assertion)session.getAttribute( UaacConstant.CONST_CAS_ASSERTION );
		}
		if( assertion == null ) {
			throw new SessionUserNotFoundException();
		}
		// Uses the same assertion rule as getCurrentUserId, and the principal name is returned as
		// the login name.
		return assertion.getPrincipal().getName();
	}

	@Override
	public User getCurrentUser(HttpSession session) {
		
		// Throws before any lookup when the session holds no assertion.
		String userId = this.getCurrentUserId(session);
		
		if( StringUtils.isNotBlank( userId ) ) {
			UserInfo userInfo = this.getUserInfoByUserId(userId, session);
			return userInfo != null ? userInfo.getUser() : null;
		}
		
		// Reached only when the UserId attribute is null, empty or whitespace, and the login name
		// then keys the lookup instead.
		String loginName = this.getCurrentLoginName(session);
		UserInfo userInfo = this.getUserInfoByLoginName(loginName, session);
		return userInfo != null ? userInfo.getUser() : null;
	}

	/**
	 * 根据登录用户id和session得到当前登录用户对象
	 * @param userId
	 * @param session
	 * @return
	 */
	private UserInfo getUserInfoByUserId(String userId, HttpSession session) {
		
		//获取当前用户对象
		UserInfo userInfo= clientUserCache.getClientUserCache(userId+session.getId());
		
		//缓存中没有用户时，重新获取
		if(userInfo == null){
			// On a cache miss the user service is asked, and a null answer is not cached, so an
			// unknown id goes to the service again on every call.
			userInfo=userService.getUserInfoByUserId(userId);
			//将当前用户放入缓存
			if(userInfo!=null){
				// The key is the id followed by the session id, so "u1" in session "A9F" is stored
				// as "u1A9F" and the same user in two sessions gets two entries.
				clientUserCache.addClientUserCache(userId+session.getId(), userInfo);
			}
		}
		
		return userInfo;
	}
	
	@Override
	public UserInfo getCurrentUserInfo(HttpSession session) {
		
		String userId = this.getCurrentUserId(session);
		if( StringUtils.isNotBlank( userId ) ) {
			UserInfo userInfo = this.getUserInfoByUserId(userId, session);
			return userInfo != null ? userInfo : null;
		}

		String loginName = this.getCurrentLoginName(session);
		return this.getUserInfoByLoginName(loginName, session);
	}

	@Override
	public Organization getOrgByOrgId(String orgId) {
		return orgService.getOrgByOrgId( orgId );
	}

	@Override
	public List<Organization> getOrganizationListByUpOrgId(String orgId) {
		return orgService.getChildrenOrgByUpOrgId( orgId );
	}

	@Override
	public User getUserByLoginName(String loginName) {
		
		// This lookup uses no cache and no session, so each call goes to the user service.
		UserInfo userInfo = this.getUserInfoByLoginName(loginName);
		return userInfo != null ? userInfo.getUser() : null;
	}
	
	@Override
	public UserInfo getUserInfoByLoginName(String loginName) {
		
		return userService.getUserInfoByUserLoginName( loginName );
	}

	/**
	 * 根据登录用户名和HttpSession获取用户对象
	 * @param loginName
	 * @param session
	 * @return
	 */
	private UserInfo getUserInfoByLoginName(String loginName, HttpSession session) {
		
		//获取当前用户对象
		UserInfo userInfo = clientUserCache.getClientUserCache(loginName+session.getId());
		//缓存中没有用户时
		if(userInfo == null){
			userInfo = userService.getUserInfoByUserLoginName( loginName );
			//将当前用户放入缓存
			if(userInfo!=null){
				// This key is the login name plus the session id, which is a separate entry from
				// the id-keyed one for the same session.
				clientUserCache.addClientUserCache(loginName+session.getId(), userInfo);
			}
		}
		//返回登录用户对象
		return userInfo;
	}
	
	@Override
	public List<User> getUserListByOrgCodeAndRoleCode(String orgCode,List<String> roleCodes) {
		
		// The role code list is copied into a String array of the same size before it reaches the
		// user service.
		return userService.getUserListByOrgCodeAndRoleCode( orgCode, roleCodes.toArray(new String[roleCodes.size()]) );
	}

	@Override
	public List<User> getUserListByOrgId(String orgId) {
		return userService.getUserListByOrgId( orgId );
	}

	@Override
	public List<User> getUserListByOrgCode(String orgCode) {
		return userService.getUserListByOrgCode( orgCode );
	}
	
	@Override
	public List<User> getUserListByRoleCode(String roleCode) {
		return userService.getUserListByRoleCode( roleCode );
	}

	@Override
	public boolean verifyUserHasRoleCode(String roleCode , String loginName) {
		// A blank role code is false before any user lookup is made, an unknown login name after it.
		if(StringUtils.isBlank(roleCode)){
			return false;
		}
		UserInfo userInfo = this.getUserInfoByLoginName( loginName );
		if(userInfo == null){
			return false;
		}
		// The match is exact and case-sensitive, and the first role whose code equals roleCode
		// returns true.
		List<Role>roles = userInfo.getRoleList();
		for(Role role : roles){
			if(roleCode.equals(role.getCode())){
				return true;
			}
		}
		return false;
	}

	@Override
	public UaacImage getAuthorityIconByAuthOrityCode(String authorityCode) {
		return imageService.getAuthorityIconByAuthOrityCode( authorityCode );
	}

	
	/**
	 * 获取在线用户数
	 */
	@Override
	public int getOnlineUserCount() {
		
		// The CAS context sets the default address, and a non-blank valid context replaces it, so
		// a valid context "X" gives "X/v1/onlineUserCount".
		String resource = uaacConstant.getCasContext()+"/v1/onlineUserCount";
		if( StringUtils.isNotBlank(uaacConstant.getCasValidContext())){
			resource = uaacConstant.getCasValidContext()+"/v1/onlineUserCount";
		}		
		ClientConfig cfg = new DefaultClientConfig();
		// A new client is built on every call, and the finally block destroys it even when the GET
		// throws.
		Client client = Client.create( cfg );
		WebResource webResource = client.resource( resource );
		String rtn;
		try {
			rtn = webResource.get( String.class );
		} finally {
			client.destroy();
		}
		
		try {
			
			// The body must be a plain decimal integer, so "42" gives 42 while " 42" with a
			// leading space fails. Any failure is rethrown as a RuntimeException whose message is
			// the body.
			return Integer.parseInt( rtn );
		} catch( NumberFormatException e ) {
			
			throw new RuntimeException( rtn );
		}
	}

	@Override
	public Organization getOrgByOrgCode(String orgCode) {
		return orgService.getOrgByOrgCode(orgCode);
	}
	

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public ClientUserCache getClientUserCache() {
		return clientUserCache;
	}

	public void setClientUserCache(ClientUserCache clientUserCache) {
		this.clientUserCache = clientUserCache;
	}


	public OrgService getOrgService() {
		return orgService;
	}


	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}


	public ImageService getImageService() {
		return imageService;
	}


	public void setImageService(ImageService imageService) {
		this.imageService = imageService;
	}


	public UaacConstant getUaacConstant() {
		return uaacConstant;
	}

	public void setUaacConstant(UaacConstant uaacConstant) {
		this.uaacConstant = uaacConstant;
	}
	
	
}
