/*
 * Holds two strings. value is a code, so keep it as text and don't parse it as a number.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One project of the organization list: key is its name, value its code (sent as projectCode).
 */
public class AllProgectBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
