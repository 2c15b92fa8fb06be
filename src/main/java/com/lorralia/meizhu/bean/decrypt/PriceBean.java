/*
 * Pairs a fixed tag label with a selected flag. The name is set once in the constructor, and
 * selected starts false until setSelected marks the tag.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * A price tag of the price dialog, e.g. "¥100-200"; selected while it is the tag chosen.
 */
public class PriceBean {
    private final String name;
    private boolean selected;

    public PriceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
