/*
 * Returns the credentials issued after a role switch: the new access token, its jti, and the role
 * id, which stays null when the reply leaves it out.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted reply of the role switch: the new credentials and the chosen role id.
 */
public class SelectSaveBean {
    private String accessToken;
    private String jti;
    private Integer roleId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getJti() {
        return jti;
    }

    public Integer getRoleId() {
        return roleId;
    }
}
