/*
 * Adapts a Xiaomi mediation banner to the BannerAdapter contract. realFetch builds a new
 * FrameLayout container and MMAdBanner from the activity saved by setUp, then starts a load into
 * that container. showBanner then asks the loaded MMBannerAd to render there. The SDK answers
 * through the listener methods below, which forward load, show, click and close events to the base
 * class with resultMap. That one map is reset by each fetch and each positioned show, so it
 * carries only that request's adPositionId plus any error keys added afterwards.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BannerAdapter;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaomiBannerAdapter extends BannerAdapter implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {

    /**
     * Activity saved by setUp; it builds the container and MMAdBanner, goes into the load config,
     * and supplies the decor view that the container is detached from.
     */
    private Activity activity;
    private FrameLayout mContainer;
    /**
     * First ad from the latest successful load; null until onBannerAdLoaded gets a non-empty list,
     * and showBanner and getView treat null as not loaded.
     */
    private MMBannerAd mBannerAd;
    private final String TAG = "LogUtils_" + XiaomiBannerAdapter.class.getName();
    private MMAdBanner mAdBanner;
    /**
     * Payload for every report to the base class; created lazily, cleared at each fetch or
     * positioned show, then given adPositionId, with ad_errcode and ad_errmsg added on failures.
     */
    private Map<Object, Object> resultMap;

    public XiaomiBannerAdapter(Context context, String gridName, BradedexAdType bradedexAdType) {
        super(context, gridName, bradedexAdType);
    }

    @Override
    public void setUp(Activity act) {
        activity = act;
        Log.i(TAG, "setUp");
        XiaomiInit.init(activity, Constant.CHANNEL_AD_APP_ID);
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
        mContainer = new FrameLayout(activity);
        // This overload gives the container a fixed 600x90 pixels, since layout params are in
        // pixels, and asks for a 450x90 banner view.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(600, 90);
        mContainer.setLayoutParams(containerParams);
        // Each fetch creates a fresh MMAdBanner and calls onCreate, while mBannerAd keeps any
        // earlier ad until the new result arrives.
        mAdBanner = new MMAdBanner(activity, Constant.CHANNEL_AD_BANNER_ID);
        mAdBanner.onCreate();
        loadAd(450, 90);
    }

    @Override
    public void realFetch(String adPosId, int width, int height) {
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        mContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setLayoutParams(containerParams);
        mAdBanner = new MMAdBanner(activity, Constant.CHANNEL_AD_BANNER_ID);
        mAdBanner.onCreate();
        loadAd(width, height);
    }

    /**
     * The SDK renders into mContainer, which getView hands out, using the caller's view size and a
     * fixed 640x320 image size; this adapter is the listener, so results arrive in
     * onBannerAdLoaded or onBannerAdLoadError.
     */
    private void loadAd(int width, int height) {
        mContainer.removeAllViews();
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true; // 是否支持 deeplink 点击行为
        mmAdConfig.imageWidth = 640;
        mmAdConfig.imageHeight = 320;
        mmAdConfig.viewWidth = width;
        mmAdConfig.viewHeight = height;
        mmAdConfig.setBannerContainer(mContainer); //设置承载 banner 的 ContainerView
        mmAdConfig.setBannerActivity(activity); //设置 Activity 类型的上下文
        mAdBanner.load(mmAdConfig, this);
    }

    @Override
    public void realShow(String adPosId) {
        Log.i(TAG, "show");
    }

    @Override
    public void realShow(Activity activity, int location, String adPosId) {
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        super.realShow(activity, location, adPosId);
        showBanner(true);
    }

    @Override
    public void realShow(Activity activity, int px, int py, String adPosId) {
        if (resultMap == null) {
            resultMap = new HashMap<>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPosId);
        super.realShow(activity, px, py, adPosId);
        showBanner(true);
    }

    /**
     * With no container no fetch has run, so a load failure is reported and nothing changes; with
     * a container but no ad, a show failure is reported after the visibility is already set.
     */
    @Override
    public void showBanner(boolean show) {
        Log.i(TAG, "showBanner = " + show);
        if (mContainer == null) {
            onAdLoadFail(resultMap);
            return;
        } else {
            mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mBannerAd == null) {
            onAdShowFail(resultMap);
        } else {
            if (show) {
                mBannerAd.show(this);
            } else {
                // Hiding sets the container to GONE and detaches it from the decor view, cast to
                // FrameLayout; the ad itself is not destroyed here.
                FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
                container.removeView(mContainer);
            }
        }
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
    }

    @Override
    public void close() {
    }

    /**
     * Returns the container only once an ad has loaded; otherwise it reports a load failure and
     * returns null.
     */
    @Override
    public View getView() {
        Log.i(TAG, "getView");
        if (mBannerAd == null) {
            onAdLoadFail(resultMap);
            return null;
        } else {
            return mContainer;
        }
    }

    @Override
    public void recycle() {
        try {
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    }

    @Override
    public void onBannerAdLoaded(List<MMBannerAd> list) {
        Log.i(TAG, "onAdLoad");
        isShowBanner = false;
        // A null or empty list counts as a failed load with the string code -1; when several ads
        // arrive, only index 0 is kept.
        if (list != null && list.size() > 0) {
            // 取出第一个广告渲染展示
            mBannerAd = list.get(0);
            onAdLoadSuccess(resultMap);
        } else {
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "no ad return");
            onAdLoadFail(resultMap);
        }
    }

    @Override
    public void onBannerAdLoadError(MMAdError error) {
        Log.i(TAG, "MMAdError msg:" + error.toString());
        // The SDK's error code goes in as given, and a null message is replaced with a fixed
        // placeholder text.
        resultMap.put("ad_errcode", error.errorCode);
        if (error.errorMessage == null) {
            resultMap.put("ad_errmsg", "未知错误");
        } else {
            resultMap.put("ad_errmsg", error.errorMessage);
        }
        onAdLoadFail(resultMap);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "miui onAdShow");
        // showBanner only calls show once mBannerAd is set, so getView returns the container here
        // rather than reporting a failure.
        getViewConfig(getView(), resultMap);
    }

    @Override
    public void onAdClicked() {
        Log.i(TAG, "onAdClicked");
        onAdClicked(resultMap);
    }

    @Override
    public void onAdDismissed() {
        Log.i(TAG, "onAdDismissed");
        // The close is reported first, then the container is detached from the decor view as in
        // showBanner(false).
        isShowBanner = false;
        onAdClosed(resultMap);
        FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
        container.removeView(mContainer);
    }

    @Override
    public void onAdRenderFail(int code, String msg) {
        // The render code becomes a string, e.g. 5 becomes "5", matching the string "-1" used for
        // an empty load.
        resultMap.put("ad_errcode", code + "");
        resultMap.put("ad_errmsg", msg);
        onAdShowFail(resultMap);
    }
}
