/*
 * Holds a single status string. Compare it with equals, since "0" is a string here.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted reply of the examine status query: the status of the user's latest admission (type "0")
 * or departure (type "1") application, "0" while it waits for review.
 */
public class ApproachBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
