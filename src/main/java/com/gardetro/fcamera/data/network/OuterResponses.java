/*
 * Defines Gson-mapped response types that share an error code and message base; the token and user
 * responses each add their own fields and expose only some of them through getters.
 */
package com.gardetro.fcamera.data.network;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

/**
 * Models for the WeChat user and token responses, mapped by the SerializedName annotation names.
 */
public class OuterResponses {

    /**
     * errCode stays 0 when the JSON has no errcode key, since Gson leaves absent fields at their
     * defaults.
     */
    static class ResponseBase {
        @SerializedName("errcode")
        private int errCode;

        @SerializedName("errmsg")
        private String errMsg;

        /**
         * Private, yet the nested subclasses can still call it because they share the top-level
         * class, and Gson builds them through their implicit no-argument constructors.
         */
        private ResponseBase() {
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }


    public static class ResponseWxUser extends ResponseBase {

        @SerializedName("openid")
        private String openId;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("sex")
        private int sex;

        @SerializedName("province")
        private String province;

        @SerializedName("city")
        private String city;

        @SerializedName("country")
        private String country;

        @SerializedName("headimgurl")
        private String avatarUrl;

        /**
         * Kept as a raw Gson JsonArray rather than a typed list, so its elements are not
         * converted.
         */
        @SerializedName("privilege")
        private JsonArray privilege;

        @SerializedName("unionid")
        private String unionId;

        public String getOpenId() {
            return openId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }


    public static class ResponseToken extends ResponseBase {

        @SerializedName("access_token")
        private String accessToken;

        /**
         * Typed as String; Gson's string adapter also accepts a JSON number here and stores its
         * text.
         */
        @SerializedName("expires_in")
        private String expiresIn;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("openid")
        private String openId;

        @SerializedName("scope")
        private String scope;

        @SerializedName("unionid")
        private String unionid;

        public String getAccessToken() {
            return accessToken;
        }

        public String getOpenId() {
            return openId;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
