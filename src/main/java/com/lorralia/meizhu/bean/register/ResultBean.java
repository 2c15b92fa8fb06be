/*
 * Serves as the shared reply shape, which subclasses extend with extra fields. A caller such as
 * BannerDetailsActivity tests status against "200" and casts data to String before decrypting it.
 */
package com.lorralia.meizhu.bean.register;

/**
 * Common reply envelope. data holds whatever the reply carries: usually an encrypted string,
 * sometimes a Boolean or another plain value.
 */
public class ResultBean {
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
