/*
 * Checks that FilterChainProxy reads its client settings from the file named by the "uaac-config"
 * init parameter, or from a bundled file when that parameter is absent, and then either redirects
 * a request to the CAS login page or lets it continue down the filter chain. The proxy helper
 * writes a Properties file into a temporary folder and initialises a proxy on it. The get helper
 * runs one mock GET through that proxy. casLogin builds the redirect each test expects, and each
 * test destroys its proxy when done.
 */
package com.iflytek.uaac.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.iflytek.uaac.client.rest.filter.FilterChainProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** FilterChainProxy set up from the file its uaac-config init parameter names, against the stand-ins. */
public class FilterChainProxyTest extends StandInTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes the settings (plain or XML properties by the name's ending) and starts a proxy on them. */
	private FilterChainProxy proxy(String fileName, String... more) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("uaac.client.appCode", "UAACMANAGER");
		settings.setProperty("uaac.client.appAuthCode", "111");
		settings.setProperty("uaac.client.appSecurityCode", "111");
		settings.setProperty("uaac.service.url", launcher.getRestUrl());
		settings.setProperty("uaac.service.signVerrifyurl", "token/getToken/");
		settings.setProperty("cas.context", launcher.getCasUrl());
		settings.setProperty("cas.context.login", "/login");
		settings.setProperty("cas.client.context", "http://localhost:8080");
		// Extra settings come as key/value pairs and can override the defaults above; an odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < more.length; i += 2) {
			settings.setProperty(more[i], more[i + 1]);
		}
		File file = new File(folder.getRoot(), fileName);
		try (OutputStream out = new FileOutputStream(file)) {
			// The ending alone chooses the format, so "uaac-client.xml" is written with storeToXML
			// and "uaac-client.properties" with store.
			if (fileName.endsWith("xml")) {
				settings.storeToXML(out, null);
			} else {
				settings.store(out, null);
			}
		}
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("uaac-config", file.getPath());
		FilterChainProxy proxy = new FilterChainProxy();
		proxy.init(config);
		return proxy;
	}

	/** Sends GET /example&lt;path&gt; through the proxy; answers the redirect, or "passed" when the chain went on. */
	private static String get(FilterChainProxy proxy, String path) throws Exception {
		// The context path, the servlet path and port 8080 together make the service URL match
		// "cas.client.context" above, which casLogin also assumes.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/example" + path);
		request.setContextPath("/example");
		request.setServletPath(path);
		request.setServerPort(8080);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		proxy.doFilter(request, response, chain);
		// MockFilterChain records a request only when doFilter reaches it, so null here means the
		// proxy stopped the chain.
		if (chain.getRequest() != null) {
			// The proxy must pass on the original request object, not a wrapper.
			assertSame(request, chain.getRequest());
			assertNull(response.getRedirectedUrl());
			return "passed";
		}
		return response.getRedirectedUrl();
	}

	private static String casLogin(String path) throws Exception {
		// For "/admin.jsp" this gives the CAS URL plus
		// "/login?service=http%3A%2F%2Flocalhost%3A8080%2Fexample%2Fadmin.jsp".
		return launcher.getCasUrl() + "/login?service=" + URLEncoder.encode("http://localhost:8080/example" + path, "UTF-8");
	}

	@Test
	public void propertiesFileProtectsTheAppsUrlResources() throws Exception {
		// With "uaac.useSso.Authority" true, only the app's resource "/admin.jsp" is guarded.
		FilterChainProxy proxy = proxy("uaac-client.properties", "uaac.useSso.Authority", "true");
		assertEquals(casLogin("/admin.jsp"), get(proxy, "/admin.jsp"));
		assertEquals("passed", get(proxy, "/other.jsp"));
		proxy.destroy();
	}

	@Test
	public void withoutUaacConfigTheBundledFileIsRead() throws Exception {
		FilterChainProxy proxy = new FilterChainProxy();
		proxy.init(new MockFilterConfig());
		// No config file is named here, so the expected CAS address comes from the bundled
		// settings rather than from the launcher.
		assertEquals("http://localhost:8082/cas/login?service=" + URLEncoder.encode("http://localhost:8080/example/other.jsp", "UTF-8"), get(proxy, "/other.jsp"));
		proxy.destroy();
	}

	@Test
	public void xmlFileProtectsAllButTheNoAuthorizationUrls() throws Exception {
		// The value is a regular expression, so "/public/a.jsp" matches "/public/.*" and passes
		// while every other path redirects.
		FilterChainProxy proxy = proxy("uaac-client.xml", "uaac.useSso.Authority", "false", "uaac.noAuthorizationUrls", "/public/.*");
		assertEquals(casLogin("/other.jsp"), get(proxy, "/other.jsp"));
		assertEquals("passed", get(proxy, "/public/a.jsp"));
		proxy.destroy();
	}

	@Test
	public void authorizationUrlsAloneGoThroughTheChain() throws Exception {
		// Only the listed URL is guarded, so other paths pass.
		FilterChainProxy proxy = proxy("uaac-client.properties", "uaac.useSso.Authority", "false", "uaac.authorizationUrls", "/admin.jsp");
		assertEquals(casLogin("/admin.jsp"), get(proxy, "/admin.jsp"));
		assertEquals("passed", get(proxy, "/public.jsp"));
		proxy.destroy();
	}
}
