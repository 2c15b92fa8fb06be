/*
 * Pairs a work type's display name with its id, both held as text and read through getters.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One work type: key is its name, value its id (sent as workTypeId and as the team list's filter).
 */
public class WorkBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
