/*
 * Holds a single amount as text. Parsing it into a number is left to the caller.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted total of the account screen: revenue or expenditure over the chosen dates.
 */
public class AccountPayBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
