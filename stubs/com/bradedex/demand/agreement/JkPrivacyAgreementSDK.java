/*
 * Stand-in for the privacy-agreement SDK: it is started with the game's activity, and a request to
 * cancel the account data is answered on the main thread (failure when it was never started).
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bradedex.demand.agreement.listener.ICancelAccountDataListener;
import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JkPrivacyAgreementSDK {
    private static Activity sActivity;

    public static void setReplayApplicationListener(Activity activity) {
        LogUtils.d("JkPrivacyAgreementSDK--setReplayApplicationListener");
        sActivity = activity;
    }

    public static void cancelAccountData(final ICancelAccountDataListener listener) {
        LogUtils.d("JkPrivacyAgreementSDK--cancelAccountData");
        final boolean started = sActivity != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    listener.onSuccess(message(0, "account data cancelled"));
                } else {
                    listener.onFail(message(-1, "privacy agreement sdk not started"), -1);
                }
            }
        });
    }

    private static String message(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
