/*
 * Root of the ad adapters; it holds the context, platform grid name, ad type and listener, and
 * routes calls. Each public fetch and show overload logs and forwards to the abstract realFetch or
 * realShow with the same arguments. Subclasses implement the real* methods, or override the public
 * ones to add gating. The on* callbacks report results: each adds the ad type under AD_TYPE to a
 * non-null result map and passes the map to the matching listener method. setAdListener must run
 * before any callback, since adListener is used without a null check.
 */
package com.braletor.ads.adapter;

import static com.braletor.ads.Constant.AD_TYPE;
import static com.braletor.ads.Constant.TAG;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter基类
 */
public abstract class BaseAdapter {

    public Context context;
    protected BradedexAdType adType;
    private String gridName;
    protected BradedexAdListener adListener;
    private JSONObject resultJson;

    public BaseAdapter(Context context,String gridName,BradedexAdType adType){
        this.context=context;
        this.gridName=gridName;
        this.adType=adType;

    }

    public void setAdListener(BradedexAdListener adListener){
        this.adListener=adListener;
    }

    public BradedexAdType getAdType(){
        return adType;
    }

    public String getGridName(){
        return gridName;
    }

    public void fetch(String adPositionId){
        Log.d(TAG,"BaseAdapter--fetch");
        realFetch(adPositionId);
    }

    public void fetch(String adPositionId,int adWidth,int adHeight){
        Log.d(TAG,"BaseAdapter--fetch");
        realFetch(adPositionId,adWidth,adHeight);
    }

    public void fetch(String adPositionId,String adSubType){
        Log.d(TAG,"BaseAdapter--fetch");
        realFetch(adPositionId,adSubType);
    }

    public void show(String adPositionId){
        Log.d(TAG,"BaseAdapter--show");
        realShow(adPositionId);
    }

    public void show(String adPositionId,String adSubType){
        Log.d(TAG,"BaseAdapter--show");
        realShow(adPositionId,adSubType);
    }

    public void show(Activity activity, int location,String adPositionId) {
        Log.d(TAG,"BaseAdapter--show");
        realShow(activity, location,adPositionId);
    }

    public void show(Activity activity, int px, int py,String adPositionId) {
        Log.d(TAG,"BaseAdapter--show");
        realShow(activity, px,py,adPositionId);
    }
    /**
     * The arguments pass through in the same order: position id, sub type, then location params.
     */
    public void show(Activity activity, String adPositionId,String adSubType,String locationParams) {
        Log.d(TAG,"BaseAdapter--show");
        realShow(activity, adPositionId,adSubType,locationParams);
    }

    /**
     * Subclasses implement these. The base class calls them only from the matching public fetch
     * and show overloads.
     */
    public abstract void realFetch(String adPositionId);
    public abstract void realFetch(String adPositionId,String adSubType);

    public abstract void realFetch(String adPositionId,int adWidth,int adHeight);

    public abstract void realShow(String adPositionId);
    public abstract void realShow(String adPositionId,String adSubType);

    public abstract void realShow(Activity activity, int location,String adPositionId);
    public abstract void realShow(Activity activity, int px, int py,String adPositionId);
    public abstract void realShow(Activity activity, String adPositionId,String adSubType,String locationParams);

    /**
     * Lifecycle hooks with no shared behavior here; their meaning is left to each subclass.
     */
    public abstract void hide();
    public abstract void recycle();
    public abstract void close();
    public abstract void setUp(Activity mAct);

    //add listener
    public void onAdLoadSuccess(Map<Object, Object> result){
        Log.d(TAG,"BaseAdapter--onAdLoadSuccess:"+getAdType().getAdType());
        // Each callback tags the result with the ad type under AD_TYPE before forwarding it. A
        // null result is forwarded untagged.
        if (result!=null){
            // The map is changed in place, so the caller's map also gains the AD_TYPE entry, and
            // any existing AD_TYPE value is overwritten.
            result.put(AD_TYPE,getAdType().getAdType());
        }
          // The listener is called even when result is null.
          adListener.loadSuccess(result);

    }
    public void onAdLoadFail(Map<Object, Object> result){
        Log.d(TAG,"BaseAdapter--onAdLoadFail");
        if (result!=null){
            result.put(AD_TYPE,getAdType().getAdType());
        }
        adListener.loadFail(result);
    }
    public void onAdShowSuccess(Map<Object, Object> result){
        Log.d(TAG,"BaseAdapter--onAdShowSuccess");
        if (result!=null){
            result.put(AD_TYPE,getAdType().getAdType());
        }
        adListener.showSuccess(result);
    }
    public void onAdShowFail(Map<Object, Object> result) {
        Log.d(TAG,"BaseAdapter--onAdShowFail");
        if (result!=null){
            result.put(AD_TYPE,getAdType().getAdType());
        }
        adListener.showFail(result);
    }
    public void onAdClosed(Map<Object, Object> result){
        Log.d(TAG,"BaseAdapter--onAdClosed");
        if (result!=null){
            result.put(AD_TYPE,getAdType().getAdType());
        }
        adListener.adClosed(result);
    }
    public void onAdClicked(Map<Object, Object> result){
        Log.d(TAG,"BaseAdapter--onAdClicked");
        if (result!=null){
            result.put(AD_TYPE,getAdType().getAdType());
        }
        adListener.adClicked(result);
    }

}
