package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Organization;

import java.util.List;

/**
 * synOrg reports its result as a string, 1 or an error description, rather than throwing. The
 * children lookups cascade: they return every descendant, not only direct children.
 * getOrgListByCodeRegex matches on orgCode; for example, {"1","2"} returns organizations whose
 * code starts with 1 or 2.
 */
public interface OrgService {

	/**
	 * 同步单个组织信息，系统存在则更新，不存在则创建
	 * @param organization 组织实体，只需包含组织的orgCode及其它需要同步的新值
	 * @param appCode 必需指定组织同步来源的应用代码；如果同步过来的组织已存在则更新对应的应用代码
	 * @return 返回 1成功或者 异常描述
	 * @see com.iflytek.uaac.common.domain.Organization 
	 */
	public String synOrg(Organization organization, String appCode);
	
	/**
	 * 通过组织ID查组织实体
	 * @param orgId 组织ID
	 * @return 返回组织实体，若没有查询到返回null
	 */
	Organization getOrgByOrgId(String orgId);

	/**
	 * 通过组织代码查组织实体
	 * @param orgCode 组织代码
	 * @return 返回组织实体，若没有查询到返回null
	 */
	Organization getOrgByOrgCode(String orgCode);

	/**
	 * 获取所有的组织列表
	 * @return 组织列表
	 */
	List<Organization> getOrgList();

	/**
	 * 输入正则表达式获取满足其匹配的组织列表 如："1,2"或列表["1","2"]获取orgCode以1或2开头的所有机构列表
	 * @return 组织列表
	 */
	List<Organization> getOrgListByCodeRegex(String[] codeRegexs);
	
	/**
	 * 根据父组织ID获取其下所有子组织列表<br/>
	 * 注：如果父组织下包含有子组织，则其子组织下的所有组织也属于其下的级联组织
	 * @param upOrgId 父组织ID
	 * @return 组织列表
	 */
	List<Organization> getChildrenOrgByUpOrgId(String upOrgId);

	/**
	 * 根据父组织Code获取其下所有组织列表<br/>
	 * 注：如果父组织下包含有子组织，则其子组织下的所有组织也属于其下的级联组织
	 * @param upOrgCode 父组织Code
	 * @return 组织列表
	 */
	List<Organization> getChildrenOrgByUpOrgCode(String upOrgCode);

	/**
	 * 根据父组织ID及角色获取其下所有组织列表<br/>
	 * 注：如果父组织下包含有子组织，则其子组织下的所有组织也属于其下的级联组织
	 * @param upOrgId 父组织ID
	 * @param roleCode 角色code
	 * @return 组织列表
	 */
	List<Organization> getChildrenOrgByUpOrgIdAndRoleCode(String upOrgId, String roleCode);

	/**
	 * 根据行政区划ID获取对应的行政区划下的所有组织列表
	 * @param xzqhId 行政区划ID
	 * @return 组织列表
	 */
	List<Organization> getOrgByXzqhId(String xzqhId);

}
