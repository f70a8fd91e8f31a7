/*
 * Starts the stub server once per class and writes the client's properties and a local settings
 * file into a temp directory. It then builds the root web application context from
 * uaac-client-db.xml with those values, and each test takes service beans from that context.
 * Expected values such as the admin user's id and password and the seeded org, role, resource and
 * group codes come from the stub database. The last test wraps the same servlet context in a
 * FilterChainProxy and walks through a CAS login with real HTTP calls to the stub's CAS endpoint.
 */
package com.iflytek.uaac.client.db;

import static org.junit.Assert.*;

import com.iflytek.uaac.client.db.filter.FilterChainProxy;
import com.iflytek.uaac.client.service.*;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import stubs.server.Launcher;

/**
 * The db client as a web app joins it: stubs/server (H2 over TCP, CAS and REST stand-ins) started
 * in-process, and the shipped uaac-client-db.xml started as the root web context from a local
 * settings file pointing at it. Reads go to the database, writes through the REST stand-in into
 * the same database.
 */
public class DbClientTest {

	private static final String APP = "UAACMANAGER";
	/**
	 * Base URL the client presents as its own. It only appears in CAS service parameters and
	 * redirect targets; no request is ever sent to it.
	 */
	private static final String CLIENT = "http://localhost:8080";
	private static Launcher server;
	/**
	 * One servlet context serves the loader, the filter-chain test's config and its sessions.
	 */
	private static MockServletContext servletContext = new MockServletContext();
	private static ContextLoader loader = new ContextLoader();
	private static WebApplicationContext wac;
	private static JdbcTemplate db;
	private static UserService users;

	@BeforeClass
	public static void start() throws Exception {
		Properties ports = new Properties();
		// Each port is given as 0, and the addresses actually used are read back from the launcher
		// for the properties below.
		ports.setProperty("http.port", "0");
		ports.setProperty("zk.port", "0");
		ports.setProperty("h2.port", "0");
		server = Launcher.start(ports);
		db = new JdbcTemplate(server.getDataSource());
		File dir = Files.createTempDirectory("uaac-db").toFile();
		// These keys fill the placeholders of uaac-client-db.xml. The REST, CAS and JDBC addresses
		// come from the running stub, and cas.client.context is CLIENT.
		store(new File(dir, "uaac-client-db.properties"), "uaac.client.appCode", APP, "uaac.client.appAuthCode", "111",
				"uaac.service.url", server.getRestUrl(), "cas.context", server.getCasUrl(), "cas.client.context", CLIENT,
				"uaac.useSso.Authority", "true", "jdbc.driverClassName", "org.h2.Driver", "jdbc.url", server.getDbUrl(),
				"jdbc.username", "sa", "jdbc.password", "");
		File local = new File(dir, "local.properties");
		// Local mode with node_path set to the temp directory, as in PropertyConfigurerTest, so
		// the file above is read from disk.
		store(local, "config_type", "local", "node_path", dir.getPath());
		// uaac.local carries the settings file's path to the context about to start; stop clears
		// it so later tests in this JVM do not see it.
		System.setProperty("uaac.local", local.getPath());
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:uaac-client-db.xml");
		// Besides returning the context, initWebApplicationContext stores it in the servlet
		// context as the root web application context.
		wac = loader.initWebApplicationContext(servletContext);
		users = wac.getBean("userService", UserService.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The context is closed before the server stops, while its database and services are still
		// reachable.
		loader.closeWebApplicationContext(servletContext);
		System.clearProperty("uaac.local");
		server.stop();
	}

	private static void store(File file, String... keysAndValues) throws Exception {
		Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		OutputStream out = new FileOutputStream(file);
		properties.store(out, null);
		out.close();
	}

	private static <T> T bean(Class<T> type) {
		// Lookup by type needs exactly one matching bean in the context.
		return wac.getBean(type);
	}

	@Test
	public void readsAnswerFromTheDatabase() {
		// a row the REST stand-in never saw through a service
		db.update("insert into T_UAAC_ZD (LXJP, DM, MC, PX) values (?,?,?,?)", "DBX", "9", "Direct", 1);
		assertEquals("Direct", bean(DictService.class).getDictsByLxjp(new String[] { "DBX" }).get(0).getMc());
		// The remaining checks rely on seeded rows: admin with id 1 and password admin123, org 100
		// with child ORG2, two roles and three resources for the app, G1 with code DEV, and the
		// app's id APP1.
		assertEquals("1", users.getUserInfoByUserLoginName("admin").getUser().getId());
		assertTrue(bean(ValidateService.class).loginByLoginNamePassWord("admin", "admin123"));
		assertFalse(bean(ValidateService.class).loginByLoginNamePassWord("admin", "wrong"));
		assertEquals("ORG2", bean(OrgService.class).getChildrenOrgByUpOrgCode("100").get(0).getId());
		assertEquals(2, bean(RoleService.class).getRolesByAppCode(APP).size());
		assertEquals("AUTH_VIEW", bean(AuthorityService.class).getAuthorityListByUserLoginName("zhangsan").get(0).getCode());
		assertEquals(3, bean(ResourceService.class).getAppResourceList(APP).size());
		assertEquals("DEV", bean(GroupService.class).getGroupById("G1").getCode());
		assertEquals(0x89, bean(ImageService.class).getAuthorityIconByAuthOrityCode("AUTH_MANAGE").getContent()[0] & 0xff);
		assertEquals("APP1", bean(AppService.class).getAppByAppCode(APP).getId());
	}

	@Test
	public void userWritesReachTheServiceAndReadBack() {
		User user = new User();
		user.setLoginName("dbuser");
		user.setName("Db User");
		user.setSfzh("340100200001010099");
		UserDetail detail = new UserDetail();
		detail.setOrgId("ORG1");
		detail.setUserType("1");
		detail.setMobilePhone("13900000001");
		// synUser creates the user and returns its new id, which the later calls use.
		String id = users.synUser(user, detail, "0");
		assertEquals(id, users.getUserByUserLoginName("dbuser").getId());
		assertEquals("ORG1", users.getUserInfoByMobilePhone("13900000001").getOrganization().getId());

		// The new password takes effect at once for login through ValidateService.
		assertTrue(users.changePassword(id, "secret").getFlag());
		assertTrue(bean(ValidateService.class).loginByLoginNamePassWord("dbuser", "secret"));
		assertTrue(users.changeSecurityPassword(id, "pin").getFlag());
		assertTrue(users.checkSecurityPassword(id, "pin").getFlag());
		assertTrue(users.changePhone(id, "13900000002").getFlag());
		assertEquals(id, users.getUserInfoByMobilePhone("13900000002").getUser().getId());
		// The photo goes in as Base64 text and comes back from getUserPhotoByUserId as the decoded
		// bytes {1, 2, 3}.
		assertTrue(users.synUserPhoto(id, Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }), "0").getFlag());
		assertArrayEquals(new byte[] { 1, 2, 3 }, users.getUserPhotoByUserId(id).getContent());
		assertTrue(users.resetUserPhone("13900000002").getFlag());
		// resetUserPhone clears the number, so looking the user up by it no longer finds anyone.
		assertNull(users.getUserInfoByMobilePhone("13900000002"));

		User extended = new User();
		extended.setLoginName("dbext");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("USER_TYPE", "1");
		map.put("MOBILE_PHONE", "13900000003");
		map.put("ORG_ID", "ORG2");
		// synExtendUser takes the detail fields as a map keyed by column names such as USER_TYPE
		// and ORG_ID, instead of a UserDetail.
		assertTrue(users.synExtendUser(extended, map, "0").getFlag());
		assertEquals("dbext", users.getUserInfoByMobilePhone("13900000003").getUser().getLoginName());
		assertTrue(users.resetUserPhone("13900000003", "1").getFlag());
		assertNull(users.getUserInfoByMobilePhone("13900000003"));

		RoleService roles = bean(RoleService.class);
		assertTrue(roles.bindUserByRoleId("R1", id).getFlag());
		assertTrue(roles.bindUserByRoleCode("USER", id).getFlag());
		// Binding R1 by id and USER by code yields ADMIN,USER, so R1 is the seeded ADMIN role; the
		// string keeps the list's order.
		assertEquals("ADMIN,USER", codes(users.getUserInfoByUserId(id).getRoleList()));
	}

	private static String codes(List<? extends com.iflytek.uaac.common.domain.Role> roles) {
		// Joins codes with commas. The comma is skipped only while nothing has been written, so an
		// empty first code leaves the next code without a separator.
		StringBuilder sb = new StringBuilder();
		for (com.iflytek.uaac.common.domain.Role role : roles) {
			sb.append(sb.length() == 0 ? "" : ",").append(role.getCode());
		}
		return sb.toString();
	}

	@Test
	public void orgAndAppMappingWritesReachTheServiceAndReadBack() {
		Organization org = new Organization();
		org.setCode("200");
		org.setName("Db office");
		org.setUporgId("ORG1");
		// synOrg returns the new org's id, which getOrgByOrgCode then finds under code 200.
		String id = bean(OrgService.class).synOrg(org, "0");
		assertEquals(id, bean(OrgService.class).getOrgByOrgCode("200").getId());

		String appOrg = record("ID,APP_ID,CODE,NAME,NAME_PINYIN,ALIAS,SHORT_NAME,SHORT_NAME_PINYIN,TYPE,UPORG_ID,ORG_LEVEL,"
				+ "CONTACTS,PHONE,EMAIL,ADDRESS,ZIPCODE,DESCRIPTION,REMARK,ORDER_NUM,VALID_STATE,UPDATE_TIME,DELETE_STATE",
				"CODE", "ext1", "NAME", "External", "ORG_LEVEL", "1");
		AppOrgService appOrgs = bean(AppOrgService.class);
		// synAppOrg takes a JSON array of records and returns "1" here.
		assertEquals("1", appOrgs.synAppOrg(appOrg, "0"));
		assertEquals("External", appOrgs.getOtherAppOrgByOtherAppOrgCodeOtherAppCode("ext1", APP).getName());

		String appUser = record("ID,APP_ID,NAME,UKEY,LOGIN_NAME,SFZH,VALIDITY_PERIOD_END,VALIDITY_PERIOD_START,ORG_ID,USER_TYPE,"
				+ "USER_LEVEL,DESCRIPTION,EMAIL,OFFICE_PHONE,HOME_PHONE,MOBILE_PHONE,ADDRESS,ZIPCODE,SEX,BIRTHDAY,NATION,COUNTRY,"
				+ "EDUCATION,ZZMM,ZW,ZJ,JH,REMARK,ORDER_NUM,VALID_STATE,CREATE_TIME,UPDATE_TIME,DELETE_STATE",
				"LOGIN_NAME", "extuser", "NAME", "External user", "SFZH", "s1");
		AppUserService appUsers = bean(AppUserService.class);
		assertEquals("1", appUsers.synAppUser(appUser, "0"));
		assertEquals("External user", appUsers.getOtherAppUserByOtherAppUserLoginNameOtherAppCode("extuser", APP).getName());
	}

	/** A one-record JSON array with every field blank except APP_ID, ORDER_NUM, the states and the given ones. */
	private static String record(String fields, String... values) {
		Map<String, String> json = new HashMap<String, String>();
		// Every listed column starts blank, then the fixed values are set, and the given pairs go
		// last so they win over both.
		for (String field : fields.split(",")) {
			json.put(field, "");
		}
		json.put("APP_ID", "APP1");
		json.put("ORDER_NUM", "1");
		json.put("VALID_STATE", "1");
		json.put("DELETE_STATE", "0");
		for (int i = 0; i < values.length; i += 2) {
			json.put(values[i], values[i + 1]);
		}
		// The map is a HashMap, so key order in the JSON is not fixed. Gson writes it as one
		// object, which is wrapped in brackets.
		return "[" + new com.google.gson.Gson().toJson(json) + "]";
	}

	@Test
	public void filterChainSendsToCasThenDecidesByTheUsersResources() throws Exception {
		FilterChainProxy proxy = new FilterChainProxy();
		// init gets the shared servlet context, which holds the root context the loader built.
		proxy.init(new MockFilterConfig(servletContext));
		try {
			// Without a session, /admin.jsp redirects to the stub's CAS login with the encoded
			// CLIENT URL as the service. /other.jsp passes with no login at all.
			assertEquals(server.getCasUrl() + "/login?service=" + URLEncoder.encode(CLIENT + "/admin.jsp", "UTF-8"),
					request(proxy, "/admin.jsp", null, null));
			assertEquals("passed", request(proxy, "/other.jsp", null, null));
			assertEquals("passed", loginThenRequest(proxy, "admin", "/admin.jsp"));
			// zhangsan logs in as admin does but is refused /admin.jsp, yet reaches /public.jsp.
			assertEquals("forbidden", loginThenRequest(proxy, "zhangsan", "/admin.jsp"));
			assertEquals("passed", loginThenRequest(proxy, "zhangsan", "/public.jsp"));
		} finally {
			proxy.destroy();
		}
	}

	/** Logs in at the CAS stand-in, brings the ticket back to the path, then asks for it again in that session. */
	private String loginThenRequest(FilterChainProxy proxy, String loginName, String path) throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(server.getCasUrl() + "/login?service="
				+ URLEncoder.encode(CLIENT + path, "UTF-8")).openConnection();
		// Redirects are not followed, so the Location header carrying the ticket can be read.
		login.setInstanceFollowRedirects(false);
		login.setRequestMethod("POST");
		login.setDoOutput(true);
		login.getOutputStream().write(("username=" + loginName).getBytes("UTF-8"));
		// Everything up to and including ticket= is dropped, leaving the ticket value.
		String ticket = login.getHeaderField("Location").replaceAll(".*ticket=", "");
		MockHttpSession session = new MockHttpSession(servletContext);
		// The ticket request ends in a redirect back to the bare CLIENT URL of the path. Only the
		// next request in that session shows the access decision.
		assertEquals(CLIENT + path, request(proxy, path, ticket, session));
		return request(proxy, path, null, session);
	}

	/** "passed" when the request reached the app, "forbidden" on 403, else where it was redirected. */
	private String request(FilterChainProxy proxy, String path, String ticket, MockHttpSession session) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", path);
		request.setServletPath(path);
		if (ticket != null) {
			request.setParameter("ticket", ticket);
			request.setQueryString("ticket=" + ticket);
		}
		request.setSession(session);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		proxy.doFilter(request, response, chain);
		// A request the chain received counts as passed. Otherwise 403 maps to forbidden, and any
		// other outcome maps to the redirect URL, which is null when there was none.
		return chain.getRequest() != null ? "passed"
				: response.getStatus() == HttpServletResponse.SC_FORBIDDEN ? "forbidden" : response.getRedirectedUrl();
	}
}
