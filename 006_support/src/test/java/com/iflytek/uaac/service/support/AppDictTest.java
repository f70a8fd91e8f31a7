/*
 * Checks app lookups by code, ID and system, and dictionary listing over rows inserted into
 * T_UAAC_ZD.
 */
package com.iflytek.uaac.service.support;

import static org.junit.Assert.*;

import com.iflytek.uaac.common.domain.Dict;

import java.util.List;

import org.junit.Test;

public class AppDictTest extends SupportTestBase {

	@Test
	public void appLookups() {
		graph();
		assertEquals("App One", apps.getAppByAppCode("app1").getName());
		assertEquals("app2", apps.getAppByAppId("a2").getCode());
		assertEquals("a1", apps.getAppByAppCodeAndSystemId("app1", "s1").getId());
		assertNull(apps.getAppByAppCodeAndSystemId("app2", "s1"));
		assertEquals("app1", apps.getAppByAppIdAndSystem("a1", "s1").getCode());
		// A DELETE_STATE of '1' hides the app from lookup by code.
		jdbc.update("update T_UAAC_APP set DELETE_STATE='1' where ID='a1'");
		assertNull(apps.getAppByAppCode("app1"));
	}

	@Test
	public void validDictionariesByTypeInOrder() {
		row("T_UAAC_ZD", "LXJP", "XB", "DM", "2", "MC", "女", "PX", 2);
		row("T_UAAC_ZD", "LXJP", "XB", "DM", "1", "MC", "男", "PX", 1);
		// YXX '0' marks this entry invalid, so the count below is four: two XB rows, MZ and O'K.
		row("T_UAAC_ZD", "LXJP", "XB", "DM", "9", "YXX", "0");
		row("T_UAAC_ZD", "LXJP", "MZ", "DM", "01", "PX", 1);
		row("T_UAAC_ZD", "LXJP", "O'K", "DM", "x");
		List<Dict> all = dicts.getAllDicts();
		// Results come ordered by LXJP and then PX: MZ first, O'K (no PX) second, then the XB
		// rows.
		assertEquals(4, all.size());
		assertEquals("01", all.get(0).getDm());
		assertEquals(Long.valueOf(1), all.get(0).getPx());
		assertNull(all.get(1).getPx());
		// The quote in O'K is matched as plain text; the result is x, then 男 (PX 1), then 女.
		List<Dict> some = dicts.getDictsByLxjp(new String[] { "XB", "O'K" });
		assertEquals(3, some.size());
		assertEquals("x", some.get(0).getDm());
		assertEquals("男", some.get(1).getMc());
	}
}
