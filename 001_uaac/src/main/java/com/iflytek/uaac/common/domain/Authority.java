/*
 * Holds one function permission as ten string fields with plain getters and setters and no checks.
 */
package com.iflytek.uaac.common.domain;

/**
 * 功能权限
 */
public class Authority {
    private String id;
    private String code;
    private String name;
    /**
     * Parent permission by id; nothing here stops a self reference or a cycle, so a walk up
     * upauthId links can loop if the data loops.
     */
    private String upauthId;
    /**
     * appId and appUrl are separate fields; changing one does not touch the other.
     */
    private String appId;
    private String appUrl;
    /**
     * Stored as text, so no numeric range is enforced.
     */
    private String iconCount;
    /**
     * orderNum compares as text, so "10" comes before "9".
     */
    private String orderNum;
    /**
     * validState and deleteState accept any text.
     */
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

    public String getUpauthId() {
        return upauthId;
    }

    public void setUpauthId(String upauthId) {
        this.upauthId = upauthId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIconCount() {
        return iconCount;
    }

    public void setIconCount(String iconCount) {
        this.iconCount = iconCount;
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
