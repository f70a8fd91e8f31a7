/*
 * String constants for sync operation types and results, plus the system-admin role code. Types
 * and results reuse the same strings, so 1 means update as a type but success as a result.
 */
package com.iflytek.uaac.service.support.base;

import java.util.UUID;

/**
 * 服务端系统码：同步操作类型、同步结果及系统管理员角色编码
 */
public class SysCode {

	/** 同步操作类型：新增 */
	public static final String TBFW_CZLX_INSERT = "0";

	/** 同步操作类型：更新 */
	public static final String TBFW_CZLX_UPDATE = "1";

	/** 同步操作类型：删除 */
	public static final String TBFW_CZLX_DEL = "2";

	/** 同步操作类型：实名新增（先删去同一身份证号或机构代码的旧用户再新增） */
	public static final String TBFW_CZLX_REALNAME_INSERT = "3";

	/** 同步结果：操作成功 */
	public static final String TBFW_CZCG = "1";

	/** 同步结果：操作失败 */
	public static final String TBFW_CZSB = "0";

	/** 系统管理员角色编码 */
	public static final String SYS_CODE = "SYS";

	/**
	 * 生成32位主键：去掉“-”的UUID
	 */
	public static String getUUID() {
		// The 36-character UUID text minus its four hyphens leaves 32 hex digits.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
}
