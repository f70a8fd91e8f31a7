/*
 * Eight String properties for who acts, from which terminal and session, and on which URL and
 * table. Each one is copied unchanged into every detail row saved while this user is bound.
 */
package com.iflytek.uaac.log.base.dto;

/**
 * 操作日志用户: who operates, from where and on what, bound to the thread by LogHolder; its
 * properties are copied into each LogDetail.
 */
public class LogUser {

	private String userId;
	private String userName;
	private String organizationId;
	private String organizationName;
	private String terminalId;
	/**
	 * Stored in the SESSIONID column, which has no underscore.
	 */
	private String sessionId;
	/**
	 * The tests use values such as /user/save here and T_UAAC_USER for operateTable.
	 */
	private String operateUrl;
	private String operateTable;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOperateUrl() {
		return operateUrl;
	}

	public void setOperateUrl(String operateUrl) {
		this.operateUrl = operateUrl;
	}

	public String getOperateTable() {
		return operateTable;
	}

	public void setOperateTable(String operateTable) {
		this.operateTable = operateTable;
	}
}
