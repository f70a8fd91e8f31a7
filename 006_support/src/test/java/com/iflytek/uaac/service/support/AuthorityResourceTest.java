/*
 * Checks authority and resource lookups by app, user, ID card, parent and system against the
 * common graph, the URL and code checks of the validate service, and the authority icon cache.
 */
package com.iflytek.uaac.service.support;

import static org.junit.Assert.*;

import com.iflytek.uaac.common.domain.Authority;

import org.junit.Test;

public class AuthorityResourceTest extends SupportTestBase {

	@Test
	public void authorityLookupsPerUserAppAndSystem() {
		graph();
		Authority au1 = authorities.getAuthorityByAuthorityCode("au1");
		assertEquals("http://app1", au1.getAppUrl());
		// au1 has one icon row and au2 none, giving counts "1" and "0".
		assertEquals("1", au1.getIconCount());
		assertEquals("0", authorities.getAuthorityByAuthorityId("au2").getIconCount());
		assertEquals("au1,au2", codes(authorities.getAppAuthorityList("app1")));
		// zhang reaches au1 through r1 directly and au2 through r2 in group g1; li holds only r1.
		assertEquals("au1,au2", codes(authorities.getAuthorityListByUserLoginName("zhang")));
		assertEquals("au1", codes(authorities.getAuthorityListByUserId("u2")));
		assertEquals("au1", codes(authorities.getAppAuthorityListByUserIdCard("app1", "340102")));
		// Neither authority belongs to app2.
		assertEquals("", codes(authorities.getAppAuthorityListByUserId("app2", "u1")));
		assertEquals("au2", codes(authorities.getSubAuthorityByUpAuthCode("au1")));
		assertEquals("au2", codes(authorities.getSubAuthorityByUpAuthCodeUserid("au1", "u1")));
		// u2 lacks r2, so the child au2 is left out for that user.
		assertEquals("", codes(authorities.getSubAuthorityByUpAuthCodeUserid("au1", "u2")));
		assertEquals("", codes(authorities.getSubAuthorityByUpAuthCodeIdUserLoginName("nope", "zhang")));
		assertTrue(validate.checkAuthorityByUserIdAuthCode("u1", "au2"));
		assertFalse(validate.checkAuthorityByUserIdAuthCode("u2", "au2"));

		assertEquals("au1,au2", codes(authorities.getSysAuthorityList("s1")));
		assertEquals("au1,au2", codes(authorities.getAppAuthorityListBySys("app1", "s1")));
		assertEquals("au1", codes(authorities.getSysAuthorityListByUserId("u2", "s1")));
		assertEquals("au1,au2", codes(authorities.getSysAppAuthorityListByUserLoginName("app1", "zhang", "s1")));
		assertEquals("au2", codes(authorities.getSysSubAuthorityByUpAuthCodeUserid("au1", "u1", "s1")));
		assertEquals("au2", codes(authorities.getSysSubAuthorityByUpAuthCode("au1", "s1")));
		// With the system invalid, the system lookups return nothing.
		jdbc.update("update T_UAAC_SYSTEM set VALID_STATE='0'");
		assertEquals("", codes(authorities.getSysAuthorityList("s1")));
	}

	@Test
	public void resourceLookupsAndUrlChecks() {
		graph();
		assertEquals("res1,res2", codes(resources.getAppResourceList("app1")));
		assertEquals("/a/*", resources.getResourceByResourceCode("res1").getValue());
		assertEquals("res2", codes(resources.getResourceListByAuthorityCode("au2")));
		assertEquals("res1", codes(resources.getAppResourceListByAuthorityId("app1", "au1")));
		assertEquals("res1,res2", codes(resources.getSysResourceList("s1")));
		assertEquals("res1,res2", codes(resources.getAppResoluceListBySys("app1", "s1")));
		// app2 has no resources and is not in s1.
		assertEquals("", codes(resources.getAppResoluceListBySys("app2", "s1")));
		assertEquals("res2", codes(resources.getSysAppResourceListByAuthorityCode("app1", "au2", "s1")));
		assertEquals("res1", codes(resources.getSysResourceListByAuthorityId("au1", "s1")));

		assertTrue(validate.checkAuthorityByUserIdUrl("u2", "/a/x/y"));
		assertFalse(validate.checkAuthorityByUserIdUrl("u2", "/b/c"));
		assertTrue(validate.checkAuthorityByUserIdUrl("u1", "/b/c"));
		assertFalse(validate.checkAuthorityByUserIdUrl("u1", "/b/cd"));
	}

	@Test
	public void authorityIconsAreCachedUntilCleared() {
		graph();
		// Starts from an empty cache so the first read goes to the table.
		images.clearAuthorityIconCache();
		assertArrayEquals(new byte[] { 7, 8 }, images.getAuthorityIconByAuthOrityCode("au1").getContent());
		assertNull(images.getAuthorityIconByAuthOrityId("au2"));
		jdbc.update("delete from T_UAAC_AUTHORITY_ICON");
		// The deleted icon still comes back from the cache until it is cleared.
		assertNotNull(images.getAuthorityIconByAuthOrityCode("au1"));
		images.clearAuthorityIconCache();
		assertNull(images.getAuthorityIconByAuthOrityCode("au1"));
	}
}
