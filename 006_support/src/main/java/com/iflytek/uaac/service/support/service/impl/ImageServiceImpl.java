/*
 * Serves authority icons and user photos. Icon lookups first check a static in-memory cache and
 * fall back to AuthorityDao on a miss. When the DAO finds nothing, an empty UaacImage is stored so
 * the same key is not queried again. A daemon Timer started at class load empties the cache
 * periodically, and clearAuthorityIconCache empties it on demand. User photos are never cached and
 * always come from UserDao.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.ImageService;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.service.support.persistence.AuthorityDao;
import com.iflytek.uaac.service.support.persistence.UserDao;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * 图标服务接口实现类
 * 
 */

public class ImageServiceImpl implements ImageService {
	/**
	 * AuthorityDao接口对象
	 */
	private AuthorityDao authorityDao;
	private UserDao userDao;
	/**
	 * A static cache shared by every instance. Authority codes are stored as they are and authority
	 * ids with an "id:" prefix, so a code never meets an id.
	 */
	public static ConcurrentHashMap<String,UaacImage> uaacImageCacheMap=new ConcurrentHashMap<String,UaacImage>();
	
	/**
	 * Static, so a single timer serves every instance.
	 */
	private static Timer timer = null;
	
	static{
		try {
			if(timer==null){
				// Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
				timer=new Timer(true);
				// The first clear runs after 60*1000 = 60,000 ms (one minute), then every
				// 24*60*60*1000 = 86,400,000 ms (one day).
				timer.schedule(new TimerTask() {   
			        public void run() {   
			        	uaacImageCacheMap.clear();
			        	}   
				},60*1000,24*60*60*1000);   
			}
			
		} catch (Exception e) {
		}
	}
	public void  clearAuthorityIconCache(){
		// The map is static, so this clears the cache for all instances at once.
		uaacImageCacheMap.clear();
	}
	/**
	 * 根据权限标识,获取图标
	 * @param authorityCode
	 * @return 权限图标Image
	 */
	public UaacImage getAuthorityIconByAuthOrityCode(String authorityCode){
		UaacImage uaacImage=uaacImageCacheMap.get(authorityCode);
		if(uaacImage==null){
			uaacImage= authorityDao.getAuthorityIconByAuthOrityCode(authorityCode);
			if(uaacImage==null){
				// Storing an empty image records the miss, so until the next clear the DAO is not
				// asked again for this code.
				uaacImage=new UaacImage();
			}
			uaacImageCacheMap.put(authorityCode, uaacImage);
		}
	    // ArrayUtils.isEmpty treats a null array and a zero-length array alike, so a cached miss
	    // and an icon with no bytes both return null.
	    if(ArrayUtils.isEmpty(uaacImage.getContent())){
	    	return null;
	    }
	    return uaacImage;
	}
	/**
	 * 根据权限id,获取图标
	 * @param authorityId
	 * @return 权限图标Image
	 */
	public UaacImage getAuthorityIconByAuthOrityId(String authorityId){
		// Same flow as the code lookup, but keyed with the "id:" prefix.
		UaacImage uaacImage=uaacImageCacheMap.get("id:"+authorityId);
		if(uaacImage==null){
			uaacImage= authorityDao.getAuthorityIconByAuthOrityId(authorityId);
			if(uaacImage==null){
				uaacImage=new UaacImage();
			}
			uaacImageCacheMap.put("id:"+authorityId, uaacImage);
		}
	    if(ArrayUtils.isEmpty(uaacImage.getContent())){
	    	return null;
	    }
	    return uaacImage;
	}

	/**
	 * 根据用户登录名,获取用户照片Image
	 * @return 用户照片
	 */
	public UaacImage getUserPhotoByLoginName(String loginName) {
		return userDao.getUserPhotoByLoginName(loginName);
	}
	/**
	 * 根据用户Id,获取用户头像
	 * @return 用户照片
	 */
	public UaacImage getUserPhotoByUserId(String userId) {
		return userDao.getUserPhotoByUserId(userId);
	}

	/**
	 * 根据用户身份证号码,获取用户照片Image
	 * @return 用户照片
	 */
	public UaacImage getUserPhotoByIdCard(String idCard) {
		return userDao.getUserPhotoByIdCard(idCard);
	}
	public AuthorityDao getAuthorityDao() {
		return authorityDao;
	}

	public void setAuthorityDao(AuthorityDao authorityDao) {
		this.authorityDao = authorityDao;
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
}
