package com.iflytek.uaac.service.support;

import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.service.support.base.utils.MD5Util;
import com.iflytek.uaac.service.support.persistence.*;
import com.iflytek.uaac.service.support.service.impl.*;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * A fresh H2 database in Oracle mode per test, loaded with the shipped uaac_schema.sql, and the
 * support services wired over it as the program joins them: service, DAO, JdbcTemplate. ZooKeeper
 * is off (empty address), so the cache notices do nothing.
 */
public abstract class SupportTestBase {

	private static int databases;

	protected SingleConnectionDataSource ds;
	protected JdbcTemplate jdbc;
	protected UserServiceImpl users = new UserServiceImpl();
	protected ValidateServiceImpl validate = new ValidateServiceImpl();
	protected OrgServiceImpl orgs = new OrgServiceImpl();
	protected RoleServiceImpl roles = new RoleServiceImpl();
	protected AuthorityServiceImpl authorities = new AuthorityServiceImpl();
	protected ResourceServiceImpl resources = new ResourceServiceImpl();
	protected ImageServiceImpl images = new ImageServiceImpl();
	protected AppServiceImpl apps = new AppServiceImpl();
	protected DictServiceImpl dicts = new DictServiceImpl();

	@Before
	public void openDatabase() {
		CacheContext.ZK_ADDR = "";
		ds = new SingleConnectionDataSource("jdbc:h2:mem:support" + (++databases) + ";MODE=Oracle;NON_KEYWORDS=VALUE",
				"sa", "", true);
		new ResourceDatabasePopulator(new ClassPathResource("uaac_schema.sql")).execute(ds);
		jdbc = new JdbcTemplate(ds);
		UserDao userDao = new UserDao();
		userDao.setJdbcTemplate(jdbc);
		AuthorityDao authorityDao = new AuthorityDao();
		authorityDao.setJdbcTemplate(jdbc);
		ResourceDao resourceDao = new ResourceDao();
		resourceDao.setJdbcTemplate(jdbc);
		RoleDao roleDao = new RoleDao();
		roleDao.setJdbcTemplate(jdbc);
		GroupDao groupDao = new GroupDao();
		groupDao.setJdbcTemplate(jdbc);
		OrganizationDao orgDao = new OrganizationDao();
		orgDao.setJdbcTemplate(jdbc);
		ValidateDao validateDao = new ValidateDao();
		validateDao.setJdbcTemplate(jdbc);
		AppDao appDao = new AppDao();
		appDao.setJdbcTemplate(jdbc);
		DictDao dictDao = new DictDao();
		dictDao.setJdbcTemplate(jdbc);
		users.setUserDao(userDao);
		users.setAuthorityDao(authorityDao);
		users.setResourceDao(resourceDao);
		users.setRoleDao(roleDao);
		users.setGroupDao(groupDao);
		users.setOrganizationDao(orgDao);
		validate.setValidateDao(validateDao);
		orgs.setOrganizationDao(orgDao);
		roles.setRoleDao(roleDao);
		authorities.setAuthorityDao(authorityDao);
		resources.setResourceDao(resourceDao);
		images.setAuthorityDao(authorityDao);
		images.setUserDao(userDao);
		apps.setAppDao(appDao);
		dicts.setDictDao(dictDao);
	}

	@After
	public void closeDatabase() {
		ds.destroy();
	}

	/** Inserts one row: row("T_UAAC_APP", "ID", "a1", "CODE", "app1"). */
	protected void row(String table, Object... columnsAndValues) {
		Object[] names = new Object[columnsAndValues.length / 2];
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = columnsAndValues[2 * i];
			values[i] = columnsAndValues[2 * i + 1];
		}
		String marks = StringUtils.repeat(",?", names.length).substring(1);
		jdbc.update("insert into " + table + "(" + StringUtils.join(names, ",") + ") values(" + marks + ")", values);
	}

	/** Links rows of a two-key table: link("T_UAAC_USER_ROLE", "USER_ID", "u1", "ROLE_ID", "r1"). */
	protected void link(String table, String key1, String value1, String key2, String value2) {
		row(table, "ID", table.substring(7) + value1 + value2, key1, value1, key2, value2);
	}

	/**
	 * The common graph: app1 (in system s1) and app2; org1 > org2 > org3; role r1 held by zhang
	 * directly and by li, role r2 held by zhang through group g1; authority au1 (role r1, icon,
	 * resource /a/*) and its child au2 (role r2, resource /b/c); users zhang (org1, password "pw"
	 * as MD5) and li (org3), both of user type "1".
	 */
	protected void graph() {
		row("T_UAAC_APP", "ID", "a1", "CODE", "app1", "NAME", "App One", "URL", "http://app1");
		row("T_UAAC_APP", "ID", "a2", "CODE", "app2", "NAME", "App Two");
		row("T_UAAC_SYSTEM", "ID", "s1", "CODE", "sys1");
		link("T_UAAC_SYSTEM_APP", "SYSTEM_ID", "s1", "APP_ID", "a1");
		row("T_UAAC_ORGANIZATION", "ID", "o1", "CODE", "org1", "ORG_LEVEL", "1", "XZQH_ID", "x1", "ORDER_NUM", 1);
		row("T_UAAC_ORGANIZATION", "ID", "o2", "CODE", "org2", "UPORG_ID", "o1", "ORDER_NUM", 2);
		row("T_UAAC_ORGANIZATION", "ID", "o3", "CODE", "org3", "UPORG_ID", "o2", "ORDER_NUM", 3);
		for (String[] r : new String[][] { { "r1", "a1" }, { "r2", "a1" }, { "r3", "a2" } }) {
			row("T_UAAC_ROLE", "ID", r[0], "CODE", r[0], "APP_ID", r[1], "ORDER_NUM", Integer.valueOf(r[0].substring(1)));
		}
		row("T_UAAC_GROUP", "ID", "g1", "CODE", "g1", "NAME", "Group One");
		link("T_UAAC_GROUP_ROLE", "GROUP_ID", "g1", "ROLE_ID", "r2");
		row("T_UAAC_AUTHORITY", "ID", "au1", "CODE", "au1", "APP_ID", "a1", "ORDER_NUM", 1);
		row("T_UAAC_AUTHORITY", "ID", "au2", "CODE", "au2", "APP_ID", "a1", "UPAUTH_ID", "au1", "ORDER_NUM", 2);
		row("T_UAAC_AUTHORITY_ICON", "ID", "i1", "AUTHORITY_ID", "au1", "IMAGE", new byte[] { 7, 8 });
		link("T_UAAC_ROLE_AUTHORITY", "ROLE_ID", "r1", "AUTHORITY_ID", "au1");
		link("T_UAAC_ROLE_AUTHORITY", "ROLE_ID", "r2", "AUTHORITY_ID", "au2");
		row("T_UAAC_RESOURCE", "ID", "res1", "CODE", "res1", "VALUE", "/a/*", "APP_ID", "a1", "ORDER_NUM", 1);
		row("T_UAAC_RESOURCE", "ID", "res2", "CODE", "res2", "VALUE", "/b/c", "APP_ID", "a1", "ORDER_NUM", 2);
		link("T_UAAC_AUTHORITY_RESOURCE", "AUTHORITY_ID", "au1", "RESOURCE_ID", "res1");
		link("T_UAAC_AUTHORITY_RESOURCE", "AUTHORITY_ID", "au2", "RESOURCE_ID", "res2");
		user("u1", "zhang", "340101", "o1", "13800000001");
		user("u2", "li", "340102", "o3", "13800000002");
		link("T_UAAC_USER_ROLE", "USER_ID", "u1", "ROLE_ID", "r1");
		link("T_UAAC_USER_ROLE", "USER_ID", "u2", "ROLE_ID", "r1");
		link("T_UAAC_USER_GROUP", "USER_ID", "u1", "GROUP_ID", "g1");
	}

	/** A user of type "1" with password "pw" (MD5) and its detail row in the given org. */
	protected void user(String id, String loginName, String sfzh, String orgId, String phone) {
		row("T_UAAC_USER", "ID", id, "LOGIN_NAME", loginName, "NAME", loginName, "SFZH", sfzh, "PASSWORD", MD5Util.encode("pw"));
		row("T_UAAC_USER_DETAIL", "ID", "d" + id, "USER_ID", id, "ORG_ID", orgId, "USER_TYPE", "1", "MOBILE_PHONE", phone);
	}

	/** The codes of the given beans, in order, comma-separated. */
	protected static String codes(List<?> beans) {
		return join(beans, "getCode");
	}

	/** The ids of the given beans, in order, comma-separated. */
	protected static String ids(List<?> beans) {
		return join(beans, "getId");
	}

	private static String join(List<?> beans, String getter) {
		StringBuilder sb = new StringBuilder();
		for (Object bean : beans) {
			try {
				sb.append(sb.length() == 0 ? "" : ",").append(bean.getClass().getMethod(getter).invoke(bean));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
