/*
 * Handles role lookups and binds users to roles, each through the injected RoleDao. Each bind runs
 * in a transaction and reports its outcome as a ResultDto built by ResultUtil, with the fixed
 * message SUCCESS or FAILURE, instead of throwing.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.RoleService;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.service.support.base.utils.ResultUtil;
import com.iflytek.uaac.service.support.persistence.RoleDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class RoleServiceImpl implements RoleService {

	private RoleDao roleDao;

	public RoleDao getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	@Override
	public List<Role> getRolesByAppCode(String appCode) {
		return roleDao.getRoleListByAppCode(appCode);
	}

	@Transactional
	@Override
	public ResultDto bindUserByRoleId(String roleId, String userId) {
		// A blank role id or user id fails without touching the DAO. Otherwise a positive affected
		// count from bindUser means success, and zero or less means failure.
		if(StringUtils.isBlank(roleId)||StringUtils.isBlank(userId)){
			return ResultUtil.fail("FAILURE");
		}
		
		int result=roleDao.bindUser(roleId,userId);
		if(result>0){
			return ResultUtil.success("SUCCESS");
		}else{
			return ResultUtil.fail("FAILURE");
		}
		
	}

	@Transactional
	@Override
	public ResultDto bindUserByRoleCode(String roleCode, String userId) {
		if(StringUtils.isBlank(roleCode)||StringUtils.isBlank(userId)){
			return ResultUtil.fail("FAILURE");
		}
		
		// The role code is first resolved to an id. An unknown code that yields a blank id fails
		// the same way as a bind that changes no rows.
		String roleId=roleDao.getRoleIdByCode(roleCode);
		if(StringUtils.isNotBlank(roleId)){
			int result=roleDao.bindUser(roleId,userId);
			if(result>0){
				return ResultUtil.success("SUCCESS");
			}
		}
		return ResultUtil.fail("FAILURE");
	}
	
	
	@Override
	public List<Role> getRoleListByUserIdAndSystemId(String userId,String systemId) {
		// These user-scoped lookups share one DAO query, and its first argument names which user
		// value is matched: ID here, LOGIN_NAME and SFZH below.
		return roleDao.getRoleListByUserInfoAndSystemId("ID",userId,systemId);
	}
	
	@Override
	public List<Role> getRolesByAppCodeAndSystemId(String appCode,String systemId) {
		return roleDao.getRoleListByAppCodeAndSystemId(appCode,systemId);
	}
	
	
	@Override
	public List<Role> getRoleListByLoginNameAndSystemId(String loginName,String systemId) {
		return roleDao.getRoleListByUserInfoAndSystemId("LOGIN_NAME",loginName,systemId);
	}

	@Override
	public List<Role> getRoleListBySfzhAndSystemId(String sfzh,String systemId) {
		return roleDao.getRoleListByUserInfoAndSystemId("SFZH",sfzh,systemId);
	}

}
