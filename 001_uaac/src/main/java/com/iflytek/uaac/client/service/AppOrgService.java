package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.AppOrg;

/**
 * Sync and ID lookups return plain strings; only the two AppOrg lookups return an entity. Every
 * lookup takes the other system's app code as its last argument.
 */
public interface AppOrgService {
	
	/**
	 * 同步所属系统下的单位信息
	 */
	public String synAppOrg(String orgInfo, String sysCode);
	
	/**
	 * 同步所属系统下的单位信息列表
	 */
	public String synAppOrgList(String appOrgList);
	
	/**
	 * （根据所属系统下的单位ID或编码）获取中心单位ID
	 * @param otherAppCode
	 * @return
	 */
	public String getCenterOrgIdByAppOrgCodeOtherAppCode(String appOrgCode, String otherAppCode);
	
	/**
	 * 根据中心单位 ID 获取各系统下的单位唯一标识列表<br>
	 * 返回值将当前系统单位 ID 第一个放在返回值第一个位置
	 * @param centerOrgId
	 * @return
	 */
	public String getOtherAppOrgIdByCenterOrgIdOtherAppCode(String centerOrgId, String otherAppCode);
	
	/**
	 * （根据系统编码及所属系统下的单位ID或编码）获取所属系统下的单位信息
	 * @param otherAppOrgCode
	 * @param otherAppCode
	 * @return
	 */
	public AppOrg getOtherAppOrgByOtherAppOrgCodeOtherAppCode(String otherAppOrgCode, String otherAppCode);
	
	/**
	 * （根据系统编码及所属系统下的单位ID或编码）获取所属系统下的单位信息
	 * @param otherAppOrgId
	 * @param otherAppCode
	 * @return
	 */
	public AppOrg getOtherAppOrgByOtherAppOrgIdOtherAppCode(String otherAppOrgId, String otherAppCode);
	
}
