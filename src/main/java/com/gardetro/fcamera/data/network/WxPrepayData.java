package com.gardetro.fcamera.data.network;

import com.a.a.e_2;

public class WxPrepayData {
    private String appId;
    private String nonceStr;
    private String packageValue;
    private String partnerId;
    private String prepayId;
    private String sign;
    private String timestamp;


    /**
     * Reads the payment fields from the JSON string in data by key.
     */
    public WxPrepayData(String data) {
        e_2 jo = e_2.a(data);
        appId = jo.b("appid");
        nonceStr = jo.b("noncestr");
        packageValue = jo.b("package");
        partnerId = jo.b("partnerid");
        prepayId = jo.b("prepayid");
        sign = jo.b("sign");
        timestamp = jo.b("timestamp");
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
