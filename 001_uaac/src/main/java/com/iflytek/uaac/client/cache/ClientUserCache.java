/*
 * Holds UserInfo objects in a static map keyed by a string. A lazily created shared instance
 * starts a timer that, every ten minutes, removes entries not used for more than ten minutes. Each
 * hit in getClientUserCache refreshes the entry's last-use time, so only idle entries expire.
 */
package com.iflytek.uaac.client.cache;

import com.iflytek.uaac.common.domain.UserInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端用户缓存. 缓存需要定时器处理
 */
public class ClientUserCache {

	static Logger logger = LoggerFactory.getLogger(ClientUserCache.class);
	/** 静态当前对象 */
	private static ClientUserCache clientUserCache = null;

	/** 清除过期客户端缓存时间 */
	private final static long CACHETIME = 10 * 60 * 1000;

	/** 客户端缓存 */
	public static ConcurrentHashMap<String, UserInfo> clientUserCacheMap = new ConcurrentHashMap<String, UserInfo>();

	public ClientUserCache() {
		// timer is an instance field, null in every fresh object, so each constructed instance
		// starts its own timer.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimeoutTimer(), CACHETIME, CACHETIME);
		}
	}

	public static ClientUserCache getInstance() {
		// The shared instance, and with it the timer, is created on the first call.
		if (clientUserCache == null) {
			clientUserCache = new ClientUserCache();
		}
		return clientUserCache;
	}

	public void addClientUserCache(String key, UserInfo userInfo) {
		// Blank keys or null values are ignored.
		if (StringUtils.isNotBlank(key) && userInfo != null) {
			clientUserCacheMap.put(key, userInfo);
		}
	}

	public UserInfo getClientUserCache(String key) {
		UserInfo userInfo = clientUserCacheMap.get(key);
		if (userInfo != null) {
			userInfo.setLastUseTime(new Date().getTime());
		}
		return userInfo;
	}

	Timer timer;

	class TimeoutTimer extends TimerTask {
		public void run() {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("开始清除过期缓存");
				}
				checkTime();
				if (logger.isDebugEnabled()) {
					logger.debug("清除过期缓存结束");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void checkTime() throws Exception {
			if (clientUserCacheMap == null)
				return;
			if (clientUserCacheMap.size() > 0) {
				Set<String> keys = clientUserCacheMap.keySet();
				// A ConcurrentHashMap key-set iterator tolerates the removals made during this
				// loop.
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					UserInfo value = clientUserCacheMap.get(key);
					if (value != null) {
						// Example: an entry last used at time t is removed at the first sweep
						// after t + 600000 ms, so it may stay idle between ten and twenty minutes.
						if (System.currentTimeMillis() > value
								.getLastUseTime() + CACHETIME) {
							clientUserCacheMap.remove(key);
							if (logger.isDebugEnabled()) {
								logger.debug("清除过期缓存:"
										+ value.getUser().getId());
							}
						}
					}
				}
			}
		}
	}

	public void destory() {
		if (logger.isDebugEnabled()) {
			logger.debug("销毁定时器");
		}
		timer.cancel();
	}
}
