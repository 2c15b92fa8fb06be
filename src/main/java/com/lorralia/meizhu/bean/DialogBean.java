/*
 * Holds three final values fixed by the constructor, so a row cannot change once built. number is
 * the row's number and is kept apart from its text.
 */
package com.lorralia.meizhu.bean;

/**
 * One numbered row of MyFragmentDialog: a label and its value.
 */
public class DialogBean {
    private final int number;
    private final String name;
    private final String text;

    public DialogBean(int number, String name, String text) {
        this.number = number;
        this.name = name;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
