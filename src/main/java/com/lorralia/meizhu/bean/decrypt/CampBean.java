/*
 * Holds two strings. value is a code, so it stays text and is never parsed as a number.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One camp of a project: key is its name, value its code (sent as campCode and as the merchant list's organizationId).
 */
public class CampBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
