/*
 * Holds one user group as seven string fields with plain getters and setters and no validation.
 */
package com.iflytek.uaac.common.domain;

/**
 * 用户分组
 */
public class Group {
    private String id;
    private String code;
    private String name;
    /**
     * Parent unit by id text; nothing here checks that it refers to an existing record.
     */
    private String uporgId;
    /**
     * Stored as text, so "10" sorts before "9" when compared as strings.
     */
    private String orderNum;
    private String validState;
    /**
     * deleteState and validState can vary independently of each other.
     */
    private String deleteState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUporgId() {
        return uporgId;
    }

    public void setUporgId(String uporgId) {
        this.uporgId = uporgId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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
}
