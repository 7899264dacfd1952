/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the splash ad. A load with
 * an ad id puts a placeholder (a coloured box with the word "Splash") into the config's splash
 * container and reports onAdShow, then onAdDismissed; with an empty id it reports onError.
 * Answers are posted to the main thread.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    private final Context context;
    private final String adId;

    public MMAdSplash(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new MMAdError(MMAdError.ERROR_EMPTY_AD_ID, MMAdError.MESSAGE_EMPTY_AD_ID));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView placeholder = new TextView(context);
                placeholder.setText("Splash " + adId);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.DKGRAY);
                placeholder.setGravity(Gravity.CENTER);
                config.getSplashContainer().addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }
}
