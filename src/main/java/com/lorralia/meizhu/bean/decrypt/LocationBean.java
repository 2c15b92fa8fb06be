/*
 * Holds an apartment's id and name.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * An apartment of the searched area (getLocation / getLocationByCondition). selector marks the one
 * chosen in the address dialog; it is kept on the client only.
 */
public class LocationBean {
    private Integer id;
    private String name;
    /**
     * Starts false. Marking one apartment as selector does not clear the others, so the dialog
     * must do that itself.
     */
    private boolean selector;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
