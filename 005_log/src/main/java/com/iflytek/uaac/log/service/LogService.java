/*
 * Declares the entry points that record before-and-after change logs for users, user roles,
 * organizations, app-organization links and app-user links. Each call takes the old and new state
 * together with the system code map, the operation type and the result.
 */
package com.iflytek.uaac.log.service;

import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.base.domain.vo.UserRole;
import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Change-log entry points.
 */
public interface LogService {

	/**
	 * 保存用户基本信息和详细信息相关日志
	 * @param oldUser
	 * @param newUser
	 * @param oldUserDetail
	 * @param newUserDetail
	 * @param operator
	 * @param sysMap 系统编码和名称
	 * @param operateType 操作类型
	 * @param result 操作结果
	 */
	public void saveUserInfoLog(User oldUser, User newUser, UserDetail oldUserDetail,
			UserDetail newUserDetail, UserInfo operator,Map<String, String> sysMap,String operateType,String result);
	
	/**
	 * Unlike saveUserInfoLog, result comes before operateType here, so callers must keep this
	 * order.
	 */
	public void saveUserRoleLog(User user, UserDetail userDetail, List<UserRole> oldRoles, List<UserRole> newRoles, UserInfo operator,Map<String, String> sysMap,String result,String operateType);
	
	public void saveOrganizationByOrg(String orgId,Organization oldOrg, Organization newOrg,String operateType,UserInfo operator,Map<String, String> sysMap,String result);	

	/**
	 * This method and saveAppUserByAppUser take no operator parameter, unlike the other three.
	 */
	public void saveAppOrgByOrg(String id,AppOrg oldAppOrg, AppOrg newAppOrg,String operateType,Map<String, String> sysMap,String result);
	
	public void saveAppUserByAppUser(String id,AppUser oldAppUser, AppUser newAppUser,String operateType,Map<String, String> sysMap,String result);
}
