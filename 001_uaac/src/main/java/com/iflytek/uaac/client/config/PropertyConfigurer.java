/*
 * Spring placeholder configurer that fills its properties from the sources named in a local
 * properties file. setZkPros reads that file, at propath or the default path, for the ZooKeeper
 * address, timeout, config_type, node_path and public_node. It builds a path list with public
 * nodes first, then the given names. It then either sets those paths as local file locations or
 * connects to ZooKeeper and merges each node's data. setPropath and setPublicNode take effect only
 * if they run before setZkPros.
 */
package com.iflytek.uaac.client.config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.zookeeper.ZooKeeper;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class PropertyConfigurer extends PropertyPlaceholderConfigurer {

	Logger logger = Logger.getLogger(this.getClass());
	
	protected static final String SPLIT_FLAG = "/";
	
	/**
	 * Any value given through setTomeout is replaced in setZkPros by zk_tomeout from the local
	 * file.
	 */
	private String tomeout;

	private String propath;
	private String splitFlag = "/";
	
	private List<String> publicNodes;
	
	public String getPropath() {
		return propath;
	}

	public void setPropath(String propath) {
		this.propath = propath;
	}
	
	public void setTomeout(String tomeout){
		this.tomeout = tomeout;
	}
	
	public void setPublicNode(List<String> pubNodes){
		this.publicNodes = pubNodes;
	}
	
	public void setZkPros(List<String> pros) {
		Properties properties = new Properties();
    	String path = "";
    	List<String> files = new ArrayList<String>();
		try {
			Properties localP = PropertiesUtils.readLocalFile(propath);
			path = localP.getProperty("path");
			tomeout = localP.getProperty("zk_tomeout");
			
			String type = StringUtils.trim(localP.getProperty("config_type"));
			String nodePath = localP.getProperty("node_path");
			String pubPath = localP.getProperty("public_node");
			
			if(publicNodes!=null){
				for(String pubs:publicNodes){
					// Example: public_node "/pub" and name "a.properties" give
					// "/pub/a.properties".
					files.add(pubPath+"/"+pubs);
				}
			}
			
			if(pros!=null){
				for(String pro:pros){
					files.add(nodePath+"/"+pro);
				}
			}
			// config_type is trimmed and compared ignoring case; a missing config_type selects
			// ZooKeeper.
			if(type!=null&&StringUtils.equalsIgnoreCase(type, "local")){
				logger.info("启用本地配置...");
				this.loadResources(files);
			}else if(type==null||StringUtils.equalsIgnoreCase(type, "remote")){
				logger.info("启用Zookeeper配置..");
				PropertiesUtils.initResource(path, Integer.parseInt(tomeout));
				for(String file:files){
					Properties tempP = loadPro(path,file);
					// putAll lets a later node overwrite keys from an earlier one, so the given
					// nodes override the public ones.
					if(tempP != null)properties.putAll(tempP);
				}
			}else{
				logger.error("不合法的配置类型参数，请确定config_type为'local'或者'remote'.");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// Runs in local mode too; destroyResource does nothing while no connection exists.
			PropertiesUtils.destroyResource();
		}
    	// Not reached after a failure; after an unknown config_type the set is empty.
    	this.setProperties(properties);
	}
	
    
 
	private void loadResources(List<String> pros) {
		List<Resource> resources = new ArrayList<Resource>();
		for(String pro:pros){
			Resource resource = new FileSystemResource(pro);
			// A missing file is logged and skipped, so the remaining files still load.
			if(!resource.exists()){
				logger.error("无法找到配置文件");
				continue;
			}
			if(logger.isDebugEnabled()){
				logger.debug("成功加载配置文件:"+resource.getFilename());
			}
			resources.add(resource);
		}

		super.setLocations(resources.toArray(new Resource[resources.size()]));
	}
	
	private Properties loadPro(String zkUrl,String node){
		if(StringUtils.isNotEmpty(zkUrl)){
			zkUrl = zkUrl.replaceAll("//", "/");
			String[] args = zkUrl.split(splitFlag);
			String path = args[1];
			return load(path, node);
		}
		
		return null;
	}
	
	
	public Properties load(String path, String name) {
    	try {  
    		// Any failure yields null, which setZkPros skips, so one unreadable node does not stop
    		// the others.
    		return loadImpl(path,name);
    	} catch(Exception e) {  
        	e.printStackTrace();
        	return null;
        }
    }
 
    /**
     * 从Zookeeper节点读取配置, 先按XML格式解析, 失败时按普通properties格式解析.
     */
    private Properties loadImpl(String path, String name) throws Exception {
    	ZooKeeper zk = (ZooKeeper) PropertiesUtils.getResource();
    	
		Properties properties = new Properties();
        // Passing true registers the connection's default watcher on the node.
        InputStream is = new ByteArrayInputStream(zk.getData(name, true, null));
        
        try {
        	properties.loadFromXML(is);
        } catch(Exception e) {
        	// A ByteArrayInputStream with no mark resets to its first byte, so the plain
        	// properties parse reads the whole node data again.
        	is.reset();
        	properties.load(is);
        }
        
        return properties;
    }
}
