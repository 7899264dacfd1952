package com.braletor.lib_billing.common.bean;

/**
 * The channel account of the last login: its session token, uid as open id, account type and the
 * account's JSON extras.
 */
public class UserInfo {
    private String token;
    private String openId;
    private int accountType;
    private String extraStr;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }
}
