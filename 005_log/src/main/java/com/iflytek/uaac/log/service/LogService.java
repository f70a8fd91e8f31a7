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
 * Change-log entry points. LogServiceImpl takes fieldNames as the system code and name, form as the
 * operate type and table as the result; saveUserRoleLog takes form and table the other way round.
 */
public interface LogService {

	/**
	 * 保存用户基本信息和详细信息相关日志
	 * @param oldUser
	 * @param newUser
	 * @param oldUserDetail
	 * @param newUserDetail
	 * @param operator
	 * @param fieldNames 属性得中文名称
	 * @param form 操作url
	 * @param table 操作表名称
	 */
	public void saveUserInfoLog(User oldUser, User newUser, UserDetail oldUserDetail,
			UserDetail newUserDetail, UserInfo operator,Map<String, String> fieldNames,String form,String table);
	
	/**
	 * Compares oldRoles with newRoles for one user.
	 */
	public void saveUserRoleLog(User user, UserDetail userDetail, List<UserRole> oldRoles, List<UserRole> newRoles, UserInfo operator,Map<String, String> fieldNames,String form,String table);
	
	public void saveOrganizationByOrg(String orgCode,Organization oldOrg, Organization newOrg,String form,UserInfo operator,Map<String, String> fieldNames,String table);	

	/**
	 * Unlike the user and organization methods, no operator is passed.
	 */
	public void saveAppOrgByOrg(String appId,AppOrg oldAppOrg, AppOrg newAppOrg,String form,Map<String, String> fieldNames,String table);
	
	/**
	 * Likewise takes no operator.
	 */
	public void saveAppUserByAppUser(String appId,AppUser oldAppUser, AppUser newAppUser,String form,Map<String, String> fieldNames,String table);
}
