/*
 * Holds one notice's text, read through getContents for the scrolling notice line.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * A notice of the home tab's scrolling notice line (getNotice list entry).
 */
public class NoticeBean {
    private String contents;

    public String getContents() {
        return contents;
    }
}
