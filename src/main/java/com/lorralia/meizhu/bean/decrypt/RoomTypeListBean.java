/*
 * Holds a room type for a selectable list. id and name identify the type, regionId ties it to a
 * region, and selector marks the entry currently chosen.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * A room type of an apartment (getRoomTypeList). A null id stands for every type.
 */
public class RoomTypeListBean {
    private Integer id;
    private String name;
    private Integer regionId;
    private boolean selector;

    /**
     * The constructor never sets id, so entries built here keep a null id, which reads as every
     * type.
     */
    public RoomTypeListBean(Integer regionId, String name, boolean selector) {
        this.regionId = regionId;
        this.name = name;
        this.selector = selector;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
