/*
 * Read-only area entry with a numeric id and two strings. Its fields are private with getters
 * only, so they are filled reflectively.
 */
package com.lorralia.meizhu.bean;

/**
 * One province or city of the area list that the company card screens pick from.
 */
public class CityBean {
    private int id;
    private String name;
    private String regionCode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
