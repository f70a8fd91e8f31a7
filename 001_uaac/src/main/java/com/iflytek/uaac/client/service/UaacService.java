package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Several methods here share names with UserService and OrgService. Note that
 * getUserListByOrgCodeAndRoleCode takes a List of role codes here, while UserService takes a
 * String array. The org-based user lists include users of all cascaded sub-organizations.
 * getOrganizationListByUpOrgId is documented only as returning the sub-organizations of upOrgId.
 * The session getters read the current user from the HttpSession passed in, so they need the
 * request's session.
 */
public interface UaacService {

	/**
	 * 获取当前登录用户名
	 * @param session
	 * @return
	 */
	String getCurrentLoginName(HttpSession session);

	/**
	 * 获取当前登录用户ID
	 * @param session
	 * @return
	 */
	String getCurrentUserId(HttpSession session);

	/**
	 * 获取当前登录用户
	 * @param session
	 * @return
	 */
	User getCurrentUser(HttpSession session);

	/**
	 * 获取当前登录用户
	 * @param session
	 * @return
	 */
	UserInfo getCurrentUserInfo(HttpSession session);
	
	/**
	 * 通过loginName获取UserInfo
	 * @param loginName
	 * @return
	 */
	UserInfo getUserInfoByLoginName(String loginName);
	
	/**
	 * 通过loginName获取User
	 * @param loginName
	 * @return
	 */
	User getUserByLoginName(String loginName);
	
	/**
	 * 检查用户是否有某个角色
	 * @param roleCode
	 * @param loginName
	 * @return true有 ，false没有
	 */
	boolean verifyUserHasRoleCode(String roleCode, String loginName);
	
	/**
	 * 通过角色获取用户列表
	 * @param roleCode
	 * @return
	 */
	List<User> getUserListByRoleCode(String roleCode);

	/**
	 * 查询某个机构下的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgId
	 * @return
	 */
	List<User> getUserListByOrgId(String orgId);

	/**
	 * 查询某个机构下的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgCode
	 * @return
	 */
	List<User> getUserListByOrgCode(String orgCode);

	/**
	 * 根据orgId获取组织对象
	 * @param orgId
	 * @return
	 */
	Organization getOrgByOrgId(String orgId);
	
	/**
	 * 根据orgCode获取组织对象
	 * @param orgCode
	 * @return
	 */
	Organization getOrgByOrgCode(String orgCode);

	/**
	 * 返回upOrgId下属的子组织列表
	 * @param upOrgId
	 * @return
	 */
	List<Organization> getOrganizationListByUpOrgId(String upOrgId);

	/**
	 * 查询某个机构下的特定角色的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgCode
	 * @param roleCodes
	 * @return
	 */
	List<User> getUserListByOrgCodeAndRoleCode(String orgCode, List<String> roleCodes);

	/**
	 * 通过权限代码获取权限对应的图片
	 * @param authorityCode
	 * @return
	 */
	UaacImage getAuthorityIconByAuthOrityCode(String authorityCode);

	/**
	 * 查询当前在线用户数量
	 * @return 在线用户数
	 */
	int getOnlineUserCount();
}
