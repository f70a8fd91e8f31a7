/*
 * Holds the shared constants for the ZooKeeper-backed cache: the connection address and timeout,
 * the root node path, the child node names for each kind of changed data, and one-letter change
 * codes.
 */
package com.iflytek.uaac.cache.base;

/**
 * ZK_ADDR and ZK_TIMEOUT are not final, and CacheClient reads them when its singleton first
 * connects and again after session expiry, so they must be set before the first getCacheClient
 * call to take effect.
 */
public class CacheContext {

	/**
	 * zookeeper地址
	 */
	public static String ZK_ADDR = "127.0.0.1:2181";

	/**
	 * zookeeper超时时间
	 */
	public static int ZK_TIMEOUT = 5000;
	/**
	 * Cache根路径
	 */
	public static final String UAAC_ZK_PATH = "/uaac_cache";
	
	/**
	 * 对应/uaac_cache/user,用户信息发生变更。
	 */
	public static final String CACHE_TYPE_USER="user";
	
	/**
	 * 对应/uaac_cache/userid
	 */
	public static final String CACHE_TYPE_USERID="userid";
	
	/**
	 * 对应/uaac_cache/orgid,组织信息发生变更
	 */
	public static final String CACHE_TYPE_ORGID="orgid";

	/**
	 * 对应/uaac_cache/groupid,用户组信息发生变更
	 */
	public static final String CACHE_TYPE_GROUPID="groupid";
	
	/**
	 * 对应/uaac_cache/resource,资源信息发生变更
	 */
	public static final String CACHE_TYPE_RESOURCE="resource";
	
	
	/**
	* CACHE TYPE步骤修改.<br/>
	 */
	public static final String TYPE_UPDATE = "U";
	
	/**
	 * CACHE TYPE步骤新建.
	 */
	public static final String TYPE_CREATE = "C";
	
	/**
	 * CACHE TYPE步骤删除.
	 */
	public static final String TYPE_DELETE = "D";
}
