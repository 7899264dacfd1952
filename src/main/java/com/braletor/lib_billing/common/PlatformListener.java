package com.braletor.lib_billing.common;

import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's login and logout results, handed on to the purchase's LoginListener at the moment
 * they arrive (the listener may be set after the purchase is created).
 */
public class PlatformListener {
    private final CommonPurchase mPurchase;

    public PlatformListener(CommonPurchase purchase) {
        mPurchase = purchase;
    }

    /**
     * json is a getLoginMessage string; its code and message reach loginFail. A text that is not
     * JSON reaches it as the message with code -1.
     */
    public void onLoginError(String json) {
        int code = -1;
        String message = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt("code", -1);
            message = jsonObject.optString("message", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPurchase.mLoginListener != null) {
            mPurchase.mLoginListener.loginFail(message, code);
        } else {
            LogUtils.i("PlatformListener--login listener is null");
        }
    }

    public void onLogoutSuccess() {
        if (mPurchase.mLoginListener != null) {
            mPurchase.mLoginListener.logoutSuccess();
        } else {
            LogUtils.i("PlatformListener--login listener is null");
        }
    }
}
