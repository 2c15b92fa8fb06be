/*
 * A parsed device entry whose fields are all strings and readable through getters.
 */
package com.lorralia.meizhu.fragment.my.voice;

/**
 * One broadcast device of the user (getDeviceStatus): type picks the icon ("1" or "2"), status is "0" on
 * and "1" off.
 */
public class VoiceSettingBean {
    private String deviceId;
    private String name;
    private String type;
    private String status;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field the app can change after the JSON is parsed.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
