/*
 * Answers read-only queries on t_uaac_resource and maps each row into a Resource with
 * ObjectRowMapper. Resources are narrowed by application code, system, authority, or the roles and
 * groups a user holds. Every query requires the resource's delete_state to be '0', and most also
 * hold the joined apps, authorities, systems, roles, groups and users to delete_state '0' and
 * valid_state '1'. The system-filtered variants share SQL text built by constructAuthSql and
 * constructAppAndAuthSql, whose placeholders callers must fill in a fixed order. The template
 * comes through the setter and must be set before any query.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class ResourceDao {
	
	private JdbcTemplate jdbcTemplate;
	
	public List<Resource> getResourceList(String appCode) {
		String sql = "select t.* from t_uaac_resource t where exists (select 1 from t_uaac_app app where app.id=t.app_id and app.code=? and app.valid_state=? and app.delete_state=?) and t.delete_state=? ORDER BY t.ORDER_NUM";
		// The array binds appCode, then "1" and "0" to the app's valid and delete states, and the
		// last "0" to the resource's delete state.
		return jdbcTemplate.query(sql, new String[] { appCode, "1", "0", "0" }, new ObjectRowMapper(Resource.class));
	}
	
	public List<Resource> getSysResourceList(String appCode, String systemId) {
		// Also requires a t_uaac_system_app row linking the resource's app to systemId. The
		// system's own state is not checked here, unlike in getSysResourceList(systemId). systemId
		// is bound first because usa.system_id is the first placeholder.
		String sql = "select t.* from t_uaac_resource t where exists (select 1 from t_uaac_app app,t_uaac_system_app usa where "
				+ "app.id=t.app_id and usa.app_id = app.id and usa.system_id = ? and app.code=? and app.valid_state=? and app.delete_state=?) and t.delete_state=? ORDER BY t.ORDER_NUM";
		return jdbcTemplate.query(sql, new String[] { systemId, appCode, "1", "0", "0" }, new ObjectRowMapper(Resource.class));
	}

	public List<Resource> getAppResourceListByAuthorityId(String appCode, String authorityId) {
		StringBuffer sql = new StringBuffer(700);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (select 1");
		sql.append("          from t_uaac_app app, t_uaac_authority_resource ar,t_uaac_authority a");
		sql.append("         where app.id = t.app_id");
		sql.append("           and app.code = ?");
		sql.append("           and app.valid_state = ?");
		sql.append("           and app.delete_state = ?");
		sql.append("           and t.id=ar.resource_id");
		sql.append("           and ar.authority_id = ?");
		sql.append("           and a.id=ar.authority_id");
		// The authority's delete_state is tied to the app's, which is bound to '0', so only
		// undeleted authorities count; its valid_state is bound to '1'.
		sql.append("           and a.delete_state=app.delete_state");
		sql.append("           and a.valid_state=?)");
		sql.append("   and t.delete_state = ? ORDER BY t.ORDER_NUM");
		return jdbcTemplate.query(sql.toString(), new String[] { appCode, "1", "0", authorityId, "1", "0" }, new ObjectRowMapper(Resource.class));
	}
	
	
	public Resource getResourceByResourceCode(String resourceCode) {
		String sql = "select t.* from t_uaac_resource t where t.code=? and t.delete_state = ?";
		List<Resource> resourceList = jdbcTemplate.query(sql, new String[] {resourceCode, "0"}, new ObjectRowMapper(Resource.class));
		// Returns the first match, or null when no undeleted resource has this code.
		return resourceList.size()>0 ? resourceList.get(0) : null;
	}
	
	public Resource getResourceByResourceId(String resourceId){
		String sql = "select t.* from t_uaac_resource t where t.id=? and t.delete_state = ?";
		List<Resource> resourceList = jdbcTemplate.query(sql, new String[] {resourceId, "0"}, new ObjectRowMapper(Resource.class));
		// Returns the first match, or null when the id is absent or the row is marked deleted.
		return resourceList.size()>0 ? resourceList.get(0) : null;
	}
	
	public List<Resource> getResourceList() {
		String sql = "select t.* from t_uaac_resource t where t.delete_state = ? ORDER BY t.ORDER_NUM";
		return jdbcTemplate.query(sql, new String[] { "0" }, new ObjectRowMapper(Resource.class));
	}
	
	/**
	 * 获得指定系统下的资源集合
	 * @param systemId
	 * @return
	 */
	public List<Resource> getSysResourceList(String systemId) {
		// A resource qualifies when its app is linked to systemId in t_uaac_system_app and that
		// system is delete_state '0' and valid_state '1'; the app's own state is not checked. The
		// values bind as resource delete '0', systemId, then system delete '0' and valid '1'.
		String sql = "select t.* from t_uaac_resource t where t.delete_state = ? "
				+" and exists ( select 1 from t_uaac_system_app usa where usa.app_id = t.app_id "
				+" and usa.system_id =? "
				+" and usa.system_id in ( select s.id from t_uaac_system s where s.delete_state =? and s.valid_state =?) )"
				+"ORDER BY t.ORDER_NUM";
		return jdbcTemplate.query(sql, new String[] { "0", systemId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}
	
	/**
	 * Follows t_uaac_authority_resource from the authority with the given code, which must be
	 * undeleted and valid; the resource's app is not consulted.
	 */
	public List<Resource> getResourceListByAuthorityCode(String authorityCode) {
		StringBuffer sql = new StringBuffer(600);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (select 1");
		sql.append("          from t_uaac_authority_resource ar, t_uaac_authority a");
		sql.append("         where t.id = ar.resource_id");
		sql.append("           and a.id = ar.authority_id");
		sql.append("           and a.code = ?");
		sql.append("           and a.delete_state = ?");
		sql.append("           and a.valid_state = ?)");
		sql.append("   and t.delete_state = ? ORDER BY t.ORDER_NUM");
		return jdbcTemplate.query(sql.toString(), new String[] { authorityCode, "0", "1", "0" }, new ObjectRowMapper(Resource.class));
	}
	
	/**
	 * Same filter as getResourceListByAuthorityCode, keyed on the authority id instead of its
	 * code.
	 */
	public List<Resource> getResourceListByAuthorityId(String authorityId) {
		StringBuffer sql = new StringBuffer(600);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (select 1");
		sql.append("          from t_uaac_authority_resource ar, t_uaac_authority a");
		sql.append("         where t.id = ar.resource_id");
		sql.append("           and a.id = ar.authority_id");
		sql.append("           and a.id = ?");
		sql.append("           and a.delete_state = ?");
		sql.append("           and a.valid_state = ?)");
		sql.append("   and t.delete_state = ? ORDER BY t.ORDER_NUM");
		return jdbcTemplate.query(sql.toString(), new String[] { authorityId, "0", "1", "0" }, new ObjectRowMapper(Resource.class));
	}
	
	public List<Resource> getSysResourceListByAuthorityId(String authorityId, String systemId) {
		// Passes the column that the authority key is compared with; the seven values bind in the
		// order listed at constructAuthSql.
		String sql = constructAuthSql("a.id");
		return jdbcTemplate.query(sql, new String[] { authorityId, "0", "1", "0", systemId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}

	public List<Resource> getSysResourceListByAuthorityCode(String authorityCode, String systemId) {
		String sql = constructAuthSql("a.code");
		return jdbcTemplate.query(sql, new String[] { authorityCode, "0", "1", "0", systemId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}
	
	/**
	 * Builds the SQL for the two system-and-authority lookups. The first EXISTS ties the resource
	 * to an undeleted, valid authority; the second ties it to a system linked to the resource's
	 * app that is itself undeleted and valid. paramProp is concatenated into the text rather than
	 * bound, and both callers pass a literal column name. The seven placeholders bind as key,
	 * a.delete_state, a.valid_state, t.delete_state, usa.system_id, s.delete_state, s.valid_state.
	 */
	private String constructAuthSql(String paramProp) {
		StringBuffer sql = new StringBuffer(600);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (select 1");
		sql.append(" from t_uaac_authority_resource ar, t_uaac_authority a");
		sql.append(" where t.id = ar.resource_id");
		sql.append(" and a.id = ar.authority_id");
		sql.append(" and " + paramProp + " = ?");
		sql.append(" and a.delete_state = ?");
		sql.append(" and a.valid_state = ?)");
		sql.append(" and t.delete_state = ?");
		sql.append(" and exists(");
		sql.append(" select 1 from t_uaac_system_app usa ");
		sql.append(" where usa.app_id = t.app_id ");
		sql.append(" and usa.system_id =?");
		sql.append(" and usa.system_id in (");
		sql.append(" select s.id from t_uaac_system s where s.delete_state=? and s.valid_state=?)");
		sql.append(")");
		sql.append(" ORDER BY t.ORDER_NUM");
		return sql.toString();
	}
	
	/**
	 * Same filter as getAppResourceListByAuthorityId but matched on a.code. The authority's
	 * delete_state again follows the app's bound '0'.
	 */
	public List<Resource> getAppResourceListByAuthorityCode(String appCode, String authorityCode) {
		StringBuffer sql = new StringBuffer(700);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (select 1");
		sql.append("          from t_uaac_app app, t_uaac_authority_resource ar,t_uaac_authority a");
		sql.append("         where app.id = t.app_id");
		sql.append("           and app.code = ?");
		sql.append("           and app.valid_state = ?");
		sql.append("           and app.delete_state = ?");
		sql.append("           and t.id=ar.resource_id");
		sql.append("           and a.code = ?");
		sql.append("           and a.id=ar.authority_id");
		sql.append("           and a.delete_state=app.delete_state");
		sql.append("           and a.valid_state=?)");
		sql.append("   and t.delete_state = ? ORDER BY t.ORDER_NUM");
		return jdbcTemplate.query(sql.toString(), new String[] { appCode, "1", "0", authorityCode, "1", "0" }, new ObjectRowMapper(Resource.class));
	}
	
	public List<Resource> getSysAppResourceListByAuthorityCode(String appCode, String authorityCode, String systemId) {
		String sql = constructAppAndAuthSql("a.code");
		return jdbcTemplate.query(sql, new String[] { appCode, "1", "0", authorityCode, "1", "0", systemId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}
	
	public List<Resource> getSysAppResourceListByAuthorityId(String appCode, String authorityId, String systemId) {
		// Through the join a.id = ar.authority_id, matching ar.authority_id selects the same rows
		// as matching a.id would.
		String sql = constructAppAndAuthSql("ar.authority_id");
		return jdbcTemplate.query(sql, new String[] { appCode, "1", "0", authorityId, "1", "0", systemId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}
	
	/**
	 * Adds the system EXISTS to the app-and-authority filter of getAppResourceListByAuthorityCode.
	 * The nine placeholders bind as appCode, app valid '1', app delete '0', key, authority valid
	 * '1', resource delete '0', systemId, system delete '0', system valid '1', which is the order
	 * both callers use.
	 */
	private String constructAppAndAuthSql(String paramProp) {
		StringBuilder sql = new StringBuilder(1000);
		sql.append("select t.* from t_uaac_resource t");
		sql.append(" where exists (");
		sql.append(" select 1 from t_uaac_app app, t_uaac_authority_resource ar,t_uaac_authority a ");
		sql.append(" where app.id = t.app_id ");
		sql.append(" and app.code =? ");
		sql.append(" and app.valid_state=? ");
		sql.append(" and app.delete_state =? ");
		sql.append(" and t.id=ar.resource_id  ");
		sql.append(" and " + paramProp + "=? ");
		sql.append(" and a.id=ar.authority_id  ");
		sql.append(" and a.delete_state=app.delete_state ");
		sql.append(" and a.valid_state=?) ");
		sql.append(" and t.delete_state =? ");
		sql.append(" and exists(");
		sql.append(" select 1 from t_uaac_system_app usa ");
		sql.append(" where usa.app_id = t.app_id ");
		sql.append(" and usa.system_id =?");
		sql.append(" and usa.system_id in (");
		sql.append(" select s.id from t_uaac_system s where s.delete_state=? and s.valid_state=?)");
		sql.append(")");
		sql.append(" ORDER BY t.ORDER_NUM");
		return sql.toString();
	}
	
	/**
	 * A resource reaches the user by either of two paths, joined by UNION inside EXISTS. One path
	 * runs through user_role, role_authority and authority_resource; the other runs through
	 * user_group, group_role, role_authority and authority_resource. Every user, role, group and
	 * authority on a path must be delete_state '0' and valid_state '1'. Unlike the other lookups
	 * here, the resource itself must also be valid_state '1'.
	 */
	public List<Resource> getResourceListByUserId(String userId) {
		StringBuffer sql = new StringBuffer(2000);
		sql.append(" select *");
		sql.append("   from t_uaac_resource res");
		sql.append("  where exists (");
		sql.append("  \t\t  select ar.resource_id");
		sql.append("           from t_uaac_user               u,");
		sql.append("                t_uaac_user_role          ur,");
		sql.append("                t_uaac_role_authority     ra,");
		sql.append("                t_uaac_authority_resource ar");
		sql.append("          where u.id = ur.user_id");
		sql.append("            and ur.role_id = ra.role_id");
		sql.append("            and ra.authority_id = ar.authority_id");
		sql.append("            and u.delete_state = ?");
		sql.append("            and u.valid_state = ?");
		sql.append("            and ur.role_id in(select id from t_uaac_role r where ");
		sql.append("             r.delete_state = ?");
		sql.append("            and r.valid_state = ?)");
		sql.append("            and ra.authority_id in(select id from t_uaac_authority a where ");
		sql.append("             a.delete_state = ?");
		sql.append("            and a.valid_state = ?)");
		sql.append("            and u.id = ?");
		sql.append("            and res.id = ar.resource_id");
		sql.append("         union");
		sql.append("         select ar.resource_id");
		sql.append("           from t_uaac_user               u,");
		sql.append("                t_uaac_user_group         ug,");
		sql.append("                t_uaac_group_role         gr,");
		sql.append("                t_uaac_role_authority     ra,");
		sql.append("                t_uaac_authority_resource ar");
		sql.append("          where u.id = ug.user_id");
		sql.append("            and ug.group_id = gr.group_id");
		sql.append("            and gr.role_id = ra.role_id");
		sql.append("            and ra.authority_id = ar.authority_id");
		sql.append("            and u.delete_state = ?");
		sql.append("            and u.valid_state = ?");
		sql.append("            and ug.group_id in (select id from t_uaac_group g where");
		sql.append("             g.delete_state = ?");
		sql.append("            and g.valid_state = ?)");
		sql.append("            and gr.role_id in(select id from t_uaac_role r where ");
		sql.append("             r.delete_state = ?");
		sql.append("            and r.valid_state = ?)");
		sql.append("            and ra.authority_id in (select id from t_uaac_authority a where");
		sql.append("             a.delete_state = ?");
		sql.append("            and a.valid_state = ?)");
		sql.append("            and u.id = ?");
		sql.append("            and res.id = ar.resource_id)");	
		sql.append("    and res.delete_state = ?");
		sql.append("    and res.valid_state = ? ORDER BY res.ORDER_NUM");
		// The eighteen values split into seven for the role path (user, role and authority state
		// pairs, then userId), nine for the group path (user, group, role and authority pairs,
		// then userId), and two for the resource's delete and valid states; userId appears once in
		// each path.
		return jdbcTemplate.query(sql.toString(), new Object[] { "0", "1", "0","1", "0", "1", userId, "0", "1", "0","1","0", "1","0", "1", userId, "0", "1" }, new ObjectRowMapper(Resource.class));
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
