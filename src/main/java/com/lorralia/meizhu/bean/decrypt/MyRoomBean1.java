/*
 * Gson model of one entry in the room list: counts are ints, and everything else, including the
 * user list, is a String. Each field maps to the JSON key in its annotation, so the Java names can
 * change but the annotation strings must match the server.
 */
package com.lorralia.meizhu.bean.decrypt;

import com.google.gson.annotations.SerializedName;

/**
 * 这个是我的房间列表接口类
 */
public class MyRoomBean1 {

    /**
     * An int with no null state, so a missing key leaves 0, which looks the same as a real zero.
     */
    @SerializedName("bedNumber")
    private int bedNumber;//床位数
    @SerializedName("campName")
    private String campName;//用房单位名称
    @SerializedName("checkInSex")
    private String checkInSex;//入住者性别
    @SerializedName("createTime")
    private String createTime;//创建时间
    /**
     * Stored as sent. It is not derived here from bedNumber and occupancy.
     */
    @SerializedName("emptyBedCount")
    private int emptyBedCount;
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;//房间名称
    @SerializedName("occupancy")
    private int occupancy;
    /**
     * The key spelling must stay as it is. Changing the annotation string would stop this field
     * from being filled.
     */
    @SerializedName("orangizationIds")
    private String orangizationIds;
    @SerializedName("status")
    private String status;
    /**
     * Typed String, so Gson accepts only a JSON string or null here; a JSON array at this key
     * would make parsing fail.
     */
    @SerializedName("userList")
    private String userList;

    /**
     * No-argument constructor that Gson can use, leaving any missing keys at their defaults (0 or
     * null).
     */
    public MyRoomBean1() {
    }

    public int getBedNumber() {
        return bedNumber;
    }

    public void setBedNumber(int bedNumber) {
        this.bedNumber = bedNumber;
    }

    public String getCampName() {
        return campName;
    }

    public void setCampName(String campName) {
        this.campName = campName;
    }

    public String getCheckInSex() {
        return checkInSex;
    }

    public void setCheckInSex(String checkInSex) {
        this.checkInSex = checkInSex;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEmptyBedCount() {
        return emptyBedCount;
    }

    public void setEmptyBedCount(int emptyBedCount) {
        this.emptyBedCount = emptyBedCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    public String getOrangizationIds() {
        return orangizationIds;
    }

    public void setOrangizationIds(String orangizationIds) {
        this.orangizationIds = orangizationIds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }
}
