/*
 * Holds one shared, lazily created set of service clients that all use one UaacConstant
 * configuration. init must run first: each getter asserts that a configuration is present (checked
 * only when assertions are enabled), builds its implementation on the first call, hands it the
 * current constant and records it in ts. A later init call pushes the new constant into every
 * recorded service and into the composite UaacService. When SSO authority is on, init also builds
 * a resource cache backed by the resource service. All state is static, so every caller loaded by
 * the same class loader gets the same instances.
 */
package com.iflytek.uaac.client.rest.context;

import com.iflytek.uaac.client.cache.ClientResourceCache;
import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.rest.service.AppServiceImpl;
import com.iflytek.uaac.client.rest.service.ImageServiceImpl;
import com.iflytek.uaac.client.rest.service.OrgServiceImpl;
import com.iflytek.uaac.client.rest.service.ResourceServiceImpl;
import com.iflytek.uaac.client.rest.service.RoleServiceImpl;
import com.iflytek.uaac.client.rest.service.TokenSupport;
import com.iflytek.uaac.client.rest.service.UserServiceImpl;
import com.iflytek.uaac.client.rest.service.ValidateServiceImpl;
import com.iflytek.uaac.client.service.AppService;
import com.iflytek.uaac.client.service.ImageService;
import com.iflytek.uaac.client.service.OrgService;
import com.iflytek.uaac.client.service.ResourceService;
import com.iflytek.uaac.client.service.RoleService;
import com.iflytek.uaac.client.service.UaacService;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.service.ValidateService;
import com.iflytek.uaac.client.service.impl.UaacServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class UaacServiceContext {

	/**
	 * Each service a getter creates is a TokenSupport and is appended here, so init can re-apply a
	 * changed constant. The composite UaacService is not added and is updated separately.
	 */
	static List<TokenSupport> ts = new ArrayList<TokenSupport>();

	/**
	 * Set only by init and null before the first call, which is what the getters' asserts check.
	 */
	private static UaacConstant uaacConstant;

	private static AppService appService;

	private static ValidateService validateService;

	private static UserService userService;

	private static OrgService orgService;

	private static ResourceService resourceService;

	private static UaacService uaacService;

	private static ImageService imageService;

	private static ClientResourceCache clientResourceCache;

	private static RoleService roleService;

	public static ValidateService getValidateService() {
		assert (uaacConstant != null);
		// Built once, on the first call; later calls return the same object, and it stays current
		// through the ts loop in init.
		if (validateService == null) {
			ValidateServiceImpl validateServiceImpl = new ValidateServiceImpl();
			validateServiceImpl.setUaacConstant(uaacConstant);
			validateService = validateServiceImpl;
			ts.add(validateServiceImpl);
		}
		return validateService;
	}

	public static UserService getUserService() {
		assert (uaacConstant != null);
		if (userService == null) {
			UserServiceImpl userServiceImpl = new UserServiceImpl();
			userServiceImpl.setUaacConstant(uaacConstant);
			userService = userServiceImpl;
			ts.add(userServiceImpl);
		}
		return userService;
	}

	public static OrgService getOrgService() {
		assert (uaacConstant != null);
		if (orgService == null) {
			OrgServiceImpl orgServiceImpl = new OrgServiceImpl();
			orgServiceImpl.setUaacConstant(uaacConstant);
			orgService = orgServiceImpl;
			ts.add(orgServiceImpl);
		}
		return orgService;
	}

	public static ResourceService getResourceService() {
		assert (uaacConstant != null);
		if (resourceService == null) {
			ResourceServiceImpl resourceServiceImpl = new ResourceServiceImpl();
			resourceServiceImpl.setUaacConstant(uaacConstant);
			resourceService = resourceServiceImpl;
			ts.add(resourceServiceImpl);
		}
		return resourceService;
	}

	public static UaacConstant getUaacConstant() {
		return uaacConstant;
	}

	public static AppService getAppService() {
		assert (uaacConstant != null);
		if (appService == null) {
			AppServiceImpl appServiceImpl = new AppServiceImpl();
			appServiceImpl.setUaacConstant(uaacConstant);
			appService = appServiceImpl;
			ts.add(appServiceImpl);
		}
		return appService;
	}

	public static UaacService getUaacService() {
		assert (uaacConstant != null);
		// Building the composite also creates the image, org and user services through their
		// getters if they are absent. Those services are registered in ts and shared with direct
		// callers; the composite itself is not put in ts.
		if (uaacService == null) {
			UaacServiceImpl uaacServiceImpl = new UaacServiceImpl();
			// Each composite gets its own new ClientUserCache rather than a shared one.
			uaacServiceImpl.setClientUserCache(new ClientUserCache());
			uaacServiceImpl.setImageService(getImageService());
			uaacServiceImpl.setOrgService(getOrgService());
			uaacServiceImpl.setUserService(getUserService());
			uaacServiceImpl.setUaacConstant(uaacConstant);
			uaacService = uaacServiceImpl;
		}
		return uaacService;
	}

	public static ImageService getImageService() {
		assert (uaacConstant != null);
		if (imageService == null) {
			ImageServiceImpl imageServiceImpl = new ImageServiceImpl();
			imageServiceImpl.setUaacConstant(uaacConstant);
			imageService = imageServiceImpl;
			ts.add(imageServiceImpl);
		}
		return imageService;
	}

	public static RoleService getRoleService() {
		assert (uaacConstant != null);
		if (roleService == null) {
			RoleServiceImpl roleServiceImpl = new RoleServiceImpl();
			roleServiceImpl.setUaacConstant(uaacConstant);
			roleService = roleServiceImpl;
			ts.add(roleServiceImpl);
		}
		return roleService;
	}

	public static void init(UaacConstant uaacConstant) {
		UaacServiceContext.uaacConstant = uaacConstant;
		// Only services created so far are updated here; services created later read the new
		// constant from the field.
		for (TokenSupport t : ts) {
			t.setUaacConstant(uaacConstant);
		}
		// The composite is not in ts, so it needs its own update. The cast holds because
		// getUaacService only ever stores a UaacServiceImpl.
		if (uaacService != null) {
			((UaacServiceImpl) uaacService).setUaacConstant(uaacConstant);
		}
		// With SSO authority on, every init replaces the cache field with a new
		// ClientResourceCache. It is given the resource service, created here if needed, and
		// initCache is called at once.
		if (uaacConstant.isUseSsoAuthority()) {
			clientResourceCache = new ClientResourceCache();
			clientResourceCache.setUaacConstant(uaacConstant);
			clientResourceCache.setResourceService(UaacServiceContext.getResourceService());
			clientResourceCache.initCache();
		}
	}

}
