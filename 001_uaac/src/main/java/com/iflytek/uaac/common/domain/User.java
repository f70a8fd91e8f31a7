/*
 * Holds one user account as nine string fields with plain getters and setters. @Table names
 * T_UAAC_USER and @Id marks id; no other field is annotated.
 */
package com.iflytek.uaac.common.domain;

import com.iflytek.uaac.common.annotation.Id;
import com.iflytek.uaac.common.annotation.Table;

/**
 * 用户
 */
@Table(name = "T_UAAC_USER")
public class User {
    @Id
    private String id;
    /**
     * loginName, name and sfzh are independent, and uniqueness is not enforced here.
     */
    private String loginName;
    private String name;
    /**
     * Stored exactly as set; this class does no hashing or comparison of it.
     */
    private String password;
    private String sfzh;
    private String validState;
    /**
     * deleteState and validState accept any text and can differ.
     */
    private String deleteState;
    /**
     * createTime and updateTime are unparsed text that callers must set; nothing here refreshes
     * updateTime.
     */
    private String createTime;
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
