/*
 * Carries the balance from the decrypted balance reply, kept as text just as it arrives.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted reply of the balance query, read for the balance (a decimal string).
 */
public class PayJineBean {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
