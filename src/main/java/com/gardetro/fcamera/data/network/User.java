package com.gardetro.fcamera.data.network;

import com.b.a.a.c_2;
import com.gardetro.fcamera.util.TimeUtils;

/**
 * Account from the server; avatar and nickname are filled in locally, not from the response.
 */
public class User {

    @c_2(a = "id")
    private int id;

    @c_2(a = "openId")
    private String openId;

    @c_2(a = "userName")
    private String userName;

    @c_2(a = "password")
    private String password;

    @c_2(a = "phoneNumber")
    private String phoneNumber;

    @c_2(a = "isVip")
    private boolean isVip;

    @c_2(a = "vipEndTime")
    private String vipEndTime;

    @c_2(a = "createTime")
    private String createTime;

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
            // Keeps the yyyy-MM-dd part; shorter strings are returned whole.
            return vipEndTime.substring(0, Math.min(10, vipEndTime.length()));
        }
    }

    /**
     * Missing or malformed end time yields 0, which isVipExpired treats as expired.
     */
    public long getVipEndTime() {
        try {
            return TimeUtils.parseDateTime(vipEndTime);
        } catch (Exception e) {
            // ignore
            return 0;
        }
    }

    /**
     * Compares UTC millis on both sides, matching how parseDateTime reads the string.
     */
    public boolean isVipExpired() {
        return getVipEndTime() < TimeUtils.nowMillis();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
