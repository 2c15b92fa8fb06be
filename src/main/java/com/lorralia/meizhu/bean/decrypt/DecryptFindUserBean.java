/*
 * Holds the profile as read. Every field except roleId is text, including codes such as userType
 * and sex, so they are compared with equals.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted user profile.
 */
public class DecryptFindUserBean {
    /**
     * A boxed Integer that can be null. Unboxing it when null throws a NullPointerException.
     */
    private Integer roleId;
    private String roleCode;
    private String roleName;
    private String realName;
    private String phone;
    private String userType;
    private String signaturesCode;
    /**
     * A single string, even though the name is plural. It is stored exactly as received, with no
     * splitting.
     */
    private String orangizationIds;
    private String orangization;
    /**
     * An image path for the avatar, kept apart from idPhotoPath.
     */
    private String avatarSide;
    private String idPhotoPath;
    private String sex;
    private String property;
    /**
     * Stored as a string alongside property and regionName. None of these three are ids.
     */
    private String merchant;
    private String regionName;

    public Integer getRoleId() {
        return roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserType() {
        return userType;
    }

    public String getSignaturesCode() {
        return signaturesCode;
    }

    public String getOrangizationIds() {
        return orangizationIds;
    }

    public String getOrangization() {
        return orangization;
    }

    public String getAvatarSide() {
        return avatarSide;
    }

    public String getIdPhotoPath() {
        return idPhotoPath;
    }

    public String getSex() {
        return sex;
    }

    public String getProperty() {
        return property;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getRegionName() {
        return regionName;
    }
}
