/*
 * Opens a ZooKeeper handle and blocks until the session first reaches SyncConnected or the timeout
 * passes. The constructor returns at once and connects in the background, so the wait is on the
 * watcher's latch. An IOException from the constructor is rethrown as IllegalStateException with
 * the address.
 */
package com.iflytek.uaac.cache.utils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * zookeeper工具类
 */
public class ZkUtils {

	private static final Logger logger = Logger.getLogger(ZkUtils.class);

	/**
	 * 创建zookeeper连接,最多等待timeout毫秒直到连接建立
	 * @param address zookeeper地址
	 * @param timeout 超时时间(毫秒)
	 * @return ZooKeeper
	 */
	public static ZooKeeper getZookeeper(String address, int timeout) {
		final CountDownLatch connected = new CountDownLatch(1);
		ZooKeeper zk;
		try {
			zk = new ZooKeeper(address, timeout, new Watcher() {
				public void process(WatchedEvent event) {
					if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
						connected.countDown();
					}
				}
			});
		} catch (IOException e) {
			throw new IllegalStateException("zookeeper连接创建失败:" + address, e);
		}
		try {
			// On timeout only a warning is logged, and the handle, possibly not yet connected, is
			// still returned.
			if (!connected.await(timeout, TimeUnit.MILLISECONDS)) {
				logger.warn("zookeeper未在" + timeout + "毫秒内连接:" + address);
			}
		} catch (InterruptedException e) {
			// The interrupt flag is set again, and the handle is returned without waiting further.
			Thread.currentThread().interrupt();
		}
		return zk;
	}
}
