/*
 * Holds three strings taken from a decrypted login reply. id is a String here, unlike the int ids
 * of other beans.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted login data: the user id and the credentials sent with later requests.
 */
public class LoginDecryptBean {
    private String id;
    private String accessToken;
    private String jti;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getJti() {
        return jti;
    }
}
