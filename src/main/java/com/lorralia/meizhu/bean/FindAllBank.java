/*
 * status and message describe the outcome of the request. data is ciphertext, and it must be
 * decrypted before its contents can be read.
 */
package com.lorralia.meizhu.bean;

/**
 * Reply of the bank requests. data is an encrypted string.
 */
public class FindAllBank {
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
