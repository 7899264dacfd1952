/*
 * Base for interstitial ads that limits fetches per adapter instance. Unless the config switch
 * open_multi_ad_fetch is "1", the first fetch sets isFetch and goes through BaseAdapter.fetch.
 * Later fetches report load success at once without a request. Load failure, show success and
 * close clear isFetch. A show failure clears it only when more than three minutes have passed
 * since the last load success, and then also reports a load failure.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.config.TrackSdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告Adapter基类
 */
public abstract class InterAdapter extends BaseAdapter {


    /**
     * Compared in onAdShowFail with the milliseconds elapsed since the last load success: 3000 *
     * 60 = 180000.
     */
    private static final long TIME_INTERVAL=3000*60L;//3min.
    /**
     * Each adapter (platform) keeps its own flag.
     */
    protected boolean isFetch = false; //请求广告后，需要做拉取限制，同一平台的插屏，第一次拉取后不再拉取，
    /**
     * Zero until the first load success, so a show failure before any success always passes the
     * three-minute check.
     */
    private long mAdLoadSuccessTime=0L;
    public InterAdapter(Context context,String gridName,BradedexAdType adType){
        super(context,gridName,adType);
    }

    @Override
    public void fetch(String adPositionId) {
        // Any other value, including null or empty, keeps the one-fetch limit.
        String optSwitch = TrackSdkConfig.getInstance().get("open_multi_ad_fetch");
        if (!TextUtils.isEmpty(optSwitch) && optSwitch.equals("1")){
            // Calls realFetch directly, skipping the base fetch log and leaving isFetch unchanged.
            realFetch(adPositionId);
        }else{
            if (!isFetch) {
                isFetch = true;
                super.fetch(adPositionId);
            }else{
                // While isFetch is set, a repeat fetch reports load success at once with only the
                // position id. Because super is called, mAdLoadSuccessTime is not refreshed.
                Map result=new HashMap();
                result.put(Constant.AD_POSITION_ID,adPositionId);
                super.onAdLoadSuccess(result);
            }
        }

    }

    @Override
    public void show(String adPositionId) {
        super.show(adPositionId);
    }

    @Override
    public void show(String adPositionId, String adSubType) {
        super.show(adPositionId, adSubType);
    }

    @Override
    public void realShow(String adPositionId,String adSubType){
    }

    @Override
    public void realFetch(String adPositionId,String adSubType){
    }
    @Override
    public void realFetch(String adPositionId, int adWidth, int adHeight) {

    }
    @Override
    public void realShow(final Activity activity, int location, String adPositionId) {
    }

    @Override
    public void realShow(final Activity activity, int px, int py, String adPositionId) {
    }

    @Override
    public void realShow(Activity activity, String adPositionId, String adSubType, String locationParams) {
    }

    @Override
    public void onAdLoadSuccess(Map<Object, Object> result) {
        super.onAdLoadSuccess(result);
        // Set after the listener has been told, and only on this path; cached successes from fetch
        // bypass it.
        mAdLoadSuccessTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> result) {
        super.onAdLoadFail(result);
        isFetch=false;
    }


    @Override
    public void onAdShowSuccess(Map<Object, Object> result) {
        super.onAdShowSuccess(result);
        isFetch=false;
    }

    @Override
    public void onAdShowFail(Map<Object, Object> result) {
        super.onAdShowFail(result);
        long currentTime = System.currentTimeMillis();
        // Example: a load succeeds at time t. A show failure at t+60s leaves isFetch set, so the
        // next fetch reports a cached success. A failure at t+200s clears the flag and also sends
        // a load failure to the listener.
        if (currentTime-mAdLoadSuccessTime>TIME_INTERVAL){
            isFetch=false;
            super.onAdLoadFail(result);
        }
    }

    @Override
    public void onAdClicked(Map<Object, Object> result) {
        super.onAdClicked(result);
    }

    @Override
    public void onAdClosed(Map<Object, Object> result) {
        super.onAdClosed(result);
        isFetch=false;
    }
}
