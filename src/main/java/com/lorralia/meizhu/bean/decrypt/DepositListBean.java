/*
 * Holds four strings per row. kind tells which deposit type a row is, so compare it with
 * equals("card") or equals("room").
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted row of the deposit list: its kind ("card" for a room card, "room" for a room), amount,
 * payer and time.
 */
public class DepositListBean {
    private String kind;
    /**
     * Text and not a number. A caller must parse it before summing.
     */
    private String money;
    private String payer;
    private String createTime;

    public String getKind() {
        return kind;
    }

    public String getMoney() {
        return money;
    }

    public String getPayer() {
        return payer;
    }

    public String getCreateTime() {
        return createTime;
    }
}
