/*
 * Describes one team member from the decrypted list. The server fields have getters only, and the
 * select flag is mutable so the list can toggle it for each row. status is text, so checks compare
 * strings such as "2".
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One member of the captain's labour team. status "2" marks a departure awaiting review. select
 * is the list's own check mark, not sent by the server.
 */
public class PlayerAllBean {
    private int id;
    private String realName;
    private String nation;
    private String roomName;
    private String workType;
    private String status;
    private String idPhotoPath;
    /**
     * Starts false for every member because it is a primitive left at its default.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getNation() {
        return nation;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getWorkType() {
        return workType;
    }

    public String getStatus() {
        return status;
    }

    public String getIdPhotoPath() {
        return idPhotoPath;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this object, so a list that shows it must be refreshed to redraw the mark.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
