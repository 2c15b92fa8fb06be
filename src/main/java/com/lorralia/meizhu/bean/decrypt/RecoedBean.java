/*
 * Holds one application record from the decrypted reply, with every field as text and read through
 * getters only. status and type are string codes, so comparisons must use equals on the quoted
 * values. The name fields give the applicant's project, role, work type, camp, team, merchant and
 * property.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One submitted application. type "0" admission, "1" departure; status "0" pending, "1" passed,
 * "2" refused with the reason in resson.
 */
public class RecoedBean {
    /**
     * Compared as text; when the reply omits it, status stays null rather than taking any of the
     * codes.
     */
    private String status;
    private String type;
    private String createTime;
    private String userName;
    private String userSex;
    private String userIdNumber;
    private String projectName;
    private String roleName;
    private String workTypeName;
    private String campName;
    private String laborTeamName;
    private String merchantName;
    private String propertyName;
    /**
     * Keep the spelling as it stands, because reflective JSON mapping fills fields by their names.
     */
    private String resson;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserIdNumber() {
        return userIdNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public String getCampName() {
        return campName;
    }

    public String getLaborTeamName() {
        return laborTeamName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getResson() {
        return resson;
    }
}
