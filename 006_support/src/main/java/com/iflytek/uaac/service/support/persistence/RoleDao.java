/*
 * Reads roles from t_uaac_role for a user, an app code, or an app plus a system, looks up one role
 * id by code, and inserts user-role links. Each read builds SQL text containing ${YX} and ${WSC}
 * marks and replaces them with 1 and 0, so only rows with valid_state '1' and delete_state '0' are
 * kept. It then runs the SQL through the JdbcTemplate with bound parameters and maps each row with
 * ObjectRowMapper built for Role. The template comes from setJdbcTemplate and must be set before
 * any query runs.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.Role;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RoleDao {
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * A role qualifies if the user reaches it directly through t_uaac_user_role or through a
	 * valid, undeleted group via t_uaac_user_group and t_uaac_group_role. The union inside exists
	 * lets either path count, and both branches require the user row to be valid and undeleted.
	 * Results are sorted by ORDER_NUM.
	 */
	public List<Role> getRoleListByUserId(String userId) {
		StringBuffer sql = new StringBuffer(750);
		// 用户角色
		sql.append("select * from t_uaac_role r");
		sql.append(" where r.delete_state = '${WSC}'");
		sql.append("   and r.valid_state = '${YX}'");
		sql.append("   and exists (select 1");
		sql.append("          from t_uaac_user_role ur, t_uaac_user u");
		sql.append("         where u.id = ?");
		sql.append("           and r.id = ur.role_id");
		sql.append("           and ur.user_id=u.id");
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
		sql.append("           and r.id=gr.role_id");
		sql.append("           and ug.group_id in (select id from t_uaac_group g where ");
		sql.append("            g.delete_state = '${WSC}'");
		sql.append("           and g.valid_state = '${YX}')) ORDER BY r.ORDER_NUM");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		// userId is bound twice because the text holds two ? marks, one in each union branch,
		// filled in order.
		return jdbcTemplate.query(sqlStr, new Object[] { userId,
				userId }, new ObjectRowMapper(Role.class));
	}

	/**
	 * Returns valid, undeleted roles whose app_id belongs to a valid, undeleted app with this
	 * code. An unknown code yields an empty list, and no ordering is applied.
	 */
	public List<Role> getRoleListByAppCode(String appCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from t_uaac_role r where  app_id in");
		sql.append("(select id from t_uaac_app a where a.code=? and a.delete_state = '${WSC}' and a.valid_state = '${YX}')");
		sql.append(" and r.delete_state = '${WSC}' and r.valid_state = '${YX}'");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		return jdbcTemplate.query(sqlStr,new Object[] { appCode }, new ObjectRowMapper(Role.class));
	}

	/**
	 * 获取角色列表
	 * 
	 * @param appCode
	 * @param systemId
	 * @return
	 */
	public List<Role> getRoleListByAppCodeAndSystemId(String appCode,
			String systemId) {
		// Same as the app-code lookup, except the app must also be linked to systemId in
		// t_uaac_system_app. appCode and systemId are bound in that order to match the two ?
		// marks.
		StringBuffer sql = new StringBuffer(100);
		sql.append("select * from t_uaac_role r where  r.app_id in");
		sql.append("(select a.id from t_uaac_app a, t_uaac_system_app usa");
		sql.append(" where a.id = usa.app_id");
		sql.append(" and a.code=? ");
		sql.append(" and usa.system_id=? ");
		sql.append(" and a.delete_state = '${WSC}'");
		sql.append(" and a.valid_state = '${YX}'");
		sql.append(")");
		sql.append(" and r.delete_state = '${WSC}' and r.valid_state = '${YX}'");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		return jdbcTemplate.query(sqlStr, new Object[] { appCode,
				systemId }, new ObjectRowMapper(Role.class));
	}

	/**
	 * 获取角色列表
	 * 
	 * @param userField
	 * @param userParam
	 * @param systemId
	 * @return
	 */
	public List<Role> getRoleListByUserInfoAndSystemId(String userField,
			String userParam, String systemId) {
		// userField is pasted into the SQL text as a column name, so it has to look like an
		// identifier. For example, "login_name" passes, while "x = 1 or 1" throws before any SQL
		// is built.
		if (userField == null
				|| !userField.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
			throw new IllegalArgumentException("Invalid user field: "
					+ userField);
		}
		// Only roles held directly through t_uaac_user_role count here; group membership is not
		// consulted. The user row is found by uu.<userField> = userParam, and its own state is not
		// filtered.
		StringBuffer sql = new StringBuffer(100);
		sql.append("select * from t_uaac_role r where  r.app_id in");
		sql.append("(select a.id from t_uaac_app a, t_uaac_system_app usa");
		sql.append(" where a.id = usa.app_id");
		sql.append(" and usa.system_id=? ");
		sql.append(" and a.delete_state = '${WSC}'");
		sql.append(" and a.valid_state = '${YX}'");
		sql.append(") and r.id in ");
		sql.append("(select role_id from t_uaac_user_role ur ,t_uaac_user uu");
		sql.append(" where  ur.user_id = uu.id ");
		sql.append(" and  uu.");
		sql.append(userField);
		sql.append(" =?) ");
		sql.append(" and r.delete_state = '${WSC}' and r.valid_state = '${YX}'");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");

		// systemId comes first because its ? appears in the app subquery, ahead of the userField ?
		// in the role subquery.
		return jdbcTemplate.query(sqlStr, new Object[] { systemId,
				userParam }, new ObjectRowMapper(Role.class));
	}

	/**
	 * 绑定角色-用户
	 * 
	 * @param roleId
	 * @param userId
	 * @return
	 */
	public int bindUser(String roleId, String userId) {
		// Adds one t_uaac_user_role row: Oracle sys_guid() makes the id, and update_time is
		// sysdate formatted as a 14-digit year-to-second string. The method does not look for an
		// existing link, so a repeated pair reaches the insert again. The result is the
		// JdbcTemplate update count.
		StringBuffer sql = new StringBuffer(750);
		sql.append("insert into t_uaac_user_role");
		sql.append("  (id, user_id, role_id, update_time)");
		sql.append(" values");
		sql.append("  (sys_guid(), ?, ?, to_char(sysdate, 'yyyymmddhh24miss'))");
		String sqlStr = sql.toString();
		// Bound as userId then roleId, the reverse of the parameter order, to match the user_id,
		// role_id column order.
		return jdbcTemplate.update(sqlStr, new Object[] { userId, roleId });
	}
	
	/**
	 * Returns the id of a valid, undeleted role with this code, or null when none matches. The
	 * query has no ORDER BY, so if several rows match, the first one the database returns is used.
	 */
	public String getRoleIdByCode(String roleCode) {
		StringBuffer sql = new StringBuffer(750);
		sql.append("select id");
		sql.append("  from t_uaac_role");
		sql.append(" where code = ?");
		sql.append("   and delete_state = '${WSC}'");
		sql.append("   and valid_state = '${YX}'");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${WSC}", "0").replace("${YX}", "1");
		// The raw RowMapper reads only the id column, as a String, from each row.
		List<String> ids = jdbcTemplate.query(sqlStr, new Object[] { roleCode }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("id");
			}
		});
		if(ids.size() > 0){
			return ids.get(0);
		}
		return null;
	}
}
