/*
 * Checks the change-log snapshots LogServiceImpl writes for user info, user roles, organizations,
 * app orgs and app users. One in-memory database, session factory, DAO and service are built once
 * for the class. Each test runs the service inside inTx and reads the single row for a changeId
 * with row(). It compares the head fields with assertHead and the snapshots, usually after strip()
 * drops empty tags. Small lookup tables supply the codes and names the service resolves from ids.
 */
package com.iflytek.uaac.log.domain.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.uaac.base.domain.vo.LogBaseinfoChange;
import com.iflytek.uaac.base.domain.vo.UserRole;
import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;
import com.iflytek.uaac.log.persistence.LogDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * LogServiceImpl through LogDao on Hibernate 3, against H2 in Oracle mode loaded with the shipped
 * DDL and the WM_CONCAT stand-in; each call runs in a transaction, as the service layer gives it.
 */
public class LogServiceImplTest {

	private static SingleConnectionDataSource ds;
	private static JdbcTemplate jdbc;
	private static SessionFactory sessionFactory;
	private static LogDao dao;
	private static LogServiceImpl service;
	private static TransactionTemplate tx;
	/**
	 * Passed to every save; assertHead expects it back as sysCode S1 and sysName Sys.
	 */
	private static final Map<String, String> SYS = new HashMap<String, String>();

	@BeforeClass
	public static void start() throws Exception {
		// The last argument suppresses close, so the one connection stays open. H2 drops an
		// in-memory database when its last connection closes, so this keeps the database alive for
		// the whole class.
		ds = new SingleConnectionDataSource("jdbc:h2:mem:changelog;MODE=Oracle", "sa", "", true);
		new ResourceDatabasePopulator(new ClassPathResource("log_schema.sql"), new ClassPathResource("wm_concat.sql")).execute(ds);
		jdbc = new JdbcTemplate(ds);
		// Id-to-code lookups the service reads. Organizations give ORGCODE, DWBM and UPORG, roles
		// give ROLECODES and ROLENAMES, and apps give APPNAME.
		jdbc.execute("create table t_uaac_organization (id varchar2(64), code varchar2(64))");
		jdbc.execute("create table t_uaac_role (id varchar2(64), code varchar2(64), name varchar2(64))");
		jdbc.execute("create table t_uaac_app (id varchar2(64), code varchar2(64), name varchar2(64))");
		// o0 to o2 map to ORG0 to ORG2, so the expected codes follow from the ids passed.
		jdbc.update("insert into t_uaac_organization values ('o0','ORG0'),('o1','ORG1'),('o2','ORG2')");
		jdbc.update("insert into t_uaac_role values ('r1','R1','Role1'),('r2','R2','Role2'),('r3','R3','Role3')");
		jdbc.update("insert into t_uaac_app values ('a1','APP1','App One')");

		// Built by hand, so afterPropertiesSet must run before getObject can return a factory.
		// Only the change-log mapping is loaded, so HQL in row() can name only LogBaseinfoChange.
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(ds);
		factory.setMappingResources("com/iflytek/uaac/base/domain/vo/LogBaseinfoChange.hbm.xml");
		Properties props = new Properties();
		props.setProperty("hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
		factory.setHibernateProperties(props);
		factory.afterPropertiesSet();
		sessionFactory = factory.getObject();
		dao = new LogDao();
		dao.setSessionFactory(sessionFactory);
		service = new LogServiceImpl();
		service.setLogDao(dao);
		// Each inTx call opens a Hibernate transaction whose session the DAO's template joins, as
		// the service layer would.
		tx = new TransactionTemplate(new HibernateTransactionManager(sessionFactory));
		SYS.put("systemCode", "S1");
		SYS.put("systemName", "Sys");
	}

	@AfterClass
	public static void stop() {
		// The factory is closed before the data source whose single connection it uses.
		sessionFactory.close();
		ds.destroy();
	}

	@Before
	public void clean() {
		// Only the log table is emptied. The lookup rows stay, and row() can expect exactly one
		// row per id.
		jdbc.update("delete from LOG_BASEINFO_CHANGE");
	}

	@Test
	public void userInfoAddLogsEmptyOriginalAndOperatorUpdateKeepsOldSide() {
		// An add, so there is no old user and no old detail.
		final User added = user("u1", "zs", "Zhang");
		final UserInfo operator = new UserInfo();
		operator.setLoginName("admin");
		operator.setUser(user("u0", "admin", "Admin"));
		operator.getUser().setSfzh("999");
		operator.setOrganization(org("o0", "ORG0", "Root", null));
		inTx(new Runnable() { public void run() {
			// The seventh argument here is the operate type: 1 comes back as operateType and as
			// CZLB.
			service.saveUserInfoLog(null, added, null, detail("o1"), operator, SYS, "1", "1");
		}});
		LogBaseinfoChange log = row("u1");
		assertHead(log, "01", "1");
		// ORGCODE comes from o1 through t_uaac_organization; only the current snapshot also
		// carries ORGID.
		assertEquals("<ROOT><ID>u1</ID><LOGINNAME>zs</LOGINNAME><NAME>Zhang</NAME><ORGCODE>ORG1</ORGCODE><CZLB>1</CZLB></ROOT>", strip(log.getChangeBase()));
		assertEquals("<ROOT><CZLB>1</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>u1</ID><LOGINNAME>zs</LOGINNAME><NAME>Zhang</NAME><ORGID>o1</ORGID><ORGCODE>ORG1</ORGCODE><CZLB>1</CZLB></ROOT>", strip(log.getChangeCurrent()));
		// operatorId holds the login name admin, not the user id u0.
		assertEquals(Arrays.asList("admin", "999", "Admin", "ORG0", "Root"), Arrays.asList(log.getOperatorId(),
				log.getOperatorIdcard(), log.getOperatorName(), log.getOperatorDeptcode(), log.getOperatorDeptname()));

		inTx(new Runnable() { public void run() {
			// An update with operate type 3. Base and original take the old name and org, and
			// current takes the new ones. The null operator leaves the operator columns null.
			service.saveUserInfoLog(user("u2", "ls", "Old"), user("u2", "ls", "New"), detail("o1"), detail("o2"), null, SYS, "3", "1");
		}});
		log = row("u2");
		assertHead(log, "01", "3");
		assertEquals("<ROOT><ID>u2</ID><LOGINNAME>ls</LOGINNAME><NAME>Old</NAME><ORGCODE>ORG1</ORGCODE><CZLB>3</CZLB></ROOT>", strip(log.getChangeBase()));
		assertEquals("<ROOT><ID>u2</ID><LOGINNAME>ls</LOGINNAME><NAME>Old</NAME><ORGID>o1</ORGID><ORGCODE>ORG1</ORGCODE><CZLB>3</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>u2</ID><LOGINNAME>ls</LOGINNAME><NAME>New</NAME><ORGID>o2</ORGID><ORGCODE>ORG2</ORGCODE><CZLB>3</CZLB></ROOT>", strip(log.getChangeCurrent()));
		assertNull(log.getOperatorId());
		assertNull(log.getOperatorDeptname());
	}

	@Test
	public void userRolesAreFoldedIntoCodesAndNames() {
		final List<UserRole> newRoles = Arrays.asList(role("r1"), role("r2"));
		final User user = user("u3", "ww", "Wang");
		user.setSfzh("341");
		inTx(new Runnable() { public void run() {
			// For roles the last argument is the operate type. The empty old list yields empty
			// ROLECODES and ROLENAMES.
			service.saveUserRoleLog(user, detail("o1"), new ArrayList<UserRole>(), newRoles, null, SYS, "1", "3");
		}});
		LogBaseinfoChange log = row("u3");
		assertHead(log, "03", "3");
		// Compared without strip, so this snapshot holds exactly these tags; GXSJ carries the same
		// time as operateTime.
		assertEquals("<ROOT><LOGINNAME>ww</LOGINNAME><SFZH>341</SFZH><XM>Wang</XM><DWBM>ORG1</DWBM><CZLB>3</CZLB><GXSJ>"
				+ log.getOperateTime() + "</GXSJ></ROOT>", log.getChangeBase());
		assertEquals("<ROLECODES></ROLECODES><ROLENAMES></ROLENAMES>", log.getChangeOriginal());
		// Role ids r1 and r2 become codes and names joined by commas, in list order.
		assertEquals("<ROLECODES>R1,R2</ROLECODES><ROLENAMES>Role1,Role2</ROLENAMES>", log.getChangeCurrent());
	}

	@Test
	public void organizationTagsUpperOrgCode() {
		inTx(new Runnable() { public void run() {
			// For organizations the fourth argument is the operate type; both saves share one
			// transaction.
			service.saveOrganizationByOrg("o5", null, org("o5", "C5", "N5", "o0"), "1", null, SYS, "1");
			service.saveOrganizationByOrg("o6", org("o6", "C6", "A", "o0"), org("o6", "C6", "B", "o1"), "3", null, SYS, "1");
		}});
		LogBaseinfoChange log = row("o5");
		assertHead(log, "02", "1");
		// UPORGID is in every snapshot, but the resolved parent code UPORG appears only in
		// original and current.
		assertEquals("<ROOT><ID>o5</ID><CODE>C5</CODE><NAME>N5</NAME><UPORGID>o0</UPORGID><CZLB>1</CZLB></ROOT>", strip(log.getChangeBase()));
		assertEquals("<ROOT><CZLB>1</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>o5</ID><CODE>C5</CODE><NAME>N5</NAME><UPORGID>o0</UPORGID><UPORG>ORG0</UPORG><CZLB>1</CZLB></ROOT>", strip(log.getChangeCurrent()));
		log = row("o6");
		assertEquals("<ROOT><ID>o6</ID><CODE>C6</CODE><NAME>A</NAME><UPORGID>o0</UPORGID><CZLB>3</CZLB></ROOT>", strip(log.getChangeBase()));
		assertEquals("<ROOT><ID>o6</ID><CODE>C6</CODE><NAME>A</NAME><UPORGID>o0</UPORGID><UPORG>ORG0</UPORG><CZLB>3</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>o6</ID><CODE>C6</CODE><NAME>B</NAME><UPORGID>o1</UPORGID><UPORG>ORG1</UPORG><CZLB>3</CZLB></ROOT>", strip(log.getChangeCurrent()));
	}

	@Test
	public void appOrgAndAppUserRemapTypesNameTheAppAndSwallowFailures() {
		final AppOrg appOrg = new AppOrg();
		appOrg.setId("ao1");
		appOrg.setAppId("a1");
		appOrg.setUporgId("o0");
		// All three saves share one transaction. So the count of two below also shows that the
		// failing third save did not undo the first two.
		inTx(new Runnable() { public void run() {
			// The passed sync type 0 (insert in SysCode) comes back as operate type 1, and the app
			// user's 1 on the next line comes back as 3. These match the add and update codes of
			// the other tests. The empty old AppOrg gives an original with only CZLB.
			service.saveAppOrgByOrg("ao1", new AppOrg(), appOrg, "0", SYS, "1");
			service.saveAppUserByAppUser("au1", appUser("Old", "o1"), appUser("New", "o2"), "1", SYS, "1");
			service.saveAppUserByAppUser("au2", null, appUser("New", "o2"), "1", SYS, "1");
		}});
		LogBaseinfoChange log = row("ao1");
		assertHead(log, "05", "1");
		// Only the base snapshot has APPNAME, looked up from a1 and appended after the closing
		// ROOT tag.
		assertEquals("<ROOT><ID>ao1</ID><APPID>a1</APPID><UPORGID>o0</UPORGID><CZLB>1</CZLB></ROOT><APPNAME>App One</APPNAME>", strip(log.getChangeBase()));
		assertEquals("<ROOT><CZLB>1</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>ao1</ID><APPID>a1</APPID><UPORGID>o0</UPORGID><UPORG>ORG0</UPORG><CZLB>1</CZLB></ROOT>", strip(log.getChangeCurrent()));
		assertNull(log.getOperatorId());

		log = row("au1");
		assertHead(log, "04", "3");
		assertEquals("<ROOT><ID>au1</ID><APPID>a1</APPID><NAME>Old</NAME><ORGID>o1</ORGID><ORGCODE>ORG1</ORGCODE><CZLB>3</CZLB></ROOT><APPNAME>App One</APPNAME>", strip(log.getChangeBase()));
		assertEquals("<ROOT><ID>au1</ID><APPID>a1</APPID><NAME>Old</NAME><ORGID>o1</ORGID><ORGCODE>ORG1</ORGCODE><CZLB>3</CZLB></ROOT>", strip(log.getChangeOriginal()));
		assertEquals("<ROOT><ID>au1</ID><APPID>a1</APPID><NAME>New</NAME><ORGID>o2</ORGID><ORGCODE>ORG2</ORGCODE><CZLB>3</CZLB></ROOT>", strip(log.getChangeCurrent()));
		// a null old app user fails inside the service: no row, nothing thrown
		assertEquals(2, jdbc.queryForObject("select count(*) from LOG_BASEINFO_CHANGE", Integer.class).intValue());
	}

	/**
	 * Head fields common to every row: sysCode and sysName from SYS, operateResult 1 and state 0.
	 */
	private static void assertHead(LogBaseinfoChange log, String changeType, String operateType) {
		assertEquals(Arrays.asList(changeType, operateType, "S1", "Sys", "1", "0"), Arrays.asList(log.getChangeType(),
				log.getOperateType(), log.getSysCode(), log.getSysName(), log.getOperateResult(), log.getState()));
		// The time itself is the failure message; 14 digits match yyyyMMddHHmmss.
		assertTrue(log.getOperateTime(), log.getOperateTime().matches("\\d{14}"));
		assertEquals(log.getOperateTime(), log.getCreateTime());
	}

	/** The one change row of this id, read back through the mapping. */
	private static LogBaseinfoChange row(String changeId) {
		// Positional HQL parameter bound to changeId.
		List<?> rows = dao.getHibernateTemplate().find("from LogBaseinfoChange where changeId=?", changeId);
		assertEquals(1, rows.size());
		return (LogBaseinfoChange) rows.get(0);
	}

	/** Drops the empty tags, which leaves the properties that hold a value. */
	private static String strip(String snapshot) {
		// The backreference pairs each open tag with its own close tag: <A></A><B>x</B> becomes
		// <B>x</B>. It is a single pass, so <R><A></A></R> leaves <R></R>.
		return snapshot.replaceAll("<(\\w+)></\\1>", "");
	}

	private static void inTx(final Runnable work) {
		// The lambda serves as the TransactionCallback. A runtime exception from work rolls back
		// and propagates, failing the test.
		tx.execute(status -> { work.run(); return null; });
	}

	private static User user(String id, String loginName, String name) {
		User user = new User();
		user.setId(id);
		user.setLoginName(loginName);
		user.setName(name);
		return user;
	}

	private static UserDetail detail(String orgId) {
		UserDetail detail = new UserDetail();
		detail.setOrgId(orgId);
		return detail;
	}

	private static Organization org(String id, String code, String name, String uporgId) {
		Organization org = new Organization();
		org.setId(id);
		org.setCode(code);
		org.setName(name);
		org.setUporgId(uporgId);
		return org;
	}

	private static UserRole role(String roleId) {
		UserRole role = new UserRole();
		role.setRoleId(roleId);
		return role;
	}

	private static AppUser appUser(String name, String orgId) {
		AppUser user = new AppUser();
		// Every app user gets id au1 and app a1; only name and org vary.
		user.setId("au1");
		user.setAppId("a1");
		user.setName(name);
		user.setOrgId(orgId);
		return user;
	}
}
