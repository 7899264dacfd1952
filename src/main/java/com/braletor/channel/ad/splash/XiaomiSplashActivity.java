/*
 * A splash screen that may show an ad before opening the main activity. onCreate loads AdSdkConfig
 * and the layout, and it requests an ad only when the "isOpenSplash" preference is true. The ad
 * callbacks record the splash outcome under "o7_ads_splash_event" in shared preferences and call
 * next(). next() opens the main activity and finishes this one once mCanJump is true; if mCanJump
 * is false, it sets the flag, so the following call goes through.
 */
package com.braletor.channel.ad.splash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.braletor.ads.R;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.splash.SplashCommon;
import com.braletor.ads.util.SharedPreferencesUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class XiaomiSplashActivity extends SplashCommon implements MMAdSplash.SplashAdInteractionListener {
    /*** 容器*/
    private ViewGroup mContainer;
    private MMAdSplash mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before anything else so the config is ready; loadAd reads the splash slot id from
        // it.
        AdSdkConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.layout_splash_container);

        if (SharedPreferencesUtils.getSplashSpBoolean(this, "isOpenSplash")) {
            loadAd();
        }
    }

    private void loadAd() {
        Log.d("LogUtils", "XiaomiSplashActivity ad load");
        mSplashAd = new MMAdSplash(XiaomiSplashActivity.this, AdSdkConfig.get("platform_ad_splash_id"));
        mSplashAd.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        // The SDK is given a 2000 timeout for the splash load.
        config.splashAdTimeOut = 2000;

        config.setSplashActivity(this);
        // The ad is drawn into the layout's splash container.
        config.setSplashContainer(mContainer);
        mSplashAd.load(config, this);
    }

    @Override
    public void onError(MMAdError mmAdError) {
        Log.e("LogUtils", "XiaomiSplashActivity--onError mmAdError=" + mmAdError.toString());
        // Setting mCanJump first makes the next() below move on at once after a failure.
        mCanJump = true;
        SharedPreferencesUtils.putSpString(this, "o7_ads_splash_event", "splash-shown-failed");
        next();
    }

    @Override
    public void onAdShow() {
        Log.i("LogUtils", "XiaomiSplashActivity--onAdShow ");
        SharedPreferencesUtils.putSpString(this, "o7_ads_splash_event", "splash-shown");
    }

    @Override
    public void onAdClicked() {
        Log.i("LogUtils", "XiaomiSplashActivity--onAdClick ");
    }

    @Override
    public void onAdDismissed() {
        Log.e("LogUtils", "XiaomiSplashActivity--onAdDismissed ");
        // Dismissal does not set mCanJump. If it is false, this call only sets it, and the main
        // activity opens on a later next() call.
        next();
    }

    @Override
    public void onAdSkip() {
        Log.e("LogUtils", "XiaomiSplashActivity--onAdSkip ");
        // A skip moves on at once, like an error.
        mCanJump = true;
        next();
    }

    @Override
    public void next() {
        super.next();
        Log.i("LogUtils", "XiaomiSplashActivity--next " + mCanJump);
        if (mCanJump) {
            // The target activity is named as a string inside this app's own package.
            String entry = "com.braletor.activity.MainActivity";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), entry));
            startActivity(intent);
            finish();
        } else {
            mCanJump = true;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from the base teardown is caught and ignored.
            super.onDestroy();
        } catch (Exception e) {
        }
    }

}
