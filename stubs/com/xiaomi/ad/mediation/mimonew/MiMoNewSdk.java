/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the SDK start. It succeeds
 * when an app id is given, else fails with MMAdError.ERROR_EMPTY_AD_ID; the answer is posted to
 * the main thread.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(MMAdError.ERROR_EMPTY_AD_ID);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
