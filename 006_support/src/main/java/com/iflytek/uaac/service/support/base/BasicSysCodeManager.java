/*
 * Holds one mutable text remark, read and written through a plain getter and setter.
 */
package com.iflytek.uaac.service.support.base;

/**
 * 基础service
 */
public class BasicSysCodeManager {

    /** remark */
    private String takeNote;

    public String getTakeNote() {
        return takeNote;
    }

    public void setTakeNote(String takeNote) {
        this.takeNote = takeNote;
    }
}
