/*
 * Carries the withdrawal fee settings for merchants and users, each a type plus a rate. Whether
 * the rate is read as a fixed amount or as a fraction depends on the type.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;

/**
 * Decrypted withdrawal fee setting: a type of 1 means a fixed fee in yuan, otherwise the rate is a
 * fraction of the amount.
 */
public class SelectFeeBean {
    private int merchantType;
    private BigDecimal merchantRate;
    private String userType;
    private BigDecimal userRate;

    public int getMerchantType() {
        return merchantType;
    }

    public BigDecimal getMerchantRate() {
        return merchantRate;
    }

    public String getUserType() {
        return userType;
    }

    public BigDecimal getUserRate() {
        return userRate;
    }
}
