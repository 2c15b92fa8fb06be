package com.lorralia.meizhu.bean;

/**
 * One bank of the decrypted bank list that the bank pickers show.
 */
public class PickersBean {
    private int id;
    private String bankName;
    private String bankCode;

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}
