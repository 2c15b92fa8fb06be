package com.lorralia.meizhu.service;

/**
 * A transaction result message: title is the transaction code (Constants CHONEZHI, TIXIAN, ZHIFU_1,
 * TUIKUAN), status "success" or a failure, content the order number.
 */
public class MqApprovedBean {
    private String title;
    private String status;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
