/*
 * Reads rows of t_uaac_group through a JdbcTemplate and maps each row into a Group with
 * ObjectRowMapper. Each query is first written with the tokens ${YX} and ${WSC}, which are swapped
 * for 1 and 0 before it runs. As a result only rows with delete_state '0' and valid_state '1' come
 * back, ordered by ORDER_NUM. The template arrives through the setter and must be set before any
 * query method is called, or the query call throws a NullPointerException.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.Group;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class GroupDao {

	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * 根据用户ID查询岗位列表
	 * @param userId
	 * @return
	 */
	public List<Group> getGroupListByUserId(String userId) {
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_group g");
		sql.append(" where g.delete_state = '${WSC}'");
		sql.append("   and g.valid_state = '${YX}'");
		sql.append("   and exists (select 1");
		sql.append("          from t_uaac_user u,t_uaac_user_group ug");
		// A group qualifies only if a t_uaac_user_group row links it to the given user and that
		// user row is itself valid_state '1' and delete_state '0'. A deleted or invalid user
		// therefore yields an empty list, not an error.
		sql.append("         where u.id = ?");
		sql.append("           and g.id = ug.group_id");
		sql.append("           and ug.user_id = u.id");
		sql.append("           and u.valid_state = '${YX}'");
		sql.append("           and u.delete_state = '${WSC}')");
		sql.append(" ORDER BY g.ORDER_NUM");
		String sqlStr = sql.toString();
		// Both tokens sit inside quotes, so after this replacement the SQL reads g.delete_state =
		// '0' and valid_state = '1' for the group and the user alike.
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
		return jdbcTemplate.query(sqlStr, new Object[] { userId }, new ObjectRowMapper(Group.class));
	}
	
	/**
	 * 根据岗位ID查询岗位
	 * @param groupid
	 * @return
	 */
	public Group getGroupById(String groupid){
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_group g");
		sql.append(" where g.delete_state = '${WSC}'");
		sql.append("   and g.valid_state = '${YX}'");
		sql.append("   and g.id = ?");
		sql.append(" ORDER BY g.ORDER_NUM");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
		List<Group> groups = jdbcTemplate.query(sqlStr, new Object[] { groupid }, new ObjectRowMapper(Group.class));
		// Several matching rows are not an error: the first by ORDER_NUM is returned, and no match
		// gives null.
		return groups.isEmpty()?null:groups.get(0);
	}
	
	/**
	 * 根据岗位编码查询岗位
	 * @param groupCode
	 * @return
	 */
	public Group getGroupByGroupCode(String groupCode){
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_group g");
		sql.append(" where g.delete_state = '${WSC}'");
		sql.append("   and g.valid_state = '${YX}'");
		sql.append("   and g.code = ?");
		sql.append(" ORDER BY g.ORDER_NUM");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
		List<Group> groups = jdbcTemplate.query(sqlStr, new Object[] { groupCode }, new ObjectRowMapper(Group.class));
		// Same rule as getGroupById: the first row by ORDER_NUM wins, and null means no undeleted,
		// valid group has this code.
		return groups.isEmpty()?null:groups.get(0);
	}
	
	/**
	 * 根据组织机构Id查询子岗位
	 * @param upGroupId
	 * @return
	 */
	public List<Group> getChildrenGroupByUpGroupId(String upGroupId){
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_group g");
		sql.append(" where g.delete_state = '${WSC}'");
		sql.append("   and g.valid_state = '${YX}'");
		// Matches on the uporg_id column, so this returns the groups whose parent organization id
		// equals the argument.
		sql.append("   and g.uporg_id = ?");
		sql.append(" ORDER BY g.ORDER_NUM");
		String sqlStr = sql.toString();
		sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
		return jdbcTemplate.query(sqlStr, new Object[] { upGroupId }, new ObjectRowMapper(Group.class));
	}
	
}
