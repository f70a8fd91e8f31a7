/*
 * Holds one resource as ten string fields with plain getters and setters; nothing ties value to
 * type, so any text can be stored under any type.
 */
package com.iflytek.uaac.common.domain;

/**
 * 资源（URL或功能点）
 */
public class Resource {
    private String id;
    private String code;
    private String name;
    /**
     * value is free text; this class neither compiles it as a pattern nor checks it against type.
     */
    private String value;
    private String type;
    /**
     * levelType is kept separate from type, and neither is limited to a set of values here.
     */
    private String levelType;
    /**
     * Ties the resource to an application by id text only.
     */
    private String appId;
    /**
     * Stored as text, so "10" sorts before "9" as strings.
     */
    private String orderNum;
    private String validState;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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
