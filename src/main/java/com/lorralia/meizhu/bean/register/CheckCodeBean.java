/*
 * Carries only the status and message of the code check, both as text.
 */
package com.lorralia.meizhu.bean.register;

/**
 * Reply of the SMS code check.
 */
public class CheckCodeBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
