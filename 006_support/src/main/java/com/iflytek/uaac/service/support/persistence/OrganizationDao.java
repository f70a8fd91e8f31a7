/*
 * Looks up and maintains rows of T_UAAC_ORGANIZATION through a JdbcTemplate, mapping each result
 * row into an Organization with ObjectRowMapper. Every query here keeps only rows whose
 * delete_state is '0'. delOrg marks a row by setting delete_state to '1' rather than removing it,
 * so a marked organization drops out of every lookup in this class. saveOrUpdateOrg chooses insert
 * or update from whether the organization already has an id. The template comes through the setter
 * and must be set before any other method runs.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.service.support.jdbc.object.InsertPreparedStatementCreator;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;
import com.iflytek.uaac.service.support.jdbc.object.UpdatePreparedStatementCreator;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrganizationDao {

	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * 查询机构
	 * @param orgId
	 * @return
	 */
	public Organization getOrgByOrgId(String orgId) {
		// Only delete_state is checked here, so an organization with any valid_state is returned.
		String sql = "select * from T_UAAC_ORGANIZATION where id = ? and delete_state=?";
		List<Organization> orgs = this.jdbcTemplate.query(sql, new Object[] { orgId,"0" }, new ObjectRowMapper(Organization.class));
		// If several rows match, the first returned is kept, and no match gives null.
		return orgs.isEmpty()?null:orgs.get(0);
	}

	/**
	 * 根据orgCode查询机构
	 * @param orgCode
	 * @return
	 */
	public Organization getOrgByOrgCode(String orgCode) {
		String sql = "select * from T_UAAC_ORGANIZATION where code = ? and delete_state=?";
		List<Organization> orgs = this.jdbcTemplate.query(sql, new Object[] { orgCode, "0" }, new ObjectRowMapper(Organization.class));
		return orgs.isEmpty()?null:orgs.get(0);
	}
	
	/**
	 * 查询机构列表
	 * @return
	 */
	public List<Organization> getOrgList() {
		String sql = "select * from T_UAAC_ORGANIZATION where delete_state=? ORDER BY ORDER_NUM";
		return this.jdbcTemplate.query(sql, new Object[] { "0"},  new ObjectRowMapper(Organization.class));
	}
	
	/**
	 * 根据机构id获取子机构列表
	 * @param upOrgId
	 * @return
	 */
	public List<Organization> getChildrenOrgByUpOrgId(String upOrgId) {
		String sql = "select * from T_UAAC_ORGANIZATION where uporg_id = ? and delete_state=? ORDER BY ORDER_NUM";
		return this.jdbcTemplate.query(sql, new Object[] { upOrgId, "0" }, new ObjectRowMapper(Organization.class));
	}
	
	/**
	 * 根据机构code获取子机构列表
	 * @param upOrgCode
	 * @return
	 */
	public List<Organization> getChildrenOrgByUpOrgCode(String upOrgCode) {
		List<Organization> orgs = null;
		// The code "111111" is handled apart from all others. Instead of looking up children by
		// parent code, it returns every undeleted organization whose org_level is '1'. Any other
		// code takes the subquery path, where the parent must itself be undeleted.
		// StringUtils.equals returns false for a null code, so null takes that path and matches no
		// parent.
		if (!StringUtils.equals(upOrgCode, "111111")) {
			String sql = "select * from T_UAAC_ORGANIZATION where uporg_id in (select id from T_UAAC_ORGANIZATION where code = ? and delete_state=?) and delete_state=? ORDER BY ORDER_NUM";
			orgs = this.jdbcTemplate.query(sql, new Object[] { upOrgCode, "0", "0" }, new ObjectRowMapper(Organization.class));
		} else {
			String sql = "select * from T_UAAC_ORGANIZATION where org_level = ? and delete_state=? ORDER BY ORDER_NUM";
			orgs = this.jdbcTemplate.query(sql, new Object[] { "1", "0" }, new ObjectRowMapper(Organization.class));
		}
		return orgs;
	}
	
	/**
	 * 根据用户ID查询用户机构
	 * @param userId
	 * @return
	 */
	public Organization getOrgByUserId(String userId) {
		// The user's organization comes from t_uaac_user_detail.org_id. Both the organization and
		// the user must be valid_state '1' and delete_state '0'.
		StringBuffer sql = new StringBuffer(300);
		sql.append("select * from t_uaac_organization o");
		sql.append(" where o.delete_state='0'");
		sql.append(" and o.valid_state='1'");
		sql.append("  and exists (select 1");
		sql.append("  from t_uaac_user u, t_uaac_user_detail ud");
		sql.append("  where u.id = ?");
		sql.append("  and u.id = ud.user_id");
		sql.append("  and o.id = ud.org_id");
		sql.append("  and u.delete_state = '0'");
		sql.append("  and u.valid_state = '1')");
		List<Organization> orgs = this.jdbcTemplate.query(sql.toString(), new Object[] { userId }, new ObjectRowMapper(Organization.class));
		if (orgs.isEmpty()) {
			return null;
		}
		// Only the first row is returned when several detail rows match; use getOrgListByUserId to
		// see all of them.
		return orgs.get(0);
	}
	
	/**
	 * 根据用户ID查询用户机构列表
	 * @param userId
	 * @return
	 */
	public List<Organization> getOrgListByUserId(String userId) {
		StringBuffer sql = new StringBuffer(300);
		// Combines two sources: the organization named in t_uaac_user_detail, tagged isDefault
		// '1', and every organization linked in t_uaac_user_org, tagged with that link's
		// is_default. UNION drops rows that are identical in every column, so an organization
		// found in both parts appears twice only when its isDefault values differ.
		sql.append("select org.*,'1' as isDefault from t_uaac_organization org ,t_uaac_user us,t_uaac_user_detail ud ");
		sql.append("where ud.user_id = us.id ");
		sql.append("and ud.org_id = org.id ");
		sql.append("and us.id = ? ");
		sql.append("and org.delete_state = ? and org.valid_state = ? and us.delete_state = ? and us.valid_state = ? ");
		sql.append("union ");
		sql.append("select org.*,uo.is_default as isDefault from t_uaac_organization org ,t_uaac_user us,t_uaac_user_org uo ");
		sql.append("where uo.user_id = us.id ");
		sql.append("and uo.org_id = org.id ");
		sql.append("and us.id = ? ");
		sql.append("and org.delete_state = ? and org.valid_state = ? and us.delete_state = ? and us.valid_state = ?");
		// The ten values bind in text order: userId, then delete '0' and valid '1' for the
		// organization and then for the user. This sequence repeats once for each half of the
		// union.
		return this.jdbcTemplate.query(sql.toString(), new Object[] { userId, "0", "1", "0", "1", userId, "0", "1", "0", "1" }, new ObjectRowMapper(Organization.class));
	}
	
	/**
	 * 保存机构
	 * @param org
	 * @return
	 */
	public String saveOrUpdateOrg(Organization org) {
		// A blank id (null, empty or whitespace) means a new row. A random UUID with its four
		// dashes removed, leaving 32 hex characters, is written into the passed object before the
		// insert, so the caller's Organization carries the new id afterward.
		if (StringUtils.isBlank(org.getId())) {
			org.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			jdbcTemplate.update(new InsertPreparedStatementCreator(org));
		} else {
			jdbcTemplate.update(new UpdatePreparedStatementCreator(org));
		}
		// Both branches return the id, whether it was just generated or already present.
		return org.getId();
	}
	
	/**
	 * 删除机构
	 * @param orgId
	 */
	public void delOrg(String orgId) {
		// Marks the row instead of deleting it; the lookups above then skip it because they all
		// require delete_state '0'.
		jdbcTemplate.update("UPDATE T_UAAC_ORGANIZATION SET DELETE_STATE=? where id=?", new Object[] { "1", orgId });
	}
	
	/**
	 * 根据机构id和角色code查询子机构
	 * @param orgId
	 * @param roleCode
	 * @return
	 */
	public List<Organization> getChildrenOrgByUpOrgIdAndRoleCode(String orgId, String roleCode) {
		// Returns the direct children of orgId that have at least one user, linked through
		// T_UAAC_USER_DETAIL, who holds an undeleted role with the given code. No valid_state is
		// checked on any table, and no order is applied. The arguments follow the placeholders:
		// roleCode first, then orgId.
		StringBuffer sql = new StringBuffer();
		sql.append(" select *");
		sql.append("   from T_UAAC_ORGANIZATION org");
		sql.append("  where exists (select 1");
		sql.append("           from T_UAAC_ROLE u");
		sql.append("          inner join T_UAAC_USER_ROLE ur on u.ID = ur.ROLE_ID");
		sql.append("          inner join T_UAAC_USER_DETAIL ud on ur.USER_ID = ud.USER_ID");
		sql.append("          where ud.org_id = org.id");
		sql.append("            and u.DELETE_STATE = '0'");
		sql.append("            and u.CODE = ?)");
		sql.append("    and org.delete_state = '0'");
		sql.append("    and org.UPORG_ID = ?");
		return this.jdbcTemplate.query(sql.toString(), new Object[] { roleCode, orgId }, new ObjectRowMapper(Organization.class));
	}
	
	/**
	 * 获取机构
	 * @param xzqhId
	 * @return
	 */
	public List<Organization> getOrgByXzqhId(String xzqhId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select *");
		sql.append("  from t_uaac_organization org");
		sql.append(" where org.xzqh_id = ?");
		sql.append("   and org.delete_state = '0'");
		// Matches on xzqh_id among undeleted organizations; with no ORDER BY, rows come back in
		// whatever order the database returns them.
		return this.jdbcTemplate.query(sql.toString(), new Object[] { xzqhId}, new ObjectRowMapper(Organization.class));
	}
	
}
