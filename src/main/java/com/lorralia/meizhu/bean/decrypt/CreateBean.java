/*
 * Describes a room, its price per night and deposit, the number of nights and the total.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;

/**
 * The pre-order of a room for the chosen stay (getCreatePre), shown by ConfirmOrderActivity.
 */
public class CreateBean {
    /**
     * A boxed Integer, so it can be null. Unboxing it into an int when null throws a
     * NullPointerException.
     */
    private Integer roomId;
    private String roomNumber;
    /** price of one night */
    private BigDecimal roomPrice;
    /** deposit */
    private BigDecimal roomMargin;
    /**
     * A primitive, so it reads as 0 if the reply leaves it out.
     */
    private int checkInDays;
    /** price of the whole stay */
    private BigDecimal totalAmount;

    public Integer getRoomId() {
        return roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public BigDecimal getRoomPrice() {
        return roomPrice;
    }

    public BigDecimal getRoomMargin() {
        return roomMargin;
    }

    public int getCheckInDays() {
        return checkInDays;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
