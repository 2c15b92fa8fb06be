/*
 * Wraps the login reply. status is compared as text, and data must be decrypted before it can be
 * read.
 */
package com.lorralia.meizhu.bean.login;

/**
 * Reply of the login request. data is an encrypted string.
 */
public class LoginBean {
    private String status;
    private String message;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
