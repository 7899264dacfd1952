/*
 * Base for native ads: all fetch, show and setUp overloads are empty here, so a subclass overrides
 * the ones it uses and implements showNativeView. setLandscape resizes layout params to half the
 * screen in landscape.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.braletor.ads.BradedexAdType;

/**
 * 原生广告Adapter基类
 */
public abstract class NativeAdapter extends BaseAdapter {

    public NativeAdapter(Context context,String gridName,BradedexAdType adType){
        super(context,gridName,adType);
    }

    @Override
    public void realFetch(String adPositionId) {
    }

    @Override
    public void realFetch(String adPositionId, String adSubType) {
    }

    @Override
    public void realFetch(String adPositionId, int adWidth, int adHeight) {

    }

    @Override
    public void realShow(String adPositionId) {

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
    public void setUp(final Activity activity) {

    }

    /**
     * The only abstract method added here, so a concrete native adapter must at least supply this
     * visibility toggle.
     */
    public abstract void showNativeView(boolean isshow);

    /**
     * Changes params in place, and only in landscape. A 2400x1080 landscape screen gives 1200x540.
     * The int cast truncates, so a 1081 px height gives 540.
     */
    public void setLandscape(final Activity activity,final FrameLayout.LayoutParams params) {

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            params.width = (int) (screenWidth * 0.5);
            params.height = (int) (screenHeight * 0.5);
        }
    }

}
