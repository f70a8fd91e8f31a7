package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Resource;

import java.util.List;

public interface ResourceService {
	/**
	 * 获取系统下的所有相关联的资源列表
	 * @param appCode
	 * @return
	 */
	List<Resource> getAppResourceList(String appCode);
	
	/**
	 * 获取系统下的所有相关联的资源列表
	 * @param sysCode
	 * @param appCode
	 * @return
	 */
	List<Resource> getAppResoluceListBySys(String sysCode, String appCode);
	
	/**
	 * 通过资源id查资源
	 * @param resourceId
	 * @return
	 */
	Resource getResourceByResourceId(String resourceId);
	
	/**
	 * 通过资源代码查资源
	 * @param resourceCode
	 * @return
	 */
	Resource getResourceByResourceCode(String resourceCode);
	
	
	/**
	 * 获取所有资源列表
	 * @return
	 */
	List<Resource> getResourceList();
	
	/**
	 * 获取权限包含的资源列表
	 * @param authId 权限ID
	 * @return
	 */
	List<Resource> getResourceListByAuthorityId(String authId);
	
	/**
	 * 获取权限包含的资源列表
	 * @param authCode 权限编码
	 * @return
	 */
	List<Resource> getResourceListByAuthorityCode(String authCode);
	
	/**
	 * 根据系统ID获取与权限关联的资源列表（权限为根据系统分类后的开发商自定义标准权限）
	 * @param authId 权限ID
	 * @param appCode 系统ID
	 * @return
	 */
	List<Resource> getAppResourceListByAuthorityId(String appCode, String authId);
	
	/**
	 * 获取与系统下的与权限关联的资源列表（权限为根据系统分类后的开发商自定义标准权限）
	 * @param authCode 权限编码
	 * @param appCode 系统ID
	 * @return
	 */
	List<Resource> getAppResourceListByAuthorityCode(String appCode, String authCode);
	
	/**
	 * 获取与系统下的与权限关联的资源列表（权限为开发商自定义标准权限）
	 * @param authCode 权限编码
	 * @param appCode 系统ID
	 * @param sysCode 产品ID
	 * @return
	 */
	List<Resource> getSysAppResourceListByAuthorityCode(String sysCode ,String appCode, String authCode);	
	
	/**
	 * 获取与系统下的与权限关联的资源列表（权限为开发商自定义标准权限）
	 * @param authId 权限ID
	 * @param appCode 系统ID
	 * @return
	 */
	List<Resource> getSysAppResourceListByAuthorityId(String sysCode, String appCode, String authId);	
	
	/**
	 * 根据产品ID获取与权限关联的资源列表（权限为产品自定义标准权限）
	 * @param sysCode 产品ID
	 * @return
	 */
	List<Resource> getSysResourceList(String sysCode);
	
	/**
	 * 根据系统ID获取与权限关联的资源列表（权限为产品自定义标准权限）
	 * @param authId 权限ID
	 * @param sysCode 产品ID
	 * @return
	 */
	List<Resource> getSysResourceListByAuthorityId(String sysCode, String authId);
	
	/**
	 * 根据系统ID获取与权限关联的资源列表（权限为产品自定义标准权限）
	 * @param authCode 权限编码
	 * @param sysCode 产品ID
	 * @return
	 */
	List<Resource> getSysResourceListByAuthorityCode(String sysCode, String authCode);
	
}
