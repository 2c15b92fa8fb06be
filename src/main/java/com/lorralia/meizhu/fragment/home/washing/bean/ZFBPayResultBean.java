/*
 * Extends the common reply with two payment fields, so status, message and data are read as on
 * ResultBean. authCode stays an Object, whatever type arrives.
 */
package com.lorralia.meizhu.fragment.home.washing.bean;

import com.lorralia.meizhu.bean.register.ResultBean;

/**
 * Reply of the Alipay device payment: the ResultBean fields plus the payment parameters and the
 * transaction serial number. authCode is kept as received and handed on unchanged.
 */
public class ZFBPayResultBean extends ResultBean {
    private Object authCode;
    private String txSN;

    public Object getAuthCode() {
        return authCode;
    }

    public String getTxSN() {
        return txSN;
    }
}
