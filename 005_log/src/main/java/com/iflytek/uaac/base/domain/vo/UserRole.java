package com.iflytek.uaac.base.domain.vo;

/**
 * 用户角色: one role granted to a user.
 */
public class UserRole {

	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
