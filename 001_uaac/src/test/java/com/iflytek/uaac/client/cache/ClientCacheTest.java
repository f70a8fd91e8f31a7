/*
 * Checks the two client caches: ClientResourceCache, filled by initCache from a ResourceService,
 * and ClientUserCache, whose timeout task drops idle users. The resource and load helpers are
 * public statics that FiltersTest reuses. Whatever load puts into the static resource maps is
 * therefore what those filter tests see.
 */
package com.iflytek.uaac.client.cache;

import static org.junit.Assert.*;

import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ClientCacheTest {

	public static Resource resource(String code, String value, String type, String levelType) {
		Resource r = new Resource();
		r.setCode(code);
		r.setValue(value);
		r.setType(type);
		r.setLevelType(levelType);
		return r;
	}

	/** Loads ClientResourceCache the way the program does, from a ResourceService of the app. */
	public static ClientResourceCache load(final Resource... resources) {
		// A dynamic proxy acts as the service. It fails the test if initCache calls anything but
		// getAppResourceList, or passes an app code other than the APP1 set on the constant below.
		ResourceService service = (ResourceService) Proxy.newProxyInstance(ResourceService.class.getClassLoader(),
				new Class<?>[] { ResourceService.class }, (proxy, method, args) -> {
					assertEquals("getAppResourceList", method.getName());
					assertEquals("APP1", args[0]);
					return Arrays.asList(resources);
				});
		UaacConstant constant = new UaacConstant();
		constant.setAppCode("APP1");
		ClientResourceCache cache = new ClientResourceCache();
		cache.setUaacConstant(constant);
		cache.setResourceService(service);
		// initCache asks the service for the constant's app code, so both setters must come first.
		// destory is called straight after, yet the static lookups still answer, so the loaded
		// maps outlive it.
		cache.initCache();
		cache.destory();
		return cache;
	}

	@Test
	public void resourceCacheJoinsCodesAndKeepsLevelOneInNoAuthMap() {
		// Five resources give two keys in the full map. A and B share /a.jsp and are joined as
		// "A,B" in load order. Only C, with level "1", lands in the authentication map.
		load(resource("A", "/a.jsp", "URL", "2"), resource("B", "/a.jsp", "URL", "2"),
				resource("C", "/open.jsp", "URL", "1"), resource("D", "/act", "ACTION", "2"),
				resource("E", "", "URL", "2"));
		assertEquals("A,B", ClientResourceCache.getClientResourceCache("/a.jsp"));
		assertEquals(2, ClientResourceCache.getAllClientResourceCache().size());
		assertEquals("C", ClientResourceCache.getAllAuthenticationResourceCache().get("/open.jsp"));
		assertEquals(1, ClientResourceCache.getAllAuthenticationResourceCache().size());

		// a reload replaces the whole set, and a reader holding the old map still sees it whole
		Map<String, String> held = ClientResourceCache.getAllClientResourceCache();
		load(resource("F", "/f.jsp", "URL", "2"));
		// /a.jsp is gone after the second load, so a reload does not merge with earlier entries.
		assertNull(ClientResourceCache.getClientResourceCache("/a.jsp"));
		assertTrue(ClientResourceCache.getAllAuthenticationResourceCache().isEmpty());
		assertEquals("A,B", held.get("/a.jsp"));
	}

	@Test
	public void userCacheDropsEntriesIdleLongerThanTenMinutes() throws Exception {
		ClientUserCache cache = new ClientUserCache();
		cache.destory();
		UserInfo idle = userInfo("idle");
		UserInfo fresh = userInfo("fresh");
		cache.addClientUserCache("k-idle", idle);
		cache.addClientUserCache("k-fresh", fresh);
		// A whitespace-only key is not stored.
		cache.addClientUserCache(" ", fresh);
		assertFalse(ClientUserCache.clientUserCacheMap.containsKey(" "));

		assertSame(fresh, cache.getClientUserCache("k-fresh"));
		idle.setLastUseTime(System.currentTimeMillis() - 11 * 60 * 1000);
		// The timer's run is called directly, so the sweep happens at once on this thread.
		cache.new TimeoutTimer().run();

		assertNull(cache.getClientUserCache("k-idle"));
		assertSame(fresh, cache.getClientUserCache("k-fresh"));
	}

	private static UserInfo userInfo(String id) {
		User user = new User();
		user.setId(id);
		UserInfo info = new UserInfo();
		info.setUser(user);
		return info;
	}

}
