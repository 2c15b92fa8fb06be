/*
 * Carries the registration status and message. data is typed Object, so it takes whatever value
 * the reply holds.
 */
package com.lorralia.meizhu.bean.register;

/**
 * Reply of the registration request. data is only logged.
 */
public class RegisterBean {
    private String status;
    private String message;
    private Object data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
