package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.UaacImage;

/**
 * Every lookup returns null when no image exists, so menu and avatar rendering needs a fallback.
 * Icon lookups work by authority ID or code; photo lookups work by user ID, login name or ID card.
 */
public interface ImageService {

	/**
	 * 清除权限图片缓存
	 */
	public void clearAuthorityIconCache();

	/**
	 * 通过权限ID查权限对应的图片，该图片目前仅用于前端menu使用
	 * @param authorityId 权限ID
	 * @return 返回响应的Image实体，如果没有返回null
	 */
	public UaacImage getAuthorityIconByAuthOrityId(String authorityId);
	
	/**
	 * 通过权限编码查权限对应的图片，该图片目前仅用于前端menu使用
	 * @param authorityCode 权限编码
	 * @return 返回响应的Image实体，如果没有返回null
	 */
	public UaacImage getAuthorityIconByAuthOrityCode(String authorityCode);
	
	/**
	 * 通过用户ID查用户的头像
	 * @param userId 用户ID
	 * @return 返回响应的Image实体，如果没有返回null
	 */
	public UaacImage getUserPhotoByUserId(String userId);
	
	/**
	 * 通过用户账号查用户的头像
	 * @param userLoginName 用户账号
	 * @return 返回响应的Image实体，如果没有返回null
	 */
	public UaacImage getUserPhotoByLoginName(String userLoginName);
	
	/**
	 * 通过用户身份证查用户的头像
	 * @param userIdcard 用户身份证
	 * @return 返回响应的Image实体，如果没有返回null
	 */
	public UaacImage getUserPhotoByIdCard(String userIdcard);
	
	
}
