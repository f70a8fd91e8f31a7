/*
 * Checks the user service against the common graph or rows inserted per test: gathering a user's
 * roles, authorities, resources, groups, org and detail; adding, partly updating and deleting
 * users, including the extended form that refuses duplicates within a user type; password,
 * security password and phone changes checked through the validate service's logins; photo
 * storage; and paged child-account lists. Reads after each write go through the services or
 * straight to T_UAAC_USER.
 */
package com.iflytek.uaac.service.support;

import static org.junit.Assert.*;

import com.iflytek.iframework.orm.Page;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;
import com.iflytek.uaac.service.support.base.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class UserServiceTest extends SupportTestBase {

	/**
	 * Builds a map from key/value pairs in order; an odd argument count throws
	 * ArrayIndexOutOfBoundsException, and a later duplicate key wins.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static User user(String id, String loginName) {
		User user = new User();
		user.setId(id);
		user.setLoginName(loginName);
		return user;
	}

	private String stored(String column, String userId) {
		return jdbc.queryForObject("select " + column + " from T_UAAC_USER where ID=?", String.class, userId);
	}

	@Test
	public void userInfoGathersRolesAuthoritiesResourcesGroupsOrgAndDetail() {
		graph();
		UserInfo info = users.getUserInfoByUserLoginName("zhang");
		assertEquals("u1", info.getUser().getId());
		assertEquals("zhang", info.getLoginName());
		// r1 is held directly and r2 through group g1; authorities and resources follow from those
		// roles.
		assertEquals("r1,r2", codes(info.getRoleList()));
		assertEquals("au1,au2", codes(info.getAuthorityList()));
		assertEquals("res1,res2", codes(info.getResourceList()));
		assertEquals("g1", codes(info.getGroupList()));
		assertEquals("org1", info.getOrganization().getCode());
		assertEquals("o1", info.getUserDetail().getOrgId());
		assertEquals("13800000001", info.getUserDetailMap().get("MOBILE_PHONE"));

		assertEquals("u1", users.getUserInfoByIdCard("340101").getUser().getId());
		// Found by zhang's mobile phone; an unknown value gives null.
		assertEquals("u1", users.getUserInfoByMultiple("13800000001", "1").getUser().getId());
		assertNull(users.getUserInfoByMultiple("nobody", "1"));
		// joined with the detail row, the user keeps its own ID, not the detail's
		assertEquals("u1", users.getUserByUserLoginName("zhang", "1").getId());
		// With "2" instead of zhang's user type "1", no user is found.
		assertNull(users.getUserByUserLoginName("zhang", "2"));
		// Only zhang reaches r2, and only through group g1.
		assertEquals("u1", ids(users.getUserListByRoleCode("r2")));
		assertEquals("u1,u2", ids(users.getUserListByRoleId("r1")));
		assertEquals("u2", ids(users.getUserListByOrgCode("org3")));
		assertEquals("u1", ids(users.getUserListByGroupCode("g1")));

		// authorities reached only through a deleted role or an invalid group are dropped
		jdbc.update("update T_UAAC_ROLE set DELETE_STATE='1' where ID='r1'");
		// With r1 deleted only au2, reached through g1, remains; invalidating g1 then removes it
		// too.
		assertEquals("au2", codes(users.getUserInfoByUserLoginName("zhang").getAuthorityList()));
		jdbc.update("update T_UAAC_GROUP set VALID_STATE='0' where ID='g1'");
		assertEquals("", codes(users.getUserInfoByUserLoginName("zhang").getAuthorityList()));

		jdbc.update("update T_UAAC_USER set DELETE_STATE='1' where ID='u2'");
		// A deleted user is neither found by login name nor listed.
		assertNull(users.getUserInfoByUserLoginName("li"));
		assertEquals("u1", ids(users.getUserList()));
	}

	@Test
	public void synUserAddsUpdatesOnlyTheGivenValuesAndDeletes() {
		User user = user(null, "wang");
		user.setPassword("x");
		UserDetail detail = new UserDetail();
		detail.setUserType("1");
		detail.setMobilePhone("13900000000");
		// Operation "0" adds the user and its detail and returns a new 32-character ID.
		String id = users.synUser(user, detail, "0");
		assertEquals(32, id.length());
		UserInfo added = users.getUserInfoByUserLoginName("wang");
		assertEquals("13900000000", added.getUserDetail().getMobilePhone());

		// The change carries only ID and name, and the detail only its ID and org; other stored
		// values stay, as checked below.
		User change = user(id, null);
		change.setName("Wang");
		UserDetail changeDetail = new UserDetail();
		changeDetail.setId(added.getUserDetail().getId());
		changeDetail.setOrgId("o9");
		assertEquals(id, users.synUser(change, changeDetail, "1"));
		assertEquals("Wang", stored("NAME", id));
		assertEquals("x", stored("PASSWORD", id));
		UserDetail storedDetail = users.getUserInfoByUserId(id).getUserDetail();
		assertEquals("o9", storedDetail.getOrgId());
		assertEquals("13900000000", storedDetail.getMobilePhone());

		// "2" deletes and returns the ID; an unknown operation returns null.
		assertEquals(id, users.synUser(change, null, "2"));
		assertNull(users.getUserByUserId(id));
		assertNull(users.synUser(change, null, "9"));
	}

	@Test
	public void synExtendUserRefusesDuplicatesOfItsUserType() {
		graph();
		// zhang already has user type "1", so the same login name is refused; under type "2" below
		// it is allowed.
		assertEquals("LOGINNAME_NONUNIQUE", users.synExtendUser(user(null, "zhang"), map("USER_TYPE", "1"), "0").getResult());
		ResultDto added = users.synExtendUser(user(null, "zhao"), map("USER_TYPE", "1", "MOBILE_PHONE", "13911111111"), "0");
		assertTrue(added.getFlag());
		String id = ((UserInfo) added.getObject()).getUser().getId();
		assertEquals("13911111111", users.getPhoneByUserId(id).getResult());
		assertNotNull(stored("CREATE_TIME", id));
		// The phone 13911111111 now belongs to zhao within type "1", and ID card 340101 to zhang.
		assertEquals("PHONE_NONUNIQUE", users.synExtendUser(user(null, "wu"), map("USER_TYPE", "1", "MOBILE_PHONE", "13911111111"), "0").getResult());
		User sameIdCard = user(null, "wu");
		sameIdCard.setSfzh("340101");
		assertEquals("SFZH_NONUNIQUE", users.synExtendUser(sameIdCard, map("USER_TYPE", "1"), "0").getResult());
		assertTrue(users.synExtendUser(user(null, "zhang"), map("USER_TYPE", "2"), "0").getFlag());

		// An update may not take another user's login name.
		assertEquals("LOGINNAME_NONUNIQUE", users.synExtendUser(user(id, "zhang"), map("USER_TYPE", "1"), "1").getResult());
		User change = user(id, "zhao");
		change.setName("Zhao");
		// The update leaves the phone as stored, since the map holds none.
		assertTrue(users.synExtendUser(change, map("USER_TYPE", "1", "CHILD_TYPE", "A"), "1").getFlag());
		assertEquals("Zhao", stored("NAME", id));
		assertEquals("13911111111", users.getPhoneByUserId(id).getResult());

		// Deleting returns the ID as the result; an unknown operation fails.
		assertEquals(id, users.synExtendUser(user(id, null), map(), "2").getResult());
		assertNull(users.getUserByUserId(id));
		assertFalse(users.synExtendUser(user(id, null), map(), "9").getFlag());
	}

	@Test
	public void changedPasswordLogsInWhetherStoredAsMd5OrFiveTimesHashed() {
		graph();
		assertTrue(validate.loginByLoginNamePassWord("zhang", "pw"));
		assertTrue(users.changePassword("u1", "new").getFlag());
		// By default the new password is stored as a single MD5 hash.
		assertEquals(MD5Util.encode("new"), stored("PASSWORD", "u1"));
		assertTrue(validate.loginByLoginNamePassWord("zhang", "new"));
		assertFalse(validate.loginByLoginNamePassWord("zhang", "pw"));
		assertFalse(users.changePassword("nobody", "x").getFlag());

		// With encryptMd5 "true" the stored form is no longer one MD5 hash, yet the plain password
		// still logs in.
		users.setEncryptMd5("true");
		users.changePassword("u1", "five");
		assertFalse(MD5Util.encode("five").equals(stored("PASSWORD", "u1")));
		assertTrue(validate.loginByLoginNamePassWord("zhang", "five"));
		// a password that arrives hashed once takes the four rounds left: the same stored form
		users.changePassword("u1", MD5Util.encode("again"));
		assertTrue(validate.loginByLoginNamePassWord("zhang", "again"));
		// "1" matches zhang's login and "2" does not.
		assertTrue(validate.loginByLoginNamePassWord("zhang", "again", "1"));
		assertFalse(validate.loginByLoginNamePassWord("zhang", "again", "2"));
		assertTrue(validate.loginByMultiple("340101", "again", "1"));
		assertTrue(validate.loginByMobilePhonePassWord("13800000002", "pw", "1"));

		// the security password is set by ID card unless a 32-character user ID is given
		assertFalse(users.changeSecurityPassword("u1", "sp").getFlag());
		assertTrue(users.changeSecurityPassword("340101", "sp").getFlag());
		assertTrue(users.checkSecurityPassword("u1", "sp").getFlag());
		assertFalse(users.checkSecurityPassword("u1", "x").getFlag());
	}

	@Test
	public void phoneChecksChangeAndReset() {
		graph();
		// checkPhone succeeds only for a number no user holds.
		assertFalse(users.checkPhone("13800000001").getFlag());
		assertTrue(users.checkPhone("13700000000").getFlag());
		// Quotes in the number are matched as text, finding no holder.
		assertTrue(users.checkPhone("x' or '1'='1").getFlag());
		// With a user type given, only holders of that type count: zhang is type "1".
		assertFalse(users.checkPhone("13800000001", "1").getFlag());
		assertTrue(users.checkPhone("13800000001", "2").getFlag());
		assertEquals("13800000001", users.getPhoneByUserId("u1").getResult());
		// An unknown user gives a null result, and its security password check fails.
		assertNull(users.getPhoneByUserId("nobody").getResult());
		assertFalse(users.checkSecurityPassword("nobody", "pw").getFlag());

		assertTrue(users.changePhone("u1", "13700000000").getFlag());
		// The old number is free again after the change.
		assertTrue(users.checkPhone("13800000001").getFlag());
		assertEquals("u1", users.getUserInfoByMobilePhone("13700000000").getUser().getId());
		// Reset under type "2" fails for zhang's type-"1" number; the plain reset clears the
		// phone, and a second reset finds no holder.
		assertFalse(users.resetUserPhone("13700000000", "2").getFlag());
		assertTrue(users.resetUserPhone("13700000000").getFlag());
		assertNull(users.getPhoneByUserId("u1").getResult());
		assertFalse(users.resetUserPhone("13700000000").getFlag());
	}

	@Test
	public void photosAreStoredReplacedAndDeleted() {
		graph();
		// "0" stores the Base64-decoded photo and "1" replaces it; user ID, login name and ID card
		// all reach the same photo.
		assertTrue(users.synUserPhoto("u1", Base64.encodeBase64String(new byte[] { 1, 2, 3 }), "0").getFlag());
		assertArrayEquals(new byte[] { 1, 2, 3 }, images.getUserPhotoByLoginName("zhang").getContent());
		users.synUserPhoto("u1", Base64.encodeBase64String(new byte[] { 4 }), "1");
		assertArrayEquals(new byte[] { 4 }, images.getUserPhotoByIdCard("340101").getContent());
		assertArrayEquals(new byte[] { 4 }, users.getUserPhotoByUserId("u1").getContent());
		assertTrue(users.synUserPhoto("u1", null, "2").getFlag());
		assertNull(images.getUserPhotoByUserId("u1"));
		// Deleting with "2" when no photo is left fails.
		assertFalse(users.synUserPhoto("u1", null, "2").getFlag());
	}

	@Test
	public void childAccountsComePagedAndFiltered() {
		// Five children of parent p: odd ones of child type A, even ones B.
		for (int i = 1; i <= 5; i++) {
			row("T_UAAC_USER", "ID", "c" + i, "LOGIN_NAME", "child" + i, "NAME", "Child " + i);
			row("T_UAAC_USER_DETAIL", "ID", "dc" + i, "USER_ID", "c" + i, "PARENT_ACCOUNT_ID", "p", "CHILD_TYPE", i % 2 == 0 ? "B" : "A");
		}
		// Page 3 of size 2 over five rows holds just the fifth.
		Page<UserInfo> page = users.getChildAccount(map("id", "p", "pageNo", 3, "pageSize", 2, "childType", "", "name", ""));
		assertEquals(5, page.getTotalCount());
		assertEquals(1, page.getResult().size());
		UserInfo last = page.getResult().get(0);
		assertTrue(last.getUser().getLoginName().startsWith("child"));
		assertEquals("p", last.getUserDetailMap().get("parentAccountId"));

		// Type A is c1, c3 and c5.
		assertEquals(3, users.getChildAccount(map("id", "p", "pageNo", 1, "pageSize", 10, "childType", "A", "name", "")).getTotalCount());
		// "d4" is in c4's login name child4 and detail ID dc4, not in its name Child 4.
		page = users.getChildAccount(map("id", "p", "pageNo", 1, "pageSize", 10, "childType", "B", "name", "d4"));
		assertEquals("c4", page.getResult().get(0).getUser().getId());
		assertEquals("Child 4", page.getResult().get(0).getUser().getName());
		// An unknown parent gives an empty page with a zero total.
		page = users.getChildAccount(map("id", "q", "pageNo", 1, "pageSize", 10, "childType", "", "name", ""));
		assertEquals(0, page.getTotalCount());
		assertTrue(page.getResult().isEmpty());
	}
}
