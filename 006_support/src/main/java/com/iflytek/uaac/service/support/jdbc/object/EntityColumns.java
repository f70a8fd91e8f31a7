/*
 * Reads an entity by reflection into a table name, a key column with its value, and the remaining
 * non-null columns. The insert and update statement creators build their SQL from it. It walks the
 * class and then each superclass, so subclass columns come first in values.
 */
package com.iflytek.uaac.service.support.jdbc.object;

import com.iflytek.uaac.common.annotation.Id;
import com.iflytek.uaac.common.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取实体的表名（@Table）、主键（@Id）及非空属性对应的列（属性 loginName 对应列 LOGIN_NAME）
 */
class EntityColumns {

	final String table;

	String idColumn;

	Object idValue;

	/** 非空的非主键列及其值 */
	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	EntityColumns(Object entity) {
		Table annotation = entity.getClass().getAnnotation(Table.class);
		if (annotation == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + " 没有 @Table 注解");
		}
		table = annotation.name();
		for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(entity);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				// Puts an underscore before each capital, then upper-cases: loginName gives
				// LOGIN_NAME, and operateURL gives OPERATE_U_R_L.
				String column = field.getName().replaceAll("([A-Z])", "_$1").toUpperCase();
				if (field.isAnnotationPresent(Id.class)) {
					idColumn = column;
					idValue = value;
				} else if (value != null) {
					values.put(column, value);
				}
			}
		}
		if (idColumn == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + " 没有 @Id 属性");
		}
	}
}
