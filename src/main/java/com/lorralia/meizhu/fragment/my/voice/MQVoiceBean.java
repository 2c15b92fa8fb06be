/*
 * One class serves both as the parsed notification and as the Room table row: the same fields
 * carry the JSON keys and the column values. Room reads and writes the private fields through the
 * getters and setters.
 */
package com.lorralia.meizhu.fragment.my.voice;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One payment notification: the JSON body of a device_voice message ({voice, name, money, createdTime})
 * and a row of table mzb_voice, tagged with the user it was received for.
 */
@Entity(tableName = "mzb_voice")
public class MQVoiceBean {
    /** 0 until stored: the database then picks the key. */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    @ColumnInfo(name = "created_time")
    private String createdTime;

    /**
     * A string as well, so amounts keep the sender's formatting.
     */
    @ColumnInfo(name = "voice_money")
    private String money;

    @ColumnInfo(name = "voice_name")
    private String name;

    /** the text spoken */
    @ColumnInfo(name = "voice_content")
    private String voice;

    /**
     * Has no ColumnInfo, so Room names the column after the field, userId, and queries must use
     * that name.
     */
    private String userId;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
