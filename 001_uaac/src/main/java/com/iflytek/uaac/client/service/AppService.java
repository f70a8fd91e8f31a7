package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.App;

/**
 * The two-argument lookups narrow by system: the app code or app ID comes first and the system ID
 * second.
 */
public interface AppService {

	/**
	 * 通过应用ID查应用实体
	 * @param appId 应用ID
	 * @return 返回应用实体，若没有查询到返回null
	 */
	App getAppByAppId(String appId);

	/**
	 * 通过应用编码查应用实体
	 * @param appCode 应用编码
	 * @return 返回应用实体，若没有查询到返回null
	 */
	App getAppByAppCode(String appCode);

	/**
	 * 通过应用编码查应用实体
	 * @param appCode 应用编码
	 * @param systemId 系统ID
	 * @return 返回应用实体，若没有查询到返回null
	 */
	App getAppByAppCodeAndSystemId(String appCode, String systemId);

	/**
	 * 通过系统ID和应用ID, 获取应用信息
	 * @param appId 应用ID
	 * @param systemId 系统ID
	 * @return 返回应用实体，若没有查询到返回null
	 */
	App getAppByAppIdAndSystem(String appId, String systemId);
}
