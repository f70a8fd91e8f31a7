/*
 * Owns one lazily created ZooKeeper session, used both to write change markers and to set watches
 * for listeners. update creates the root, type and key nodes as persistent nodes when missing,
 * otherwise overwrites the key node's data. Listeners are stored in two static maps keyed by key
 * or type before any watch is placed, so the maps serve as the list to re-register. When the
 * session expires, the session watcher closes the handle, opens a new session and re-adds every
 * stored listener.
 */
package com.iflytek.uaac.cache.zk;

import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.cache.utils.ZkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class CacheClient {
	protected final Logger logger = Logger.getLogger(getClass());
    /**
     * Volatile because the event thread replaces or nulls this handle while callers of update read
     * it.
     */
    private volatile ZooKeeper zk;
    private static CacheClient cacheClient;
    public static Map<String, CacheChangedListener> cacheChangedListeners = Collections.synchronizedMap(new HashMap<String, CacheChangedListener>());
    public static Map<String,UaacInfoChangedListener>  uaacInfoChangedListeners = Collections.synchronizedMap(new HashMap<String, UaacInfoChangedListener>());
    private CacheClient() {
        initZk();
    }

    private void initZk() {
    	// An empty or null address leaves zk null, so update returns at once and the add methods
    	// only record listeners.
    	if("".equals(CacheContext.ZK_ADDR) || null == CacheContext.ZK_ADDR){
    		return;
    	}
        zk = ZkUtils.getZookeeper(CacheContext.ZK_ADDR, CacheContext.ZK_TIMEOUT);
        // Session state events for this handle arrive here; only Expired is acted on.
        zk.register(new Watcher() {
			public void process(WatchedEvent event) {
                if (event.getState() == Watcher.Event.KeeperState.Expired) {
                    logger.warn("session expired. now rebuilding");
                    // Nulling zk first makes concurrent update calls return instead of using the
                    // dead handle.
                    close();  //清理原session

                    // The new session gets its own watcher, so a later expiry repeats this cycle.
                    initZk();  //重新初始化zk

                    //重新注册监听,需先移除旧记录,否则添加方法会跳过已存在的监听
                    Set<String> keys = new HashSet<String>(cacheChangedListeners.keySet());
                    // Iterating a copy lets entries be removed and re-put without touching the set
                    // being walked.
                    for (String key : keys) {
                    	logger.debug("reWatcher:"+key);
                        // Removing first makes the add method's duplicate check pass, so it
                        // re-puts the listener and watches on the new session.
                        addCacheChangedListener(cacheChangedListeners.remove(key));
                    }
                    
                    Set<String> uaacKeys = new HashSet<String>(uaacInfoChangedListeners.keySet());
                    
                    for(String key:uaacKeys){
                    	logger.debug("reWatcher:"+key);
                    	addUaacInfoAddListener(uaacInfoChangedListeners.remove(key));
                    }
                }
            }
        });
    }

    
    
    public void close() {
        logger.warn("[SUC-CORE] close");
        if (zk != null) {
            try {
                zk.close();
                zk = null;
            } catch (InterruptedException e) {

            }
        }
    }

    /**
     * 更新UAAC CACHE
     * @param type
     * @param loginNo
     * @param msg
     */
    public void update(String type, String loginNo, String msg){
    	ZooKeeper zk = this.zk;  //会话过期时事件线程会置空zk,取一次本地引用
    	// A null msg is skipped because its bytes are needed below.
    	if(zk == null | msg == null){  //不直接抛异常
            return;
        }
		String rootPath = CacheContext.UAAC_ZK_PATH;
		try {
			// Passing true sets a watch whose events reach the session watcher, which ignores
			// non-expiry events.
			Stat stat = zk.exists(rootPath, true);
            if (stat == null) { //根节点不存在
            	// If another client creates the node between the check and this call, the
            	// KeeperException is caught below and the key node is not written.
            	zk.create(rootPath, "".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
            }
			//检查节点下面  -----> 有的话,直接更新,没有的话,需要创建
			String cacheRootPath = rootPath+"/"+type;
			stat = zk.exists(cacheRootPath, true);
			if(stat == null){  //节点不存在
				zk.create(cacheRootPath, "".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			}
			String userPath = cacheRootPath+"/"+loginNo;
			stat = zk.exists(userPath, true);
			if(stat == null){  //节点不存在
				zk.create(userPath,msg.getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			}else{ //节点存在
				// Version -1 overwrites whatever version the node has.
				zk.setData(userPath, msg.getBytes(), -1);
			}
		} catch (KeeperException e) {
			// Failures are only printed; the caller gets no error.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    
    }
    
    /**
     * Synchronized so only one instance, and one connection, is ever created.
     */
    public static synchronized CacheClient getCacheClient() {
        if (cacheClient == null) {
            cacheClient = new CacheClient();

        }
        return cacheClient;
    }

    /**
     * 添加用户信息变更监听
     * @param cacheChangedListener
     */
    public synchronized void addCacheChangedListener(CacheChangedListener cacheChangedListener) {
        // A later listener with an already stored key is ignored, and the first one stays.
        if(cacheChangedListeners.get(cacheChangedListener.getKey()) == null){  //没有找到,则进行监听的添加
            try {
                // Stored before the watch, so the listener is kept for re-registration even when
                // zk is null or exists fails.
                cacheChangedListeners.put(cacheChangedListener.getKey(),cacheChangedListener);
                if (zk != null) {
                    // exists watches the node whether or not it exists yet, firing once on its
                    // creation, data change or deletion.
                    zk.exists(CacheContext.UAAC_ZK_PATH + "/" + CacheContext.CACHE_TYPE_USER + "/" + cacheChangedListener.getKey(), cacheChangedListener.getWatcher());
                }
            } catch (KeeperException e) {
                logger.error(e.getMessage(), e);
            } catch (InterruptedException e) {
                logger.error(e.getMessage(), e);
            }
        }

    }
    
    /**
     * 加载权限信息变更监控
     * @param uaacInfoChangedListener
     */
    public synchronized void addUaacInfoAddListener(UaacInfoChangedListener uaacInfoChangedListener){
    	if(uaacInfoChangedListeners.get(uaacInfoChangedListener.getType()) == null){  //没有找到,则进行监听的添加
            try {
            	System.out.println(uaacInfoChangedListener.getType());
            	uaacInfoChangedListeners.put(uaacInfoChangedListener.getType(), uaacInfoChangedListener);
            	if (zk != null) {
            		// The type node must exist because getChildren on a missing node throws.
            		if (zk.exists(CacheContext.UAAC_ZK_PATH, true) == null) { //根节点不存在
            			zk.create(CacheContext.UAAC_ZK_PATH, "".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
            		}
            		String path = CacheContext.UAAC_ZK_PATH + "/" + uaacInfoChangedListener.getType();
            		Stat stat = zk.exists(path, true);
                    if (stat == null) { //节点不存在
                    	zk.create(path, "".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
                    }
                    // This one-shot child watch fires when key nodes are added or removed under
                    // the type, not when their data changes.
                    zk.getChildren(CacheContext.UAAC_ZK_PATH + "/" + uaacInfoChangedListener.getType(), uaacInfoChangedListener.getWatcher());
            	}
            } catch (KeeperException e) {
            	e.printStackTrace();
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
    }
   
}
