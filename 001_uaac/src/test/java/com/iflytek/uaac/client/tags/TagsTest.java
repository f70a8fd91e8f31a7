/*
 * Runs the four access tags, AuthorizeTag, GroupTag, ResourceTag and RoleTag, through one table of
 * cases. The user's authority, group, resource and role lists each hold codes A and B. Each tag
 * finds the user in ClientUserCache by session id, so every kind starts on a new session and the
 * user is cached only halfway through.
 */
package com.iflytek.uaac.client.tags;

import static org.junit.Assert.assertEquals;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.common.domain.Group;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.Arrays;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TagsTest {

	private static final int SHOW = Tag.EVAL_BODY_INCLUDE;
	private static final int HIDE = Tag.SKIP_BODY;

	/**
	 * Replaced for each tag kind, so its id is new and has no cached user.
	 */
	private MockHttpSession session = new MockHttpSession();

	/** Runs a tag of the given kind with one attribute ("all", "any" or "not") set. */
	private int run(Class<? extends TagSupport> kind, String attribute, String codes) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// newInstance needs a public no-argument constructor on each tag class.
		TagSupport tag = kind.newInstance();
		tag.setPageContext(new MockPageContext(new MockServletContext(), request));
		// Maps the attribute word to a setter; any word other than "all" or "any" selects
		// setIfNotGranted.
		String setter = "all".equals(attribute) ? "setIfAllGranted" : "any".equals(attribute) ? "setIfAnyGranted" : "setIfNotGranted";
		kind.getMethod(setter, String.class).invoke(tag, codes);
		return tag.doStartTag();
	}

	@Test
	public void eachTagShowsItsBodyByTheCachedUsersCodes() throws Exception {
		UserInfo user = new UserInfo();
		Authority a = new Authority(), b = new Authority();
		a.setCode("A");
		b.setCode("B");
		user.setAuthorityList(Arrays.asList(a, b));
		Group ga = new Group(), gb = new Group();
		ga.setCode("A");
		gb.setCode("B");
		user.setGroupList(Arrays.asList(ga, gb));
		Resource ra = new Resource(), rb = new Resource();
		ra.setCode("A");
		rb.setCode("B");
		user.setResourceList(Arrays.asList(ra, rb));
		Role roa = new Role(), rob = new Role();
		roa.setCode("A");
		rob.setCode("B");
		user.setRoleList(Arrays.asList(roa, rob));

		for (Class<? extends TagSupport> kind : Arrays.asList(AuthorizeTag.class, GroupTag.class, ResourceTag.class, RoleTag.class)) {
			String name = kind.getSimpleName();
			session = new MockHttpSession();
			// no user cached for the session: only ifNotGranted shows
			assertEquals(name, HIDE, run(kind, "any", "A"));
			assertEquals(name, SHOW, run(kind, "not", "A"));

			ClientUserCache.getInstance().addClientUserCache(session.getId(), user);
			// Spaces and a tab around the codes are ignored, so " A,\tB " is granted just as A,B
			// would be.
			assertEquals(name, SHOW, run(kind, "all", " A,\tB "));
			assertEquals(name, HIDE, run(kind, "all", "A,C"));
			assertEquals(name, SHOW, run(kind, "any", "C,B"));
			assertEquals(name, HIDE, run(kind, "any", "C"));
			assertEquals(name, SHOW, run(kind, "not", "C"));
			// ifNotGranted hides the body as soon as one listed code is held, here B.
			assertEquals(name, HIDE, run(kind, "not", "C,B"));
			// The value ${B} shows the body for a user who holds B.
			assertEquals(name, SHOW, run(kind, "any", "${B}"));
			// An empty list under ifAnyGranted hides the body.
			assertEquals(name, HIDE, run(kind, "any", ""));
		}
	}
}
