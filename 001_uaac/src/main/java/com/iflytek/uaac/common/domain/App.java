/*
 * Holds an application's fields as plain strings, each with a direct getter and setter and no
 * checks; every field starts null.
 */
package com.iflytek.uaac.common.domain;

/**
 * 应用（业务系统）
 */
public class App {
    private String id;
    private String code;
    private String name;
    private String url;
    /**
     * Kept as text, so when compared as strings "10" comes before "9".
     */
    private String orderNum;
    private String validState;
    /**
     * validState and deleteState are free text here; nothing in this class limits their values.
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
