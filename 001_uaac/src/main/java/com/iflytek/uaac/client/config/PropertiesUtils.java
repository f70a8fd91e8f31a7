package com.iflytek.uaac.client.config;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class PropertiesUtils implements Watcher{

	public static final String FILE_PATH = "/iflytek/qbpt/config/pro.pro"; 
	
	protected static CountDownLatch countDownLatch = new CountDownLatch(1); 
	
	protected static ZooKeeper zk;
	
	public static Properties readLocalFile(String path) throws IOException {
		// A blank path falls back to FILE_PATH.
		try (InputStream in = new BufferedInputStream(new FileInputStream(
				StringUtils.isNotBlank(path) ? path : FILE_PATH))) {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		}

	}
	
	//初始化配置中心
	public static void initResource(String path,int timeout) {
		path = path.replace("zookeeper://","");
		path =path.replace("/","");
		try {
			zk = new ZooKeeper(path,timeout,new PropertiesUtils()); 
			// Blocks until process sees SyncConnected, at most the session timeout, and then fails.
			// The latch is static with count 1 and cannot be reset, so after the first connect,
			// later calls do not wait.
			if (!countDownLatch.await(timeout, TimeUnit.MILLISECONDS)) {
				throw new IOException("连接配置中心超时: " + path);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	//获取zk对象
	public static Object getResource(){
		return zk;
	}
	
	//销毁配置中心zk连接对象
	public static void destroyResource() {
		if (zk != null) {
			try {
				zk.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void process(WatchedEvent event) {
		
		if(event.getState() == Watcher.Event.KeeperState.SyncConnected){
			countDownLatch.countDown();
		}
	}
}
