/*
 * Gson target with two fields that are read through getters; it has no setters, so only parsing
 * fills them.
 */
package com.lorralia.meizhu.activity.realname;

/**
 * The account an ID card already belongs to, decrypted from a non-200 perfectUserInfo reply:
 * {"id": ..., "phone": "..."}.
 */
public class FaceBean {

    private int id;
    private String phone;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
