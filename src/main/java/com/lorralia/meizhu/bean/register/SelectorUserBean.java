/*
 * Keeps only the lookup's status; the reply's other fields have no place in this class.
 */
package com.lorralia.meizhu.bean.register;

/**
 * Reply of the user lookup by phone. Only the status is read.
 */
public class SelectorUserBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
