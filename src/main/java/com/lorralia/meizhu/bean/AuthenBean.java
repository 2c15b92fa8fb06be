/*
 * Holds the string fields of an authentication submission: a parameter string and three photo file
 * values, two of them marked as the front and back sides. The id field has no accessors, isn't set
 * by either constructor, and is left out of toString.
 */
package com.lorralia.meizhu.bean;

public class AuthenBean {
    private String idPhotoFile;//正面
    private String parameter;
    private String photoOtherSideFile;//反面
    private String photoSideFile;
    private String id;


    public AuthenBean() {
    }

    /**
     * Sets every field except id, which stays null.
     */
    public AuthenBean(String idPhotoFile, String parameter, String photoOtherSideFile, String photoSideFile) {
        this.idPhotoFile = idPhotoFile;
        this.parameter = parameter;
        this.photoOtherSideFile = photoOtherSideFile;
        this.photoSideFile = photoSideFile;
    }

    public String getIdPhotoFile() {
        return idPhotoFile;
    }

    public void setIdPhotoFile(String idPhotoFile) {
        this.idPhotoFile = idPhotoFile;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPhotoOtherSideFile() {
        return photoOtherSideFile;
    }

    public void setPhotoOtherSideFile(String photoOtherSideFile) {
        this.photoOtherSideFile = photoOtherSideFile;
    }

    public String getPhotoSideFile() {
        return photoSideFile;
    }

    public void setPhotoSideFile(String photoSideFile) {
        this.photoSideFile = photoSideFile;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'. For example, a new
     * AuthenBean() gives idPhotoFile='null' and likewise for the other three fields.
     */
    @Override
    public String toString() {
        return "AuthenBean{" +
                "idPhotoFile='" + idPhotoFile + '\'' +
                ", parameter='" + parameter + '\'' +
                ", photoOtherSideFile='" + photoOtherSideFile + '\'' +
                ", photoSideFile='" + photoSideFile + '\'' +
                '}';
    }
}
