/*
 * Binds a LogUser to the thread and calls the eight save methods. It reads LOG_OPERATE_DETAIL back
 * with JdbcTemplate to check the type, result and error code each save writes, and that the bound
 * user is copied into every row. The second test checks two quiet paths: no bound user writes
 * nothing, and a database failure is not rethrown.
 */
package com.iflytek.uaac.log.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.uaac.log.base.dto.LogUser;
import com.iflytek.uaac.log.util.LogHolder;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * UaacLogServiceImpl against LOG_OPERATE_DETAIL and its sequence from the shipped DDL, in H2 in
 * Oracle mode.
 */
public class UaacLogServiceImplTest {

	private SingleConnectionDataSource ds;
	private JdbcTemplate jdbc;
	private UaacLogServiceImpl service;

	@Before
	public void start() {
		// Built per test. With close suppressed the connection keeps the in-memory database alive
		// until destroy, after which H2 drops it. So each test starts with fresh tables and the
		// sequence starts again at 1.
		ds = new SingleConnectionDataSource("jdbc:h2:mem:operatelog;MODE=Oracle", "sa", "", true);
		new ResourceDatabasePopulator(new ClassPathResource("log_schema.sql")).execute(ds);
		jdbc = new JdbcTemplate(ds);
		service = new UaacLogServiceImpl();
		service.setJdbcTemplate(jdbc);
	}

	@After
	public void stop() {
		// The holder is per thread and JUnit reuses the thread, so a user left bound would reach
		// the next test.
		LogHolder.clear();
		ds.destroy();
	}

	@Test
	public void eachSaveWritesOneRowForTheBoundUser() {
		LogUser user = new LogUser();
		user.setUserId("u1");
		user.setUserName("Zhang");
		user.setOrganizationId("o1");
		user.setOrganizationName("Org");
		user.setTerminalId("T1");
		user.setSessionId("s1");
		user.setOperateUrl("/user/save");
		user.setOperateTable("T_UAAC_USER");
		LogHolder.setLogUser(user);

		// Read, create, update and delete, first as successes, then as errors carrying a code.
		service.saveSuccessReadLog("M", "c1");
		service.saveSuccessCreateLog("M", "c2");
		service.saveSuccessUpdateLog("M", "c3");
		service.saveSuccessDeleteLog("M", "c4");
		service.saveErrorReadLog("M", "c5", "E5");
		service.saveErrorCreateLog("M", "c6", "E6");
		service.saveErrorUpdateLog("M", "c7", "E7");
		service.saveErrorDeleteLog("M", "c8", "E8");

		// In Oracle mode a null concatenates as empty, so success rows show an empty field between
		// result and name.
		List<String> rows = jdbc.queryForList("select NUM_ID||'/'||OPERATE_TYPE||'/'||OPERATE_RESULT||'/'||OPERATE_ERROR_CODE"
				+ "||'/'||OPERATE_NAME||'/'||OPERATE_CONDITION from LOG_OPERATE_DETAIL order by NUM_ID", String.class);
		assertEquals(Arrays.asList("1/1/1//M/c1", "2/2/1//M/c2", "3/3/1//M/c3", "4/4/1//M/c4", "5/1/0/E5/M/c5",
				"6/2/0/E6/M/c6", "7/3/0/E7/M/c7", "8/4/0/E8/M/c8"), rows);
		// distinct leaves one string, so every row carries the same bound fields and REG_ID UAAC.
		// The // is the separator followed by the URL's own leading slash.
		assertEquals(Arrays.asList("UAAC/u1/Zhang/o1/Org/T1/s1//user/save/T_UAAC_USER"), jdbc.queryForList(
				"select distinct REG_ID||'/'||USER_ID||'/'||USER_NAME||'/'||ORGANIZATION_ID||'/'||ORGANIZATION_NAME||'/'||TERMINAL_ID"
				+ "||'/'||SESSIONID||'/'||OPERATE_URL||'/'||OPERATE_TABLE from LOG_OPERATE_DETAIL", String.class));
		for (String time : jdbc.queryForList("select OPERATE_TIME from LOG_OPERATE_DETAIL", String.class)) {
			assertTrue(time, time.matches("\\d{14}"));
		}
	}

	@Test
	public void nothingIsWrittenWithoutBoundUserAndFailuresAreNotRethrown() {
		// No user is bound yet, so nothing is written.
		service.saveSuccessCreateLog("M", "c1");
		LogHolder.setLogUser(new LogUser());
		// Cleared again before the next call, so that call writes nothing either.
		LogHolder.clear();
		service.saveErrorDeleteLog("M", "c2", "E2");
		assertEquals(0, jdbc.queryForObject("select count(*) from LOG_OPERATE_DETAIL", Integer.class).intValue());

		LogHolder.setLogUser(new LogUser());
		// Dropping the table makes the insert fail; the test passes only if the save does not
		// throw.
		jdbc.execute("drop table LOG_OPERATE_DETAIL");
		service.saveSuccessCreateLog("M", "c3");
	}
}
