/*
 * Checks organization lookups, users found through an org subtree and roles, adding, partly
 * updating and deleting orgs, and role lookups and binding against the common graph.
 */
package com.iflytek.uaac.service.support;

import static org.junit.Assert.*;

import com.iflytek.uaac.common.domain.Organization;

import org.junit.Test;

public class OrgRoleTest extends SupportTestBase {

	@Test
	public void orgLookupsAndTheCascadingOrgAndRoleUserList() {
		graph();
		assertEquals("o1", orgs.getOrgByOrgCode("org1").getId());
		assertEquals("org2", codes(orgs.getChildrenOrgByUpOrgCode("org1")));
		// The code "111111" lists the top-level org, org1, which has no UPORG_ID.
		assertEquals("org1", codes(orgs.getChildrenOrgByUpOrgCode("111111")));
		assertEquals("org3", codes(orgs.getChildrenOrgByUpOrgId("o2")));
		// Each array entry is a pattern: "org1" matches itself and ".*3" matches org3.
		assertEquals("org1,org3", codes(orgs.getOrgListByCodeRegex(new String[] { "org1", ".*3" })));
		assertEquals("org1", codes(orgs.getOrgByXzqhId("x1")));
		// org3 comes back for r1, which its user li holds, but not for r2.
		assertEquals("org3", codes(orgs.getChildrenOrgByUpOrgIdAndRoleCode("o2", "r1")));
		assertEquals("", codes(orgs.getChildrenOrgByUpOrgIdAndRoleCode("o2", "r2")));

		// users of org1 and every org below it that hold one of the roles, directly or through a group
		assertEquals("u2,u1", ids(users.getUserListByOrgCodeAndRoleCode("org1", new String[] { "r1" })));
		// org2's subtree holds li in org3, who has r1; nobody has r3.
		assertEquals("u2", ids(users.getUserListByOrgCodeAndRoleCode("org2", new String[] { "r1", "r3" })));
		// zhang gets r2 only through group g1.
		assertEquals("u1", ids(users.getUserListByOrgCodeAndRoleCode("org1", new String[] { "r2" })));
		// An empty role array finds nobody.
		assertEquals("", ids(users.getUserListByOrgCodeAndRoleCode("org1", new String[0])));
		assertEquals("u1", ids(users.getUserListByGroupCodeAndRoleCode("g1", new String[] { "r1", "r2" })));
		assertEquals("", ids(users.getUserListByGroupCodeAndRoleCode("g1", new String[] { "r3" })));
	}

	@Test
	public void synOrgAddsUpdatesOnlyTheGivenValuesAndDeletes() {
		Organization org = new Organization();
		org.setCode("org4");
		org.setUporgId("o3");
		String id = orgs.synOrg(org, "0");
		assertEquals(id, orgs.getOrgByOrgCode("org4").getId());
		Organization change = new Organization();
		change.setId(id);
		change.setName("Four");
		// An update sets only the given name; UporgId o3 stays, as checked below.
		assertEquals(id, orgs.synOrg(change, "1"));
		Organization stored = orgs.getOrgByOrgId(id);
		assertEquals("Four", stored.getName());
		assertEquals("o3", stored.getUporgId());
		assertEquals(id, orgs.synOrg(change, "2"));
		assertNull(orgs.getOrgByOrgId(id));
		// An unknown operation code returns null.
		assertNull(orgs.synOrg(change, "9"));
	}

	@Test
	public void roleLookupsAndBindingAUser() {
		graph();
		assertEquals("r1,r2", codes(roles.getRolesByAppCode("app1")));
		assertEquals("r1,r2", codes(roles.getRolesByAppCodeAndSystemId("app1", "s1")));
		assertEquals("", codes(roles.getRolesByAppCodeAndSystemId("app2", "s1")));
		// Only zhang's direct role r1 is listed, not r2 from group g1.
		assertEquals("r1", codes(roles.getRoleListByLoginNameAndSystemId("zhang", "s1")));
		assertEquals("r1", codes(roles.getRoleListBySfzhAndSystemId("340102", "s1")));
		assertEquals("r1", codes(roles.getRoleListByUserIdAndSystemId("u2", "s1")));
		// u1 gets r2 through g1, which this check counts.
		assertTrue(validate.checkRoleByUserIdRoleCode("u1", "r2"));
		assertFalse(validate.checkRoleByUserIdRoleCode("u2", "r2"));

		// An unknown role code or an empty role ID fails with FAILURE.
		assertEquals("FAILURE", roles.bindUserByRoleCode("nope", "u2").getResult());
		assertEquals("FAILURE", roles.bindUserByRoleId("", "u2").getResult());
		assertTrue(roles.bindUserByRoleCode("r2", "u2").getFlag());
		assertTrue(validate.checkRoleByUserIdRoleCode("u2", "r2"));
		assertTrue(roles.bindUserByRoleId("r3", "u2").getFlag());
		// li's roles now include r3 from app2.
		assertEquals("r1,r2,r3", codes(users.getUserInfoByUserId("u2").getRoleList()));
	}
}
