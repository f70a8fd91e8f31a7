/*
 * Checks the facade that UaacServiceContext.getUaacService() returns. The session helper stores a
 * CAS assertion in a mock session, and the facade finds the current user from it. The tests also
 * cover checks of role codes, users in an org with any of several roles, and the online user count
 * after a real login to the CAS server started by the base class.
 */
package com.iflytek.uaac.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.rest.context.UaacServiceContext;
import com.iflytek.uaac.client.service.UaacService;
import com.iflytek.uaac.common.domain.User;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The facade UaacServiceContext.getUaacService() over the REST and CAS stand-ins. */
public class UaacServiceFacadeTest extends StandInTestBase {

	private static MockHttpSession session(String loginName, String userId) {
		MockHttpSession session = new MockHttpSession();
		// The assertion is stored under CONST_CAS_ASSERTION, and its principal carries a "UserId"
		// attribute next to the login name.
		session.setAttribute(UaacConstant.CONST_CAS_ASSERTION, new AssertionImpl(
				new AttributePrincipalImpl(loginName, Collections.<String, Object>singletonMap("UserId", userId))));
		return session;
	}

	@Test
	public void currentUserFromTheCasAssertion() {
		UaacService uaac = UaacServiceContext.getUaacService();
		// The principal name matches no known user, yet the user is found, so a non-empty UserId
		// takes precedence.
		MockHttpSession byId = session("someone-else", "1");
		assertEquals("admin", uaac.getCurrentUser(byId).getLoginName());
		assertEquals("13800000001", uaac.getCurrentUserInfo(byId).getUserDetailMap().get("MOBILE_PHONE"));

		// With an empty UserId, the lookup falls back to the principal's login name.
		MockHttpSession byLoginName = session("zhangsan", "");
		assertEquals("2", uaac.getCurrentUser(byLoginName).getId());
		assertEquals("zhangsan", uaac.getCurrentUserInfo(byLoginName).getUser().getLoginName());
	}

	@Test
	public void rolesAndUsersOfAnOrg() {
		UaacService uaac = UaacServiceContext.getUaacService();
		assertTrue(uaac.verifyUserHasRoleCode("ADMIN", "admin"));
		assertFalse(uaac.verifyUserHasRoleCode("ADMIN", "zhangsan"));
		TreeSet<String> names = new TreeSet<String>();
		// The TreeSet sorts the names, so the check does not depend on the order the facade
		// returns.
		for (User user : uaac.getUserListByOrgCodeAndRoleCode("100001", Arrays.asList("USER", "ADMIN"))) {
			names.add(user.getLoginName());
		}
		assertEquals("[guest, zhangsan]", names.toString());
	}

	@Test
	public void onlineUserCountFromCas() throws Exception {
		UaacService uaac = UaacServiceContext.getUaacService();
		int before = uaac.getOnlineUserCount();
		HttpURLConnection login = (HttpURLConnection) new URL(launcher.getCasUrl() + "/login").openConnection();
		// Redirects are not followed, so the 200 comes from the login response itself.
		login.setInstanceFollowRedirects(false);
		// Turning on output makes the request a POST with a form body.
		login.setDoOutput(true);
		try (OutputStream out = login.getOutputStream()) {
			out.write("username=admin".getBytes("UTF-8"));
		}
		assertEquals(200, login.getResponseCode());
		// A single successful login must raise the count by exactly one.
		assertEquals(before + 1, uaac.getOnlineUserCount());
	}
}
