/*
 * Holds one washing mode parsed from the custom JSON, with every server value kept as text. price
 * and minutes must be converted before any arithmetic, and status is compared as a string. select
 * is the page's own mark and starts false.
 */
package com.lorralia.meizhu.fragment.home.washing.bean;

/**
 * One mode of a washing machine, an entry of the device info's custom JSON: price in yuan, value
 * the minutes it runs (sent as time), status "0" when it can be chosen. select marks the row
 * chosen on the page.
 */
public class WashingBean {
    private String title;
    private String content;
    private String price;
    private String value;
    private String status;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only the flag changes, so a list showing the rows must be redrawn to reflect it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
