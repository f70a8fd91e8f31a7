/*
 * Plain bean that gathers one user's access data: the user record, its details (both as a
 * UserDetail and as an untyped Map), the role, authority, resource and group lists, the
 * organization, a login name and a last-use time. It has no logic of its own. Each setter keeps
 * the reference it is given, so callers share the lists rather than copies. In the tests, the tags
 * match against codes in the four lists, and DecisionFilter matches against resourceList codes.
 */
package com.iflytek.uaac.common.domain;

import java.util.List;
import java.util.Map;

/**
 * 用户信息：用户、明细及其角色、权限、资源、分组和所属组织
 */
public class UserInfo {
    private User user;
    private UserDetail userDetail;
    private Map userDetailMap;
    private List<Role> roleList;
    private List<Authority> authorityList;
    private List<Resource> resourceList;
    private List<Group> groupList;
    private Organization organization;
    private String loginName;
    /**
     * Milliseconds on the System.currentTimeMillis scale. ClientCacheTest sets it eleven minutes
     * (660000 ms) back, and one run of ClientUserCache's TimeoutTimer then evicts that entry while
     * an entry used just before is kept.
     */
    private long lastUseTime;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public Map getUserDetailMap() {
        return userDetailMap;
    }

    public void setUserDetailMap(Map userDetailMap) {
        this.userDetailMap = userDetailMap;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    public List<Authority> getAuthorityList() {
        return authorityList;
    }

    public void setAuthorityList(List<Authority> authorityList) {
        this.authorityList = authorityList;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }
}
