/*
 * Gson model of a deposit amount for a room. SerializedName fixes the JSON keys, so renaming the
 * Java fields won't change the wire names.
 */
package com.lorralia.meizhu.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RoomMoneyBean {
    @SerializedName("deposit")
    private BigDecimal deposit;
    @SerializedName("roomId")
    private Integer roomId;

    public RoomMoneyBean(BigDecimal deposit, Integer roomId) {
        this.deposit = deposit;
        this.roomId = roomId;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }
}
