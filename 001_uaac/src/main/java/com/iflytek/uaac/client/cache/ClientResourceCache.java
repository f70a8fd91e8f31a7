/*
 * Keeps two static maps built from the application's URL resources: one maps each resource value
 * to its code or comma-joined codes, the other holds only resources of the authentication level
 * type. initCache loads them once and starts a timer that calls init again every five minutes. If
 * that first load throws, the timer starts anyway with a twenty-second first delay. Each init
 * fills fresh maps before assigning them to the static fields. resourceService and uaacConstant
 * must be set before initCache, since init reads both.
 */
package com.iflytek.uaac.client.cache;

import com.iflytek.uaac.client.constant.SysCode;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.common.domain.Resource;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端资源缓存. 初始化时加载, 之后由定时器定期重新加载
 */
public class ClientResourceCache {

	Logger logger = LoggerFactory.getLogger(ClientResourceCache.class);
	/** 重新加载客户端缓存的间隔时间 */
	private final static long CACHETIME = 5 * 60 * 1000;

	/** 客户端缓存 */
	public static ConcurrentHashMap<String, String> clientResourceCacheMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * 客户端无须认证缓存
	 */
	public static ConcurrentHashMap<String, String> clientNoAuthResourceCacheMap = new ConcurrentHashMap<String, String>();
	
	private ResourceService resourceService;

	private UaacConstant uaacConstant;
	/**
	 * 初始化资源缓存
	 */
	public void initCache(){
		try {
			init();
			// On success the timer is made only once, so a later successful initCache reloads
			// without adding another timer.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimeoutTimer(), CACHETIME, CACHETIME);
			}
		} catch (Exception e) {
			logger.error("初始化资源失败，可能会影响系统的权限控制! 20s后重试!");
			// Here the first retry runs after 20 seconds, then every five minutes like the normal
			// schedule.
			timer = new Timer();
			timer.schedule(new TimeoutTimer(), 1000 * 20, CACHETIME);
		}
	}
	
	/**
	 * Returns the codes for a URL value, comma-joined when several share it, or null when the
	 * value is not cached.
	 */
	public static String getClientResourceCache(String resourceValue) {
		return clientResourceCacheMap.get(resourceValue);
	}

	public static Map<String, String> getAllClientResourceCache() {
		if (clientResourceCacheMap == null) {
			clientResourceCacheMap = new ConcurrentHashMap<String, String>();
		}
		return clientResourceCacheMap;
	}
	
	/**
	 * 获取类型为认证后访问的资源数据
	 */
	public static Map<String, String> getAllAuthenticationResourceCache() {
		if (clientNoAuthResourceCacheMap == null) {
			clientNoAuthResourceCacheMap = new ConcurrentHashMap<String, String>();
		}
		return clientNoAuthResourceCacheMap;
	}

	public void init() {
		ConcurrentHashMap<String, String> newClientResourceCacheMap = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, String> newClientNoAuthResourceCacheMap = new ConcurrentHashMap<String, String>();
		List<Resource> list = resourceService.getAppResourceList(uaacConstant.getAppCode());
		if (logger.isDebugEnabled()) {
			logger.debug("加载资源缓存：" + uaacConstant.getAppCode());
		}
		for (Resource resource : list) {
			// Resources with a blank value or a type other than URL are skipped.
			if (StringUtils.isBlank(resource.getValue())||!SysCode.RESOURCE_TYPE_URL.equals(resource.getType())) {
				continue;
			}
			// 同一资源地址对应多个编码时以逗号拼接
			String codes = newClientResourceCacheMap.get(resource.getValue());
			// Example: two resources with value "/a" and codes "r1" then "r2" leave "/a" mapped to
			// "r1,r2".
			if(StringUtils.isNotBlank(codes)){
				newClientResourceCacheMap.put(resource.getValue(), codes + "," + resource.getCode());
			}else{
				newClientResourceCacheMap.put(resource.getValue(), resource.getCode());
			}
			if(SysCode.RESOURCE_LEVELTYPE_AUTHENTICATION.equals(resource.getLevelType())){
				// Unlike the main map, this one keeps only the last code seen for a value.
				newClientNoAuthResourceCacheMap.put(resource.getValue(), resource.getCode());
				if (logger.isDebugEnabled()) {
					logger.debug("加载缓存key：" + resource.getValue() + ",value:" + resource.getCode()+",type:认证后访问");
				}
			}else{
				if (logger.isDebugEnabled()) {
					logger.debug("加载缓存key：" + resource.getValue() + ",value:" + resource.getCode()+",type:授权后访问");
				}
			}
		}
		
		// Only the references are swapped; a caller that kept the old map from a getter still sees
		// it whole.
		clientResourceCacheMap = newClientResourceCacheMap;
		clientNoAuthResourceCacheMap = newClientNoAuthResourceCacheMap;
	}

	Timer timer;

	class TimeoutTimer extends TimerTask {
		/**
		 * Exceptions are caught and printed, since an uncaught one would end the java.util.Timer
		 * thread and stop all later reloads.
		 */
		public void run() {
			try {
				checkTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void checkTime() throws Exception {
			init();
		}
	}

	public void destory() {
		if (logger.isDebugEnabled()) {
			logger.debug("销毁定时器");
		}
		timer.cancel();
	}

	/**
	 * @return the resourceService
	 */
	public ResourceService getResourceService() {
		return resourceService;
	}

	/**
	 * @param resourceService the resourceService to set
	 */
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	/**
	 * @return the uaacConstant
	 */
	public UaacConstant getUaacConstant() {
		return uaacConstant;
	}

	/**
	 * @param uaacConstant the uaacConstant to set
	 */
	public void setUaacConstant(UaacConstant uaacConstant) {
		this.uaacConstant = uaacConstant;
	}
	
}
