/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the banner loader. A load
 * with an ad id gives one MMBannerAd drawn into the config's banner container; with an empty id it
 * gives the load error. Answers are posted to the main thread.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    private final String adId;

    public MMAdBanner(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onBannerAdLoadError(new MMAdError(MMAdError.ERROR_EMPTY_AD_ID, MMAdError.MESSAGE_EMPTY_AD_ID));
                } else {
                    List<MMBannerAd> ads = new ArrayList<>();
                    ads.add(new MMBannerAd(adId, config));
                    listener.onBannerAdLoaded(ads);
                }
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }
}
