/*
 * Holds the detail record of a user as ten string fields with plain getters and setters. @Table
 * names T_UAAC_USER_DETAIL, and @Id marks this record's own id, which is kept separate from
 * userId.
 */
package com.iflytek.uaac.common.domain;

import com.iflytek.uaac.common.annotation.Id;
import com.iflytek.uaac.common.annotation.Table;

/**
 * 用户明细
 */
@Table(name = "T_UAAC_USER_DETAIL")
public class UserDetail {
    @Id
    private String id;
    /**
     * Refers to a user by id text; nothing checks that the user exists.
     */
    private String userId;
    private String orgId;
    /**
     * orgId and orgCode are stored separately, so updating one leaves the other unchanged and the
     * two can disagree.
     */
    private String orgCode;
    private String userType;
    private String mobilePhone;
    /**
     * Stored exactly as set, with no hashing or checks in this class.
     */
    private String securityPassword;
    /**
     * childType and parentAccountId are separate fields, and no rule here links them.
     */
    private String childType;
    /**
     * Account reference by id text; nothing here prevents a cycle or a self reference.
     */
    private String parentAccountId;
    private String deleteState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getSecurityPassword() {
        return securityPassword;
    }

    public void setSecurityPassword(String securityPassword) {
        this.securityPassword = securityPassword;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getParentAccountId() {
        return parentAccountId;
    }

    public void setParentAccountId(String parentAccountId) {
        this.parentAccountId = parentAccountId;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }
}
