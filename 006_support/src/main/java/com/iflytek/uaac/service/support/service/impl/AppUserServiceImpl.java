/*
 * Records user changes pushed by other applications and maps users between the central store and
 * those applications, with AppUserDao doing all storage. synAppUser reads the id and appId from
 * the JSON, snapshots an existing user for updates and deletes, and hands the JSON to the DAO. On
 * a success result with note-taking on, it writes a before/after entry through LogService and
 * names the source application via AppDao. The lookups and the transactional bulk sync delegate
 * straight to the DAO. The one exception is the user-id lookup, which turns a missing mapping into
 * an empty string.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.AppUserService;
import com.iflytek.uaac.common.domain.App;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.log.service.LogService;
import com.iflytek.uaac.service.support.base.BasicSysCodeManager;
import com.iflytek.uaac.service.support.base.QueryHelper;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.persistence.AppDao;
import com.iflytek.uaac.service.support.persistence.AppUserDao;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class AppUserServiceImpl implements AppUserService {

	/**
	 * Handles both single and bulk user JSON and every center/application user lookup.
	 */
	private AppUserDao appUserDao;
	private AppDao appDao;
	private LogService logService;
	private BasicSysCodeManager basicSysCodeManager;


	/*
	 * 保存应用传来的用户
	 */
	public String synAppUser(String appUser, String operateType) {

		// The id is parsed before the DAO sync so the old user can be loaded while it still holds
		// its pre-sync values.
		String id = QueryHelper.getJsonId(appUser);
		// appId serves only to fetch the application name and code written into the log.
		String appId = QueryHelper.getJsonAppId(appUser);

		AppUser oldAppUser = getOtherAppUserByAppUserId(operateType, id);

		//传递过来的操作
		Map<String, String> map = appUserDao.synAppUser(appUser,operateType);

		//中心的操作结果
		String result = map.get("result");
		// Logging uses the id from the DAO's result map rather than the id parsed from the JSON.
		saveLog(operateType, map.get("id"), appId,
				oldAppUser, result);

		// The DAO's result is returned unchanged, and logging does not alter it.
		return result;
	}

	/*
	 * 根据其他应用的用户查询ids
	 */
	public String getCenterUserIdByAppUserLoginNameOtherAppCode(String appUserLoginName, String otherAppCode){

		return appUserDao.getCenterUserIdByAppUserLoginNameOtherAppCode(appUserLoginName, otherAppCode);
	}

	/**
	 * 根据中心应用的用户id查询其他应用用户ids
	 */
	public String getOtherAppUserIdByCenterUserIdOtherAppCode(String centerUserId,
			String otherAppCode) {
		// Builds on the full-record lookup below and reads only its id.
		AppUser appuser = getOtherAppUserByCenterUserIdOtherAppCode(centerUserId, otherAppCode);
		// A missing mapping yields "" rather than null. For example, an unknown centerUserId
		// returns "".
		return appuser==null?"":appuser.getId();
	}

	/**
	 * 根据其他应用loginname,appcode查询其他应用用户ids
	 */
	public AppUser getOtherAppUserByOtherAppUserLoginNameOtherAppCode(
			String otherAppUserLoginName, String otherAppCode) {

		return appUserDao.getOtherAppUserByOtherAppUserLoginNameOtherAppCode(otherAppUserLoginName, otherAppCode);
	}

	/**
	 * 根据中心用户id和appcode查询其他应用用户信息
	 */
	public AppUser getOtherAppUserByCenterUserIdOtherAppCode(
			String centerUserId, String otherAppCode) {
		return appUserDao.getOtherAppUserByCenterUserIdOtherAppCode(centerUserId, otherAppCode);
	}

	/**
	 * The bulk save runs in one Spring transaction and produces no log entries, unlike synAppUser.
	 */
	@Transactional
	public String synAppUserList(String appUserList) {

		return appUserDao.saveAppUserList(appUserList);
	}

	/**
	 * 获得同步用户
	 * @param operateType
	 * @param id
	 * @return
	 */
	private AppUser getOtherAppUserByAppUserId(String operateType, String id) {

		AppUser oldAppUser;
		// Only updates and deletes with a non-blank id load a prior state. Every other case logs an
		// empty AppUser as "before".
		if (StringUtils.isNotBlank(id) && (SysCode.TBFW_CZLX_UPDATE.equals(operateType) || SysCode.TBFW_CZLX_DEL.equals(operateType))) {
			oldAppUser = appUserDao.getOtherAppUserByAppUserId(id);
		}else{
			oldAppUser = new AppUser();
		}
		return oldAppUser;
	}

	/**
	 * 保存日志
	 * @param operateType
	 * @param id
	 * @param appId
	 * @param oldAppUser
	 * @param result
	 */
	private void saveLog(String operateType, String id, String appId,
			AppUser oldAppUser, String result) {
		// Matched with equalsIgnoreCase, so the success code is accepted in any letter case. Other
		// results are not logged.
		if (SysCode.TBFW_CZCG.equalsIgnoreCase(result)) {

			String takeNote = basicSysCodeManager.getTakeNote();
			// Only the exact string "true" enables logging. Null or any other value skips it.
			if("true".equals(takeNote)){

				AppUser newAppUser = new AppUser();
				// A delete keeps an empty AppUser as the after-state. Adds and updates reload the
				// user by the DAO-reported id.
				if (!SysCode.TBFW_CZLX_DEL.equals(operateType)) {
					newAppUser = appUserDao.getOtherAppUserByAppUserId(id);
				}

				Map<String, String> sysMap = getBasicSysManagerItem(appId);

				// The status is fixed to SUCCESS because failed results returned earlier.
				logService.saveAppUserByAppUser(id, oldAppUser, newAppUser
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
		// appId must resolve to an App, because its name and code are read directly.
		App app = appDao.getAppByAppId(appId);
		sysMap.put("systemName", app.getName());
		sysMap.put("systemCode", app.getCode());
		return sysMap;
	}

	//依赖注入
	public AppUserDao getAppUserDao() {
		return appUserDao;
	}

	public void setAppUserDao(AppUserDao appUserDao) {
		this.appUserDao = appUserDao;
	}

	public LogService getLogService() {
		return logService;
	}

	public void setLogService(LogService logService) {
		this.logService = logService;
	}

	public BasicSysCodeManager getBasicSysCodeManager() {
		return basicSysCodeManager;
	}

	public void setBasicSysCodeManager(BasicSysCodeManager basicSysCodeManager) {
		this.basicSysCodeManager = basicSysCodeManager;
	}


	public AppDao getAppDao() {
		return appDao;
	}


	public void setAppDao(AppDao appDao) {
		this.appDao = appDao;
	}


}
