package com.iflytek.uaac.cache.zk;

/**
 * CACHE更新服务
 */
public class CacheUpdateService {
}
