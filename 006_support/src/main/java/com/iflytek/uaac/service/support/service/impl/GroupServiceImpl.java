/*
 * Looks up user groups by id, passing the id straight to the injected GroupDao, which must be set
 * through setGroupDao before getGroupById is called.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.GroupService;
import com.iflytek.uaac.common.domain.Group;
import com.iflytek.uaac.service.support.persistence.GroupDao;

/**
 * 用户组服务接口实现类
 *
 */

public class GroupServiceImpl implements GroupService {
	/**
	 * GroupDao接口对象
	 */
	private GroupDao groupDao;
	/**
	 * 根据用户组Id,获取用户组对象
	 * @param groupid
	 * @return
	 */
	public Group getGroupById(String groupid) {
		return groupDao.getGroupById(groupid);
	}

	public GroupDao getGroupDao() {
		return groupDao;
	}

	public void setGroupDao(GroupDao groupDao) {
		this.groupDao = groupDao;
	}
	
}
