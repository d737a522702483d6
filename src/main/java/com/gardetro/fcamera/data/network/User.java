/*
 * Gson model of an account whose VIP end time, a yyyy-MM-dd HH:mm:ss string, is converted to epoch
 * milliseconds for expiry checks.
 */
package com.gardetro.fcamera.data.network;

import com.google.gson.annotations.SerializedName;
import com.gardetro.fcamera.util.TimeUtils;

public class User {

    @SerializedName("id")
    private int id;

    @SerializedName("openId")
    private String openId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("password")
    private String password;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("isVip")
    private boolean isVip;

    @SerializedName("vipEndTime")
    private String vipEndTime;

    @SerializedName("createTime")
    private String createTime;

    /**
     * Without SerializedName, Gson matches these two by field name; the setters let callers fill
     * them from elsewhere.
     */
    private String avatarUrl;

    private String nickname;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getVipEndDate() {
        if (vipEndTime == null) {
            return null;
        } else {
            // Keeps the yyyy-MM-dd prefix; a string shorter than ten characters is returned whole.
            return vipEndTime.substring(0, Math.min(10, vipEndTime.length()));
        }
    }

    public long getVipEndTime() {
        // Returns 0 when the text is null, shorter than 19 characters, or has non-digits where
        // numbers are expected.
        try {
            return TimeUtils.parseDateTime(vipEndTime);
        } catch (Exception e) {
            // ignore
            return 0;
        }
    }

    public boolean isVipExpired() {
        // A missing or unparseable end time yields 0, so such a user always counts as expired.
        return getVipEndTime() < TimeUtils.nowMillis();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
