/*
 * Answers yes/no login and access questions against the T_UAAC_* tables. Each method runs a select
 * 1 query through the JdbcTemplate set via setJdbcTemplate and returns true when the result list
 * holds at least one row, or false when it is empty. Login checks bind delete_state '0' and
 * valid_state '1' as parameters. The role, authority and resource checks instead write ${WSC} and
 * ${YX} into the SQL and replace them with 0 and 1 before running. The access checks follow two
 * paths from a user to a role, directly through t_uaac_user_role or through group membership, and
 * accept either.
 */
package com.iflytek.uaac.service.support.persistence;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class ValidateDao {

	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Matches login_name and password against T_UAAC_USER alone, with no user type; the
	 * three-argument overload further down also requires T_UAAC_USER_DETAIL and user_type. The
	 * password is compared exactly as passed in.
	 */
	public boolean loginByLoginNamePassWord(String loginName, String passWord) {
		String sql = "select 1 from T_UAAC_USER where login_name=? and password=? and delete_state=? and valid_state=?";
		List<String> results = jdbcTemplate.queryForList(sql, new Object[] {
				loginName, passWord, "0", "1" }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the user through T_UAAC_USER_DETAIL by mobile_phone and user_type, then checks
	 * password and state on the joined T_UAAC_USER row. The five parameters are bound in the order
	 * of the ? marks.
	 */
	public boolean loginByMobilePhonePassWord(String mobilePhone,
			String passWord, String userType) {
		StringBuilder sql = new StringBuilder();
		sql.append("select 1");
		sql.append("    from T_UAAC_USER tu, T_UAAC_USER_DETAIL tud");
		sql.append("   where tu.id = tud.user_id");
		sql.append("     and tud.mobile_phone = ?");
		sql.append("     and tu.password = ?");
		sql.append("     and tud.user_type = ?");
		sql.append("     and tu.delete_state = ?");
		sql.append("     and tu.valid_state = ?");

		List<String> results = jdbcTemplate.queryForList(sql.toString(),
				new Object[] { mobilePhone, passWord, userType, "0", "1" },
				String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Same shape as the mobile-phone check, keyed on T_UAAC_USER_DETAIL.org_code instead.
	 */
	public boolean loginByOrgCodePassWord(String orgCode, String passWord,
			String userType) {
		StringBuilder sql = new StringBuilder();
		sql.append("select 1");
		sql.append("    from T_UAAC_USER tu, T_UAAC_USER_DETAIL tud");
		sql.append("   where tu.id = tud.user_id");
		sql.append("     and tud.org_code = ?");
		sql.append("     and tu.password = ?");
		sql.append("     and tud.user_type = ?");
		sql.append("     and tu.delete_state = ?");
		sql.append("     and tu.valid_state = ?");

		List<String> results = jdbcTemplate.queryForList(sql.toString(),
				new Object[] { orgCode, passWord, userType, "0", "1" },
				String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Overload of the two-argument login check that also needs a T_UAAC_USER_DETAIL row with a
	 * matching user_type. A user with no detail row fails here even where the two-argument form
	 * succeeds.
	 */
	public boolean loginByLoginNamePassWord(String loginName, String passWord,
			String userType) {
		StringBuilder sql = new StringBuilder();
		sql.append("select 1");
		sql.append("    from T_UAAC_USER tu, T_UAAC_USER_DETAIL tud");
		sql.append("   where tu.id = tud.user_id");
		sql.append("     and tu.login_name = ?");
		sql.append("     and tu.password = ?");
		sql.append("     and tud.user_type = ?");
		sql.append("     and tu.delete_state = ?");
		sql.append("     and tu.valid_state = ?");

		List<String> results = jdbcTemplate.queryForList(sql.toString(),
				new Object[] { loginName, passWord, userType, "0", "1" },
				String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the mobile and org-code checks, sfzh is read from T_UAAC_USER itself; the detail join
	 * is still needed for user_type.
	 */
	public boolean loginBySfzhPassWord(String sfzh, String passWord,
			String userType) {

		StringBuilder sql = new StringBuilder();
		sql.append("select 1");
		sql.append("    from T_UAAC_USER tu, T_UAAC_USER_DETAIL tud");
		sql.append("   where tu.id = tud.user_id");
		sql.append("     and tu.sfzh = ?");
		sql.append("     and tu.password = ?");
		sql.append("     and tud.user_type = ?");
		sql.append("     and tu.delete_state = ?");
		sql.append("     and tu.valid_state = ?");

		List<String> results = jdbcTemplate.queryForList(sql.toString(),
				new Object[] { sfzh, passWord, userType, "0", "1" },
				String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Succeeds on a ukey match plus valid, undeleted state alone; no password or user type is
	 * checked.
	 */
	public boolean loginByPkiKey(String pkiKey) {
		String sql = "select 1 from T_UAAC_USER where ukey=? and delete_state=? and valid_state=?";
		List<String> results = jdbcTemplate.queryForList(sql, new Object[] {
				pkiKey, "0", "1" }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same sfzh column as loginBySfzhPassWord but without password or user type, so any
	 * valid, undeleted user with that value passes.
	 */
	public boolean loginByIdCard(String idCard) {
		String sql = "select 1 from T_UAAC_USER where sfzh=? and delete_state=? and valid_state=?";
		List<String> results = jdbcTemplate.queryForList(sql, new Object[] {
				idCard, "0", "1" }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Grants access when some valid, undeleted resource both matches url and is reachable by the
	 * user along user, role, authority, resource. The path may run directly or through a group.
	 * The user and each role, authority and group on the way must be valid and undeleted.
	 */
	public boolean checkAuthorityByUserIdUrl(String userId, String url) {
		StringBuffer sql = new StringBuffer(2000);
		// 用户角色
		sql.append("select 1");
		sql.append("  from t_uaac_resource res");
		sql.append(" where res.delete_state = '${WSC}'");
		sql.append("   and res.valid_state = '${YX}'");
		sql.append("   and exists (select ar.resource_id");
		sql.append("          from t_uaac_user               u,");
		sql.append("               t_uaac_user_role          ur,");
		sql.append("               t_uaac_role_authority     ra,");
		sql.append("               t_uaac_authority_resource ar");
		sql.append("         where u.id = ur.user_id");
		sql.append("           and ur.role_id = ra.role_id");
		sql.append("           and ra.authority_id = ar.authority_id");
		sql.append("           and u.delete_state = '${WSC}'");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and ur.role_id in(select id from t_uaac_role r where ");
		sql.append("            r.delete_state = '${WSC}'");
		sql.append("           and r.valid_state = '${YX}')");
		sql.append("           and ra.authority_id in (select id from t_uaac_authority a where");
		sql.append("            a.delete_state = '${WSC}'");
		sql.append("           and a.valid_state = '${YX}')");
		sql.append("           and u.id = ?");
		sql.append("           and res.id = ar.resource_id");
		// 用户组角色
		sql.append("        union");
		sql.append("        select ar.resource_id");
		sql.append("          from t_uaac_user               u,");
		sql.append("               t_uaac_user_group         ug,");
		sql.append("               t_uaac_group_role         gr,");
		sql.append("               t_uaac_role_authority     ra,");
		sql.append("               t_uaac_authority_resource ar");
		sql.append("         where u.id = ug.user_id");
		sql.append("           and ug.group_id = gr.group_id");
		sql.append("           and gr.role_id = ra.role_id");
		sql.append("           and ra.authority_id = ar.authority_id");
		sql.append("           and u.delete_state = '${WSC}'");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and ug.group_id in(select id from t_uaac_group g where ");
		sql.append("            g.delete_state = '${WSC}'");
		sql.append("           and g.valid_state = '${YX}')");
		sql.append("           and gr.role_id in(select id from t_uaac_role r where");
		sql.append("            r.delete_state = '${WSC}'");
		sql.append("           and r.valid_state = '${YX}')");
		sql.append("           and ra.authority_id in (select id from t_uaac_authority a where ");
		sql.append("            a.delete_state = '${WSC}'");
		sql.append("           and a.valid_state = '${YX}')");
		sql.append("           and u.id = ?");
		sql.append("           and res.id = ar.resource_id)");
		sql.append("\tand regexp_like(?,'^'||REPLACE(res.value,'*','.*')||'$')");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		// Binding follows the ? order in the text: userId for the direct branch, userId again for
		// the group branch, then url for regexp_like, which comes after both.
		List<String> results = jdbcTemplate.queryForList(sqlStr, new Object[] {
				userId, userId, url }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 直接判断 用户有无此角色
	 * 
	 * @param userId
	 * @param roleCode
	 * @return
	 */
	public boolean checkRoleByUserIdRoleCode(String userId, String roleCode) {
		// True when a valid, undeleted role with roleCode is held by a valid, undeleted user,
		// either directly or through a valid, undeleted group.
		StringBuffer sql = new StringBuffer(2000);
		// 用户角色
		sql.append("select 1 from t_uaac_role r");
		sql.append(" where r.delete_state = '${WSC}'");
		sql.append("   and r.valid_state = '${YX}'");
		sql.append("   and r.code=?");
		sql.append("   and exists (select 1");
		sql.append("          from t_uaac_user_role ur, t_uaac_user u");
		sql.append("         where u.id = ?");
		sql.append("           and u.id = ur.user_id");
		sql.append("           and r.id = ur.role_id");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and u.delete_state = '${WSC}'");
		// 用户组角色
		sql.append("        union");
		sql.append("        select 1");
		sql.append("          from t_uaac_user       u,");
		sql.append("               t_uaac_group_role gr,");
		sql.append("               t_uaac_user_group ug");
		sql.append("         where u.id = ?");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and u.delete_state = '${WSC}'");
		sql.append("           and u.id = ug.user_id");
		sql.append("           and ug.group_id = gr.group_id");
		sql.append("           and r.id = gr.role_id");
		sql.append("           and ug.group_id in(select id from t_uaac_group g where ");
		sql.append("            g.delete_state = '${WSC}'");
		sql.append("           and g.valid_state = '${YX}'))");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		// roleCode goes first because r.code=? precedes the subquery; userId then fills each of
		// the two union branches.
		List<String> results = jdbcTemplate.queryForList(sqlStr, new Object[] {
				roleCode, userId, userId }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;

	}

	/**
	 * 直接判断 用户有无此权限
	 * 
	 * @param userId
	 * @param authCode
	 * @return
	 */
	public boolean checkAuthorityByUserIdAuthCode(String userId, String authCode) {
		// The outer query picks valid, undeleted authorities with authCode. The exists subquery,
		// correlated through a.id, keeps one if any role of the user carries it in
		// t_uaac_role_authority. In the direct branch the role must be valid and undeleted; in the
		// group branch both the group and the role must be.
		StringBuffer sql = new StringBuffer(2000);
		sql.append("select 1 from t_uaac_authority a");
		sql.append(" where a.delete_state = '${WSC}'");
		sql.append("   and a.valid_state = '${YX}'");
		sql.append("   and a.code = ?");
		sql.append("   and exists (select a.id");
		sql.append("          from t_uaac_user           u,");
		sql.append("               t_uaac_user_role      ur,");
		sql.append("               t_uaac_role_authority ra");
		sql.append("         where u.id = ur.user_id");
		sql.append("           and ur.role_id = ra.role_id");
		sql.append("           and ra.authority_id = a.id");
		sql.append("           and u.delete_state = '${WSC}'");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and ur.role_id in (select id from t_uaac_role r where ");
		sql.append("            r.delete_state = '${WSC}'");
		sql.append("           and r.valid_state = '${YX}')");
		sql.append("           and u.id = ?");
		sql.append("        union");
		sql.append("        select a.id");
		sql.append("          from t_uaac_user           u,");
		sql.append("               t_uaac_user_group     ug,");
		sql.append("               t_uaac_group_role     gr,");
		sql.append("               t_uaac_role_authority ra");
		sql.append("         where u.id = ug.user_id");
		sql.append("           and ug.group_id = gr.group_id");
		sql.append("           and gr.role_id = ra.role_id");
		sql.append("           and ra.authority_id = a.id");
		sql.append("           and u.delete_state = '${WSC}'");
		sql.append("           and u.valid_state = '${YX}'");
		// The group filter is on gr.group_id, which equals ug.group_id through the join, so it
		// tests the same group the user belongs to.
		sql.append("           and gr.group_id in (select id from t_uaac_group g where ");
		sql.append("            g.delete_state = '${WSC}'");
		sql.append("           and g.valid_state = '${YX}')");
		sql.append("           and gr.role_id in (select id from t_uaac_role r where ");
		sql.append("            r.delete_state = '${WSC}'");
		sql.append("           and r.valid_state = '${YX}')");
		sql.append("           and u.id = ?)");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		// authCode first, then userId once for each union branch, matching the order of the ?
		// marks.
		List<String> results = jdbcTemplate.queryForList(sqlStr, new Object[] {
				authCode, userId, userId }, String.class);
		if (!results.isEmpty()) {
			return true;
		}
		return false;

	}
}
