/*
 * Parses a JSON text with fastjson into seven payment fields and exposes each through a getter;
 * there are no setters, so values are fixed after construction.
 */
package com.gardetro.fcamera.data.network;

import com.alibaba.fastjson.JSONObject;

public class WxPrepayData {
    private String appId;
    private String nonceStr;
    private String packageValue;
    private String partnerId;
    private String prepayId;
    private String sign;
    private String timestamp;


    public WxPrepayData(String data) {
        // getString returns null for any missing key, so absent fields stay null instead of
        // failing.
        JSONObject jo = JSONObject.parseObject(data);
        appId = jo.getString("appid");
        nonceStr = jo.getString("noncestr");
        // package is a Java keyword, hence the packageValue field name.
        packageValue = jo.getString("package");
        partnerId = jo.getString("partnerid");
        prepayId = jo.getString("prepayid");
        sign = jo.getString("sign");
        timestamp = jo.getString("timestamp");
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
