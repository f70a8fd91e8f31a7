/*
 * Exposes resource queries by passing each call unchanged to the injected ResourceDao, which is
 * set through the setter before use. The methods form families filtered by application code,
 * authority code or id, and system id, with no checks, caching or transformation of their own.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.service.support.persistence.ResourceDao;

import java.util.List;

public class ResourceServiceImpl implements ResourceService {

	private ResourceDao resourceDao;

	
	public ResourceDao getResourceDao() {
		return resourceDao;
	}

	public void setResourceDao(ResourceDao resourceDao) {
		this.resourceDao = resourceDao;
	}

	/**
	 * Uses the DAO's getResourceList overload that takes an application code, not the no-argument
	 * form that getResourceList below uses.
	 */
	@Override
	public List<Resource> getAppResourceList(String appCode) {
		return resourceDao.getResourceList(appCode);
	}

	@Override
	public List<Resource> getAppResourceListByAuthorityCode(String appCode, String authorityCode) {
		return resourceDao.getAppResourceListByAuthorityCode(appCode,authorityCode);
	}

	@Override
	public List<Resource> getAppResourceListByAuthorityId(String appCode, String authorityId) {
		return resourceDao.getAppResourceListByAuthorityId(appCode, authorityId);
	}

	@Override
	public Resource getResourceByResourceCode(String resourceCode) {
		return resourceDao.getResourceByResourceCode(resourceCode);
	}

	@Override
	public Resource getResourceByResourceId(String resourceId) {
		return resourceDao.getResourceByResourceId(resourceId);
	}

	@Override
	public List<Resource> getResourceList() {
		return resourceDao.getResourceList();
	}

	@Override
	public List<Resource> getResourceListByAuthorityCode(String authorityCode) {
		return resourceDao.getResourceListByAuthorityCode(authorityCode);
	}

	@Override
	public List<Resource> getResourceListByAuthorityId(String authorityId) {
		return resourceDao.getResourceListByAuthorityId(authorityId);
	}

	/**
	 * Forwards to the two-argument getSysResourceList overload, with the application code first
	 * and the system id second. getSysResourceList below uses the one-argument form.
	 */
	@Override
	public List<Resource> getAppResoluceListBySys(String appCode, String systemId) {
		return resourceDao.getSysResourceList(appCode,systemId);
	}

	@Override
	public List<Resource> getSysAppResourceListByAuthorityCode(String appCode, String authorityCode, String systemId) {
		return resourceDao.getSysAppResourceListByAuthorityCode(appCode,authorityCode,systemId);
	}

	/**
	 * The arguments go to the DAO in the order given: application code, authority id, then system
	 * id.
	 */
	@Override
	public List<Resource> getSysAppResourceListByAuthorityId(String appCode, String authorityId,	String systemId) {
		return resourceDao.getSysAppResourceListByAuthorityId(appCode,authorityId,systemId);
	}

	@Override
	public List<Resource> getSysResourceList(String systemId) {
		return resourceDao.getSysResourceList(systemId);
	}

	/**
	 * In these two system-scoped authority lookups the system id comes last, after the authority
	 * value.
	 */
	@Override
	public List<Resource> getSysResourceListByAuthorityId(String authorityId, String systemId) {
		return resourceDao.getSysResourceListByAuthorityId(authorityId,systemId);
	}

	@Override
	public List<Resource> getSysResourceListByAuthorityCode(String authorityCode, String systemId) {
		return resourceDao.getSysResourceListByAuthorityCode(authorityCode,systemId);
	}
}
