/*
 * Pairs a title with a selected flag. Both are settable, so the selection can be toggled on the
 * same object.
 */
package com.lorralia.meizhu.bean;

/**
 * 公寓列表默认的过滤器的第一级item的实体类
 */
public class FilterBean {
    private String title;//标题文字
    private boolean isselet;//是否被选中

    public FilterBean(String title, boolean isselet) {
        this.title = title;
        this.isselet = isselet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor name follows the field name, giving isIsselet.
     */
    public boolean isIsselet() {
        return isselet;
    }

    public void setIsselet(boolean isselet) {
        this.isselet = isselet;
    }
}
