/*
 * Pairs a content string with a selected flag. Both can be changed after construction.
 */
package com.lorralia.meizhu.bean;

/**
 * 内容值的对象类
 */
public class FilterItemBean {
    private String content;//内容
    private boolean selet;//是否被选中


    public FilterItemBean(String content, boolean selet) {
        this.content = content;
        this.selet = selet;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This boolean getter uses the get prefix rather than is.
     */
    public boolean getSelet() {
        return selet;
    }

    public void setSelet(boolean selet) {
        this.selet = selet;
    }
}
