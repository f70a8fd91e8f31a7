/*
 * Declares role queries and role binding. Role lists are looked up by app code, by app code with a
 * system ID, or by a user key with a system ID. Two more calls add a user to a role and report the
 * outcome as a ResultDto.
 */
package com.iflytek.uaac.client.service;

import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.Role;

import java.util.List;

public interface RoleService {

	List<Role> getRolesByAppCode(String appCode);
	
	List<Role> getRolesByAppCodeAndSystemId(String appCode, String systemId);
	
	// 通过用户id和系统id，获取角色
	List<Role> getRoleListByUserIdAndSystemId(String userId, String systemId);
	// 通过登录名和系统id，获取角色
	List<Role> getRoleListByLoginNameAndSystemId(String loginName, String systemId);
	// 通过身份证号和系统id，获取角色
	List<Role> getRoleListBySfzhAndSystemId(String idCard, String systemId);

	/**
	 * 向一个角色中添加一个用户
	 * @param roleId
	 * @param userId
	 * @return
	 */
	ResultDto bindUserByRoleId(String roleId, String userId);

	/**
	 * 向一个角色中添加一个用户
	 * @param roleName
	 * @param userId
	 * @return
	 */
	ResultDto bindUserByRoleCode(String roleName, String userId);

}
