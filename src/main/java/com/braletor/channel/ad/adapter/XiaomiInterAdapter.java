/*
 * Adapts a Xiaomi full-screen interstitial to the InterAdapter contract. A fetch resets resultMap
 * and records the position and optional sub_type. fetchCommonInter then loads an ad, and its
 * listener stores the ad and registers this adapter for the ad's interaction events. realShow
 * shows the stored ad on the activity from setUp, and the SDK then calls onAdShown, onAdClicked,
 * the video callbacks and onAdClosed here, which forward to the base class with resultMap. That
 * one map is cleared at each fetch and each show, so a report carries only keys set since the
 * latest of those calls.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.InterAdapter;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class XiaomiInterAdapter extends InterAdapter implements MMFullScreenInterstitialAd
        .FullScreenInterstitialAdInteractionListener {

    private Activity activity;
    /**
     * Loader created on the first fetch and reused by later fetches, including after recycle.
     */
    private MMAdFullScreenInterstitial mMMAdInterstitial;
    /**
     * Latest loaded ad; null until a load succeeds and again after recycle, and realShow reports a
     * show failure while it is null.
     */
    private MMFullScreenInterstitialAd mMFullScreenInterstitialAd;
    private final String TAG = "LogUtils_" + XiaomiInterAdapter.class.getName();
    private Map<Object, Object> resultMap;

    public XiaomiInterAdapter(Context context, String gridName, BradedexAdType bradedexAdType) {
        super(context, gridName, bradedexAdType);
    }

    @Override
    public void setUp(Activity act) {
        activity = act;
        Log.i(TAG, "setUp");
        // Passes the base class's context field rather than the activity.
        XiaomiInit.init(this.context, Constant.CHANNEL_AD_APP_ID);
    }

    @Override
    public void realFetch(String adPosId, int width, int height) {
    }

    @Override
    public void realFetch(String adPosId) {
        Log.i(TAG, "realFetch");
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        fetchCommonInter();
    }

    @Override
    public void realFetch(String adPosId, String adSubType) {
        Log.i(TAG, "realFetch");
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("sub_type", adSubType);
        resultMap.put("adPositionId", adPosId);
        fetchCommonInter();
    }

    /**
     * Requests a portrait ad with 1080x1920 image and view sizes for the activity from setUp; each
     * call starts one asynchronous load whose outcome arrives in the anonymous listener.
     */
    private void fetchCommonInter() {
        try {
            if (mMMAdInterstitial == null) {
                mMMAdInterstitial = new MMAdFullScreenInterstitial(activity, Constant.CHANNEL_AD_INTER_ID);
                mMMAdInterstitial.onCreate();
            }
            MMAdConfig mmAdConfig = new MMAdConfig();
            mmAdConfig.supportDeeplink = true; //是否支持 deeplink 点击行为
            mmAdConfig.imageHeight = 1920;
            mmAdConfig.imageWidth = 1080;
            mmAdConfig.viewWidth = 1080;
            mmAdConfig.viewHeight = 1920;
            mmAdConfig.setInsertActivity(activity); //Activity 类型的上下文
            mMMAdInterstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.i(TAG, "onFullScreenInterstitialAdLoaded");
                    // A null ad is reported neither as success nor as failure, so the caller hears
                    // nothing for that load.
                    if (mmFullScreenInterstitialAd != null) {
                        // Calling super directly skips this class's onAdLoadSuccess override and
                        // its log line. The ad is stored first, so a caller may show it at once.
                        mMFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                        mMFullScreenInterstitialAd.setInteractionListener(XiaomiInterAdapter.this);
                        XiaomiInterAdapter.super.onAdLoadSuccess(resultMap);
                    }
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                    Log.i(TAG, "onFullScreenInterstitialAdLoadError:" + mmAdError.toString());
                    // The error code is stored as the SDK gives it, with a fixed placeholder text
                    // when the message is null.
                    resultMap.put("ad_errcode", mmAdError.errorCode);
                    if (mmAdError.errorMessage == null) {
                        resultMap.put("ad_errmsg", "未知错误");
                    } else {
                        resultMap.put("ad_errmsg", mmAdError.errorMessage);
                    }
                    XiaomiInterAdapter.this.onAdLoadFail(resultMap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onAdLoadFail(resultMap);
        }
    }

    @Override
    public void realShow(String adPosId) {
        Log.i(TAG, "show--activity:" + activity);
        // Clearing here drops sub_type and is_complete from earlier steps, so the check in
        // onAdClosed sees only video events after this show.
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        try {
            if (mMFullScreenInterstitialAd != null) {
                mMFullScreenInterstitialAd.showAd(activity);
            } else {
                // Showing before a successful load or after recycle fails with the string code -1.
                resultMap.put("ad_errcode", "-1");
                resultMap.put("ad_errmsg", "Interstitial AD null");
                onAdShowFail(resultMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(resultMap);
        }
    }

    @Override
    public void realShow(String adPosId, String adSubType) {
        // Works like realShow(String), but records sub_type for the show, since the clear removed
        // the one from the fetch.
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        resultMap.put("sub_type", adSubType);
        try {
            if (mMFullScreenInterstitialAd != null) {
                mMFullScreenInterstitialAd.showAd(activity);
            } else {
                resultMap.put("ad_errcode", "-1");
                resultMap.put("ad_errmsg", "Interstitial AD null");
                onAdShowFail(resultMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(resultMap);
        }
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
    }

    @Override
    public void close() {
    }

    @Override
    public void recycle() {
        try {
            if (mMFullScreenInterstitialAd != null) {
                // Clearing the reference after onDestroy makes later shows fail until the next
                // fetch; exceptions are printed and swallowed.
                mMFullScreenInterstitialAd.onDestroy();
                mMFullScreenInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadSuccess(Map<Object, Object> params) {
        Log.i(TAG, "onAdLoadSuccess");
        super.onAdLoadSuccess(params);
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> params) {
        super.onAdLoadFail(params);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> params) {
        super.onAdShowSuccess(params);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> params) {
        super.onAdShowFail(params);
        Log.i(TAG, "onAdShowFail");
    }

    @Override
    public void onAdClosed(Map<Object, Object> params) {
        super.onAdClosed(params);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> params) {
        super.onAdClicked(params);
        Log.i(TAG, "onAdClicked");
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdShown");
        onAdShowSuccess(resultMap);
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdClicked");
        onAdClicked(resultMap);
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdVideoComplete");
        // is_complete tells close listeners whether the video ran to the end. A skipped video
        // reports false. The close itself is reported once, when the ad closes.
        resultMap.put("is_complete", true);
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdClosed");
        // Worked cases: show then skip stores false and the close reports false; show then
        // completion stores true; a close with no video event adds true.
        if (!resultMap.containsKey("is_complete")) {
            resultMap.put("is_complete", true);
        }
        onAdClosed(resultMap);
    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdVideoSkipped");
        resultMap.put("is_complete", false);
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
        Log.i(TAG, "onAdRenderFail code:" + code + " -->msg:" + msg);
        // Unlike the banner adapter, the code is stored as an Integer, not a string, with the same
        // placeholder for a null message.
        resultMap.put("ad_errcode", code);
        if (msg == null) {
            resultMap.put("ad_errmsg", "未知错误");
        } else {
            resultMap.put("ad_errmsg", msg);
        }
        onAdShowFail(resultMap);
    }
}
