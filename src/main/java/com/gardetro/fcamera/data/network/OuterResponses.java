package com.gardetro.fcamera.data.network;

import com.b.a.a.c_2;
import com.b.a.g;

/**
 * Models for the WeChat user and token responses, mapped by the c_2 annotation names.
 */
public class OuterResponses {

    /**
     * Shared error fields; a private constructor keeps it from being built directly outside this
     * class.
     */
    static class ResponseBase {
        @c_2(a = "errcode")
        private int errCode;

        @c_2(a = "errmsg")
        private String errMsg;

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

        @c_2(a = "openid")
        private String openId;

        @c_2(a = "nickname")
        private String nickname;

        /**
         * Only openId, nickname and avatarUrl are exposed; the other mapped fields have no
         * getters.
         */
        @c_2(a = "sex")
        private int sex;

        @c_2(a = "province")
        private String province;

        @c_2(a = "city")
        private String city;

        @c_2(a = "country")
        private String country;

        @c_2(a = "headimgurl")
        private String avatarUrl;

        @c_2(a = "privilege")
        private g privilege;

        @c_2(a = "unionid")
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

        @c_2(a = "access_token")
        private String accessToken;

        /**
         * Kept as a string, not a number, as the response is mapped.
         */
        @c_2(a = "expires_in")
        private String expiresIn;

        @c_2(a = "refresh_token")
        private String refreshToken;

        @c_2(a = "openid")
        private String openId;

        @c_2(a = "scope")
        private String scope;

        @c_2(a = "unionid")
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
