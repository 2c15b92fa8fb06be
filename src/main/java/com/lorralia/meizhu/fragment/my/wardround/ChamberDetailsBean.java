/*
 * Holds one checked-in person as Gson fills it from the decrypted JSON array; with no naming
 * annotations, each field name must match its JSON key. ChamberDetailsActivityAdapter reads these
 * values to fill a row, and userId goes back into the departure request.
 */
package com.lorralia.meizhu.fragment.my.wardround;

public class ChamberDetailsBean {

    /**
     * Relative path that the adapter adds to its base address to load the photo.
     */
    private String idPhotoPath;
    private String avatarSide;
    private String checkinTime;
    private String departureRemark;
    /**
     * Compared with 1 in the adapter to show the tip; a missing key leaves the default 0, which
     * hides it.
     */
    private int haveFacesluiceRecord;
    private String idNumber;
    private String lastFacesluiceTime;
    private String realName;
    /**
     * Passed through the adapter's listener into the departure request.
     */
    private int userId;
    private String userPhone;

    public String getIdPhotoPath() {
        return idPhotoPath;
    }

    public void setIdPhotoPath(String idPhotoPath) {
        this.idPhotoPath = idPhotoPath;
    }

    public String getAvatarSide() {
        return avatarSide;
    }

    public void setAvatarSide(String avatarSide) {
        this.avatarSide = avatarSide;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getDepartureRemark() {
        return departureRemark;
    }

    public void setDepartureRemark(String departureRemark) {
        this.departureRemark = departureRemark;
    }

    public int getHaveFacesluiceRecord() {
        return haveFacesluiceRecord;
    }

    public void setHaveFacesluiceRecord(int haveFacesluiceRecord) {
        this.haveFacesluiceRecord = haveFacesluiceRecord;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getLastFacesluiceTime() {
        return lastFacesluiceTime;
    }

    public void setLastFacesluiceTime(String lastFacesluiceTime) {
        this.lastFacesluiceTime = lastFacesluiceTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
