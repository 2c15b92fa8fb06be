/*
 * Amounts are BigDecimal, so they stay exact. The stay's price and the deposit are kept apart, and
 * no total to pay is stored.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;

/**
 * The order created from a booking (getRoomCreate): its number, the price of the stay and the
 * deposit.
 */
public class ConfirmBean {
    /**
     * The number that identifies the created order.
     */
    private String orderNo;
    private BigDecimal orderMoney;
    private BigDecimal orderMargin;

    public String getOrderNo() {
        return orderNo;
    }

    public BigDecimal getOrderMoney() {
        return orderMoney;
    }

    public BigDecimal getOrderMargin() {
        return orderMargin;
    }
}
