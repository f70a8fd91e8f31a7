package com.iflytek.uaac.client.service;

import com.iflytek.iframework.orm.Page;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Result types differ between sync methods. synUser returns a String, 1 or an error description.
 * synExtendUser and synUserPhoto return a ResultDto. extendMap must contain the center user ID.
 * The two checkPhone overloads do different things: the one-argument form checks whether a phone
 * exists, and the two-argument form resets the phone for a login name. getPhoneByUserId takes a
 * login name despite its name. getUserInfoByMultiple accepts a user ID, login name or ID card in
 * one parameter. Overloads with an extra appCode narrow the user info to that application.
 */
public interface UserService {
	
	/**
	 *	同步单个用户信息，系统存在则更新，不存在则创建
	 * @param user 用户信息实体，只需包含用户的loginName及其它需要同步的新值
	 * @param userDetail 用户明细信息实体
	 * @param appCode 必需指定用户同步来源的系统代码；如果同步过来的用户已存在则更新对应的系统代码
	 * @return 返回 1成功或者 异常描述
	 * @see com.iflytek.uaac.common.domain.User
	 */
	public String synUser(User user, UserDetail userDetail, String appCode);
	
	/**
	 *	用于扩展平台（如rtc）对用户信息进行同步。
	 * @param user 用户信息实体，只需包含用户的loginName(用户登录名)
	 * @param extendMap 该map必须包含中心的用户UserId
	 * @param appCode 必需指定用户同步来源的系统代码；如果同步过来的用户已存在则更新对应的系统代码
	 * @return 
	 */
	public ResultDto synExtendUser(User user, Map extendMap, String appCode);

	/**
	 * 根据userId查询用户
	 * @param userId
	 * @return
	 */
	User getUserByUserId(String userId);

	/**
	 * 根据用户登录名loginName查询用户
	 * @param loginName
	 * @return
	 */
	User getUserByUserLoginName(String loginName);

	/**
	 * 根据用户登录名loginName查询用户信息
	 * @param loginName
	 * @return
	 */
	UserInfo getUserInfoByUserLoginName(String loginName);

	/**
	 * 根据用户登录名loginName查询用户信息
	 * @param loginName
	 * @param appCode
	 * @return
	 */
	UserInfo getUserInfoByUserLoginName(String loginName, String appCode);
	
	/**
	 * 根据用户id查询用户信息
	 * @param userId
	 * @param appCode
	 * @return
	 */
	UserInfo getUserInfoByUserId(String userId, String appCode);

	/**
	 * 获取所有的用户列表
	 * @return 用户列表
	 */
	List<User> getUserList();

	/**
	 * 获取某个角色下的所用户列表
	 * @param roleId
	 * @return
	 */
	List<User> getUserListByRoleId(String roleId);

	/**
	 * 获取某个角色下的所用户列表
	 * @param roleCode
	 * @return
	 */
	List<User> getUserListByRoleCode(String roleCode);

	/**
	 * 查询某个机构下的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgId
	 * @return
	 */
	List<User> getUserListByOrgId(String orgId);

	/**
	 * 查询某个机构下的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgCode
	 * @return
	 */
	List<User> getUserListByOrgCode(String orgCode);

	/**
	 * 根据身份证号码获取用户信息
	 * @param idCard
	 * @return
	 */
	User getUserByIdCard(String idCard);

	/**
	 * 修改密码
	 * @param loginName
	 * @param password
	 * @return
	 */
	ResultDto changePassword(String loginName, String password);

	/**
	 * 查询某个机构下的特定角色的用户列表 （这里会包括本机构以及下面级联的机构）
	 * @param orgCode
	 * @param roleCodes
	 * @return
	 */
	List<User> getUserListByOrgCodeAndRoleCode(String orgCode, String[] roleCodes);

	/**
	 * 获取某个分组下特定角色的所有用户列表
	 * @param groupCode
	 * @param roleCodes
	 * @return
	 */
	List<User> getUserListByGroupCodeAndRoleCode(String groupCode, String[] roleCodes);

	/**
	 * 获取某个分组下的所有用户列表
	 * @param groupCode
	 * @return
	 */
	List<User> getUserListByGroupCode(String groupCode);

	/**
	 * 修改二级密码
	 * @param loginName
	 * @param password
	 * @return
	 */
	ResultDto changeSecurityPassword(String loginName, String password);

	/**
	 * 验证二级密码是否正确
	 * @param loginName
	 * @param password
	 * @return
	 */
	ResultDto checkSecurityPassword(String loginName, String password);

	/**
	 * 检查手机号是否存在（否则新生成）
	 * @param phone
	 * @return
	 */
	ResultDto checkPhone(String phone);

	/**
	 * 重置手机号
	 * @param loginName
	 * @param phone
	 * @return
	 */
	ResultDto checkPhone(String loginName, String phone);

	/**
	 * 获取用户当前手机号
	 * @param loginName
	 * @return
	 */
	ResultDto getPhoneByUserId(String loginName);

	/**
	 * 根据身份证查询用户信息
	 * @param idCard
	 * @return
	 */
	UserInfo getUserInfoByIdCard(String idCard);

	/**
	 * 根据身份证查询用户信息
	 * @param idCard
	 * @param appCode
	 * @return
	 */
	UserInfo getUserInfoByIdCard(String idCard, String appCode);
	/**
	 * 根据组织机构代码和应用code查询用户信息
	 * @param orgCode, appCode
	 * @return
	 */
	UserInfo getLegalUserInfoByOrgCode(String orgCode, String appCode);

	/**
	 * 根据用户id查询用户信息
	 * @param userId
	 * @return
	 */
	UserInfo getUserInfoByUserId(String userId);

	/**
	 * 重置手机号
	 * @param userId
	 * @param phone
	 * @return
	 */
	ResultDto changePhone(String userId, String phone);

	/**
	 *	同步单个用户照片信息
	 * @param userId 必须指定用户ID
	 * @param photo UaacImage的json字符串格式<br>
	 * 	UaacImage成员定义：<br>
	 * 	<ul>
	 *   <li>byteStr 二进制图片的base64转码字符串
	 * 	</ul>
	 * @param appCode 必需指定用户照片同步来源的系统代码；如果同步过来的用户已存在则更新对应的系统代码
	 * @return 返回 1成功或者 异常描述
	 * @see com.iflytek.uaac.common.domain.UaacImage 
	 */
	public ResultDto synUserPhoto(String userId, String photo, String appCode);

	/**
	 * 根据userId获取用户图像
	 * @param userId
	 * @return
	 */
	UaacImage getUserPhotoByUserId(String userId);
	
	
	/**
	 * 根据userId,loginName,IDCard获取用户信息
	 * @param param
	 * @param appCode
	 * @return
	 */
	UserInfo getUserInfoByMultiple(String param, String appCode);

	
	/**
	 * Takes only the old number; the overload below also takes the new one.
	 */
	ResultDto resetUserPhone(String oldPhone);

	ResultDto resetUserPhone(String oldPhone, String newPhone);

	UserInfo getUserInfoByMobilePhone(String mobilePhone);

	/**
	 * Criteria is an untyped Map and results come back paged through the framework's Page.
	 */
	Page<UserInfo> getChildAccount(Map criteria);
}
