/*
 * Runs PropertyConfigurer in remote mode against an in-process ZooKeeper. The test seeds one
 * public node in XML properties form and one app node of plain key=value lines, points a settings
 * file at them, and resolves placeholders through a Spring context. The second test points at a
 * port with nothing listening and expects setZkPros itself to throw. That shows the server is read
 * while the node names are set, so setPropath has to come first.
 */
package com.iflytek.uaac.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.iflytek.uaac.client.constant.UaacConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.embedded.ExitHandler;
import org.apache.zookeeper.server.embedded.ZooKeeperServerEmbedded;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyConfigurerRemoteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void remoteModeResolvesPlaceholdersFromXmlAndPlainNodes() throws Exception {
		Properties conf = new Properties();
		// Binding port 0 gets a free port from the OS; the socket is closed again so the embedded
		// server can take that port.
		ServerSocket socket = new ServerSocket(0);
		conf.setProperty("clientPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		// ZooKeeper's admin HTTP server is switched off so it does not claim a port of its own.
		conf.setProperty("admin.enableServer", "false");
		ZooKeeperServerEmbedded server = ZooKeeperServerEmbedded.builder().baseDir(folder.newFolder().toPath())
				.configuration(conf).exitHandler(ExitHandler.LOG_ONLY).build();
		server.start(30000);
		try {
			ZooKeeper zk = new ZooKeeper(server.getConnectionString(), 5000, null);
			// ZooKeeper only creates a node whose parent exists, so the parents are created first,
			// in this order.
			for (String node : new String[] {"/conf", "/conf/public", "/conf/app"}) {
				zk.create(node, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			}
			Properties xml = new Properties();
			xml.setProperty("uaac.client.appCode", "DEMO");
			xml.setProperty("uaac.service.url", "http://public/");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			xml.storeToXML(out, null);
			zk.create("/conf/public/common", out.toByteArray(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			zk.create("/conf/app/demo", "uaac.service.url=http://app/\n".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			zk.close();

			File settings = PropertyConfigurerTest.write(folder.getRoot(), "remote.properties", "path",
					"zookeeper://" + server.getConnectionString(), "zk_tomeout", "5000", "config_type", "remote",
					"public_node", "/conf/public", "node_path", "/conf/app");

			PropertyConfigurer configurer = new PropertyConfigurer();
			configurer.setPropath(settings.getPath());
			configurer.setPublicNode(Arrays.asList("common"));
			configurer.setZkPros(Arrays.asList("demo"));

			UaacConstant constant = PropertyConfigurerTest.resolve(configurer);
			assertEquals("DEMO", constant.getAppCode());
			assertEquals("http://app/", constant.getResturl());
		} finally {
			server.close();
		}
	}

	@Test(timeout = 30000)
	public void remoteModeFailsWhenTheServerIsUnreachable() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		File settings = PropertyConfigurerTest.write(folder.getRoot(), "down.properties", "path",
				"zookeeper://127.0.0.1:" + socket.getLocalPort(), "zk_tomeout", "1000", "node_path", "/conf/app");
		// The socket is closed only after the settings file is written, leaving the chosen port
		// with nothing listening.
		socket.close();
		PropertiesUtils.countDownLatch = new CountDownLatch(1);
		PropertyConfigurer configurer = new PropertyConfigurer();
		configurer.setPropath(settings.getPath());
		try {
			configurer.setZkPros(Arrays.asList("demo"));
			fail("no configuration server");
		} catch (IllegalStateException expected) {
		}
	}
}
