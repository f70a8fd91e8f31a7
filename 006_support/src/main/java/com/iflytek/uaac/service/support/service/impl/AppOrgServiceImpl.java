/*
 * Records organization changes pushed by other applications and maps organizations between the
 * central store and those applications, with AppOrganizationDao doing all storage. For a single
 * sync, synAppOrg reads the id and appId from the JSON, snapshots the existing record for updates
 * and deletes, and hands the JSON to the DAO. Then, only when the result is the success code and
 * note-taking is on, it reloads the record and writes a before/after entry through LogService,
 * naming the sending application via AppDao. The lookups and the bulk list sync pass straight
 * through to the DAO.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.AppOrgService;
import com.iflytek.uaac.common.domain.App;
import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.log.service.LogService;
import com.iflytek.uaac.service.support.base.BasicSysCodeManager;
import com.iflytek.uaac.service.support.base.QueryHelper;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.persistence.AppDao;
import com.iflytek.uaac.service.support.persistence.AppOrganizationDao;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class AppOrgServiceImpl implements AppOrgService{

	/**
	 * Receives the raw JSON for single and bulk syncs and answers every center/application
	 * organization lookup.
	 */
	private AppOrganizationDao appOrganizationDao;
	private AppDao appDao;
	/**
	 * logService, basicSysCodeManager and appDao are touched only from saveLog and its helper,
	 * after a successful single sync.
	 */
	private LogService logService;
	private BasicSysCodeManager basicSysCodeManager;
	
	/*
	 * 保存应用传来的组织
	 */
	public String synAppOrg(String appOrg, String operateType) {
		
		// The id is read and the old record loaded before the DAO call, so the snapshot shows the
		// state before the sync changes it.
		String id = QueryHelper.getJsonId(appOrg);
		// appId is used only to look up the sending application's name and code for the log entry.
		String appId = QueryHelper.getJsonAppId(appOrg);
		
		//同步前组织
		AppOrg oldOrg = getAppOrgByAppOrgId(operateType, id);
		//传递过来的操作
		Map<String, String> map = appOrganizationDao.synAppOrg(appOrg, operateType);
		//中心的操作结果
		String result = map.get("result");
		
		//保存日志
		saveLog(operateType, map.get("id"), appId,
				oldOrg, result);
		
		// The DAO's result string is returned unchanged, whether or not it equals
		// SysCode.TBFW_CZCG.
		return result;
	}

	
	/*
	 * 根据其他应用的组织编码查询中心组织id
	 */
	public String getCenterOrgIdByAppOrgCodeOtherAppCode(String appOrgCode, String otherAppCode){
		
		   return appOrganizationDao.getCenterOrgIdByAppOrgCodeOtherAppCode(appOrgCode, otherAppCode);
	}
	

	/*
	 * 根据id和appcode获得关联的组织
	 */
	public String getOtherAppOrgIdByCenterOrgIdOtherAppCode(String centerOrgId,
			String otherAppCode) {
		 return appOrganizationDao.getOtherAppOrgIdByCenterOrgIdOtherAppCode(centerOrgId, otherAppCode);
	}

	public AppOrg getOtherAppOrgByOtherAppOrgCodeOtherAppCode(
			String otherAppOrgCode, String otherAppCode) {
		
		return appOrganizationDao.getOtherAppOrgByOtherAppOrgCodeOtherAppCode(otherAppOrgCode, otherAppCode);
	}

	public AppOrg getOtherAppOrgByOtherAppOrgIdOtherAppCode(
			String otherAppOrgId, String otherAppCode) {
		
		return appOrganizationDao.getOtherAppOrgByOtherAppOrgIdOtherAppCode(otherAppOrgId, otherAppCode);
	}
	
	public AppOrganizationDao getAppOrganizationDao() {
		return appOrganizationDao;
	}
	public void setAppOrganizationDao(AppOrganizationDao appOrganizationDao) {
		this.appOrganizationDao = appOrganizationDao;
	}

	/**
	 * Runs the whole bulk save in one Spring transaction and, unlike synAppOrg, writes no log
	 * entry.
	 */
	@Transactional
	public String synAppOrgList(String appOrgList) {
		
		return appOrganizationDao.saveAppOrgList(appOrgList);
	}
	
	/**
	 * 获得同步部门
	 * @param operateType
	 * @param id
	 * @return
	 */
	private AppOrg getAppOrgByAppOrgId(String operateType, String id) {
		
		AppOrg oldOrg;
		// Only an update or delete with a non-blank id has a prior state to load. Adds and blank
		// ids get an empty AppOrg as the before snapshot.
		if (StringUtils.isNotBlank(id) 
				&& (SysCode.TBFW_CZLX_UPDATE.equals(operateType) || SysCode.TBFW_CZLX_DEL.equals(operateType))) {
			
			// Uses the same DAO lookup that saveLog uses for the after-state, so both snapshots
			// come from one query.
			oldOrg = appOrganizationDao.getOtherAppOrgIdByOrgId(id);
		}else{
			oldOrg = new AppOrg();
		}
		return oldOrg;
	}
	
	/**
	 * 保存日志
	 * @param operateType
	 * @param id
	 * @param appId
	 * @param oldOrg
	 * @param result
	 */
	private void saveLog(String operateType, String id, String appId,
			AppOrg oldOrg, String result) {
		// Only a result exactly equal to SysCode.TBFW_CZCG is logged, compared case-sensitively
		// here. Any other result skips the audit entry.
		if (SysCode.TBFW_CZCG.equals(result)) {
			
			String takeNote = basicSysCodeManager.getTakeNote();
			// The switch is read on every call, and anything but the exact string "true",
			// including null, turns logging off.
			if("true".equals(takeNote)){
			
				AppOrg newOrg = new AppOrg();
				// For a delete the after-state stays an empty AppOrg. For other types it is
				// reloaded by the id from the DAO's result map, not the one parsed from the JSON.
				if (!SysCode.TBFW_CZLX_DEL.equals(operateType)) {
					newOrg = appOrganizationDao.getOtherAppOrgIdByOrgId(id);
				}
				
				Map<String, String> sysMap = getBasicSysManagerItem(appId);
				
				// The status is always SUCCESS because only successful results reach this point.
				logService.saveAppOrgByOrg(id, oldOrg, newOrg
						, operateType, sysMap, com.iflytek.uaac.log.base.SysCode.LOG.SUCCESS);
			}
		}
	}
	/**
	 * 获得日志需要的系统名称
	 * @param appId
	 * @return
	 */
	private Map<String,String> getBasicSysManagerItem(String appId) {
		Map<String,String> sysMap = new HashMap<String, String>();
		// appId must resolve to an App, since its name and code are read with no null check.
		App app = appDao.getAppByAppId(appId);
		sysMap.put("systemName", app.getName());
		sysMap.put("systemCode", app.getCode());
		return sysMap;
	}

	public BasicSysCodeManager getBasicSysCodeManager() {
		return basicSysCodeManager;
	}

	public void setBasicSysCodeManager(BasicSysCodeManager basicSysCodeManager) {
		this.basicSysCodeManager = basicSysCodeManager;
	}

	public LogService getLogService() {
		return logService;
	}

	public void setLogService(LogService logService) {
		this.logService = logService;
	}


	public AppDao getAppDao() {
		return appDao;
	}


	public void setAppDao(AppDao appDao) {
		this.appDao = appDao;
	}
	
}
