package com.iflytek.uaac.cache.zk;

import static org.junit.Assert.assertTrue;

import com.iflytek.uaac.cache.base.CacheContext;

import org.junit.Test;

/** Runs in its own JVM, so the singleton is built here with no address. */
public class CacheClientNoAddressTest {

	@Test
	public void emptyAddressSkipsZooKeeper() {
		CacheContext.ZK_ADDR = "";
		long start = System.currentTimeMillis();
		// A connect attempt to "" would throw; update must just return.
		CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, "zhangsan", "U_1");
		assertTrue(System.currentTimeMillis() - start < CacheContext.ZK_TIMEOUT);
	}
}
