package com.iflytek.uaac.log.base;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * 反射生成日志内容
 */
public class Reflect {

	/**
	 * Each property the object's class declares, through its getter and in declaration order, as
	 * &lt;NAME&gt;value&lt;/NAME&gt; with the name upper-cased; a null value is written as "null".
	 * 
	 * @param obj
	 * @return
	 */
	public static String Reflect(Object obj) throws IllegalArgumentException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		StringBuffer sbf = new StringBuffer();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String name = field.getName();
			Object value = obj.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(obj);
			String tag = name.toUpperCase();
			sbf.append("<").append(tag).append(">").append(value).append("</").append(tag).append(">");
		}
		return sbf.toString();
	}
}
