/*
 * Plain bean for a user's photo: record id, owning user id, image bytes and an update time held as
 * a String. getContent hands out the held array itself, so writing into it changes the bean.
 * DbClientTest sends Base64 of {1, 2, 3} and reads back exactly those raw bytes here.
 */
package com.iflytek.uaac.common.domain;

/**
 * 用户照片
 */
public class UserPhoto {
    private String id;
    private String userId;
    private byte[] content;
    private String updateTime;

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

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
