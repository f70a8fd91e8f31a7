/*
 * Drives the client filters with Spring's mock servlet objects. DecisionFilter is checked against
 * resources loaded through ClientCacheTest.load and a proxied UserService, and UserTypeFilter
 * against a UserType attribute on the CAS assertion. AuthenticationFilter is checked for its
 * redirects to a CAS login. A signed-in user is faked by putting a CAS assertion into the mock
 * session, and run marks a response "passed" when the filter handed the request on.
 */
package com.iflytek.uaac.client.filter;

import static com.iflytek.uaac.client.cache.ClientCacheTest.load;
import static com.iflytek.uaac.client.cache.ClientCacheTest.resource;
import static org.junit.Assert.*;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.service.impl.UaacServiceImpl;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.UserInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class FiltersTest {

	/** A session that holds a CAS assertion for the login name with the given attributes. */
	public static MockHttpSession casSession(String loginName, Object... attributes) {
		Map<String, Object> attrs = new HashMap<String, Object>();
		// Attributes alternate a String name and its value. A name that is not a String fails the
		// cast, and an odd count throws on the last name.
		for (int i = 0; i < attributes.length; i += 2) {
			attrs.put((String) attributes[i], attributes[i + 1]);
		}
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(UaacConstant.CONST_CAS_ASSERTION, new AssertionImpl(new AttributePrincipalImpl(loginName, attrs)));
		return session;
	}

	private static MockHttpServletResponse run(Filter filter, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// MockFilterChain records the request only when doFilter is passed on, so null here means
		// the filter stopped the request.
		if (chain.getRequest() != null) {
			response.setHeader("passed", "yes");
		}
		return response;
	}

	private static MockHttpServletRequest get(String servletPath, MockHttpSession session) {
		// The URI is the context path plus the servlet path, so the filters see the two
		// separately; AuthenticationFilter's redirect keeps the /ctx prefix.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx" + servletPath);
		request.setContextPath("/ctx");
		request.setServletPath(servletPath);
		request.setSession(session);
		return request;
	}

	@Test
	public void decisionFilterChecksTheUsersResources() throws Exception {
		// P1 and P2 are plain paths. O1, at level "1", is matched as a pattern, so /open/any.jsp
		// passes. S1 and S2 use {param} to require a request parameter: method=save, or flag
		// present even with an empty value.
		load(resource("P1", "/secure/page.jsp", "URL", "2"), resource("P2", "/secure/other.jsp", "URL", "2"),
				resource("O1", "/open/.*", "URL", "1"), resource("S1", "/act.do?{param}method=save", "URL", "2"),
				resource("S2", "/flag.do?{param}flag=", "URL", "2"));
		final UserInfo alice = new UserInfo();
		alice.setLoginName("alice");
		alice.setResourceList(Arrays.<Resource>asList(resource("P1", null, null, null), resource("S1", null, null, null),
				resource("S2", null, null, null)));
		// The proxy answers only getUserInfoByUserLoginName("alice"); every other call and name
		// gets null, which is how bob comes out unknown.
		UserService userService = (UserService) Proxy.newProxyInstance(UserService.class.getClassLoader(),
				new Class<?>[] { UserService.class },
				(proxy, method, args) -> method.getName().equals("getUserInfoByUserLoginName") && "alice".equals(args[0]) ? alice : null);
		UaacConstant constant = new UaacConstant();
		constant.setUseSsoAuthority(true);
		UaacServiceImpl uaacService = new UaacServiceImpl();
		uaacService.setUserService(userService);
		uaacService.setClientUserCache(ClientUserCache.getInstance());
		DecisionFilter filter = new DecisionFilter();
		filter.setUaacConstant(constant);
		filter.setUaacService(uaacService);

		MockHttpSession session = casSession("alice");
		assertEquals("yes", run(filter, get("/secure/page.jsp", session)).getHeader("passed"));
		// After the first check, the filter has cached alice's UserInfo under the session id.
		assertSame(alice, ClientUserCache.getInstance().getClientUserCache(session.getId()));
		// P2's path is a known resource that alice lacks, so the filter sends 403 instead of
		// passing the request on.
		assertEquals(403, run(filter, get("/secure/other.jsp", session)).getStatus());
		assertEquals("yes", run(filter, get("/open/any.jsp", casSession("alice"))).getHeader("passed"));

		MockHttpServletRequest save = get("/act.do", session);
		save.addParameter("method", "save");
		// method=save matches S1. method=delete, or no method at all, matches no resource alice
		// holds and is refused.
		assertEquals("yes", run(filter, save).getHeader("passed"));
		MockHttpServletRequest delete = get("/act.do", session);
		delete.addParameter("method", "delete");
		assertEquals(403, run(filter, delete).getStatus());
		assertEquals(403, run(filter, get("/act.do", session)).getStatus());
		MockHttpServletRequest flag = get("/flag.do", session);
		flag.addParameter("flag", "");
		assertEquals("yes", run(filter, flag).getHeader("passed"));

		// no session, or a signed-in name the service does not know: refused
		assertEquals(403, run(filter, get("/secure/page.jsp", null)).getStatus());
		assertEquals(403, run(filter, get("/secure/page.jsp", casSession("bob"))).getStatus());
		assertFalse(uaacService.verifyUserHasRoleCode("ADMIN", "bob"));
	}

	@Test
	public void userTypeFilterRefusesTypesNotConfigured() throws Exception {
		UserTypeFilter filter = new UserTypeFilter();
		// init reads userTypeConfig as a comma-separated list of allowed types.
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("userTypeConfig", "1,2");
		filter.init(config);
		assertEquals("yes", run(filter, get("/p", casSession("u", "UserType", "2"))).getHeader("passed"));
		// An assertion without a UserType, or a session with no assertion at all, is let through.
		assertEquals("yes", run(filter, get("/p", casSession("u"))).getHeader("passed"));
		assertEquals("yes", run(filter, get("/p", new MockHttpSession())).getHeader("passed"));
		try {
			// A type outside the list makes doFilter throw a RuntimeException instead of writing a
			// status.
			run(filter, get("/p", casSession("u", "UserType", "3")));
			fail("type 3 is not configured");
		} catch (RuntimeException expected) {
		}
		UserTypeFilter open = new UserTypeFilter();
		// Without userTypeConfig, every type passes.
		open.init(new MockFilterConfig());
		assertEquals("yes", run(open, get("/p", casSession("u", "UserType", "3"))).getHeader("passed"));
	}

	@Test
	public void authenticationFilterRedirectsToCasLogin() throws Exception {
		AuthenticationFilter filter = new AuthenticationFilter();
		filter.setCasServerLoginUrl("http://cas.test/cas/login");
		filter.setServerName("http://app.test:8080");
		filter.setIgnoreInitConfiguration(true);
		filter.init(new MockFilterConfig());

		assertEquals("http://cas.test/cas/login?service=http%3A%2F%2Fapp.test%3A8080%2Fctx%2Fpage.jsp",
				run(filter, get("/page.jsp", null)).getRedirectedUrl());
		assertEquals("yes", run(filter, get("/page.jsp", casSession("alice"))).getHeader("passed"));
		MockHttpServletRequest withTicket = get("/page.jsp", null);
		withTicket.setQueryString("ticket=ST-1");
		withTicket.addParameter("ticket", "ST-1");
		// A request with a ticket parameter is passed on without a redirect, as is one whose
		// session already holds an assertion.
		assertEquals("yes", run(filter, withTicket).getHeader("passed"));

		MockHttpServletRequest ajax = get("/data.json", null);
		ajax.addHeader("X-Requested-With", "XMLHttpRequest");
		// An XMLHttpRequest header alone changes nothing. Once casAuthAjaxContext is set, such
		// requests are redirected there instead of to the CAS login.
		assertTrue(run(filter, ajax).getRedirectedUrl().startsWith("http://cas.test/cas/login?service="));
		filter.setCasAuthAjaxContext("/ctx/ajaxLogin.jsp");
		assertEquals("/ctx/ajaxLogin.jsp", run(filter, ajax).getRedirectedUrl());
	}
}
