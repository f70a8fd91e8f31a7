package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.AppUser;

/**
 * Both sync calls take JSON text, not entities. They report the outcome as a string, so callers
 * compare it with the success value of 1 rather than catch an exception. append is also text and
 * selects adding versus overwriting appUserId.
 */
public interface AppUserService {

	/**
	 *	同步单个用户信息，系统存在则更新，不存在则创建
	 * @param appUserInfo 用户信息实体的json格式内容,只需包含用户的loginName及其它需要同步的新值
	 *  	<ul>
	 * 		  <li> loginName 用户登录名
	 * 		  <li> appCode 所属应用
	 * 		  <li> appUserId 所属应用中的用户ID
	 * 		  <li> userName 用户名称
	 * 		  <li> userIdcard 身份证号
	 * 		  <li> status 状态 1有效/0无效
	 * 		  <li> userPhone 手机号
	 * 		  <li> userTel 固定电话
	 * 		  <li> email 邮箱
	 * 		  <li> address 地址
	 * 		  <li> remark 备注
	 * 		  <li> appAttr1
	 *  	</ul>
	 * @param append 当对应的应用用户存在时，还存在以下参数的处理情况<br>
	 * true表示向原来对应的应用用户添加新同步用户进来的appUserId<br>
	 * false表示将原来对应的应用用户的appUserId覆盖为新同步用户进来的appUserId<br>
	 * @return 返回 1成功或者 异常描述
	 * @see com.iflytek.uaac.common.domain.AppUser
	 */
	public String synAppUser(String appUserInfo, String append);
	
	/**
	 *	同步用户列表，系统存在则更新，不存在则创建
	 * @param appUserListInfo 用户信息实体的json格式数组 [appUserInfo,appUserInfo...]<br>
	 * 注意：与同步用户信息时需要包含所有用户信息不同，此处的更新只需包含用户的loginName及其它需要同步的新值<br>
	 * 用户列表的同步，只是更新新应用中已有的用户信息数据，而没有的则直发布往该应用中发送新增设置，而不会真正新增相关用户
	 *  	<ul>
	 * 		  <li> loginName 用户登录名
	 * 		  <li> appCode 所属系统
	 * 		  <li> appUserId 所属应用中的用户ID
	 * 		  <li> userName 用户名称
	 * 		  <li> userIdcard 身份证号
	 * 		  <li> status 状态 1有效/0无效
	 * 		  <li> userPhone 手机号
	 * 		  <li> userTel 固定电话
	 * 		  <li> email 邮箱
	 * 		  <li> address 地址
	 * 		  <li> remark 备注
	 * 		  <li> appAttr1
	 *  	</ul>
	 * @return 返回 1成功或者 异常描述
	 * @see com.iflytek.uaac.common.domain.AppUser
	 */
	public String synAppUserList(String appUserListInfo);
	
	/**
	 * （根据所属系统用户登录名）获取中心用户ID
	 * @param otherAppCode
	 * @return
	 */
	public String getCenterUserIdByAppUserLoginNameOtherAppCode(String otherAppUserLoginName, String otherAppCode);
	
	/**
	 * 根据中心用户 ID 获取各系统下的用户唯一标识列表<br>
	 * @param centerUserId
	 * @param otherAppCode
	 * @return 返回值将当前系统单位 ID 第一个放在返回值第一个位置
	 */
	public String getOtherAppUserIdByCenterUserIdOtherAppCode(String centerUserId, String otherAppCode);
	
	/**
	 * （根据系统编码及所属系统用户登录名）获取所属系统下的用户信息
	 * @param otherAppUserLoginName
	 * @param otherAppCode
	 * @return
	 */
	public AppUser getOtherAppUserByOtherAppUserLoginNameOtherAppCode(String otherAppUserLoginName, String otherAppCode);
	
	/**
	 * （根据系统编码及所属系统用户ID）获取所属系统下的用户信息
	 * @param centerUserId
	 * @param otherAppCode
	 * @return
	 */
	public AppUser getOtherAppUserByCenterUserIdOtherAppCode(String centerUserId, String otherAppCode);
}
