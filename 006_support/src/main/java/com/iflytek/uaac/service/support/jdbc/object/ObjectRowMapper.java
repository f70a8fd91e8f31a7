/*
 * Fields are indexed once in the constructor. mapRow then creates a fresh instance, walks the
 * row's columns in order and sets each matched field once. Fields with no matching column keep
 * their defaults.
 */
package com.iflytek.uaac.service.support.jdbc.object;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 结果集行到实体对象的映射：列 LOGIN_NAME 填入属性 loginName（去掉下划线后不区分大小写比较），
 * 值按属性类型取出（String、Long、byte[] 等）；没有对应属性的列略过。
 * 连表查询中重名的列只取第一个，即排在前面的表的列。
 */
public class ObjectRowMapper<T> implements RowMapper<T> {

	private final Class<T> clazz;

	/**
	 * Keyed by the upper-cased field name, so loginName is stored as LOGINNAME.
	 */
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public ObjectRowMapper(Class<T> clazz) {
		this.clazz = clazz;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String key = field.getName().toUpperCase();
				// Subclass fields are indexed first, so a superclass field with the same
				// upper-cased name is ignored.
				if (!Modifier.isStatic(field.getModifiers()) && !fields.containsKey(key)) {
					field.setAccessible(true);
					fields.put(key, field);
				}
			}
		}
	}

	public T mapRow(ResultSet rs, int rowNum) throws SQLException {
		T object;
		try {
			// Needs a no-argument constructor the mapper can call.
			object = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("无法创建 " + clazz.getName(), e);
		}
		ResultSetMetaData meta = rs.getMetaData();
		Set<Field> done = new HashSet<Field>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Spring's lookup prefers the column label, so an alias in the select list is what
			// gets matched.
			String column = JdbcUtils.lookupColumnName(meta, i);
			Field field = fields.get(column.replace("_", "").toUpperCase());
			// done.add returns false once a field is set; this is how the first of two same-named
			// columns wins.
			if (field == null || !done.add(field)) {
				continue;
			}
			// Spring converts the column value to the field's declared type.
			Object value = JdbcUtils.getResultSetValue(rs, i, field.getType());
			try {
				field.set(object, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("无法设置属性 " + field.getName(), e);
			}
		}
		return object;
	}
}
