/*
 * Both values come only from the constructor, and there are no setters, so a filter choice never
 * changes after it is built.
 */
package com.lorralia.meizhu.bean;

/**
 * One choice of the deposit status filter: the label shown and the status code sent.
 */
public class DepositBean {
    private String name;
    private String status;

    public DepositBean(String name, String status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
