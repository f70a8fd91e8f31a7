/*
 * Serves user lookups and user maintenance for the account service, mostly by delegating to the
 * user, role, authority, resource, group and organization DAOs injected through setters. Read
 * paths load a User and then build a UserInfo from that user's detail row, detail map, roles,
 * authorities, resources, groups and organization. Write paths (password, phone, sync and photo
 * operations) change storage and then call CacheClient to publish a marker of the form prefix plus
 * current epoch milliseconds under each key that identifies the user. The encryptMd5 setting
 * chooses which password encoding is stored, and it must be set before any password is changed.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.iframework.orm.Page;
import com.iflytek.uaac.base.utils.DateUtils;
import com.iflytek.uaac.base.utils.FiveEncryption;
import com.iflytek.uaac.base.utils.StringUtil;
import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.cache.zk.CacheClient;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.common.domain.Group;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;
import com.iflytek.uaac.common.domain.UserPhoto;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.base.utils.MD5Util;
import com.iflytek.uaac.service.support.base.utils.ResultUtil;
import com.iflytek.uaac.service.support.persistence.AuthorityDao;
import com.iflytek.uaac.service.support.persistence.GroupDao;
import com.iflytek.uaac.service.support.persistence.OrganizationDao;
import com.iflytek.uaac.service.support.persistence.ResourceDao;
import com.iflytek.uaac.service.support.persistence.RoleDao;
import com.iflytek.uaac.service.support.persistence.UserDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class UserServiceImpl implements UserService {

	/**
	 * Static, so setUserDao on any instance replaces the DAO that every instance of this class
	 * uses.
	 */
	private static UserDao userDao;

	private AuthorityDao authorityDao;

	private ResourceDao resourceDao;

	private RoleDao roleDao;

	private GroupDao groupDao;

	private OrganizationDao organizationDao;

	/**
	 * Compared against the exact string "true"; any other value, including null, selects MD5Util
	 * encoding for passwords.
	 */
	private String encryptMd5;

	public User getUserByUserId(String userId) {
		return userDao.getUserByUserId(userId);
	}

	public User getUserByUserLoginName(String userLoginName) {
		return userDao.getUserByUserLoginName(userLoginName);
	}

	public User getUserByUserLoginName(String userLoginName, String userType) {
		return userDao.getUserByUserLoginName(userLoginName, userType);
	}

	/**
	 * appCode plays no part in the lookup; the result is the same as the single-argument overload.
	 */
	public UserInfo getUserInfoByUserId(String userId, String appCode) {
		User user = userDao.getUserByUserId(userId);
		return getUserInfoByUserObject(user);
	}

	public UserInfo getUserInfoByUserId(String userId) {
		User user = userDao.getUserByUserId(userId);
		return getUserInfoByUserObject(user);
	}

	public List<User> getUserList() {
		return userDao.getUserList();
	}

	public List<User> getUserListByOrgCode(String orgCode) {
		return userDao.getUserListByOrgCode(orgCode);
	}

	public List<User> getUserListByOrgId(String orgId) {
		return userDao.getUserListByOrgId(orgId);
	}

	public List<User> getUserListByRoleCode(String roleCode) {
		return userDao.getUserListByRoleCode(roleCode);
	}

	public List<User> getUserListByRoleId(String roleId) {
		return userDao.getUserListByRoleId(roleId);
	}

	/**
	 * Searches the named organization and all of its descendants. Descendants are gathered
	 * depth-first and the organization itself is appended last, so its users come at the end of
	 * the list. Users are not de-duplicated here, unlike the group variants, so a user matched in
	 * two organizations appears twice. An unknown orgCode still searches whatever children the DAO
	 * returns for it.
	 */
	public List<User> getUserListByOrgCodeAndRoleCode(String orgCode, String[] roleCodes) {
		List<Organization> orgs = getAllOrgsByUpOrgCode(orgCode);
		Organization org = organizationDao.getOrgByOrgCode(orgCode);
		if (org != null) {
			orgs.add(org);
		}
		List<User> orgUsers = new ArrayList<User>();
		for (Organization organization : orgs) {
			// The organization's id, not its code, is passed as the DAO's first argument.
			orgUsers.addAll(userDao.getUserListByOrgCodeAndRoleCode(organization.getId(), roleCodes));
		}

		return orgUsers;
	}

	/**
	 * Recursive depth-first walk: each child is followed by all of its own descendants. The
	 * recursion ends only when the DAO returns an empty child list, so the parent links must form
	 * a tree.
	 */
	private List<Organization> getAllOrgsByUpOrgCode(String orgCode) {
		List<Organization> suborgs = organizationDao.getChildrenOrgByUpOrgCode(orgCode);
		List<Organization> orgs = new ArrayList<Organization>();
		orgs.addAll(suborgs);
		for (Organization organization : suborgs) {
			orgs.addAll(getAllOrgsByUpOrgCode(organization.getCode()));
		}
		return orgs;
	}

	/**
	 * An unknown groupCode gives an empty list. Otherwise the group comes first, followed by its
	 * descendants, and users found in several of these groups are reduced to the first occurrence
	 * by id. For example, a user in both the parent group and a child group is kept once, at the
	 * parent's position.
	 */
	public List<User> getUserListByGroupCodeAndRoleCode(String groupCode, String[] roleCodes) {
		List<Group> groups = new ArrayList<Group>();
		Group g = groupDao.getGroupByGroupCode(groupCode);
		if (g != null) {
			groups.add(g);
			groups.addAll(getAllGroupsByUpGroupId(g.getId()));
		}
		List<User> groupUsers = new ArrayList<User>();
		for (Group group : groups) {
			groupUsers.addAll(userDao.getUserListByGroupIdAndRoleCode(group.getId(), roleCodes));
		}
		List<User> newGroupUsers = new ArrayList<User>();
		// The map is used only as a seen-set of user ids; the value stored is irrelevant.
		Map<String, String> userMap = new HashMap<String, String>();
		for (User user : groupUsers) {
			if (userMap.get(user.getId()) == null) {
				userMap.put(user.getId(), user.getId());
				newGroupUsers.add(user);
			}
		}
		userMap = null;
		return newGroupUsers;
	}

	public List<User> getUserListByGroupCode(String upGroupCode) {

		List<Group> groups = new ArrayList<Group>();
		Group g = groupDao.getGroupByGroupCode(upGroupCode);
		if (g != null) {
			groups.add(g);
			groups.addAll(getAllGroupsByUpGroupId(g.getId()));
		}
		List<User> groupUsers = new ArrayList<User>();
		for (Group group : groups) {
			groupUsers.addAll(userDao.getUserListByGroupId(group.getId()));
		}
		List<User> newGroupUsers = new ArrayList<User>();
		Map<String, String> userMap = new HashMap<String, String>();
		for (User user : groupUsers) {
			if (userMap.get(user.getId()) == null) {
				userMap.put(user.getId(), user.getId());
				newGroupUsers.add(user);
			}
		}
		userMap = null;
		return newGroupUsers;
	}

	/**
	 * Same depth-first recursion as the organization walk, keyed by group id; it also requires an
	 * acyclic hierarchy.
	 */
	private List<Group> getAllGroupsByUpGroupId(String groupId) {
		List<Group> subgroups = groupDao.getChildrenGroupByUpGroupId(groupId);
		List<Group> groups = new ArrayList<Group>();
		groups.addAll(subgroups);
		for (Group group : subgroups) {
			groups.addAll(getAllGroupsByUpGroupId(group.getId()));
		}
		return groups;
	}

	public User getUserByIdCard(String userIdCard) {
		return userDao.getUserByIdCard(userIdCard);
	}

	/**
	 * Returns null for a null or empty card number, but a non-null UserInfo with no user when no
	 * user matches. Callers therefore test getUser() rather than the result itself, as
	 * getUserInfoByMultiple does.
	 */
	public UserInfo getUserInfoByIdCard(String userIdCard) {
		if (StringUtils.isNotEmpty(userIdCard)) {
			User user = userDao.getUserByIdCard(userIdCard);
			UserDetail userDetail = null;
			Map userDetailMap = null;
			List<Role> roles = null;
			List<Authority> authorities = null;
			List<Resource> resources = null;
			List<Group> groups = null;
			Organization org = null;
			UserInfo userInfo = new UserInfo();
			if (user != null) {
				String userId = user.getId();
				userDetail = userDao.getUserDetailByUserId(userId);
				userDetailMap = userDao.getUserDetailMapByUserId(userId);
				roles = roleDao.getRoleListByUserId(userId);
				// Roles must be loaded first, because the sys flag derived from them changes which
				// authorities the DAO returns.
				authorities = authorityDao.getValidAuthorityListByUserId(userId, checkIsSys(roles));
				resources = resourceDao.getResourceListByUserId(userId);
				groups = groupDao.getGroupListByUserId(userId);
				org = organizationDao.getOrgByUserId(userId);

				userInfo.setUser(user);
				userInfo.setUserDetail(userDetail);
				userInfo.setUserDetailMap(userDetailMap);
				userInfo.setRoleList(roles);
				userInfo.setAuthorityList(authorities);
				userInfo.setResourceList(resources);
				userInfo.setGroupList(groups);
				userInfo.setLoginName(user.getLoginName());
				userInfo.setOrganization(org);
			}
			return userInfo;
		} else {
			return null;
		}
	}

	/**
	 * Same assembly as the single-argument version, with the user lookup narrowed by userType; the
	 * empty-UserInfo-on-miss rule is unchanged.
	 */
	public UserInfo getUserInfoByIdCard(String userIdCard, String userType) {
		if (StringUtils.isNotEmpty(userIdCard)) {
			User user = userDao.getUserByIdCard(userIdCard, userType);
			UserDetail userDetail = null;
			Map userDetailMap = null;
			List<Role> roles = null;
			List<Authority> authorities = null;
			List<Resource> resources = null;
			List<Group> groups = null;
			Organization org = null;
			UserInfo userInfo = new UserInfo();
			if (user != null) {
				String userId = user.getId();
				userDetail = userDao.getUserDetailByUserId(userId);
				userDetailMap = userDao.getUserDetailMapByUserId(userId);
				roles = roleDao.getRoleListByUserId(userId);
				authorities = authorityDao.getValidAuthorityListByUserId(userId, checkIsSys(roles));
				resources = resourceDao.getResourceListByUserId(userId);
				groups = groupDao.getGroupListByUserId(userId);
				org = organizationDao.getOrgByUserId(userId);
				userInfo.setUser(user);
				userInfo.setUserDetail(userDetail);
				userInfo.setUserDetailMap(userDetailMap);
				userInfo.setRoleList(roles);
				userInfo.setAuthorityList(authorities);
				userInfo.setResourceList(resources);
				userInfo.setGroupList(groups);
				userInfo.setLoginName(user.getLoginName());
				userInfo.setOrganization(org);
			}
			return userInfo;
		} else {
			return null;
		}
	}

	/**
	 * Finds the legal user registered for an organization code and builds the same UserInfo shape.
	 * A miss gives an empty UserInfo and a blank code gives null.
	 */
	public UserInfo getLegalUserInfoByOrgCode(String orgCode, String userType) {
		if (StringUtils.isNotEmpty(orgCode)) {
			User user = userDao.getLegalUserByOrgCode(orgCode, userType);
			UserDetail userDetail = null;
			Map userDetailMap = null;
			List<Role> roles = null;
			List<Authority> authorities = null;
			List<Resource> resources = null;
			List<Group> groups = null;
			Organization org = null;
			UserInfo userInfo = new UserInfo();
			if (user != null) {
				String userId = user.getId();
				userDetail = userDao.getUserDetailByUserId(userId);
				userDetailMap = userDao.getUserDetailMapByUserId(userId);
				roles = roleDao.getRoleListByUserId(userId);
				authorities = authorityDao.getValidAuthorityListByUserId(userId, checkIsSys(roles));
				resources = resourceDao.getResourceListByUserId(userId);
				groups = groupDao.getGroupListByUserId(userId);
				org = organizationDao.getOrgByUserId(userId);
				userInfo.setUser(user);
				userInfo.setUserDetail(userDetail);
				userInfo.setUserDetailMap(userDetailMap);
				userInfo.setRoleList(roles);
				userInfo.setAuthorityList(authorities);
				userInfo.setResourceList(resources);
				userInfo.setGroupList(groups);
				userInfo.setLoginName(user.getLoginName());
				userInfo.setOrganization(org);
			}
			return userInfo;
		} else {
			return null;
		}
	}

	public UserInfo getUserInfoByUserLoginName(String userLoginName) {
		User user = getUserByUserLoginName(userLoginName);
		return getUserInfoByUserObject(user);
	}

	public UserInfo getUserInfoByUserLoginName(String userLoginName, String userType) {
		User user = getUserByUserLoginName(userLoginName, userType);
		return getUserInfoByUserObject(user);
	}

	/**
	 * Treats one input as a login name, mobile phone, ID card number and organization code in that
	 * order, and returns the first match whose UserInfo holds a user. For example, a string that
	 * matches no login name but does match a stored phone returns the phone owner without the
	 * later lookups running. The phone lookup ignores userType. Returns null when all four miss.
	 */
	public UserInfo getUserInfoByMultiple(String multiple, String userType) {
		UserInfo userInfo = getUserInfoByUserLoginName(multiple, userType);
		if (userInfo != null) {
			if (userInfo.getUser() != null) {
				return userInfo;
			}
		}
		userInfo = getUserInfoByMobilePhone(multiple);
		if (userInfo != null) {
			if (userInfo.getUser() != null) {
				return userInfo;
			}
		}
		userInfo = getUserInfoByIdCard(multiple, userType);
		if (userInfo != null) {
			if (userInfo.getUser() != null) {
				return userInfo;
			}
		}
		userInfo = getLegalUserInfoByOrgCode(multiple, userType);
		if (userInfo != null) {
			if (userInfo.getUser() != null) {
				return userInfo;
			}
		}
		return null;
	}

	/**
	 * Unlike the ID-card and org-code builders, this returns null, not an empty UserInfo, when the
	 * user is null.
	 */
	private UserInfo getUserInfoByUserObject(User user) {
		if (user != null) {

			String userId = user.getId();
			UserDetail userDetail = userDao.getUserDetailByUserId(userId);
			Map userDetailMap = userDao.getUserDetailMapByUserId(userId);
			List<Role> roles = roleDao.getRoleListByUserId(userId);
			boolean isSys = checkIsSys(roles);
			List<Authority> authorities = authorityDao.getValidAuthorityListByUserId(userId, isSys);
			List<Resource> resources = resourceDao.getResourceListByUserId(userId);
			List<Group> groups = groupDao.getGroupListByUserId(userId);
			Organization org = organizationDao.getOrgByUserId(userId);
			UserInfo userInfo = new UserInfo();
			userInfo.setUser(user);
			userInfo.setUserDetail(userDetail);
			userInfo.setUserDetailMap(userDetailMap);
			userInfo.setRoleList(roles);
			userInfo.setAuthorityList(authorities);
			userInfo.setResourceList(resources);
			userInfo.setGroupList(groups);
			userInfo.setLoginName(user.getLoginName());
			userInfo.setOrganization(org);
			return userInfo;
		} else {
			return null;
		}
	}

	/**
	 * True when any role's code equals SysCode.SYS_CODE; the loop keeps going after a match, but
	 * the result is the same. The list must not be null.
	 */
	private boolean checkIsSys(List<Role> roles) {
		boolean isSys = false;
		for (Role role : roles) {
			if (SysCode.SYS_CODE.equals(role.getCode())) {
				isSys = true;
			}
		}
		return isSys;
	}

	@Transactional
	public ResultDto changePassword(String userId, String password) {
		// With encryptMd5 "true", a 32-character input goes through md5EncodeByCount with a count
		// of 4 and any other length goes through fiveEncode. For example, a 32-character string is
		// counted-encoded, while "abc123" is five-encoded.
		if ("true".equals(encryptMd5)) {
			if (password.length() == 32) {
				password = FiveEncryption.md5EncodeByCount(password, 4);
			} else {
				password = FiveEncryption.fiveEncode(password);
			}
		} else {
			password = MD5Util.encode(password);
		}

		int updateNum = userDao.changePassword(userId, password);
		// The user is reloaded after the update so the cache markers carry its current login name,
		// id and identifiers. This runs even when no row was updated, as long as the user exists.
		UserInfo userInfo = this.getUserInfoByUserId(userId);
		if (userInfo != null) {
			User user = userInfo.getUser();
			Map userDetailMap = userInfo.getUserDetailMap();
			this.updateCache(user, userDetailMap, SysCode.TBFW_CZLX_UPDATE);
		}
		if (updateNum > 0) {
			return ResultUtil.success("SUCCESS");
		} else {
			return ResultUtil.fail("FAILURE");
		}
	}

	/**
	 * An empty security password is stored unencoded. If userId is exactly 32 characters it is
	 * used as the user id. Otherwise it is taken as an ID card number and resolved to a user
	 * first, and an unknown card leaves updateNum at 0, which gives FAILURE.
	 */
	public ResultDto changeSecurityPassword(String userId, String securityPassword) {
		if (!StringUtil.equals(securityPassword, "")) {
			if ("true".equals(encryptMd5)) {
				securityPassword = FiveEncryption.fiveEncode(securityPassword);
			} else {
				securityPassword = MD5Util.encode(securityPassword);
			}
		}
		int updateNum = 0;
		if (userId.length() == 32) {
			updateNum = userDao.changeSecurityPassword(userId, securityPassword);
		} else {
			User user = userDao.getUserByIdCard(userId);
			if (user != null) {
				updateNum = userDao.changeSecurityPassword(user.getId(), securityPassword);
			}
		}

		if (updateNum > 0) {
			return ResultUtil.success("SUCCESS");
		} else {
			return ResultUtil.fail("FAILURE");
		}
	}

	public ResultDto changePhone(String userId, String phone) {
		// Taken before the update so the cache refresh below also marks the keys tied to the old
		// phone; the second snapshot marks the keys tied to the new one.
		UserInfo userInfoOld = getUserInfoByUserId(userId);
		int updateNum = userDao.changePhone(userId, phone);
		UserInfo userinfo = getUserInfoByUserId(userId);
		if (userInfoOld != null) {
			User user = userInfoOld.getUser();
			Map userDetailMap = userInfoOld.getUserDetailMap();
			this.updateCache(user, userDetailMap, SysCode.TBFW_CZLX_UPDATE);

		}
		if (userinfo != null) {
			User user = userinfo.getUser();
			Map userDetailMap = userinfo.getUserDetailMap();
			this.updateCache(user, userDetailMap, SysCode.TBFW_CZLX_UPDATE);
		}

		if (updateNum > 0) {
			return ResultUtil.success("SUCCESS");
		} else {
			return ResultUtil.fail("FAILURE");
		}
	}

	/**
	 * Encodes the candidate both ways and accepts a match with either, so a stored value is
	 * accepted whichever encoding the encryptMd5 setting selected when it was written.
	 */
	public ResultDto checkSecurityPassword(String userId, String securityPassword) {
		String securityPwd = FiveEncryption.fiveEncode(securityPassword);
		securityPassword = MD5Util.encode(securityPassword);
		String originalSecurityPassword = userDao.getSecurityPasswordByUserId(userId);
		if (!StringUtils.equals(originalSecurityPassword, securityPassword)
				&& !StringUtils.equals(originalSecurityPassword, securityPwd)) {
			return ResultUtil.fail("false");
		}
		return ResultUtil.success("true");
	}

	public ResultDto checkPhone(String phone) {
		if (!userDao.checkPhone(phone)) {
			return ResultUtil.fail("false");
		} else {
			return ResultUtil.success("true");
		}
	}

	/**
	 * Passes on the DAO's verdict for the mobile_phone column of the detail table within userType:
	 * false from the DAO becomes fail("false").
	 */
	public ResultDto checkPhone(String phone, String userType) {
		if (!userDao.verifyUserInfoByUserType("t_uaac_user_detail", "mobile_phone", phone, userType)) {
			return ResultUtil.fail("false");
		} else {
			return ResultUtil.success("true");
		}
	}

	public ResultDto getPhoneByUserId(String userId) {
		return ResultUtil.success(userDao.getPhoneByUserId(userId));
	}

	/**
	 * INSERT and UPDATE save the user, link the detail to the returned id and save it, then
	 * publish a "C_" or "U_" marker under the login name and the user id. DEL needs the stored
	 * user to exist and returns null otherwise. Any other operateType returns null and changes
	 * nothing.
	 */
	public String synUser(User user, UserDetail userDetail, String operateType) {
		if (SysCode.TBFW_CZLX_INSERT.equals(operateType) || SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {

			String id = userDao.saveOrUpdateUser(user);
			// The detail row is keyed by the id returned from the save, which is how an inserted
			// user's detail gets its owner.
			userDetail.setUserId(id);
			userDao.saveOrUpdateUserDetail(userDetail);
			if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getLoginName(),
						"C_" + (new Date()).getTime());
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "C_" + (new Date()).getTime());
			} else {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getLoginName(),
						"U_" + (new Date()).getTime());
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "U_" + (new Date()).getTime());
			}
			return id;
		} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
			// The stored row is read before deletion because the incoming user may carry only an
			// id, and the login-name cache key has to come from storage.
			User storedUser = userDao.getUserByUserId(user.getId());
			if (storedUser == null) {
				return null;
			}
			userDao.delUser(user.getId());
			CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, storedUser.getLoginName(),
					"D_" + (new Date()).getTime());
			CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "D_" + (new Date()).getTime());
			return user.getId();
		} else {
			return null;
		}
	}

	/**
	 * Transactional; returns a ResultDto, with uniqueness failures reported as codes such as
	 * LOGINNAME_NONUNIQUE, SFZH_NONUNIQUE, PHONE_NONUNIQUE or GSZCH_NONUNIQUE. INSERT checks each
	 * supplied identifier for uniqueness within userType. UPDATE does the same checks but excludes
	 * the user's own id. REALNAME_INSERT skips the checks and instead deletes the conflicting
	 * record first. All three then save the user and its detail map, refresh the cache and return
	 * the saved pair.
	 */
	@Transactional
	public ResultDto synExtendUser(User user, Map userDetailMap, String operateType) {
		// Keys are lowercased so lookups such as "user_type" and "mobile_phone" work whatever case
		// the caller used. For example, "USER_TYPE" becomes "user_type".
		userDetailMap = keyToLower(userDetailMap);
		UserInfo userInfo = new UserInfo();
		if (SysCode.TBFW_CZLX_INSERT.equals(operateType) || SysCode.TBFW_CZLX_UPDATE.equals(operateType)
				|| SysCode.TBFW_CZLX_REALNAME_INSERT.equals(operateType)) {
			String userType = userDetailMap.get("user_type") == null ? null : userDetailMap.get("user_type")
					.toString();
			String orgCode = userDetailMap.get("org_code") == null ? null : userDetailMap.get("org_code").toString();
			if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
				// A blank login name on insert is replaced with a generated one. That value is
				// already checked against existing users, so it skips the uniqueness test.
				if (StringUtils.isBlank(user.getLoginName())) {
					user.setLoginName(this.getLoginNameRandom());
				} else {
					if (!userDao.verifyUserInfoByUserType("login_name", user.getLoginName(), userType)) {
						return ResultUtil.fail("LOGINNAME_NONUNIQUE");
					}
				}
				if (StringUtil.isNotBlank(user.getSfzh())) {
					if (!userDao.verifyUserInfoByUserType("sfzh", user.getSfzh(), userType)) {
						return ResultUtil.fail("SFZH_NONUNIQUE");
					}
				}
				String phone = userDetailMap.get("mobile_phone") == null ? null : userDetailMap.get("mobile_phone")
						.toString();
				if (StringUtil.isNotBlank(phone)) {
					if (!userDao.verifyUserInfoByUserType("mobile_phone", phone, userType)) {
						return ResultUtil.fail("PHONE_NONUNIQUE");
					}
				}
				if (StringUtil.isNotBlank(orgCode)) {
					if (!userDao.verifyUserInfoByUserType("org_code", orgCode, userType)) {
						return ResultUtil.fail("GSZCH_NONUNIQUE");
					}
				}
				// The detail map may carry its own login_name, which is checked separately from
				// the User's.
				if (userDetailMap.containsKey("login_name")) {
					if (!userDao.verifyUserInfoByUserType("login_name",
							userDetailMap.get("login_name").toString(), userType)) {
						return ResultUtil.fail("LOGINNAME_NONUNIQUE");
					}
				}
			}

			if (SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
				if (StringUtils.isNotBlank(user.getLoginName())) {
					if (!userDao.verifyUserInfoByUserTypeAndId("login_name", user.getLoginName(), user.getId(),
							userType)) {
						return ResultUtil.fail("LOGINNAME_NONUNIQUE");
					}
				}
				if (StringUtil.isNotBlank(user.getSfzh())) {
					if (!userDao.verifyUserInfoByUserTypeAndId("sfzh", user.getSfzh(), user.getId(), userType)) {
						return ResultUtil.fail("SFZH_NONUNIQUE");
					}
				}
				String phone = userDetailMap.get("mobile_phone") == null ? null : userDetailMap.get("mobile_phone")
						.toString();
				if (StringUtil.isNotBlank(phone)) {
					if (!userDao.verifyUserInfoByUserTypeAndId("mobile_phone", phone, user.getId(), userType)) {
						return ResultUtil.fail("PHONE_NONUNIQUE");
					}
				}
				if (StringUtil.isNotBlank(orgCode)) {
					if (!userDao.verifyUserInfoByUserTypeAndId("org_code", orgCode, user.getId(), userType)) {
						return ResultUtil.fail("GSZCH_NONUNIQUE");
					}
				}
				if (userDetailMap.containsKey("login_name")) {
					if (!userDao.verifyUserInfoByUserTypeAndId("login_name", userDetailMap.get("login_name")
							.toString(), user.getId(), userType)) {
						return ResultUtil.fail("LOGINNAME_NONUNIQUE");
					}
				}
			}
			if (SysCode.TBFW_CZLX_REALNAME_INSERT.equals(operateType)) {
				// With an organization code, the existing legal user for that code and type is
				// removed. Otherwise the user matching this ID card number, phone and type is
				// removed, so the save below becomes the replacement.
				if (StringUtil.isNotEmpty(orgCode)) {
					userDao.delLegalUser(orgCode, userType);
				} else {
					userDao.delUser(user.getSfzh(), userDetailMap.get("mobile_phone") == null ? null : userDetailMap
							.get("mobile_phone").toString(), userType);
				}
			}
			// When the incoming user names an existing id, the stored password is copied in, so
			// the save below keeps it instead of whatever the incoming object carries. A blank
			// login name is filled in too. Without an id, the row is treated as new and gets a
			// creation time.
			if (StringUtils.isNotBlank(user.getId())) {
				User u = this.getUserByUserId(user.getId());
				if (u != null) {
					user.setPassword(u.getPassword());
					if (StringUtils.isBlank(user.getLoginName())) {
						user.setLoginName(getLoginNameRandom());
					}
				}
			} else {
				user.setCreateTime(DateUtils.getCurrentGaDate());
			}
			user.setUpdateTime(DateUtils.getCurrentGaDate());
			String id = userDao.saveOrUpdateUser(user);
			userDetailMap.put("user_id", id);
			// The stored detail map's keys are read in upper case. Its id, security password and
			// mobile phone overwrite the incoming values, so the existing detail row is updated in
			// place and keeps its stored phone and security password.
			Map ud = userDao.getUserDetailMapByUserId(id);
			if (ud != null) {
				userDetailMap.put("id", ud.get("ID"));
				userDetailMap.put("security_password", ud.get("SECURITY_PASSWORD"));
				userDetailMap.put("mobile_phone", ud.get("MOBILE_PHONE"));
			}
			userDao.saveOrUpdateUserDetailMap(userDetailMap);
			// Only INSERT publishes "C_" markers; UPDATE and REALNAME_INSERT both publish "U_".
			if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
				updateCache(user, userDetailMap, SysCode.TBFW_CZLX_INSERT);
			} else {
				updateCache(user, userDetailMap, SysCode.TBFW_CZLX_UPDATE);
			}
			userInfo.setUser(user);
			userInfo.setUserDetailMap(userDetailMap);
			return ResultUtil.success("SUCCESS", userInfo);
		}
		if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
			User storedUser = userDao.getUserByUserId(user.getId());
			if (storedUser == null) {
				return ResultUtil.fail(SysCode.TBFW_CZSB);
			}
			userDao.delUser(user.getId());
			// Uses the stored user for login name, id and ID card number, but takes phone and
			// organization code from the caller's map. Keys absent from that map get no marker.
			updateCache(storedUser, userDetailMap, SysCode.TBFW_CZLX_DEL);
			return ResultUtil.success(user.getId());
		}
		return ResultUtil.fail(SysCode.TBFW_CZSB);
	}

	/**
	 * Returns a new HashMap and leaves the input unchanged. If two keys differ only in case, one
	 * value overwrites the other, and which one survives depends on HashMap iteration order.
	 */
	private Map<String, Object> keyToLower(Map<String, Object> map) {
		Map<String, Object> lowerKeyMap = new HashMap<String, Object>();
		for (String key : map.keySet()) {
			lowerKeyMap.put(StringUtils.lowerCase(key), map.get(key));
		}
		return lowerKeyMap;
	}

	public ResultDto synUserPhoto(String userId, String photoBase64, String operateType) {
		if (SysCode.TBFW_CZLX_INSERT.equals(operateType) || SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
			UserPhoto userPhoto = new UserPhoto();
			// The stored content is the decoded bytes, not the Base64 text.
			userPhoto.setContent(Base64.decodeBase64(photoBase64));
			userPhoto.setUserId(userId);
			userPhoto.setUpdateTime(DateUtils.getCurrentGaDate());
			String id = userDao.saveOrUpdateUserPhoto(userPhoto);
			return ResultUtil.success(id);
		} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
			// Delete reports success only when at least one photo row was removed; otherwise, and
			// for any unknown operateType, the method falls through to fail with TBFW_CZSB.
			int updateNum = userDao.delUserPhoto(userId);
			if (updateNum > 0) {
				return ResultUtil.success("SUCCESS");
			}
		}
		return ResultUtil.fail(SysCode.TBFW_CZSB);
	}

	public ResultDto resetUserPhone(String phone) {
		if (userDao.resetUserPhone(phone) > 0) {
			// The phone number itself is the cache key under the user cache type, matching how
			// updateCache marks phone keys.
			CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, phone, "U_" + (new Date()).getTime());
			return ResultUtil.success("SUCCESS");
		}
		return ResultUtil.fail("false");
	}

	public ResultDto resetUserPhone(String phone, String userType) {
		if (userDao.resetUserPhone(phone, userType) > 0) {
			CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, phone, "U_" + (new Date()).getTime());
			return ResultUtil.success("SUCCESS");
		}
		return ResultUtil.fail("false");
	}

	public UaacImage getUserPhotoByUserId(String userId) {
		return userDao.getUserPhotoByUserId(userId);
	}

	public UserInfo getUserInfoByMobilePhone(String mobilePhone) {
		User user = userDao.getUserInfoByMobilePhone(mobilePhone);
		if (user != null) {
			return getUserInfoByUserObject(user);
		}
		return null;
	}

	/**
	 * Publishes one marker per non-blank identifier: login name, mobile phone, ID card number and
	 * organization code under CACHE_TYPE_USER, and id under CACHE_TYPE_USERID. The prefix is "C_"
	 * for insert, "U_" for update and "D_" for delete, followed by the current epoch milliseconds;
	 * for example, updating login "alice" at millisecond 1234 sets key "alice" to "U_1234". An
	 * unrecognised operateType publishes nothing. Map values are cast to String, so mobile_phone
	 * and org_code must be Strings or absent.
	 */
	private void updateCache(User user, Map userDetailMap, String operateType) {
		if (userDetailMap == null) {
			// A null map is replaced with an empty one, so the phone and organization code keys
			// are skipped instead of failing.
			userDetailMap = new HashMap();
		}
		if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
			if (StringUtils.isNotBlank(user.getLoginName())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getLoginName(),
						"C_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getId())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "C_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("mobile_phone"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("mobile_phone"),
						"C_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getSfzh())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getSfzh(), "C_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("org_code"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("org_code"),
						"C_" + (new Date()).getTime());
			}
		} else if (SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
			if (StringUtils.isNotBlank(user.getLoginName())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getLoginName(),
						"U_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getId())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "U_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("mobile_phone"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("mobile_phone"),
						"U_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getSfzh())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getSfzh(), "U_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("org_code"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("org_code"),
						"U_" + (new Date()).getTime());
			}
		} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
			if (StringUtils.isNotBlank(user.getLoginName())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getLoginName(),
						"D_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getId())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USERID, user.getId(), "D_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("mobile_phone"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("mobile_phone"),
						"D_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank(user.getSfzh())) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, user.getSfzh(), "D_" + (new Date()).getTime());
			}
			if (StringUtils.isNotBlank((String) userDetailMap.get("org_code"))) {
				CacheClient.getCacheClient().update(CacheContext.CACHE_TYPE_USER, (String) userDetailMap.get("org_code"),
						"D_" + (new Date()).getTime());
			}
		}
	}

	public UserDao getUserDao() {
		return userDao;
	}

	/**
	 * Writes the static field, so the DAO is shared across all instances, not held per object.
	 */
	public void setUserDao(UserDao userDao) {
		UserServiceImpl.userDao = userDao;
	}

	public AuthorityDao getAuthorityDao() {
		return authorityDao;
	}

	public void setAuthorityDao(AuthorityDao authorityDao) {
		this.authorityDao = authorityDao;
	}

	public ResourceDao getResourceDao() {
		return resourceDao;
	}

	public void setResourceDao(ResourceDao resourceDao) {
		this.resourceDao = resourceDao;
	}

	public RoleDao getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	public GroupDao getGroupDao() {
		return groupDao;
	}

	public void setGroupDao(GroupDao groupDao) {
		this.groupDao = groupDao;
	}

	public OrganizationDao getOrganizationDao() {
		return organizationDao;
	}

	public void setOrganizationDao(OrganizationDao organizationDao) {
		this.organizationDao = organizationDao;
	}

	public String getEncryptMd5() {
		return encryptMd5;
	}

	public void setEncryptMd5(String encryptMd5) {
		this.encryptMd5 = encryptMd5;
	}

	public Page<UserInfo> getChildAccount(Map condition) {
		return userDao.getChildAccount(condition);
	}

	/**
	 * Builds "u_" plus 10 random characters. Each position first picks letter or digit at even
	 * odds, and a letter is then upper or lower case at even odds. For example, "u_A3bQ..." comes
	 * back as "u_a3bq...".
	 */
	public String getLoginNameRandom() {
		String loginName = "u_";
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				int letterBase = random.nextInt(2) % 2 == 0 ? 65 : 97;
				loginName += (char) (random.nextInt(26) + letterBase);
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				loginName += String.valueOf(random.nextInt(10));
			}
		}
		// If the lowercased name is already taken, the method recurses for a fresh one. The
		// recursive result is already lowercased, and retrying continues until an unused name
		// appears.
		if (this.getUserByUserLoginName(StringUtil.lowerCase(loginName)) != null) {
			loginName = getLoginNameRandom();
		}
		return StringUtil.lowerCase(loginName);
	}
}
