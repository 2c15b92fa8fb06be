/*
 * Holds a single status string. Compare it with equals and not with ==.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted reply of the balance query, read for the wallet's status ("0" usable, "1" blocked by
 * arrears).
 */
public class BanlanceBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
