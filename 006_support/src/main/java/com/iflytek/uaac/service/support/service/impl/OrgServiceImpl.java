/*
 * Serves organization lookups by passing each query to the injected OrganizationDao, which must be
 * set through the setter before any call. Two methods do work of their own: one filters the full
 * organization list by code patterns in memory, and one sends a sync request to save, update or
 * delete according to its operation type.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.OrgService;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.persistence.OrganizationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Transactional;

public class OrgServiceImpl implements OrgService {

	private OrganizationDao organizationDao;

	@Override
	public List<Organization> getChildrenOrgByUpOrgCode(String upOrgCode) {
		return organizationDao.getChildrenOrgByUpOrgCode(upOrgCode);
	}

	@Override
	public List<Organization> getChildrenOrgByUpOrgId(String upOrgId) {
		return organizationDao.getChildrenOrgByUpOrgId(upOrgId);
	}

	@Override
	public Organization getOrgByOrgCode(String orgCode) {
		return organizationDao.getOrgByOrgCode(orgCode);
	}

	@Override
	public Organization getOrgByOrgId(String orgId) {
		return organizationDao.getOrgByOrgId(orgId);
	}

	@Override
	public List<Organization> getOrgList() {
		return organizationDao.getOrgList();
	}

	/**
	 * Fetches every organization, then keeps those whose code fully matches at least one pattern.
	 * A regex that fails to compile is printed and skipped, so with {"11.*", "["} only codes
	 * starting with 11 are kept.
	 */
	@Override
	public List<Organization> getOrgListByCodeRegex(String[] orgCodeRegex) {
		List<Organization> orgs = organizationDao.getOrgList();
		List<Pattern> patterns = new ArrayList<>();
		for (String regex : orgCodeRegex) {
			try {
				Pattern p = Pattern.compile(regex);
				patterns.add(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// An empty array returns the whole list. A non-empty array whose patterns all fail to
		// compile returns an empty list.
		if (orgCodeRegex.length == 0) {
			return orgs;
		}

		List<Organization> matchedOrgs = new ArrayList<>();
		// The labelled continue adds each organization at most once, even when several patterns
		// match its code.
		nextOrg: for (Organization org : orgs) {
			String code = org.getCode();
			for (Pattern pattern : patterns) {
				if (pattern.matcher(code).matches()) {
					matchedOrgs.add(org);
					continue nextOrg;
				}
			}
		}
		return matchedOrgs;
	}

	/**
	 * Insert and update share one save-or-update call, and its result is returned. Delete removes
	 * by the organization's id and returns that id. Any other operation type does nothing and
	 * returns null.
	 */
	@Transactional
	@Override
	public String synOrg(Organization org, String operateType) {
		if (SysCode.TBFW_CZLX_INSERT.equals(operateType) || SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
			// 新增或修改
			return organizationDao.saveOrUpdateOrg(org);
		} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
			// 删除
			organizationDao.delOrg(org.getId());
			return org.getId();
		}
		return null;
	}

	@Override
	public List<Organization> getChildrenOrgByUpOrgIdAndRoleCode(String orgId, String roleCode) {
		return organizationDao.getChildrenOrgByUpOrgIdAndRoleCode(orgId, roleCode);
	}

	@Override
	public List<Organization> getOrgByXzqhId(String xzqhId) {
		return organizationDao.getOrgByXzqhId(xzqhId);
	}

	public OrganizationDao getOrganizationDao() {
		return organizationDao;
	}

	public void setOrganizationDao(OrganizationDao organizationDao) {
		this.organizationDao = organizationDao;
	}
}
