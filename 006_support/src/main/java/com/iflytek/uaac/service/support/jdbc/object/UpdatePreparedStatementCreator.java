/*
 * Turns an entity into an update keyed by its @Id when JdbcTemplate asks for a statement. Every
 * value is bound as a parameter.
 */
package com.iflytek.uaac.service.support.jdbc.object;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.PreparedStatementCreator;

/**
 * 按实体的 @Table 表名和 @Id 主键更新一行：只更新非空属性（同步时实体只带需要改的新值）
 */
public class UpdatePreparedStatementCreator implements PreparedStatementCreator {

	private final Object entity;

	public UpdatePreparedStatementCreator(Object entity) {
		this.entity = entity;
	}

	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		EntityColumns columns = new EntityColumns(entity);
		StringBuilder sets = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : columns.values.entrySet()) {
			// A comma goes before every entry but the first.
			sets.append(sets.length() == 0 ? "" : ",").append(entry.getKey()).append("=?");
			params.add(entry.getValue());
		}
		// The key value goes last to match the where placeholder. For example, id u1 and name N
		// give update T set NAME=? where ID=? with N and u1.
		params.add(columns.idValue);
		PreparedStatement ps = con.prepareStatement("update " + columns.table + " set " + sets + " where "
				+ columns.idColumn + "=?");
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}
