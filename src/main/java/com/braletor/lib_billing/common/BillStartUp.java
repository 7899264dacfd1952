package com.braletor.lib_billing.common;

import android.app.Activity;
import android.content.Intent;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.config.PlatformConfig;

/**
 * The app's entry to the channel's billing: initPurchase creates the purchase class named by
 * TrackSdkConfig lib_billing_reflex_class_name (in com.braletor.bill), every other call goes to it.
 */
public class BillStartUp {
    public static boolean isBradedex = false;
    public static boolean isSupportRealName = false;
    public static boolean isSupportPushVerify = false;

    private static CommonPurchase sPurchase;

    /**
     * The purchase is created once; a recreated activity is handed to the same one (it stays
     * registered on the EventBus).
     */
    public static void initPurchase(Activity activity) throws Exception {
        LogUtils.d("BillStartUp--initPurchase");
        PlatformConfig.getInstance().init(activity);
        if (sPurchase == null) {
            String className = "com.braletor.bill." + TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
            sPurchase = (CommonPurchase) Class.forName(className).getConstructor().newInstance();
        }
        sPurchase.initSdk(activity);
        isBradedex = sPurchase.isBradedex();
        isSupportRealName = sPurchase.isSupportRealName();
        isSupportPushVerify = sPurchase.isSupportPushVerify();
    }

    public static void setLoginListener(LoginListener listener) {
        if (sPurchase != null) {
            sPurchase.mLoginListener = listener;
        } else {
            LogUtils.d("BillStartUp--setLoginListener: no purchase");
        }
    }

    public static void setPayListener(PayListener listener) {
        if (sPurchase != null) {
            sPurchase.mPayListener = listener;
        } else {
            LogUtils.d("BillStartUp--setPayListener: no purchase");
        }
    }

    public static void login() {
        if (sPurchase != null) {
            sPurchase.login();
        } else {
            LogUtils.d("BillStartUp--login: no purchase");
        }
    }

    public static void logout() {
        if (sPurchase != null) {
            sPurchase.logout();
        } else {
            LogUtils.d("BillStartUp--logout: no purchase");
        }
    }

    /**
     * orderStr is {"orderInfo":{...},"roleInfo":{...}} as Unity's pay entry gives it.
     */
    public static void buy(String orderStr) {
        if (sPurchase != null) {
            sPurchase.buy(orderStr);
        } else {
            LogUtils.d("BillStartUp--buy: no purchase");
        }
    }

    public static void startVerifyActivity(VerificationInfoListener listener) {
        if (sPurchase != null) {
            sPurchase.startVerifyActivity(listener);
        } else {
            LogUtils.d("BillStartUp--startVerifyActivity: no purchase");
        }
    }

    public static void getVerificationInfo(VerificationInfoListener listener) {
        if (sPurchase != null) {
            sPurchase.getVerificationInfo(listener);
        } else {
            LogUtils.d("BillStartUp--getVerificationInfo: no purchase");
        }
    }

    /**
     * This build has no Google billing, so every result passes on to the activity (true).
     */
    public static boolean handleGooglePayResult(int requestCode, int resultCode, Intent data) {
        return true;
    }
}
