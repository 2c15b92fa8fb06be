/*
 * Holds one wallet message as Gson parses it from JSON. There are only getters, so the fields take
 * their values from the JSON keys title, status and content.
 */
package com.lorralia.meizhu.service;

/**
 * A wallet message of the broker: title is the kind (4641 recharge, 4643 withdrawal, 5018 payment,
 * 5028 refund), status "success" or not, content the order number.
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
