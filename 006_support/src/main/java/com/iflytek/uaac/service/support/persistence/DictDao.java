/*
 * Reads dictionary entries from t_uaac_zd, either all valid ones or those of given type codes,
 * maps them to Dict and orders them by lxjp, px and dm. The SQL is written with ${...}
 * placeholders, which are replaced by literals before the query runs on the injected JdbcTemplate.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.Dict;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class DictDao {
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	public List<Dict> getAllDicts(){
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_zd zd");
		sql.append(" where zd.yxx= '${YX}'");
		sql.append(" ORDER BY lxjp,px,dm");
		String sqlStr=sql.toString();
		// ${YX} becomes "1", so only rows with yxx = '1' are returned.
		sqlStr=sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
		
		return jdbcTemplate.query(sqlStr, new ObjectRowMapper(Dict.class));
	}
	
	public List<Dict> getDictsByLxjp(String[] lxjps){
		StringBuffer sql = new StringBuffer(750);
		sql.append("select *");
		sql.append("  from t_uaac_zd zd");
		sql.append(" where lxjp in(${lxjp}) and zd.yxx= '${YX}'");
		sql.append(" ORDER BY lxjp,px,dm");
		String sqlStr=sql.toString();
		// 转义单引号，避免拼接进SQL时被注入
		String[] escapedLxjps = lxjps;
		if (lxjps != null) {
			escapedLxjps = new String[lxjps.length];
			for (int i = 0; i < lxjps.length; i++) {
				escapedLxjps[i] = StringUtils.replace(lxjps[i], "'", "''");
			}
		}
		// The escaped codes are joined into a quoted list, e.g. {"A","B"} gives in('A','B') and an
		// empty array gives in('').
		sqlStr=sqlStr.replace("${YX}", "1")
				     .replace("${lxjp}", "'" + StringUtils.join(escapedLxjps, "','") + "'");
		
		return jdbcTemplate.query(sqlStr, new ObjectRowMapper(Dict.class));
	}
}
