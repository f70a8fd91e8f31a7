/*
 * Checks that app organizations and app users pushed as JSON arrays are added, updated and
 * deleted, that they map to center orgs and users, and that change-log rows are written only while
 * takeNote is "true". The org and user services share one AppDao, one log service and one code
 * manager, so flipping takeNote mid-test changes what the later calls log. Each record is built
 * with every required field set blank, then overridden per call.
 */
package com.iflytek.uaac.service.support;

import static org.junit.Assert.*;

import com.iflytek.uaac.log.domain.service.LogServiceImpl;
import com.iflytek.uaac.log.persistence.LogDao;
import com.iflytek.uaac.service.support.base.BasicSysCodeManager;
import com.iflytek.uaac.service.support.persistence.AppDao;
import com.iflytek.uaac.service.support.persistence.AppOrganizationDao;
import com.iflytek.uaac.service.support.persistence.AppUserDao;
import com.iflytek.uaac.service.support.service.impl.AppOrgServiceImpl;
import com.iflytek.uaac.service.support.service.impl.AppUserServiceImpl;

import java.util.Properties;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * App-org and app-user sync and mapping, with the change log written by 005_log's LogServiceImpl
 * (Hibernate on the same database) when takeNote is "true".
 */
public class AppSyncTest extends SupportTestBase {

	/**
	 * Every column an app-org record must carry; dropping any one, as REMARK below, makes the list
	 * sync refuse the record.
	 */
	private static final String ORG_FIELDS = "ID,APP_ID,CODE,NAME,NAME_PINYIN,ALIAS,SHORT_NAME,SHORT_NAME_PINYIN,TYPE,"
			+ "UPORG_ID,ORG_LEVEL,CONTACTS,PHONE,EMAIL,ADDRESS,ZIPCODE,DESCRIPTION,REMARK,ORDER_NUM,VALID_STATE,UPDATE_TIME,DELETE_STATE";
	private static final String USER_FIELDS = "ID,APP_ID,NAME,UKEY,LOGIN_NAME,SFZH,VALIDITY_PERIOD_END,VALIDITY_PERIOD_START,"
			+ "ORG_ID,USER_TYPE,USER_LEVEL,DESCRIPTION,EMAIL,OFFICE_PHONE,HOME_PHONE,MOBILE_PHONE,ADDRESS,ZIPCODE,SEX,BIRTHDAY,"
			+ "NATION,COUNTRY,EDUCATION,ZZMM,ZW,ZJ,JH,REMARK,ORDER_NUM,VALID_STATE,CREATE_TIME,UPDATE_TIME,DELETE_STATE";

	private AppOrgServiceImpl appOrgs = new AppOrgServiceImpl();
	private AppUserServiceImpl appUsers = new AppUserServiceImpl();
	private BasicSysCodeManager manager = new BasicSysCodeManager();

	@Before
	public void wire() throws Exception {
		// Adds the log tables and the wm_concat script to the same in-memory database the DAOs
		// use, so log rows can be counted through jdbc.
		new ResourceDatabasePopulator(new ClassPathResource("log_schema.sql"), new ClassPathResource("wm_concat.sql")).execute(ds);
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(ds);
		factory.setMappingResources("com/iflytek/uaac/base/domain/vo/LogBaseinfoChange.hbm.xml");
		Properties props = new Properties();
		props.setProperty("hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
		factory.setHibernateProperties(props);
		// afterPropertiesSet builds the Hibernate SessionFactory and must run before getObject
		// hands it to the LogDao.
		factory.afterPropertiesSet();
		LogDao logDao = new LogDao();
		logDao.setSessionFactory(factory.getObject());
		LogServiceImpl log = new LogServiceImpl();
		log.setLogDao(logDao);
		AppDao appDao = new AppDao();
		appDao.setJdbcTemplate(jdbc);
		AppOrganizationDao appOrgDao = new AppOrganizationDao();
		appOrgDao.setJdbcTemplate(jdbc);
		AppUserDao appUserDao = new AppUserDao();
		appUserDao.setJdbcTemplate(jdbc);
		appOrgs.setAppOrganizationDao(appOrgDao);
		appOrgs.setAppDao(appDao);
		appOrgs.setLogService(log);
		appOrgs.setBasicSysCodeManager(manager);
		appUsers.setAppUserDao(appUserDao);
		appUsers.setAppDao(appDao);
		appUsers.setLogService(log);
		appUsers.setBasicSysCodeManager(manager);
		// The graph supplies app a1, which record() puts into every pushed record.
		graph();
	}

	/** One record with every required field (blank unless given); a null value leaves the field out. */
	private static JSONObject record(String fields, String... values) {
		JSONObject json = new JSONObject();
		for (String field : fields.split(",")) {
			json.put(field, "");
		}
		// Defaults every record to app a1, order 1, valid and not deleted.
		json.putAll(JSONObject.fromObject("{APP_ID:'a1',ORDER_NUM:'1',VALID_STATE:'1',DELETE_STATE:'0'}"));
		// Compares by reference, so ORG_LEVEL '1' is added only when the ORG_FIELDS constant
		// itself is passed, as org() does.
		if (fields == ORG_FIELDS) {
			json.put("ORG_LEVEL", "1");
		}
		// Values come in name/value pairs: ("NAME", null) drops NAME, ("CODE", "c1") sets it; an
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i += 2) {
			if (values[i + 1] == null) {
				json.remove(values[i]);
			} else {
				json.put(values[i], values[i + 1]);
			}
		}
		return json;
	}

	private static String org(String... values) {
		return "[" + record(ORG_FIELDS, values) + "]";
	}

	private static String user(String... values) {
		return "[" + record(USER_FIELDS, values) + "]";
	}

	/**
	 * Counts change-log rows of one CHANGE_TYPE; org changes show up as "05" and user changes as
	 * "04" in these tests.
	 */
	private int logs(String changeType) {
		return jdbc.queryForObject("select count(*) from LOG_BASEINFO_CHANGE where CHANGE_TYPE=?", Integer.class, changeType);
	}

	@Test
	public void appOrgSyncMappingAndChangeLog() {
		manager.setTakeNote("true");
		// Operation "0" adds and returns "1" on success; the service generates a 32-character ID.
		assertEquals("1", appOrgs.synAppOrg(org("CODE", "c1", "NAME", "One"), "0"));
		String id = jdbc.queryForObject("select ID from T_UAAC_APPORG where CODE='c1'", String.class);
		assertEquals(32, id.length());
		assertEquals("1", appOrgs.synAppOrg(org("ID", id, "CODE", "c1", "NAME", "Uno"), "1"));
		// Without NAME the add returns "0", and an update with a blank ID does too; neither writes
		// a log row, so only two "05" rows exist.
		assertEquals("0", appOrgs.synAppOrg(org("NAME", null), "0"));
		assertEquals("0", appOrgs.synAppOrg(org("ID", ""), "1"));
		assertEquals(2, logs("05"));
		// Exactly one log row for this org has OPERATE_TYPE '3' and the updated name in
		// CHANGE_CURRENT.
		assertEquals(1, jdbc.queryForObject("select count(*) from LOG_BASEINFO_CHANGE where CHANGE_ID=? and OPERATE_TYPE='3'"
				+ " and CHANGE_CURRENT like '%Uno%'", Integer.class, id).intValue());

		// Maps the app org to center org o1; the lookups below go both ways through this row.
		row("T_UAAC_APPORG_CAORG", "ID", "m1", "APPORG_ID", id, "CAORG_ID", "o1");
		assertEquals("o1", appOrgs.getCenterOrgIdByAppOrgCodeOtherAppCode("c1", "app1"));
		assertEquals(id, appOrgs.getOtherAppOrgIdByCenterOrgIdOtherAppCode("o1", "app1"));
		// No mapping for app2 gives an empty string, not null.
		assertEquals("", appOrgs.getOtherAppOrgIdByCenterOrgIdOtherAppCode("o1", "app2"));
		assertEquals("Uno", appOrgs.getOtherAppOrgByOtherAppOrgCodeOtherAppCode("c1", "app1").getName());
		assertEquals("c1", appOrgs.getOtherAppOrgByOtherAppOrgIdOtherAppCode(id, "app1").getCode());

		manager.setTakeNote("false");
		// Operation "2" deletes; with takeNote "false" the "05" count stays at two.
		assertEquals("1", appOrgs.synAppOrg(org("ID", id), "2"));
		assertNull(appOrgs.getOtherAppOrgByOtherAppOrgCodeOtherAppCode("c1", "app1"));
		assertEquals(2, logs("05"));

		assertEquals("1", appOrgs.synAppOrgList("[" + record(ORG_FIELDS, "CODE", "c2") + "," + record(ORG_FIELDS, "CODE", "c3") + "]"));
		assertEquals(2, jdbc.queryForObject("select count(*) from T_UAAC_APPORG where CODE in ('c2','c3')", Integer.class).intValue());
		// c3 was just added, so this record is refused with a duplicate message.
		assertEquals("部分单位已存在，不能重复入库！", appOrgs.synAppOrgList(org("CODE", "c3")));
		assertEquals("关键信息项不全！缺少REMARK", appOrgs.synAppOrgList(org("CODE", "c4", "REMARK", null)));
	}

	@Test
	public void appUserSyncMappingAndChangeLog() {
		manager.setTakeNote("true");
		// A quote in the name is stored and read back unchanged.
		assertEquals("1", appUsers.synAppUser(user("LOGIN_NAME", "wx", "SFZH", "s9", "NAME", "O'Neil"), "0"));
		String id = appUsers.getOtherAppUserByOtherAppUserLoginNameOtherAppCode("wx", "app1").getId();
		assertEquals("O'Neil", appUsers.getOtherAppUserByOtherAppUserLoginNameOtherAppCode("wx", "app1").getName());
		assertNotNull(jdbc.queryForObject("select CREATE_TIME from T_UAAC_APPUSER where ID=?", String.class, id));
		assertEquals("1", appUsers.synAppUser(user("ID", id, "LOGIN_NAME", "wx", "NAME", "Wx"), "1"));
		assertEquals("0", appUsers.synAppUser(user("ID", id, "LOGIN_NAME", "wx", "NAME", null), "1"));
		// The add and the first update are logged; the failed update without NAME is not.
		assertEquals(2, logs("04"));
		assertEquals("1", appUsers.synAppUser(user("ID", id), "2"));
		assertNull(appUsers.getOtherAppUserByOtherAppUserLoginNameOtherAppCode("wx", "app1"));
		// The delete is logged too, bringing the "04" count to three.
		assertEquals(3, logs("04"));

		// App org ao1 has code c1, so an ORG_ID of c1 in the pushed user is stored as ao1, as
		// checked below.
		row("T_UAAC_APPORG", "ID", "ao1", "APP_ID", "a1", "CODE", "c1");
		// GLSFZH 340101 is zhang's ID card, which ties the new app user to center user u1.
		assertEquals("1", appUsers.synAppUserList(user("LOGIN_NAME", "wy", "SFZH", "s10", "GLSFZH", "340101", "ORG_ID", "c1")));
		assertEquals("u1", appUsers.getCenterUserIdByAppUserLoginNameOtherAppCode("wy", "app1"));
		String appUserId = appUsers.getOtherAppUserIdByCenterUserIdOtherAppCode("u1", "app1");
		assertEquals("ao1", appUsers.getOtherAppUserByCenterUserIdOtherAppCode("u1", "app1").getOrgId());
		assertEquals("wy", jdbc.queryForObject("select LOGIN_NAME from T_UAAC_APPUSER where ID=?", String.class, appUserId));
		assertEquals("", appUsers.getOtherAppUserIdByCenterUserIdOtherAppCode("u2", "app1"));
		// SFZH s10 is already taken by wy, so the list is refused.
		assertEquals("部分用户已存在，不能重复入库！", appUsers.synAppUserList(user("SFZH", "s10", "GLSFZH", "340102")));
		// A GLSFZH that matches no center user is refused.
		assertEquals("关联身份证号必须唯一，且对应一个中心用户！", appUsers.synAppUserList(user("SFZH", "s11", "GLSFZH", "nobody")));

		// A value holding a comma, and a number where a string is usual.
		JSONObject change = record(USER_FIELDS, "ID", id, "LOGIN_NAME", "wx", "NAME", "Wang, Jr");
		// A numeric ORDER_NUM is accepted like the string "1".
		change.put("ORDER_NUM", 5);
		assertEquals("1", appUsers.synAppUser("[" + change + "]", "1"));
		assertEquals("Wang, Jr", jdbc.queryForObject("select NAME from T_UAAC_APPUSER where ID=?", String.class, id));
		JSONObject listed = record(USER_FIELDS, "LOGIN_NAME", "wz", "SFZH", "s12", "GLSFZH", "340101", "ORG_ID", "c1");
		listed.put("ORDER_NUM", 5);
		assertEquals("1", appUsers.synAppUserList("[" + listed + "]"));
	}
}
