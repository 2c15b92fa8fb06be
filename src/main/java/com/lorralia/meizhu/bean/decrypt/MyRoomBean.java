/*
 * Holds one room's number, type, images, door password and a client-side show flag.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * A booked apartment room of the user (getMyRooms, key "2") with its door password; show is kept
 * on the client only and tells whether the password is shown in clear.
 */
public class MyRoomBean {
    private int id;
    private String number;
    private String roomTypeName;
    /** comma-separated image urls */
    private String images;
    /** the door password, empty until one is fetched */
    private String password;
    /**
     * A boolean, so it starts false and the password begins hidden. Flipping it through setShow is
     * the only way it changes.
     */
    private boolean show;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public String getImages() {
        return images;
    }

    public String getPassword() {
        return password;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
