/*
 * Holder for one operate-log detail row, with fifteen String properties. Eight of them match the
 * bound LogUser; the other seven are filled for each save. It has no key property: in
 * UaacLogServiceImplTest the NUM_ID key comes from the database sequence, counting 1, 2, 3 in save
 * order.
 */
package com.iflytek.uaac.log.base.dto;

/**
 * 操作日志明细: one row of LOG_OPERATE_DETAIL.
 */
public class LogDetail {

	/**
	 * UAAC in every row the tests write.
	 */
	private String regId;
	private String userId;
	private String userName;
	private String organizationId;
	private String organizationName;
	private String terminalId;
	private String sessionId;
	/**
	 * Fourteen digits, yyyyMMddHHmmss.
	 */
	private String operateTime;
	/**
	 * Set by the save method called: 1 read, 2 create, 3 update, 4 delete.
	 */
	private String operateType;
	/**
	 * 1 from the saveSuccess methods and 0 from saveError. Only saveError fills operateErrorCode;
	 * success rows leave it empty.
	 */
	private String operateResult;
	private String operateErrorCode;
	/**
	 * operateName and operateCondition are the first two arguments of each save call.
	 */
	private String operateName;
	private String operateCondition;
	private String operateUrl;
	private String operateTable;

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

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

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(String operateResult) {
		this.operateResult = operateResult;
	}

	public String getOperateErrorCode() {
		return operateErrorCode;
	}

	public void setOperateErrorCode(String operateErrorCode) {
		this.operateErrorCode = operateErrorCode;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getOperateCondition() {
		return operateCondition;
	}

	public void setOperateCondition(String operateCondition) {
		this.operateCondition = operateCondition;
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
