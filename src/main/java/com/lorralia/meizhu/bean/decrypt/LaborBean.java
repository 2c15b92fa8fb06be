/*
 * Holds two strings. value is an id that stays text.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One labour team: key is its name, value its id (sent as laborTeamId).
 */
public class LaborBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
