/*
 * Holder for one row of the base-info change log, all eighteen properties Strings, the two times
 * included. LogServiceImplTest reads rows back through the Hibernate mapping by changeId.
 */
package com.iflytek.uaac.base.domain.vo;

/**
 * 基础信息变更日志: one change of a user, role grant, organization, app organization or app user,
 * with its base, original and current snapshots. Mapped by LogBaseinfoChange.hbm.xml.
 */
public class LogBaseinfoChange {

	private String id;
	/**
	 * The tests expect 01 for user info, 02 for organization, 03 for user roles, 04 for app user
	 * and 05 for app org.
	 */
	private String changeType;
	/**
	 * Also written into each snapshot's CZLB tag; in the tests 1 marks an add and 3 an update.
	 */
	private String operateType;
	private String sysCode;
	private String sysName;
	/**
	 * Id of the changed user, organization, app org or app user; rows are looked up by it.
	 */
	private String changeId;
	/**
	 * Tag-wrapped snapshots: base describes the record, with its old values on update; original is
	 * the state before and current the state after. On an add, original holds only CZLB once empty
	 * tags are dropped.
	 */
	private String changeBase;
	private String changeOriginal;
	private String changeCurrent;
	/**
	 * Takes the operator's login name, not the operator user's id. The next four come from that
	 * user's sfzh and name and the operator organization's code and name. All five stay null when
	 * no operator is given.
	 */
	private String operatorId;
	private String operatorIdcard;
	private String operatorName;
	private String operatorDeptcode;
	private String operatorDeptname;
	/**
	 * The two times came out equal in every row the tests read.
	 */
	private String operateTime;
	private String createTime;
	/**
	 * Together with state, written as 1 and 0 in every tested row.
	 */
	private String operateResult;
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getChangeId() {
		return changeId;
	}

	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	public String getChangeBase() {
		return changeBase;
	}

	public void setChangeBase(String changeBase) {
		this.changeBase = changeBase;
	}

	public String getChangeOriginal() {
		return changeOriginal;
	}

	public void setChangeOriginal(String changeOriginal) {
		this.changeOriginal = changeOriginal;
	}

	public String getChangeCurrent() {
		return changeCurrent;
	}

	public void setChangeCurrent(String changeCurrent) {
		this.changeCurrent = changeCurrent;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorIdcard() {
		return operatorIdcard;
	}

	public void setOperatorIdcard(String operatorIdcard) {
		this.operatorIdcard = operatorIdcard;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorDeptcode() {
		return operatorDeptcode;
	}

	public void setOperatorDeptcode(String operatorDeptcode) {
		this.operatorDeptcode = operatorDeptcode;
	}

	public String getOperatorDeptname() {
		return operatorDeptname;
	}

	public void setOperatorDeptname(String operatorDeptname) {
		this.operatorDeptname = operatorDeptname;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(String operateResult) {
		this.operateResult = operateResult;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
