/*
 * Keeps one shared AdManager that reads channel ad settings from AdSdkConfig into static Constant
 * fields and fills a per-type adapter registry by loading a provider class by reflection. It also
 * holds the position-to-ad-id maps that AdIdProvider returns. Each fetch method first writes the
 * chosen ad id into the matching Constant field and then calls fetch on the adapters of that type.
 * For the plain fetch, the adapters receive only the position id, so the ad id reaches them only
 * through that static field. Show, listener, set-up and recycle calls fan out over the registry in
 * the same way. Listener and set-up calls reach only adapters that were registered before they
 * ran.
 */
package com.braletor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.adapter.InterAdapter;
import com.braletor.ads.adapter.NativeAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.ads.provider.Provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Routes ad calls to adapters that a provider class, named in AdSdkConfig, registers per ad type.
 * Adapters are grouped by BradedexAdType and keyed by grid name, and most calls go to every adapter
 * of one type.
 */
public class AdManager {

    /**
     * Double-checked locking in getInstance needs this field to be volatile, so that no thread
     * sees a half-built instance.
     */
    private static volatile AdManager sAdManager;
    /**
     * Position id passed to adapters by the deprecated calls, which take no position of their own.
     */
    private static final String DEFAULT_AD_POSITION_ID = "0";
    /**
     * The deprecated constructor switches an ad type on only when its config value equals "0". Any
     * other value, including null, leaves that type off.
     */
    private static final String OPEN_TYPE_AD = "0";

    /**
     * Only the first call's context is used. Later calls return the existing instance, whichever
     * overload created it.
     */
    @Deprecated
    public static AdManager getInstance(Context context){
        if(sAdManager == null){
            synchronized (AdManager.class){
                if (sAdManager == null){
                    sAdManager = new AdManager(context);
                }
            }
        }
        return sAdManager;
    }

    /**
     * The server id, app id, platform id and listener take effect only on the call that creates
     * the instance, because that is the only time the ad-id request is sent.
     */
    public static AdManager getInstance(Context context, String serverId, int appId, int platformId, AdConfigLoadListener adConfigLoadListener){
        if(sAdManager == null){
            synchronized (AdManager.class){
                if (sAdManager == null){
                    sAdManager = new AdManager(context, serverId, appId, platformId, adConfigLoadListener);
                }
            }
        }
        return sAdManager;
    }

    /**
     * initRegister creates exactly four inner maps, so get for BANNER, INTER, REWARD or NATIVE
     * never returns null. A second adapter with the same type and grid name replaces the first.
     */
    private Map<BradedexAdType, Map<String, BaseAdapter>> providerRegister = new HashMap<>();
    /**
     * Created by reflection in registerAdProviders. It stays null if that step fails before the
     * assignment.
     */
    private BaseProvider provider;
    private Context mContext;
    /**
     * These flags are set only by the deprecated constructor and read only by the no-argument
     * fetch methods. Under the five-argument constructor they stay false, so those fetches do
     * nothing.
     */
    private boolean mOpenBannerAd = false;
    private boolean mOpenInterAd = false;
    private boolean mOpenRewardAd = false;
    /**
     * Both ids stay -1 unless the five-argument constructor runs.
     */
    private int appId = -1;
    private int platformId = -1;
    /**
     * Source of the position-id to ad-id maps that isOpeningAd and the one-argument fetch methods
     * query.
     */
    private Provider<Map> mMapProvider;

    @Deprecated
    public AdManager(Context context){
        mContext = context;
        // AdSdkConfig must be initialised before any get call and before initRegister, which reads
        // the provider class name from it.
        AdSdkConfig.init(context);
        Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get("platform_ad_app_id");
        Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get("platform_ad_key_id");
        Constant.CHANNEL_AD_BANNER_ID = AdSdkConfig.get("platform_ad_banner_id");
        Constant.CHANNEL_AD_INTER_ID = AdSdkConfig.get("platform_ad_inter_id");
        Constant.CHANNEL_AD_REWARD_ID = AdSdkConfig.get("platform_ad_reward_id");
        mOpenBannerAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_banner_ad"));
        mOpenInterAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_inter_ad"));
        mOpenRewardAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_reward_ad"));
        initRegister();
        mMapProvider = AdIdProvider.getInstance();
    }

    /**
     * Unlike the deprecated constructor, this one does not load banner, inter or reward ids from
     * config. They are set later by the fetch methods, either from the ad-id maps or from ids the
     * caller passes.
     */
    public AdManager(Context context, String serverId, int appId, int platformId,
                         AdConfigLoadListener adConfigLoadListener){
        mContext = context;
        AdSdkConfig.init(context);
        TrackSdkConfig.getInstance().init(context);
        this.appId = appId;
        this.platformId = platformId;
        Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get("platform_ad_app_id");
        Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get("platform_ad_key_id");
        initRegister();
        mMapProvider = AdIdProvider.getInstance();
        // The ad-id request is made last, after the registry is built and the id provider is
        // assigned, and it is handed the caller's listener.
        HttpHandler.getInstance(context).obtainAdId(serverId, appId, platformId, adConfigLoadListener);
    }

    /**
     * The four type buckets are created before registration, so registerAdProviders can skip any
     * adapter whose type has no bucket.
     */
    private void initRegister() {
        providerRegister.put(BradedexAdType.BANNER, new HashMap<String, BaseAdapter>());
        providerRegister.put(BradedexAdType.INTER, new HashMap<String, BaseAdapter>());
        providerRegister.put(BradedexAdType.REWARD, new HashMap<String, BaseAdapter>());
        providerRegister.put(BradedexAdType.NATIVE, new HashMap<String, BaseAdapter>());
        registerAdProviders();
    }

    /**
     * The class name is the config value for lib_ad_reflex_class_name, untrimmed, appended to
     * com.braletor.channel.ad.provider. For example, the value Foo loads
     * com.braletor.channel.ad.provider.Foo. That class must be a BaseProvider with an accessible
     * no-argument constructor.
     */
    public void registerAdProviders() {
        Log.d("LogUtils", "AdManager--registerAdProviders");
        try {
            String providerClassName = AdSdkConfig.get("lib_ad_reflex_class_name");
            Class<?> clazz = Class.forName("com.braletor.channel.ad.provider." + providerClassName);
            provider = (BaseProvider) clazz.newInstance();
            // All four ad types are enabled on the provider before it is asked to register
            // adapters.
            provider.setAdType(true, true, true, true);
            Set<BaseAdapter> adapters = provider.register(mContext);
            Iterator<BaseAdapter> adapterIterator = adapters.iterator();
            while (adapterIterator.hasNext()){
                BaseAdapter adapter = adapterIterator.next();
                // An adapter whose type is not one of the four buckets is dropped without logging.
                if (providerRegister.containsKey(adapter.getAdType())){
                    Map<String, BaseAdapter> adapterMap = providerRegister.get(adapter.getAdType());
                    adapterMap.put(adapter.getGridName(), adapter);
                    Log.i("LogUtils","register adapter:"+adapter);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing class, a wrong type or register throwing, is only
            // printed. The manager keeps whatever adapters were added before the failure, possibly
            // none, and every fan-out then simply finds empty maps.
            e.printStackTrace();
        }
    }

    /**
     * Gives the listener to every adapter registered so far. Adapters added by a later
     * registerAdProviders call do not get it.
     */
    public void setAdListener(BradedexAdListener listener) {
        Iterator<BradedexAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            BradedexAdType adType = iterator.next();
            setListener(providerRegister.get(adType), listener);
        }
    }

    private void setListener(Map<String, BaseAdapter> registerMap,BradedexAdListener listener){
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            adapter.setAdListener(listener);
        }
    }

    /**
     * Hands the activity to the setUp method of every adapter registered at call time. Adapters
     * registered later are not set up.
     */
    public void setUpAdProviders(Activity activity) {
        Iterator<BradedexAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            BradedexAdType adType = iterator.next();
            setUpAdapter(providerRegister.get(adType), activity);
        }
    }

    private void setUpAdapter(Map<String, BaseAdapter> registerMap, Activity activity) {
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter adapter = iterator.next();
            adapter.setUp(activity);
        }
    }

    /**
     * Returns true when the position appears in the "2", "3" or "1" map, the maps used by the
     * banner, inter and reward fetches respectively. The check stops at the first map that
     * contains the position.
     */
    public boolean isOpeningAd(String adPositionId){
        Log.d("LogUtils", "AdManager--isOpeningAd");
        return mMapProvider.query("2").containsKey(adPositionId) ||
                mMapProvider.query("3").containsKey(adPositionId) ||
                mMapProvider.query("1").containsKey(adPositionId);
    }

    @Deprecated
    public void fetchBanner(){
        Log.d("LogUtils", "AdManager--fetchBanner");
        // Fetches only when the config flag enabled banners. It uses position "0" and the banner
        // id loaded into Constant by the deprecated constructor.
        if(mOpenBannerAd) {
            fetch(BradedexAdType.BANNER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchInter(){
        Log.d("LogUtils", "AdManager--fetchInter");
        if(mOpenInterAd) {
            fetch(BradedexAdType.INTER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchReward(){
        Log.d("LogUtils", "AdManager--fetchReward");
        if(mOpenRewardAd) {
            fetch(BradedexAdType.REWARD, DEFAULT_AD_POSITION_ID);
        }
    }

    /**
     * Looks up the position in the "2" map. An unknown position does nothing: Constant is not
     * updated and no fetch is made. For example, with {"a":"x1"}, fetchBanner("a") sets
     * CHANNEL_AD_BANNER_ID to x1 and then fetches for "a".
     */
    public void fetchBanner(String adPositionId){
        Log.d("LogUtils", "AdManager--fetchBanner only adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.BANNER;
        Map positionAdIds = mMapProvider.query("2");
        if (positionAdIds.containsKey(adPositionId)) {
            // Constant must be set before fetch, because the adapters are handed only the position
            // id.
            Constant.CHANNEL_AD_BANNER_ID = (String) positionAdIds.get(adPositionId);
            fetch(adType, adPositionId);
        }
    }

    public void fetchInter(String adPositionId){
        Log.d("LogUtils", "AdManager--fetchInter only adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.INTER;
        // Same lookup-then-fetch rule as fetchBanner, but against the "3" map and the inter id.
        Map positionAdIds = mMapProvider.query("3");
        if (positionAdIds.containsKey(adPositionId)) {
            Constant.CHANNEL_AD_INTER_ID = (String) positionAdIds.get(adPositionId);
            fetch(adType, adPositionId);
        }
    }

    public void fetchReward(String adPositionId){
        Log.d("LogUtils", "AdManager--fetchReward only adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.REWARD;
        Map positionAdIds = mMapProvider.query("1");
        // For the literal "tom", the reward id comes from whichever key the map iterator yields
        // first. The fetch is still sent under "tom", not under that key. If the map is empty, the
        // fetch still happens and the previous reward id stays in Constant.
        if (adPositionId.equals("tom")) {
            // Use the first configured reward ad id
            Iterator iterator = positionAdIds.keySet().iterator();
            if (iterator.hasNext()){
                String realAdPositionId = (String) iterator.next();
                Constant.CHANNEL_AD_REWARD_ID = (String) positionAdIds.get(realAdPositionId);
            }
            fetch(adType, adPositionId);
        } else {
            // Any other position follows the banner and inter rule: an unknown position is
            // ignored.
            if (positionAdIds.containsKey(adPositionId)) {
                Constant.CHANNEL_AD_REWARD_ID = (String) positionAdIds.get(adPositionId);
                fetch(adType, adPositionId);
            }
        }
    }

    /**
     * The caller's ad id overrides Constant with no map lookup, so the fetch goes out for any
     * position id, including one that isOpeningAd would reject.
     */
    public void fetchBanner(String adPositionId,String adid){
        Log.d("LogUtils", "AdManager--fetchBanner adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.BANNER;
        Constant.CHANNEL_AD_BANNER_ID = adid;
        fetch(adType, adPositionId);
    }

    /**
     * Same as the two-argument overload, except that the width and height go to each adapter's
     * four-argument fetch.
     */
    public void fetchBanner(String adPositionId,String adid, int adWidth, int adHeight){
        Log.d("LogUtils", "AdManager--fetchBanner adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.BANNER;
        Constant.CHANNEL_AD_BANNER_ID = adid;
        fetch(adType, adPositionId, adWidth, adHeight);
    }

    public void fetchInter(String adPositionId, String adid){
        Log.d("LogUtils", "AdManager--fetchInter adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.INTER;
        Constant.CHANNEL_AD_INTER_ID = adid;
        fetch(adType, adPositionId);

    }

    public void fetchReward(String adPositionId, String adid){
        Log.d("LogUtils", "AdManager--fetchReward adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.REWARD;
        Constant.CHANNEL_AD_REWARD_ID = adid;
        fetch(adType, adPositionId);
    }

    /**
     * Sets the native id and forwards the sub-type through each NATIVE adapter's two-argument
     * fetch.
     */
    public void fetchNativeAd(String adPositionId, String adid, String adSubType) {
        Log.d("LogUtils", "AdManager--fetchNativeAd adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.NATIVE;
        Constant.CHANNEL_AD_NATIVE_ID = adid;
        fetch(adType, adPositionId, adSubType);
    }

    /**
     * Writes the same Constant field as fetchInter, but calls the sub-type fetch on every INTER
     * adapter.
     */
    public void fetchInterAd(String adPositionId, String adid, String adSubType) {
        Log.d("LogUtils", "AdManager--fetchInterAd adPositionId : " + adPositionId);
        BradedexAdType adType = BradedexAdType.INTER;
        Constant.CHANNEL_AD_INTER_ID = adid;
        fetch(adType, adPositionId, adSubType);
    }

    /**
     * Calls fetch on every adapter of the type, in map iteration order. When no adapter of that
     * type is registered, nothing happens.
     */
    private void fetch(BradedexAdType adType, String adPositionId){
        Map<String, BaseAdapter> registerMap = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            adapter.fetch(adPositionId);
        }
    }

    private void fetch(BradedexAdType adType, String adPositionId, int adWidth, int adHeight){
        Map<String, BaseAdapter> registerMap = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            adapter.fetch(adPositionId, adWidth, adHeight);
        }
    }

    private void fetch(BradedexAdType adType, String adPositionId, String adSubType) {
        Map<String, BaseAdapter> registerMap = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter adapter = iterator.next();
            adapter.fetch(adPositionId, adSubType);
        }

    }

    /**
     * Toggles visibility only on BANNER adapters that are BannerAdapter instances. Any other
     * adapter under BANNER is skipped.
     */
    @Deprecated
    public void isShowBannerAd(boolean hasShow){
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                BannerAdapter bannerAdapter = (BannerAdapter) adapter;
                bannerAdapter.showBanner(hasShow);
            }
        }
    }

    public void isShowBannerAd(String adPositionId, boolean hasShow){
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                BannerAdapter bannerAdapter = (BannerAdapter) adapter;
                bannerAdapter.showBanner(hasShow);
            }
        }
    }

    /**
     * The deprecated banner shows pass position id "0" in place of a caller-given one.
     */
    @Deprecated
    public void showBanner(Activity activity, int position){
        Log.d("LogUtils", "AdManager--showBanner");
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                adapter.show(activity, position, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    @Deprecated
    public void showBanner(Activity activity, int xPos, int yPos){
        Log.d("LogUtils", "AdManager--showBanner");
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                adapter.show(activity, xPos, yPos, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    @Deprecated
    public void showInter(){
        Log.d("LogUtils", "AdManager--showInter");
        show(BradedexAdType.INTER, DEFAULT_AD_POSITION_ID);
    }

    @Deprecated
    public void showReward(){
        Log.d("LogUtils", "AdManager--showReward");
        show(BradedexAdType.REWARD, DEFAULT_AD_POSITION_ID);
    }

    /**
     * The position value goes unchanged to each BannerAdapter's show, together with the activity
     * and the position id.
     */
    public void showBanner(Activity activity,int position, String adPositionId){
        Log.d("LogUtils", "AdManager--showBanner adPositionId : " + adPositionId);
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                adapter.show(activity, position, adPositionId);
            }
        }
    }

    public void showBanner(Activity activity, int xPos, int yPos, String adPositionId){
        Log.d("LogUtils", "AdManager--showBanner adPositionId:" + adPositionId);
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.BANNER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof BannerAdapter){
                adapter.show(activity, xPos, yPos, adPositionId);
            }
        }
    }

    public void showInter(String adPositionId){
        Log.d("LogUtils", "AdManager--showInter");
        show(BradedexAdType.INTER, adPositionId);
    }

    public void showReward(String adPositionId){
        Log.d("LogUtils", "AdManager--showReward adPositionId:" + adPositionId);
        show(BradedexAdType.REWARD, adPositionId);
    }

    /**
     * Only NativeAdapter instances receive the activity, sub-type and location string. Other
     * adapters under NATIVE are skipped.
     */
    public void showNativeAd(Activity activity, String adPositionId, String adSubType, String locationParams) {
        Log.d("LogUtils", "AdManager--shwoNativeAd adPositionId:" + adPositionId);
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.NATIVE);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof NativeAdapter) {
                adapter.show(activity, adPositionId, adSubType, locationParams);
            }
        }
    }

    /**
     * Unlike showInter, which calls every INTER adapter, this reaches only InterAdapter instances
     * and passes the sub-type.
     */
    public void showInterAd(String adPositionId, String adSubType) {
        Log.d("LogUtils", "AdManager--showInterAd adPositionId:" + adPositionId);
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.INTER);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof InterAdapter) {
                adapter.show(adPositionId, adSubType);
            }
        }
    }
    
    /**
     * Hides or shows the native views through each NativeAdapter's showNativeView. Other adapters
     * under NATIVE are skipped.
     */
    public void isShowNativeAd(boolean hasShow, String adPositionId){
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> registerMap = providerRegister.get(BradedexAdType.NATIVE);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            if (adapter instanceof NativeAdapter){
                NativeAdapter nativeAdapter = (NativeAdapter) adapter;
                nativeAdapter.showNativeView(hasShow);
            }
        }
    }

    /**
     * Unlike the banner and native show paths, no adapter-class check is made here, so every
     * adapter of the type receives show(adPositionId).
     */
    private void show(BradedexAdType adType, String adPositionId){
        Map<String, BaseAdapter> registerMap = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()){
            BaseAdapter adapter = iterator.next();
            adapter.show(adPositionId);
        }
    }

    /**
     * Recycles every adapter of every type and then clears the ad-id maps. The registry entries
     * and the singleton remain, so later calls still reach the recycled adapters, and string-id
     * fetches find no positions until the maps are filled again.
     */
    public void recycle(){
        Iterator<BradedexAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            BradedexAdType type = iterator.next();
            recycleAd(providerRegister.get(type));
        }
        mMapProvider.clear();
    }

    private void recycleAd(Map<String, BaseAdapter> registerMap) {
        Iterator<BaseAdapter> iterator = registerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter adapter = iterator.next();
            adapter.recycle();
        }
    }

}
