/*
 * Holds one unit belonging to an application as twenty-two string fields. Each field is read and
 * written directly through its getter and setter with no validation, so any value, including null,
 * is accepted.
 */
package com.iflytek.uaac.common.domain;

/**
 * 业务系统下的单位
 */
public class AppOrg {
    private String id;
    /**
     * Ties the unit to an application by id text only; nothing here checks that such an
     * application exists.
     */
    private String appId;
    private String code;
    private String name;
    /**
     * Stored separately from name; setting name does not update it, so the two can drift apart.
     */
    private String namePinyin;
    private String alias;
    private String shortName;
    /**
     * Likewise kept separate from shortName and never derived from it.
     */
    private String shortNamePinyin;
    private String type;
    /**
     * Parent reference by id; nothing here prevents a unit from naming itself or forming a cycle.
     */
    private String uporgId;
    /**
     * Stored as text, not a number, so no range is enforced.
     */
    private String orgLevel;
    private String contacts;
    private String phone;
    private String email;
    private String address;
    private String zipcode;
    private String description;
    private String remark;
    /**
     * orderNum is text too, so compared as strings "10" sorts before "9".
     */
    private String orderNum;
    private String validState;
    /**
     * The time is kept as unparsed text, in whatever format the setter was given.
     */
    private String updateTime;
    /**
     * deleteState and validState are separate fields, so a unit can carry any combination of the
     * two.
     */
    private String deleteState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortNamePinyin() {
        return shortNamePinyin;
    }

    public void setShortNamePinyin(String shortNamePinyin) {
        this.shortNamePinyin = shortNamePinyin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUporgId() {
        return uporgId;
    }

    public void setUporgId(String uporgId) {
        this.uporgId = uporgId;
    }

    public String getOrgLevel() {
        return orgLevel;
    }

    public void setOrgLevel(String orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }
}
