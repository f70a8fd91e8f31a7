package com.iflytek.uaac.cache.zk;

import org.apache.zookeeper.Watcher;

/**
 * 权限信息变更监听,监听/uaac_cache/{type}下子节点的变化
 */
public interface UaacInfoChangedListener {

	/**
	 * 监听的CACHE类型,见CacheContext.CACHE_TYPE_*
	 * @return String
	 */
	String getType();

	/**
	 * 子节点变更时通知的Watcher
	 * @return Watcher
	 */
	Watcher getWatcher();
}
