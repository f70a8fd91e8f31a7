/*
 * Turns an entity into an insert statement when Spring's JdbcTemplate asks for one. EntityColumns
 * supplies the table, key and non-null columns. Every value is bound as a parameter rather than
 * written into the SQL.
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
 * 按实体的 @Table 表名插入一行：主键及所有非空属性作为参数写入，空属性不写（取列的默认值）
 */
public class InsertPreparedStatementCreator implements PreparedStatementCreator {

	private final Object entity;

	public InsertPreparedStatementCreator(Object entity) {
		this.entity = entity;
	}

	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		// Fields are read here, at statement creation, not in the constructor, so changes made to
		// the entity after construction are written.
		EntityColumns columns = new EntityColumns(entity);
		// The key column always comes first. For example, id x, loginName zs and a null name give
		// insert into T(ID,LOGIN_NAME) values(?,?) with x and zs.
		StringBuilder names = new StringBuilder(columns.idColumn);
		StringBuilder marks = new StringBuilder("?");
		List<Object> params = new ArrayList<Object>();
		params.add(columns.idValue);
		for (Map.Entry<String, Object> entry : columns.values.entrySet()) {
			names.append(",").append(entry.getKey());
			marks.append(",?");
			params.add(entry.getValue());
		}
		PreparedStatement ps = con.prepareStatement("insert into " + columns.table + "(" + names
				+ ") values(" + marks + ")");
		for (int i = 0; i < params.size(); i++) {
			// JDBC parameter indexes start at 1.
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}
