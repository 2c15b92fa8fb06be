/*
 * Holds one role entry as parsed from JSON.
 */
package com.lorralia.meizhu.activity.role;

/**
 * One of the user's roles. inUse 0 marks the role in use.
 */
public class SelectRoleBean {
    private int userRoleId;
    private int id;
    private String name;
    private String roleCode;
    private int roleTypeId;
    private int inUse;

    public int getUserRoleId() {
        return userRoleId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public int getRoleTypeId() {
        return roleTypeId;
    }

    public int getInUse() {
        return inUse;
    }

    /**
     * inUse is the only field with a setter, so the marked role can be moved within a list that is
     * already loaded.
     */
    public void setInUse(int inUse) {
        this.inUse = inUse;
    }
}
