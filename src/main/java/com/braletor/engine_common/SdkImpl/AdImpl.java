/*
 * A singleton that passes the activity's ad calls on to AdManager. initAd records the activity,
 * obtains the AdManager and sets up its providers. After that, the fetch, show and visibility
 * methods pass their arguments through: the deprecated forms take no position id, the newer ones
 * take one. The string-typed fetchAd, showAd and closeAd pick the AdManager method by comparing
 * against BradedexAdType names.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.AdManager;
import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;

/**
 * MainActivity's entry to the ads module: every call goes to the AdManager of the same name and
 * arguments. One of the initAd calls must run before the others.
 */
public class AdImpl {
    /**
     * Constant.LOCATION index of BOTTOM|CENTER_HORIZONTAL, where the deprecated showAd("banner")
     * puts the banner.
     */
    private static final int DEFAULT_BANNER_LOCATION = 8;
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static AdImpl sAdImpl;
    /**
     * Null until an initAd runs; every method except recycle dereferences it, so calling them
     * earlier throws NullPointerException.
     */
    private AdManager mAdManager;
    /**
     * Kept only so the deprecated showAd("banner") has an activity to place the banner in.
     */
    private Activity mActivity;

    public static synchronized AdImpl getInstance() {
        if (sAdImpl == null) {
            sAdImpl = new AdImpl();
        }
        return sAdImpl;
    }

    @Deprecated
    public void initAd(Activity activity) {
        // Each initAd call replaces the stored activity and manager and runs setUpAdProviders
        // again.
        mActivity = activity;
        // This form gets AdManager without page id, app id, platform id or config listener.
        mAdManager = AdManager.getInstance(activity);
        mAdManager.setUpAdProviders(activity);
    }

    public void initAd(Activity activity, String pageId, int appId, int platformId, AdConfigLoadListener listener) {
        mActivity = activity;
        // The ids and listener go only to AdManager.getInstance; AdImpl keeps none of them.
        mAdManager = AdManager.getInstance(activity, pageId, appId, platformId, listener);
        mAdManager.setUpAdProviders(activity);
    }

    public void setAdListener(BradedexAdListener listener) {
        mAdManager.setAdListener(listener);
    }

    public boolean isOpeningAd(String adPositionId) {
        return mAdManager.isOpeningAd(adPositionId);
    }

    /**
     * type is a BradedexAdType string: "banner", "interstitial" or "reward".
     */
    @Deprecated
    public void fetchAd(String type) {
        // Matching is exact and case-sensitive; "native" or "Interstitial" matches nothing and the
        // call does nothing, with no callback.
        if (BradedexAdType.BANNER.getAdType().equals(type)) {
            mAdManager.fetchBanner();
        } else if (BradedexAdType.INTER.getAdType().equals(type)) {
            mAdManager.fetchInter();
        } else if (BradedexAdType.REWARD.getAdType().equals(type)) {
            mAdManager.fetchReward();
        }
    }

    @Deprecated
    public void showAd(String type) {
        if (BradedexAdType.BANNER.getAdType().equals(type)) {
            // Uses the activity from the latest initAd, not one passed in, with location 8.
            mAdManager.showBanner(mActivity, DEFAULT_BANNER_LOCATION);
        } else if (BradedexAdType.INTER.getAdType().equals(type)) {
            mAdManager.showInter();
        } else if (BradedexAdType.REWARD.getAdType().equals(type)) {
            mAdManager.showReward();
        }
    }

    /**
     * Only a banner stays on screen, so only "banner" has something to close.
     */
    @Deprecated
    public void closeAd(String type) {
        if (BradedexAdType.BANNER.getAdType().equals(type)) {
            // Hides through the deprecated single-banner call, not a position-specific one.
            mAdManager.isShowBannerAd(false);
        }
    }

    @Deprecated
    public void fetchBannerAd() {
        mAdManager.fetchBanner();
    }

    /**
     * Each of these overloads adds one more argument and hands it to the AdManager overload with
     * the same arguments.
     */
    public void fetchBannerAd(String adPositionId) {
        mAdManager.fetchBanner(adPositionId);
    }

    public void fetchBannerAd(String adPositionId, String adId) {
        mAdManager.fetchBanner(adPositionId, adId);
    }

    public void fetchBannerAd(String adPositionId, String adId, int width, int height) {
        mAdManager.fetchBanner(adPositionId, adId, width, height);
    }

    @Deprecated
    public void isShowBannerAd(boolean isShow) {
        mAdManager.isShowBannerAd(isShow);
    }

    public void isShowBannerAd(String adPositionId, boolean isShow) {
        mAdManager.isShowBannerAd(adPositionId, isShow);
    }

    @Deprecated
    public void showBannerAd(Activity activity, int location) {
        mAdManager.showBanner(activity, location);
    }

    public void showBannerAd(Activity activity, int location, String adPositionId) {
        mAdManager.showBanner(activity, location, adPositionId);
    }

    @Deprecated
    public void showBannerAd(Activity activity, int x, int y) {
        mAdManager.showBanner(activity, x, y);
    }

    public void showBannerAd(Activity activity, int x, int y, String adPositionId) {
        mAdManager.showBanner(activity, x, y, adPositionId);
    }

    @Deprecated
    public void fetchInterAd() {
        mAdManager.fetchInter();
    }

    public void fetchInterAd(String adPositionId) {
        mAdManager.fetchInter(adPositionId);
    }

    public void fetchInterAd(String adPositionId, String adId) {
        mAdManager.fetchInter(adPositionId, adId);
    }

    public void fetchInterAd(String adPositionId, String adId, String adSubType) {
        // This sub-type form goes to fetchInterAd on AdManager, a different method from the
        // fetchInter overloads.
        mAdManager.fetchInterAd(adPositionId, adId, adSubType);
    }

    @Deprecated
    public void showInterAd() {
        mAdManager.showInter();
    }

    public void showInterAd(String adPositionId) {
        mAdManager.showInter(adPositionId);
    }

    public void showInterAd(String adPositionId, String adSubType) {
        // As with fetching, the sub-type form maps to showInterAd rather than showInter.
        mAdManager.showInterAd(adPositionId, adSubType);
    }

    @Deprecated
    public void fetchRewardAd() {
        mAdManager.fetchReward();
    }

    public void fetchRewardAd(String adPositionId) {
        mAdManager.fetchReward(adPositionId);
    }

    public void fetchRewardAd(String adPositionId, String adId) {
        mAdManager.fetchReward(adPositionId, adId);
    }

    @Deprecated
    public void showRewardAd() {
        mAdManager.showReward();
    }

    public void showRewardAd(String adPositionId) {
        mAdManager.showReward(adPositionId);
    }

    /**
     * Native ads only have position-id forms; there is no deprecated variant.
     */
    public void fetchNativeAd(String adPositionId, String adId, String adSubType) {
        mAdManager.fetchNativeAd(adPositionId, adId, adSubType);
    }

    public void showNativeAd(Activity activity, String adPositionId, String adSubType, String locationParams) {
        mAdManager.showNativeAd(activity, adPositionId, adSubType, locationParams);
    }

    public void isShowNativeAd(String adPositionId, boolean isShow) {
        // AdManager takes the flag first, so the two arguments are swapped here.
        mAdManager.isShowNativeAd(isShow, adPositionId);
    }

    /**
     * MainActivity calls this on destroy even when no initAd ran.
     */
    public void recycle() {
        // The null check makes this a no-op before any initAd; mAdManager is not cleared, so later
        // calls still reach the same manager.
        if (mAdManager != null) {
            mAdManager.recycle();
        }
    }
}
