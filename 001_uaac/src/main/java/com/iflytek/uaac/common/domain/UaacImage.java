/*
 * Wraps raw image bytes.
 */
package com.iflytek.uaac.common.domain;

/**
 * 图片（权限图标或用户头像）
 */
public class UaacImage {
    private byte[] content;

    public byte[] getContent() {
        return content;
    }

    /**
     * Stores the array itself, not a copy, so a change made through either reference shows in
     * both.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }
}
