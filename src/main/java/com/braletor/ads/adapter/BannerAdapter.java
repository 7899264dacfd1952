/*
 * Base for banner ads; it places the view returned by getView() on the Activity's decor view,
 * either at one of nine grid positions or at pixel coordinates. Both placement paths add the view
 * only when it has no parent. Otherwise they pass the shared static isShowBanner to the subclass's
 * showBanner. getViewConfig reports the banner's laid-out size: it posts a task to the view,
 * writes width and height as JSON into the result map and then fires onAdShowSuccess. Subclasses
 * supply the view, the visibility toggle and the fetch logic.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner广告Adapter基类
 */
public abstract class BannerAdapter extends BaseAdapter {
    private final String TAG="LogUtils_" + BannerAdapter.class.getName();

    /**
     * This is static, so every BannerAdapter subclass and instance shares it. A show adds the banner
     * view whenever it is on no window, as after a hide or for a newly loaded banner; otherwise it
     * only calls showBanner(true).
     */
    protected static boolean isShowBanner=false;
    /**
     * Static and not final, so every banner adapter shares one value that any of them can change.
     */
    protected  static int defaultIntervalTime=30;//ss 频繁请求间隔

    public BannerAdapter(Context context, String gridName, BradedexAdType adType) {
        super(context, gridName, adType);
    }

    /**
     * These overloads do nothing here. Only the location and x/y forms of realShow place a view,
     * unless a subclass overrides the others.
     */
    @Override
    public void realFetch(String adPositionId, String adSubType) {

    }

    @Override
    public void realShow(String adPositionId, String adSubType){

    }

    @Override
    public void realShow(Activity activity, String adPositionId, String adSubType, String locationParams) {

    }

    @Override
    public void realShow(final Activity activity, int location, String adPositionId) {
        Log.i(TAG, "show--location--"+isShowBanner);
        final View bannerView= getView();
        final FrameLayout activityFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The location indexes Constant.LOCATION directly. For example, 8 gives
        // BOTTOM|CENTER_HORIZONTAL and 0 gives -1, while any value outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException.
        params.gravity = Constant.LOCATION[location];
        params.setMargins(0,0,0,0);

        // Add the view only while it has no parent. Adding a view that already has a parent throws
        // IllegalStateException.
        if(bannerView != null && bannerView.getParent() == null) {
            isShowBanner=true;
            activityFrameLayout.addView(bannerView, params);
        }else{
            // Reached when getView() returned null or the view is already attached. The subclass
            // decides what showBanner does with the current flag.
            showBanner(isShowBanner);
        }
    }

    /**
     * A value of -1 on an axis centers the banner on that axis, and any other value becomes an
     * absolute setX or setY offset. For example, px=-1, py=200 sets gravity CENTER_HORIZONTAL and
     * moves the view to y=200. px=100, py=-1 sets x=100 and gravity CENTER_VERTICAL.
     */
    @Override
    public void realShow(final Activity activity, int px, int py, String adPositionId) {
        Log.i(TAG, "show--XY");
        final View bannerView= getView();
        final FrameLayout activityFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // When both are -1 the banner is centered on both axes and no offset is applied.
        if (px==-1&& py==-1){
            params.gravity=Gravity.CENTER;
        }else {
            if(px==-1 ){
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }else{
                bannerView.setX(px);
            }
            if(py==-1 ){
                params.gravity = Gravity.CENTER_VERTICAL;
            }else{
                bannerView.setY(py);
            }
        }
        if(bannerView != null && bannerView.getParent() == null) {
            isShowBanner=true;
            activityFrameLayout.addView(bannerView, params);
        }else{
            showBanner(isShowBanner);
        }

    }

    public abstract View getView();

    public abstract void showBanner(boolean isShow);
    /**
     * Changes params in place, and only in landscape. A 1920x1080 landscape screen gives 960x540.
     * In portrait the params are left untouched.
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

    /**
     * 获取广告在屏幕中的size
     * @param view
     * @param map
     * @return
     */
    public String getViewConfig(final View view, final Map<Object, Object> map) {
        // The size is read inside a posted task, later on the UI thread, not at call time. The
        // method returns "{}" at once. The real result arrives afterwards through onAdShowSuccess,
        // with map[AD_VIEW_DATA] set to a string like {"width":640,"height":100}.
        view.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=new JSONObject();
                int width = view.getWidth();
                int height = view.getHeight();
                Log.d(TAG, "通过post获取；" +
                        " width : "+width+"" +
                        " height : "+height);
                try {
                    jsonObject.put("width",width);
                    jsonObject.put("height",height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller's map is written from the posted task, so it changes after
                // getViewConfig has already returned.
                map.put(Constant.AD_VIEW_DATA, jsonObject.toString());
                onAdShowSuccess(map);
            }
        });
        return "{}";
    }

}
