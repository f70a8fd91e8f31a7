/*
 * Holds one user as seen by an application, in thirty-three string fields. Each getter and setter
 * moves the value straight in and out without checks, so null and any text are accepted. Dates,
 * times and validity periods stay as text and are never parsed here.
 */
package com.iflytek.uaac.common.domain;

/**
 * 业务系统下的用户
 */
public class AppUser {
    private String id;
    /**
     * Ties the user to an application by id text only.
     */
    private String appId;
    private String name;
    private String ukey;
    /**
     * Kept separate from name and from id; this class does not require it to be unique.
     */
    private String loginName;
    private String sfzh;
    /**
     * End is declared before start, but declaration order has no effect; nothing here checks that
     * start comes before end or that either one parses as a date.
     */
    private String validityPeriodEnd;
    private String validityPeriodStart;
    /**
     * Refers to a unit by id text, with no check that it matches an AppOrg under the same appId.
     */
    private String orgId;
    /**
     * Free text, as is userLevel; no set of allowed values is defined here.
     */
    private String userType;
    private String userLevel;
    private String description;
    /**
     * email and the three phone fields are stored as given, without format checks.
     */
    private String email;
    private String officePhone;
    private String homePhone;
    private String mobilePhone;
    private String address;
    private String zipcode;
    private String sex;
    /**
     * birthday is text, so its format is whatever the caller supplies.
     */
    private String birthday;
    private String nation;
    private String country;
    private String education;
    private String zzmm;
    private String zw;
    private String zj;
    private String jh;
    private String remark;
    /**
     * Stored as text, so string comparison puts "10" before "9".
     */
    private String orderNum;
    private String validState;
    /**
     * createTime and updateTime are set only by callers; nothing here fills them in or refreshes
     * them.
     */
    private String createTime;
    private String updateTime;
    /**
     * deleteState is independent of validState, so a record can hold any pairing of the two.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getValidityPeriodEnd() {
        return validityPeriodEnd;
    }

    public void setValidityPeriodEnd(String validityPeriodEnd) {
        this.validityPeriodEnd = validityPeriodEnd;
    }

    public String getValidityPeriodStart() {
        return validityPeriodStart;
    }

    public void setValidityPeriodStart(String validityPeriodStart) {
        this.validityPeriodStart = validityPeriodStart;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getZzmm() {
        return zzmm;
    }

    public void setZzmm(String zzmm) {
        this.zzmm = zzmm;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getZj() {
        return zj;
    }

    public void setZj(String zj) {
        this.zj = zj;
    }

    public String getJh() {
        return jh;
    }

    public void setJh(String jh) {
        this.jh = jh;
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

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }
}
