/*
 * Runs each client service area (users, organisations, authorities, resources, roles, validation,
 * images, apps, app mappings, child accounts and tokens) against the REST service that the base
 * class starts. Most services are taken from UaacServiceContext, while AuthorityServiceImpl,
 * AppOrgServiceImpl, AppUserServiceImpl and TokenSupport instances are built directly and given
 * the shared constant. The expected codes, ids and phone numbers come from the server's seed data.
 * All tests share one server per class, so the users they create carry distinct login names.
 */
package com.iflytek.uaac.client.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iflytek.iframework.orm.Page;
import com.iflytek.uaac.client.constant.SysCode;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.exception.TokenException;
import com.iflytek.uaac.client.rest.context.UaacServiceContext;
import com.iflytek.uaac.client.rest.service.AppOrgServiceImpl;
import com.iflytek.uaac.client.rest.service.AppUserServiceImpl;
import com.iflytek.uaac.client.rest.service.AuthorityServiceImpl;
import com.iflytek.uaac.client.rest.service.TokenSupport;
import com.iflytek.uaac.client.service.AppService;
import com.iflytek.uaac.client.service.OrgService;
import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.client.service.RoleService;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.service.ValidateService;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.App;
import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/** Every service area of the REST client through UaacServiceContext against the REST stand-in. */
public class RestServicesTest extends StandInTestBase {

	/**
	 * A TreeSet sorts the codes and drops duplicates, so the result does not depend on list order:
	 * roles [USER, ADMIN] give "ADMIN,USER", and an empty list gives "".
	 */
	private static <T> String codes(List<T> list, Function<T, String> code) {
		TreeSet<String> set = new TreeSet<String>();
		for (T t : list) {
			set.add(code.apply(t));
		}
		return String.join(",", set);
	}

	/** Creates a user of type 1 through synExtendUser and answers its id. */
	private static String newUser(String loginName, String... detail) {
		User user = new User();
		user.setLoginName(loginName);
		user.setName(loginName);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("USER_TYPE", "1");
		// Details are put after USER_TYPE, so a caller can override it.
		for (int i = 0; i < detail.length; i += 2) {
			map.put(detail[i], detail[i + 1]);
		}
		ResultDto result = UaacServiceContext.getUserService().synExtendUser(user, map, "0");
		// The result text is the failure message, so a refused sync shows the server's reason.
		assertTrue(result.getResult(), result.getFlag());
		// The new id is read back by login name.
		return UaacServiceContext.getUserService().getUserByUserLoginName(loginName).getId();
	}

	@Test
	public void userLookupsAndUserInfo() {
		UserService users = UaacServiceContext.getUserService();
		assertEquals("admin", users.getUserByUserId("1").getLoginName());
		assertEquals("2", users.getUserByUserLoginName("zhangsan").getId());
		UserInfo info = users.getUserInfoByUserId("1");
		assertEquals("admin", info.getUser().getLoginName());
		assertEquals("13800000001", info.getUserDetailMap().get("MOBILE_PHONE"));
		assertEquals("ADMIN,USER", codes(info.getRoleList(), Role::getCode));
		assertEquals("1", users.getUserInfoByMobilePhone("13800000001").getUser().getId());
		// The second argument is passed as it stands.
		assertEquals("3", users.getUserInfoByUserLoginName("guest", "9").getUser().getId());
		assertEquals("guest,zhangsan", codes(users.getUserListByOrgCode("100001"), User::getLoginName));
		assertEquals("admin", codes(users.getUserListByRoleCode("ADMIN"), User::getLoginName));
		assertEquals("zhangsan", codes(users.getUserListByGroupCode("DEV"), User::getLoginName));
	}

	@Test
	public void userMaintenance() {
		UserService users = UaacServiceContext.getUserService();
		String id = newUser("rest_keeper", "MOBILE_PHONE", "13900000001", "NICKNAME", "keeper");
		assertEquals("keeper", users.getUserInfoByUserId(id).getUserDetailMap().get("NICKNAME"));

		assertTrue(users.changePassword(id, "pw-1").getFlag());
		// Logging in with the new password confirms the change through a second service.
		assertTrue(UaacServiceContext.getValidateService().loginByLoginNamePassWord("rest_keeper", "pw-1"));

		assertTrue(users.changePhone(id, "13900000002").getFlag());
		assertEquals("13900000002", users.getPhoneByUserId(id).getResult());

		// The last byte has its high bit set, which checks that the Base64 encoding and decoding
		// round trip keeps negative byte values.
		byte[] photo = { 1, 2, 3, (byte) 0xff };
		assertTrue(users.synUserPhoto(id, Base64.encodeBase64String(photo), "0").getFlag());
		assertArrayEquals(photo, users.getUserPhotoByUserId(id).getContent());
	}

	@Test
	public void organizations() {
		OrgService orgs = UaacServiceContext.getOrgService();
		assertEquals("ORG1", orgs.getOrgByOrgCode("100").getId());
		assertEquals("100001", orgs.getOrgByOrgId("ORG2").getCode());
		// The organisation type is not imported, so lambdas are used instead of method references.
		assertEquals("ORG2", codes(orgs.getChildrenOrgByUpOrgCode("100"), o -> o.getId()));
		assertEquals("ORG2", codes(orgs.getChildrenOrgByUpOrgId("ORG1"), o -> o.getId()));
		assertEquals("100,100001", codes(orgs.getOrgList(), o -> o.getCode()));
	}

	@Test
	public void authoritiesIncludingSystemScoped() {
		AuthorityServiceImpl authorities = service(new AuthorityServiceImpl());
		Authority manage = authorities.getAuthorityByAuthorityCode("AUTH_MANAGE");
		assertEquals("AUTH_MANAGE", authorities.getAuthorityByAuthorityId(manage.getId()).getCode());
		assertEquals("AUTH_VIEW", codes(authorities.getAuthorityListByUserLoginName("zhangsan"), Authority::getCode));
		assertEquals("AUTH_MANAGE,AUTH_VIEW", codes(authorities.getAppAuthorityListByUserId("UAACMANAGER", "1"), Authority::getCode));
		assertEquals("AUTH_MANAGE,AUTH_VIEW", codes(authorities.getSysAuthorityList("SYS1"), Authority::getCode));
		assertEquals("AUTH_VIEW", codes(authorities.getSysAppAuthorityListByUserLoginName("UAACMANAGER", "zhangsan", "SYS1"), Authority::getCode));
		// An unknown system yields an empty list, which codes turns into "".
		assertEquals("", codes(authorities.getSysAuthorityListByUserId("1", "NO_SUCH_SYSTEM"), Authority::getCode));
	}

	@Test
	public void resources() {
		ResourceService resources = UaacServiceContext.getResourceService();
		assertEquals("RES_ADMIN_PAGE,RES_INDEX_PAGE,RES_PUBLIC_PAGE", codes(resources.getAppResourceList("UAACMANAGER"), Resource::getCode));
		assertEquals("/admin.jsp", resources.getResourceByResourceCode("RES_ADMIN_PAGE").getValue());
		assertEquals("RES_INDEX_PAGE,RES_PUBLIC_PAGE", codes(resources.getAppResourceListByAuthorityCode("UAACMANAGER", "AUTH_VIEW"), Resource::getCode));
		assertEquals("RES_ADMIN_PAGE", codes(resources.getSysResourceListByAuthorityCode("AUTH_MANAGE", "SYS1"), Resource::getCode));
	}

	@Test
	public void rolesAndBindUserByRoleId() {
		RoleService roles = UaacServiceContext.getRoleService();
		List<Role> appRoles = roles.getRolesByAppCode("UAACMANAGER");
		assertEquals("ADMIN,USER", codes(appRoles, Role::getCode));
		assertEquals("USER", codes(roles.getRoleListByLoginNameAndSystemId("zhangsan", "SYS1"), Role::getCode));

		String id = newUser("rest_binder");
		// The list order is not fixed, so the USER role is found by its code; this relies on the
		// app having exactly the two roles ADMIN and USER asserted above.
		String userRoleId = appRoles.get(appRoles.get(0).getCode().equals("USER") ? 0 : 1).getId();
		assertTrue(roles.bindUserByRoleId(userRoleId, id).getFlag());
		assertEquals("USER", codes(roles.getRoleListByUserIdAndSystemId(id, "SYS1"), Role::getCode));
	}

	@Test
	public void validate() {
		ValidateService validate = UaacServiceContext.getValidateService();
		assertTrue(validate.loginByLoginNamePassWord("admin", "admin123"));
		assertFalse(validate.loginByLoginNamePassWord("admin", "wrong"));
		assertTrue(validate.checkAuthorityByUserIdAuthCode("1", "AUTH_MANAGE"));
		assertFalse(validate.checkAuthorityByUserIdAuthCode("2", "AUTH_MANAGE"));
	}

	@Test
	public void images() {
		byte[] icon = UaacServiceContext.getImageService().getAuthorityIconByAuthOrityCode("AUTH_MANAGE").getContent();
		// Bytes 1 to 3 of the PNG file signature spell "PNG", so this checks the icon's image
		// format.
		assertEquals("PNG", new String(icon, 1, 3));
	}

	@Test
	public void apps() {
		AppService apps = UaacServiceContext.getAppService();
		App app = apps.getAppByAppCode("UAACMANAGER");
		assertEquals("UAACMANAGER", apps.getAppByAppId(app.getId()).getCode());
		assertEquals(app.getId(), apps.getAppByAppCodeAndSystemId("UAACMANAGER", "SYS1").getId());
		assertEquals("UAACMANAGER", apps.getAppByAppIdAndSystem(app.getId(), "SYS1").getCode());
	}

	/** One JSON row with every field named (each "1" unless given), as the sync calls take it. */
	private static String row(String fields, String... values) {
		// LinkedHashMap keeps the field order, so the JSON lists the fields in the order named.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String field : fields.split(",")) {
			map.put(field, "1");
		}
		for (int i = 0; i < values.length; i += 2) {
			map.put(values[i], values[i + 1]);
		}
		// For example, row("A,B", "B", "x") gives [{"A":"1","B":"x"}], a list with one row.
		return new Gson().toJson(Collections.singletonList(map));
	}

	@Test
	public void appOrgAndAppUserMapping() {
		String appId = UaacServiceContext.getAppService().getAppByAppCode("UAACMANAGER").getId();
		AppOrgServiceImpl appOrgs = service(new AppOrgServiceImpl());
		// "1" is the result the sync returns on success; DELETE_STATE is set to "0" so the row is
		// not stored as deleted.
		assertEquals("1", appOrgs.synAppOrg(row("ID,APP_ID,CODE,NAME,NAME_PINYIN,ALIAS,SHORT_NAME,SHORT_NAME_PINYIN,TYPE,UPORG_ID,"
				+ "ORG_LEVEL,CONTACTS,PHONE,EMAIL,ADDRESS,ZIPCODE,DESCRIPTION,REMARK,ORDER_NUM,VALID_STATE,UPDATE_TIME,DELETE_STATE",
				"APP_ID", appId, "CODE", "AO-1", "NAME", "Outside org", "DELETE_STATE", "0"), "0"));
		AppOrg appOrg = appOrgs.getOtherAppOrgByOtherAppOrgCodeOtherAppCode("AO-1", "UAACMANAGER");
		assertEquals("Outside org", appOrg.getName());
		assertEquals("AO-1", appOrgs.getOtherAppOrgByOtherAppOrgIdOtherAppCode(appOrg.getId(), "UAACMANAGER").getCode());
		// An unknown code answers null rather than throwing.
		assertNull(appOrgs.getOtherAppOrgByOtherAppOrgCodeOtherAppCode("AO-2", "UAACMANAGER"));
		// The synced org has no link to a central org, so the lookup answers an empty string, not
		// null.
		assertEquals("", appOrgs.getCenterOrgIdByAppOrgCodeOtherAppCode("AO-1", "UAACMANAGER"));

		AppUserServiceImpl appUsers = service(new AppUserServiceImpl());
		assertEquals("1", appUsers.synAppUser(row("ID,APP_ID,NAME,UKEY,LOGIN_NAME,SFZH,VALIDITY_PERIOD_END,VALIDITY_PERIOD_START,ORG_ID,"
				+ "USER_TYPE,USER_LEVEL,DESCRIPTION,EMAIL,OFFICE_PHONE,HOME_PHONE,MOBILE_PHONE,ADDRESS,ZIPCODE,SEX,BIRTHDAY,NATION,"
				+ "COUNTRY,EDUCATION,ZZMM,ZW,ZJ,JH,REMARK,ORDER_NUM,VALID_STATE,CREATE_TIME,UPDATE_TIME,DELETE_STATE",
				"APP_ID", appId, "LOGIN_NAME", "outsider", "NAME", "Outsider", "DELETE_STATE", "0"), "0"));
		AppUser appUser = appUsers.getOtherAppUserByOtherAppUserLoginNameOtherAppCode("outsider", "UAACMANAGER");
		assertEquals("Outsider", appUser.getName());
		// The central user "1" has no mapping in this app, so the object lookup answers null and
		// the id lookup answers "".
		assertNull(appUsers.getOtherAppUserByCenterUserIdOtherAppCode("1", "UAACMANAGER"));
		assertEquals("", appUsers.getOtherAppUserIdByCenterUserIdOtherAppCode("1", "UAACMANAGER"));
	}

	@Test
	public void childAccountPage() {
		String parent = newUser("rest_parent");
		// The child is linked through PARENT_ACCOUNT_ID in the detail map, which the page later
		// returns under the key "parentAccountId".
		newUser("rest_child", "PARENT_ACCOUNT_ID", parent, "CHILD_TYPE", "2");
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("id", parent);
		condition.put("pageNo", "1");
		condition.put("pageSize", "10");
		condition.put("childType", "2");
		// The empty name is sent along with the paging keys.
		condition.put("name", "");
		Page<UserInfo> page = UaacServiceContext.getUserService().getChildAccount(condition);
		// Only one child was made under this parent, so the total count must be 1.
		assertEquals(1, page.getTotalCount());
		assertEquals("rest_child", page.getResult().get(0).getUser().getLoginName());
		assertEquals(parent, page.getResult().get(0).getUserDetailMap().get("parentAccountId"));
	}

	@Test
	public void tokenFromSignOrTokenException() {
		// A token must be at least eight word characters long.
		assertTrue(service(new TokenSupport()).getToken().matches("\\w{8,}"));

		// Only the REST URL is copied and the auth code is set to "999", so signing uses
		// credentials that differ from the shared constant; that is why service() is not used
		// here.
		UaacConstant wrongCode = new UaacConstant();
		wrongCode.setResturl(constant.getResturl());
		wrongCode.setAppAuthCode("999");
		TokenSupport wrong = new TokenSupport();
		wrong.setUaacConstant(wrongCode);
		// The override rewrites the trailing underscore and eight digits of the resource to the
		// fixed suffix "_20000101" before signing, so the server rejects the sign with a different
		// code than for the wrong auth code.
		TokenSupport expired = service(new TokenSupport() {
			@Override
			public String verifySign(String resource) {
				return super.verifySign(resource.replaceAll("_\\d{8}$", "_20000101"));
			}
		});
		// Each TokenException message starts with a SysCode value followed by a colon, and the
		// test compares only that prefix.
		assertEquals(SysCode.QMCODE_WX, tokenFailure(wrong).split(":")[0]);
		assertEquals(SysCode.QMCODE_GQ, tokenFailure(expired).split(":")[0]);
	}

	/**
	 * When no exception is thrown, the returned text starts with "no TokenException", so the
	 * equality check fails and shows the token that was issued.
	 */
	private static String tokenFailure(TokenSupport tokens) {
		try {
			return "no TokenException, token " + tokens.getToken();
		} catch (TokenException e) {
			return e.getMessage();
		}
	}
}
