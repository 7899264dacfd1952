/*
 * Connects the MMAd reward-video SDK to the RewardAdapter lifecycle. setUp stores the activity and
 * initialises the SDK. realFetch builds the loader lazily through initVideo and loads with a
 * 1080x1920 config; on success it keeps the ad and registers this object as its interaction
 * listener. realShow plays the loaded ad, or starts a fetch when no loader exists yet. The SDK's
 * interaction callbacks become the base class's map callbacks, and they all share one resultMap
 * that holds adPositionId. isComplete and isShowSuccess carry playback state between those
 * callbacks until the ad closes.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.RewardAdapter;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class XiaomiRewardAdapter extends RewardAdapter implements MMRewardVideoAd.RewardVideoAdInteractionListener {

    private final String TAG = "LogUtils_" + XiaomiRewardAdapter.class.getName();

    /**
     * Created once by initVideo and reused by every later fetch.
     */
    private MMAdRewardVideo mMMAdRewardVideo;
    /**
     * The most recently loaded ad; each successful load replaces it.
     */
    private MMRewardVideoAd mmRewardVideoAd;

    private Activity activity;
    /**
     * Created on the first fetch or show and cleared after that, so every callback gets the same
     * instance. A map kept from an earlier callback changes when the next fetch or show starts.
     */
    private Map<Object, Object> resultMap;

    /**
     * Set by video completion or by the reward callback, and reported as is_complete when the ad
     * closes.
     */
    private boolean isComplete = false;
    /**
     * realShow resets this flag and the first onAdShown sets it, so onAdShowSuccess fires at most
     * once per realShow call.
     */
    private boolean isShowSuccess = false;

    public XiaomiRewardAdapter(Context context, String type, BradedexAdType adType) {
        super(context, type, adType);
    }

    @Override
    public void setUp(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "setUp");

        // Runs on every setUp, using the context held by the base class and the channel's app id.
        XiaomiInit.init(context, Constant.CHANNEL_AD_APP_ID);

    }

    @Override
    public void realFetch(final String adPositionId) {
        Log.i(TAG, "realFetch");
        try {
            // Clearing replaces the previous attempt's error keys and is_complete, so only
            // adPositionId remains.
            if (resultMap == null)
                resultMap = new HashMap<>();
            else
                resultMap.clear();

            resultMap.put("adPositionId", adPositionId);

            // The loader is built with the activity stored by setUp, so setUp must run before the
            // first fetch.
            if (mMMAdRewardVideo == null) {
                initVideo();
            }
            // Image and view are both full portrait at 1080x1920, and deeplinks are allowed.
            MMAdConfig config = new MMAdConfig();
            config.supportDeeplink = true;
            config.imageWidth = 1080;
            config.imageHeight = 1920;
            config.viewWidth = 1080;
            config.viewHeight = 1920;

            // The activity the SDK uses to host playback.
            config.setRewardVideoActivity(activity);
            mMMAdRewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
                /**
                 * 广告加载成功回调
                 * @param ad 广告实例
                 */
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                    Log.d(TAG, "onRewardVideoAdLoaded");
                    // A null ad reports neither success nor failure.
                    // The ad is stored first, so a caller may show it at once.
                    if (ad != null) {
                        mmRewardVideoAd = ad;
                        mmRewardVideoAd.setInteractionListener(XiaomiRewardAdapter.this);
                        onAdLoadSuccess(resultMap);
                    }
                }

                /**
                 * 广告加载失败回调,其中包含错误码以及错误描述
                 * @param mmAdError 错误信息
                 */
                @Override
                public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                    Log.d(TAG, "onRewardVideoAdLoadError:" + mmAdError.toString());
                    // The numeric code is stored as a string; for example, errorCode 5 becomes
                    // "5".
                    resultMap.put("ad_errcode", "" + mmAdError.errorCode);
                    if (mmAdError.errorMessage == null) {
                        resultMap.put("ad_errmsg", "未知错误");
                    } else {
                        resultMap.put("ad_errmsg", mmAdError.errorMessage);
                    }
                    onAdLoadFail(resultMap);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building the loader or starting the load is reported as a
            // load failure with code "-1".
            Log.d(TAG, "Xiaomi Ad video realFetch Exception:" + e.getMessage());
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "realFetch is exception");
            onAdLoadFail(resultMap);
            e.printStackTrace();
        }
    }

    @Override
    public void realFetch(String adPositionId, int adWidth, int adHeight) {

    }

    /**
     * 初始化
     */
    private void initVideo() {
        // The reward slot id comes from Constant; adPositionId only goes into the result map.
        mMMAdRewardVideo = new MMAdRewardVideo(activity, Constant.CHANNEL_AD_REWARD_ID);

        mMMAdRewardVideo.onCreate();
    }

    @Override
    public void realShow(final String adPositionId) {
        Log.i(TAG, "show");
        try {

            if (resultMap == null)
                resultMap = new HashMap<>();
            else
                resultMap.clear();

            resultMap.put("adPositionId", adPositionId);
            // With no loader yet, this call only fetches, and the result arrives through
            // onAdLoadSuccess or onAdLoadFail. Nothing is shown until realShow is called again.
            if (mMMAdRewardVideo == null) {
                realFetch(adPositionId);
            } else {
                // Cleared so that the coming onAdShown reports success for this show.
                isShowSuccess = false;
                mmRewardVideoAd.showAd(activity);
            }
        } catch (Exception e) {
            Log.d(TAG, "Xiaomi Ad video show Exception");
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "realShow is exception");
            onAdShowFail(resultMap);
            e.printStackTrace();
        }
    }

    /**
     * hide, close and recycle do nothing here, so the loaded ad stays held until the next
     * successful load replaces it.
     */
    @Override
    public void hide() {
        Log.i(TAG, "hide");

    }

    @Override
    public void close() {

    }


    @Override
    public void recycle() {

    }


    /**
     * Each of these overrides calls the base implementation first and then adds only logging.
     */
    @Override
    public void onAdLoadSuccess(Map<Object, Object> map) {
        super.onAdLoadSuccess(map);
        Log.i(TAG, "onAdLoadSuccess");
    }


    @Override
    public void onAdLoadFail(Map<Object, Object> map) {
        super.onAdLoadFail(map);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> map) {
        super.onAdShowSuccess(map);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> map) {
        super.onAdShowFail(map);
        Log.i(TAG, "onAdShowFail");
    }

    @Override
    public void onAdShowComplete(Map<Object, Object> map) {
        super.onAdShowComplete(map);
        Log.i(TAG, "onAdShowComplete");
    }

    @Override
    public void onAdClosed(Map<Object, Object> map) {
        super.onAdClosed(map);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> map) {
        super.onAdClicked(map);
        Log.i(TAG, "onAdClicked");
    }

    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(TAG, "MMRewardVideoAd---onAdShown");
        // Resetting here stops a completion or reward from an earlier play from being reported for
        // this one.
        isComplete = false;
        if (!isShowSuccess) {
            isShowSuccess = true;
            onAdShowSuccess(resultMap);
        }
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(TAG, "onAdClicked");
        onAdClicked(resultMap);
    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        Log.i(TAG, "onAdError:" + mmAdError.toString());
        resultMap.put("ad_errcode", "" + mmAdError.errorCode);
        if (mmAdError.errorMessage == null) {
            resultMap.put("ad_errmsg", "未知错误");
        } else {
            resultMap.put("ad_errmsg", mmAdError.errorMessage);
        }
        // Playback errors go out through the show-failure callback with the same code and message
        // keys.
        onAdShowFail(resultMap);
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(TAG, "onAdVideoComplete");
        isComplete = true;
        // Completion is reported at once and is also kept for the close report.
        onAdShowComplete(resultMap);
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(TAG, "onAdClosed");
        // If the video completed or a reward fired, this is true; if the ad was skipped before
        // either, it stays false.
        resultMap.put("is_complete", isComplete);
        onAdClosed(resultMap);
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        Log.i(TAG, "onAdReward");
        // Marks the reward as earned; nothing is reported until close.
        isComplete = true;
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(TAG, "onAdVideoSkipped");
        // The close that follows a skip reports the completion state reached so far.
    }
}
