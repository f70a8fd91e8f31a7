/*
 * Checks CacheClient against one embedded ZooKeeper started for the whole class. update writes the
 * value under /uaac_cache/{type}/{key}, and CacheService writes U_-prefixed numbers there.
 * Registered listeners hear of changes to their node or type, including after the client's session
 * expires. The test keeps its own handle, zk, to read nodes without setting watches.
 */
package com.iflytek.uaac.cache.zk;

import static org.junit.Assert.*;

import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.cache.service.CacheService;
import com.iflytek.uaac.cache.utils.ZkUtils;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZKUtil;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.embedded.ExitHandler;
import org.apache.zookeeper.server.embedded.ZooKeeperServerEmbedded;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One in-process ZooKeeper for the class; CacheClient is a singleton (own JVM per test class). */
public class CacheClientTest {
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();
	static ZooKeeperServerEmbedded server;
	static ZooKeeper zk;
	static CacheClient client;

	@BeforeClass
	public static void start() throws Exception {
		Properties p = new Properties();
		ServerSocket s = new ServerSocket(0);
		p.setProperty("clientPort", String.valueOf(s.getLocalPort()));
		s.close();
		p.setProperty("admin.enableServer", "false");
		server = ZooKeeperServerEmbedded.builder().baseDir(dir.getRoot().toPath()).configuration(p)
				.exitHandler(ExitHandler.LOG_ONLY).build();
		server.start(20000);
		// ZK_ADDR is set before getCacheClient first runs, so the singleton is built against this
		// server.
		CacheContext.ZK_ADDR = server.getConnectionString();
		zk = ZkUtils.getZookeeper(CacheContext.ZK_ADDR, CacheContext.ZK_TIMEOUT);
		client = CacheClient.getCacheClient();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.close();
		zk.close();
		server.close();
	}

	static String data(String path) throws Exception {
		return new String(zk.getData(path, false, null));
	}

	/** A listener whose watcher queues the paths of node events (session events are left out). */
	static class Listener implements CacheChangedListener, UaacInfoChangedListener {
		/**
		 * One key serves as both user key and cache type, so an instance fits either listener
		 * interface.
		 */
		final String key;
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		Listener(String key) { this.key = key; }
		public String getKey() { return key; }
		public String getType() { return key; }
		public Watcher getWatcher() {
			return new Watcher() {
				public void process(WatchedEvent e) {
					// Session state events have type None and are left out, so only node events
					// are queued.
					if (e.getType() != Event.EventType.None) events.add(e.getType() + " " + e.getPath());
				}
			};
		}
		/**
		 * Waits up to five seconds and returns null if no event came.
		 */
		String next() throws InterruptedException { return events.poll(5, TimeUnit.SECONDS); }
	}

	@Test
	public void updateCreatesThenOverwritesNode() throws Exception {
		client.update("user", "u1", "C_1");
		assertEquals("C_1", data("/uaac_cache/user/u1"));
		client.update("user", "u1", "U_2");
		assertEquals("U_2", data("/uaac_cache/user/u1"));
		// A null value leaves no node behind: u2 is never created.
		client.update("user", "u2", null);
		assertNull(zk.exists("/uaac_cache/user/u2", false));
	}

	@Test
	public void cacheServiceLeavesUpdateMessages() throws Exception {
		CacheService service = new CacheService();
		service.updateUserByLoginName("zhangsan");
		service.updateUserByIdCard("340100199001010011");
		service.updateUserByUkey("UKEY01");
		service.updateResourceByAppCode("APP01");
		for (String path : new String[] {"user/zhangsan", "user/340100199001010011", "user/UKEY01", "resource/APP01"}) {
			// Each path holds U_ followed by digits; the pattern leaves the number itself open.
			assertTrue(path, data("/uaac_cache/" + path).matches("U_\\d+"));
		}
	}

	@Test
	public void listenersAreToldOfTheirChanges() throws Exception {
		// As on a fresh server: not even /uaac_cache exists yet.
		if (zk.exists(CacheContext.UAAC_ZK_PATH, false) != null) ZKUtil.deleteRecursive(zk, CacheContext.UAAC_ZK_PATH);
		Listener user = new Listener("lisi"), ignored = new Listener("lisi"), type = new Listener(CacheContext.CACHE_TYPE_ORGID);
		client.addCacheChangedListener(user);
		client.addCacheChangedListener(ignored);
		client.addUaacInfoAddListener(type);
		client.update(CacheContext.CACHE_TYPE_USER, "lisi", "C_1");
		// The lisi node did not exist yet, so the listener's watch reports NodeCreated.
		assertEquals("NodeCreated /uaac_cache/user/lisi", user.next());
		client.update(CacheContext.CACHE_TYPE_ORGID, "org1", "C_1");
		// A type listener watches the children of /uaac_cache/orgid, so creating org1 reports
		// NodeChildrenChanged on the parent path.
		assertEquals("NodeChildrenChanged /uaac_cache/orgid", type.next());
		assertTrue("only the first listener of a key is kept", ignored.events.isEmpty());
	}

	@Test
	public void listenersAreAddedAgainAfterSessionExpiry() throws Exception {
		Listener user = new Listener("wangwu");
		client.addCacheChangedListener(user);
		Field f = CacheClient.class.getDeclaredField("zk");
		f.setAccessible(true);
		ZooKeeper old = (ZooKeeper) f.get(client);
		// A second handle on the same session, closed, ends that session on the server; the old
		// handle may win the session back first, so this is tried until the client has a new one.
		for (int i = 0; i < 20 && f.get(client) == old; i++) {
			CountDownLatch connected = new CountDownLatch(1);
			ZooKeeper second = new ZooKeeper(CacheContext.ZK_ADDR, CacheContext.ZK_TIMEOUT, e -> connected.countDown(), old.getSessionId(), old.getSessionPasswd());
			connected.await(5, TimeUnit.SECONDS);
			second.close();
			// Waits up to two seconds, in 100 ms steps, for the client to drop the old handle and
			// hold a new one.
			for (int j = 0; j < 20 && (f.get(client) == old || f.get(client) == null); j++) Thread.sleep(100);
		}
		String event = null;
		// Each round changes the node's data and waits 200 ms for an event, up to 50 rounds, so a
		// watch restored somewhat late is still caught.
		for (int i = 0; i < 50 && event == null; i++) {
			client.update(CacheContext.CACHE_TYPE_USER, "wangwu", "U_" + i);
			event = user.events.poll(200, TimeUnit.MILLISECONDS);
		}
		assertNotSame(old, f.get(client));
		assertNotNull("watch restored on the new session", event);
	}
}
