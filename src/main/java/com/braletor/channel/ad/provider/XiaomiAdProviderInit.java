/*
 * Initialises the mediation SDK for the application. It loads AdSdkConfig, reads the app id from
 * the "platform_ad_app_id" key, and passes it with the app's display name to MiMoNewSdk.init.
 * Debug and staging are both off. The init result is only logged, and neither outcome changes any
 * state here.
 */
package com.braletor.channel.ad.provider;

import android.app.Application;
import android.util.Log;

import com.braletor.ads.R;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.BaseProviderInit;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class XiaomiAdProviderInit extends BaseProviderInit {
    @Override
    public void init(Application application) {
        // The config must be loaded before get can read the app id.
        AdSdkConfig.init(application);

        String appId = AdSdkConfig.get("platform_ad_app_id");
        // Fixed to false, so the SDK always starts in non-debug mode and the log line always shows
        // false.
        boolean isDebug = false;
        Log.d("LogUtils", "MiMoNewSdk init:" + isDebug);
        MiMoNewSdk.init(application, appId, application.getString(R.string.app_name), new MIMOAdSdkConfig.Builder()
                .setDebug(isDebug)
                .setStaging(false)
                .build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d("LogUtils", "MiMoNewSdk init onSuccess");
            }

            @Override
            public void onFailed(int errorCode) {
                // A failure is only logged; nothing here retries it.
                Log.d("LogUtils", "MiMoNewSdk init onFailed:" + errorCode);
            }
        });
    }
}
