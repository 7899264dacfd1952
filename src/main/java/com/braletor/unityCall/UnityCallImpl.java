package com.braletor.unityCall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.BillStartUp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry Unity calls besides MainActivity: login, logout, pay, push and the capture result.
 * The platform requests MainActivity hands on (third login, sign, order verify and query) go to
 * the user center.
 */
public class UnityCallImpl {
    private static UnityCallImpl instance;
    /**
     * True from showLogin until MainActivity reports the login's success or error.
     */
    private static boolean isLogining = false;

    private Activity mActivity;
    private int mRealCurrencyAmount;
    private CaptureScreenListener mCaptureScreenListener;

    public static synchronized UnityCallImpl getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnityCallImpl();
        }
        // A recreated MainActivity replaces the one kept before.
        instance.mActivity = activity;
        return instance;
    }

    /**
     * Same test as MainActivity.setLoginListener: a Bradedex build, single "1" or channel_type "1"
     * logs in with the central account.
     */
    private boolean isCentralAccount() {
        return BillStartUp.isBradedex
                || "1".equals(TrackSdkConfig.getInstance().get("single"))
                || "1".equals(TrackSdkConfig.getInstance().get("channel_type"));
    }

    public void showLogin() {
        LogUtils.d("UnityCallImpl--showLogin");
        isLogining = true;
        if (isCentralAccount()) {
            UserCenterImpl.getInstance().login(mActivity);
        } else {
            BillStartUp.login();
        }
    }

    public static void loginFinish() {
        LogUtils.d("UnityCallImpl--loginFinish");
        isLogining = false;
    }

    public static boolean isLogining() {
        return isLogining;
    }

    /**
     * The pair of showLogin: the central account logs out of the user center, a channel login out
     * of the channel (whose logout then logs out of the user center too).
     */
    public void logout() {
        LogUtils.d("UnityCallImpl--logout");
        if (isCentralAccount()) {
            UserCenterImpl.getInstance().logout();
        } else {
            BillStartUp.logout();
        }
    }

    /**
     * The pay entry. The amount is kept for getRealCurrencyAmount, which reports it once the
     * purchase succeeds.
     */
    public void pay(String orderStr) {
        LogUtils.d("UnityCallImpl--pay");
        try {
            JSONObject orderInfo = new JSONObject(new JSONObject(orderStr).optString("orderInfo"));
            mRealCurrencyAmount = orderInfo.optInt("real_currency_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BillStartUp.buy(orderStr);
    }

    public int getRealCurrencyAmount() {
        return mRealCurrencyAmount;
    }

    /**
     * Reports a paid order with the app's purchase broadcast, carrying the amount paid.
     */
    public void purchaseSuccess(int realAmount) {
        LogUtils.d("UnityCallImpl--purchaseSuccess:" + realAmount);
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "bradedex");
        bundle.putString("content_name", "bradedex2");
        bundle.putString("content_id", "7");
        bundle.putInt("content_num", 1);
        bundle.putString("payment_channel", "bradedex");
        bundle.putString("currency", "CNY");
        bundle.putBoolean("is_success", true);
        bundle.putInt("currency_amount", realAmount);
        Intent intent = new Intent();
        intent.setAction("com.bradedex.action.purchase");
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);
    }

    public void initPush() {
        LogUtils.d("UnityCallImpl--initPush");
        PushImpl.getInstance().init(mActivity);
    }

    public void registerPush() {
        LogUtils.d("UnityCallImpl--registerPush");
        PushImpl.getInstance().register(mActivity);
    }

    public void setCaptureScreenListener(CaptureScreenListener listener) {
        mCaptureScreenListener = listener;
    }

    /**
     * Unity reports the capture it was asked for: on success the image path, else the error.
     */
    public void captureScreenResult(boolean isSuccess, String message) {
        LogUtils.d("UnityCallImpl--captureScreenResult:" + isSuccess + "--" + message);
        if (mCaptureScreenListener == null) {
            LogUtils.d("UnityCallImpl--capture screen listener is null");
            return;
        }
        if (isSuccess) {
            mCaptureScreenListener.onGetCaptureScreenSucceed(message);
        } else {
            mCaptureScreenListener.onGetCaptureScreenFail(message);
        }
    }

    public void loginThirdAccount(String thirdLoginMessage) {
        LogUtils.d("UnityCallImpl--loginThirdAccount");
        UserCenterImpl.getInstance().loginThirdAccount(thirdLoginMessage);
    }

    public void obtainSign(String signStr, String signType) {
        LogUtils.d("UnityCallImpl--obtainSign");
        UserCenterImpl.getInstance().obtainSign(signStr, signType);
    }

    public void commonPayVerify(String orderStr) {
        LogUtils.d("UnityCallImpl--commonPayVerify");
        UserCenterImpl.getInstance().commonPayVerify(orderStr);
    }

    public void renewPostCommonPayVerify(String extraStr) {
        LogUtils.d("UnityCallImpl--renewPostCommonPayVerify");
        UserCenterImpl.getInstance().renewPostCommonPayVerify(extraStr);
    }

    public void queryOrder(String orderId) {
        LogUtils.d("UnityCallImpl--queryOrder");
        UserCenterImpl.getInstance().queryOrder(orderId);
    }
}
