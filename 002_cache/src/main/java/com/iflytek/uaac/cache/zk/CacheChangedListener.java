package com.iflytek.uaac.cache.zk;

import org.apache.zookeeper.Watcher;

/**
 * 用户信息变更监听,监听/uaac_cache/user/{key}节点
 */
public interface CacheChangedListener {

	/**
	 * 监听的用户key(登录名、身份证号、UKey等)
	 * @return String
	 */
	String getKey();

	/**
	 * 节点变更时通知的Watcher
	 * @return Watcher
	 */
	Watcher getWatcher();
}
