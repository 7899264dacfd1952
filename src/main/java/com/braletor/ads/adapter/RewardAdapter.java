/*
 * Base for rewarded video ads, with the same one-fetch limit as interstitials held in the
 * per-instance isFetch flag. A fetch that passes the limit calls realFetch directly. A repeat
 * fetch while the flag is set reports load success with just the position id. setUp, load failure,
 * show success, show failure, completion and close all clear the flag, so the next fetch makes a
 * real request.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.config.TrackSdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告Adapter基类
 */
public abstract class RewardAdapter extends BaseAdapter {

    /**
     * Each adapter (platform) keeps its own flag.
     */
    protected boolean isFetch=false; //请求广告后，需要做拉取限制，同一平台的激励视频，第一次拉取后不再拉取，

    public RewardAdapter(Context context,String gridName,BradedexAdType adType){
        super(context,gridName,adType);
    }

    @Override
    public void setUp(Activity mAct) {
        Log.d(Constant.TAG,"RewardAdapter--setUp"+isFetch);
        // Clearing the flag here lets a new setUp start fresh, even if an earlier fetch is still
        // marked.
        isFetch=false;
    }

    @Override
    public void fetch(String adPositionId) {
        Log.d(Constant.TAG,"RewardAdapter--fetch"+isFetch);
        String optSwitch = TrackSdkConfig.getInstance().get("open_multi_ad_fetch");
        // Only the exact string "1" turns the limit off; null, empty or any other value keeps it.
        if (!TextUtils.isEmpty(optSwitch) && optSwitch.equals("1")){
            realFetch(adPositionId);
        }else {
            if (!isFetch) {
                isFetch = true;
                // Unlike InterAdapter, this skips BaseAdapter.fetch and its log line.
                realFetch(adPositionId);
            }else {
                Map result=new HashMap();
                result.put(Constant.AD_POSITION_ID,adPositionId);
                // Sent through BaseAdapter, so the listener gets a map holding only AD_POSITION_ID
                // plus the AD_TYPE tag.
                super.onAdLoadSuccess(result);
            }
        }
    }

    @Override
    public void realFetch(String adPositionId, String adSubType) {

    }

    @Override
    public void show(String adPositionId) {
        super.show(adPositionId);
    }

    @Override
    public void realShow(String adPositionId,String adSubType) {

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
        // Every show failure clears the flag, with none of the three-minute window that
        // InterAdapter applies.
        isFetch=false;
    }

    @Override
    public void onAdClicked(Map<Object, Object> result) {
        super.onAdClicked(result);
    }

    public void onAdShowComplete(Map<Object, Object> result) {
        // Unlike the other callbacks, this does not add the AD_TYPE tag. It also needs adListener
        // to be set.
        adListener.showComplete(result);
        isFetch=false;
    }

    @Override
    public void onAdClosed(Map<Object, Object> result) {
        super.onAdClosed(result);
        isFetch=false;
    }
}
