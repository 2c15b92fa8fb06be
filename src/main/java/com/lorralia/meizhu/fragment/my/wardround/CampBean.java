/*
 * A parsed pair with getters only; key is 0 and value null when absent from the reply.
 */
package com.lorralia.meizhu.fragment.my.wardround;

/**
 * One camp the ward round covers: key is its organization id, value its name.
 */
public class CampBean {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
