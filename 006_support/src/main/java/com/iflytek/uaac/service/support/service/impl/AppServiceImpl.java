package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.AppService;
import com.iflytek.uaac.common.domain.App;
import com.iflytek.uaac.service.support.persistence.AppDao;

/**
 * Thin App lookups. Every method passes its arguments straight to AppDao, so the result for an
 * unknown code or id is whatever the DAO returns.
 */
public class AppServiceImpl implements AppService {

	/**
	 *  App依赖注入
	 */
	private AppDao appDao;

	/**
	 * 通过已知appcode查询App
	 * @param appCode
	 * @return App
	 */

	public App getAppByAppCode(String appCode) {
		return appDao.getAppByAppCode(appCode);	
	}

	/**
	 * 通过已知AppId查询App
	 * @param appId
	 * @return App
	 */

	public App getAppByAppId(String appId) {
		return appDao.getAppByAppId(appId);
	}

	/**
	 * set、get方法
	 * @return
	 */

	public AppDao getAppDao() {
		return appDao;
	}

	public void setAppDao(AppDao appDao) {
		this.appDao = appDao;
	}


	/**
	 * 通过appcode和系统id查询App
	 * @param appCode 应用编号
	 * @param systemId 系统id
	 */
	public App getAppByAppCodeAndSystemId(String appCode, String systemId) {
		return appDao.getAppByAppCodeAndSystemId(appCode, systemId);
	}

	/**
	 * 通过appId和系统id查询App
	 * @param appId 应用Id
	 * @param systemId 系统id
	 */
	public App getAppByAppIdAndSystem(String appId, String systemId) {
		return appDao.getAppByAppIdAndSystem(appId, systemId);
	}

}
