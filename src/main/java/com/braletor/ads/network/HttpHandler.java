/*
 * Fetches ad settings from a remote server through chained asynchronous requests and records the
 * results in a shared provider, in shared preferences and in static fields of Constant. obtainAdId
 * posts the server id, version code and time, and stores each position's ad id on success. It then
 * calls obtainAdConfig, whose reply feeds obtainSplashConfig (splash flags) and
 * obtainPriorityConfig. obtainPriorityConfig makes a signed request for priority and interval
 * lists, merges them into the config JSON and hands the result to the listener.
 * obtainPlatformConfig separately fills the channel ids in Constant, falling back to the
 * properties file.
 */
package com.braletor.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.Constant;
import com.braletor.ads.PlatformConfigLoadListener;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.ads.provider.Provider;
import com.braletor.ads.util.SecretUtil;
import com.braletor.ads.util.SharedPreferencesUtils;
import com.braletor.ads.util.SystemUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHandler {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpHandler sHttpHandler;
    private Context mContext;
    /**
     * Receives a (type, position id, ad id) triple for each position parsed in handleResponse.
     */
    private Provider<Map> mMapProvider;
    private Gson mGson;


    /**
     * Only the context given on the first call is kept; contexts passed later are ignored.
     */
    public static HttpHandler getInstance(Context context) {
        if (sHttpHandler == null) {
            synchronized (HttpHandler.class) {
                if (sHttpHandler == null) {
                    sHttpHandler = new HttpHandler(context);
                }
            }
        }
        return sHttpHandler;
    }

    public HttpHandler(Context context) {
        mContext = context;
        mMapProvider = AdIdProvider.getInstance();
        mGson = new Gson();
    }


    /**
     * 获取广告配置
     *
     * @param serverId
     * @param appId
     * @param platformId
     * @param adConfigLoadListener
     */
    public void obtainAdId(String serverId, int appId, int platformId, AdConfigLoadListener adConfigLoadListener) {
        Log.d("LogUtils", "HttpHandler--obtainAdId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_id", serverId);
            jsonObject.put("app_version", SystemUtils.getVersionCode(mContext));
            // Seconds since the epoch, truncated; for example 5999 ms becomes 5.
            jsonObject.put("client_event_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        Log.e("LogUtils", "HttpHandler--obtainAdId :request: " + requestBody);
        // appId and platformId become path segments, so appId 12 with platformId 3 ends in
        // adSwitch/12/3.
        Request request = new Request.Builder("https://api.adserver.example/v1/commonServer/adSwitch/" + appId + "/" + platformId)
                .method(Constant.POST)
                .addBody(requestBody)
                .build();
        NetWorkTools.getInstance(mContext).enqueue(request, new Callback() {
            @Override
            public void onSuccess(String result) {
                // Positions are stored before the next request starts. The chain continues even
                // when parsing fails, because handleResponse catches its own errors.
                handleResponse(result);
                Log.e("LogUtils", "HttpHandler--obtainAdId : " + result);
                obtainAdConfig(serverId, appId, platformId, adConfigLoadListener);
            }

            @Override
            public void onFail(String msg, int code) {
                Log.e("LogUtils", "HttpHandler--obtainAdId error : " + msg);
                if (adConfigLoadListener != null) {
                    // The listener receives a JSON string holding the HTTP code and message.
                    adConfigLoadListener.onFail(handleObtainAdConfigFail(code, msg));
                }
            }
        });
    }

    /**
     * Expects a "data" object keyed by position id, each entry holding "ad_type" and "channel_ad".
     * Without "data" nothing is stored. An entry missing either field is skipped alone, because
     * the catch sits inside the loop.
     */
    private void handleResponse(String result) {
        Log.e("LogUtils", "HttpHandler--handleResponse");
        JSONObject dataJsonObject = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            dataJsonObject = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataJsonObject != null) {
            Iterator<String> keys = dataJsonObject.keys();
            while (keys.hasNext()) {
                String positionId = keys.next();
                try {
                    JSONObject adIdEntry = dataJsonObject.getJSONObject(positionId);
                    String type = adIdEntry.getString("ad_type");
                    String adId = adIdEntry.getString("channel_ad");
                    mMapProvider.insert(type, positionId, adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A GET without a body. On success the same raw body goes first to the splash handler, then to
     * the priority handler.
     */
    private void obtainAdConfig(String serverId, int appId, int platformId, AdConfigLoadListener adConfigLoadListener) {
        Log.d("LogUtils", "HttpHandler--obtainAdConfig");
        Request request = new Request.Builder("https://api.adserver.example/v2/commonServer/getAdConfig/" + appId + "/" + platformId)
                .method(Constant.GET)
                .build();
        NetWorkTools.getInstance(mContext).enqueue(request, new Callback() {
            @Override
            public void onSuccess(String result) {
                //原生开屏配置
                obtainSplashConfig(serverId, result);
                //广告优先级配置
                obtainPriorityConfig(appId, platformId, result, adConfigLoadListener);
            }

            @Override
            public void onFail(String msg, int code) {
                Log.e("LogUtils", "HttpHandler--obtainAdConfig error : " + msg);
                if (adConfigLoadListener != null) {
                    adConfigLoadListener.onFail(handleObtainAdConfigFail(code, msg));
                }
            }
        });
    }

    /**
     * For code 404 and message "Not Found", gives a JSON string with "code" 404 and "message" "Not
     * Found".
     */
    private String handleObtainAdConfigFail(int errorCode, String msg) {
        JSONObject failJsonObject = new JSONObject();
        try {
            failJsonObject.put("code", errorCode);
            failJsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failJsonObject.toString();
    }

    /**
     * 云端配置
     *
     * @param appID
     * @param platformID
     */
    public void obtainPlatformConfig(int appID, int platformID, PlatformConfigLoadListener listener) {
        // Form-encoded body; appId 12 and platformId 3 give appId=12&platformId=3.
        String param = "appId=" + appID + "&platformId=" + platformID;
        Request request = new Request.Builder("https://api.adserver.example/v1/commonServer/getConfigData")
                .method(Constant.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addBody(param)
                .build();
        NetWorkTools.getInstance(mContext).enqueue(request, new Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("LogUtils", "obtainPlatformConfig--获取配置成功");
                    JSONObject jsonObject = new JSONObject(result);
                    // Each field takes the server value when the key is present and otherwise the
                    // value from the properties file.
                    Constant.CHANNEL_AD_APP_ID = jsonObject.optString(AdSdkConfig.PLATFORM_AD_APP_ID, AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_ID));
                    Constant.CHANNEL_AD_KEY_ID = jsonObject.optString(AdSdkConfig.PLATFORM_AD_APP_KEY, AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_KEY));
                    Constant.CHANNEL_AD_SPLASH_ID = jsonObject.optString(AdSdkConfig.PLATFORM_AD_SPLASH_ID, AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_SPLASH_ID));
                    // onFinish is called on both the success and the failure path, so the caller
                    // always gets to continue.
                    listener.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is no JSON object is taken as a failed request.
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                Log.e("LogUtils", "获取配置失败:" + code + "，msg:" + msg);
                // All three fields fall back to the properties values, which are null if
                // AdSdkConfig was not initialized or lacks the key.
                Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_ID);
                Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_KEY);
                Constant.CHANNEL_AD_SPLASH_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_SPLASH_ID);
                listener.onFinish();
            }
        });
    }

    /**
     * 获取自有的原生开屏ID
     *
     * @param serverId
     * @param result
     */
    private void obtainSplashConfig(String serverId, String result) {
        // The reply is parsed into a list of entries; only entries whose server id value contains
        // serverId are examined.
        AdConfigResponse response = mGson.fromJson(result, AdConfigResponse.class);
        List<AdConfigResponse.DataBean> data = response.getData();
        // The flag is written on every call, so a reply without an active splash position clears
        // an earlier true.
        boolean isOpenSplash = false;
        if (data != null && !data.isEmpty()) {
            for (AdConfigResponse.DataBean dataBean : data) {
                if (dataBean.getServer_id().contains(serverId)) {
                    try {
                        // ad_position is itself a JSON string of position objects keyed by
                        // position id.
                        JSONObject jsonObject = new JSONObject(dataBean.getAd_position());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject positionConfig = jsonObject.getJSONObject(key);
                            String ad_type = positionConfig.optString("ad_type");
                            String sub_type = positionConfig.optString("sub_type");
                            String channel_ad = positionConfig.optString("channel_ad");
                            if (ad_type.equals("4")) { //开屏类型
                                // The window check is inclusive at both ends: with start 100 and
                                // end 200, a current time of 200 still opens the splash.
                                int currentTime = (int) (System.currentTimeMillis() / 1000);
                                if (currentTime >= dataBean.getStart_time() && currentTime <= dataBean.getEnd_time()) {
                                    isOpenSplash = true;
                                }
                                // Each matching native big-image splash entry overwrites
                                // "nativeSplashId", so the last one found wins.
                                if (!TextUtils.isEmpty(sub_type) && sub_type.equals(Constant.AdSubType.NATIVE_BIG_IMAGE_SPLASH.getTypeId())) {
                                    SharedPreferencesUtils.putSpString(mContext, "nativeSplashId", channel_ad);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed ad_position skips only the rest of that entry.
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i("LogUtils", "obtainSplashConfig--isOpenSplash:" + isOpenSplash);
        SharedPreferencesUtils.putSpBoolean(mContext, "isOpenSplash", isOpenSplash);
    }


    /**
     * 获取广告优先级
     *
     * @param appId
     * @param platformId
     * @param adConfigLoadListener
     */
    private void obtainPriorityConfig(int appId, int platformId, String adConfigResponse, AdConfigLoadListener adConfigLoadListener) {
        Log.d("LogUtils", "HttpHandler--obtainPriorityConfig");
        //签名
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The appId digits are followed by the seconds, so appId 12 at second 1000 gives "121000".
        // This is signed with HMAC-SHA1 using the "app_key" from TrackSdkConfig.
        String message = appId + String.valueOf(currentTimeSeconds);
        String appKey = TrackSdkConfig.getInstance().get("app_key");
        String sign = SecretUtil.hmacSHA1(appKey, message).trim();
        // The body stays empty if building the JSON fails.
        String requestBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("app_id", appId);
            jsonObject.putOpt("event_time_client", currentTimeSeconds);
            jsonObject.putOpt("signature", sign);
            jsonObject.putOpt("app_version", SystemUtils.getVersionName(mContext));
            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--request:" + requestBody);
        Request request = new Request.Builder("https://api.adserver.example/v2/commonServer/app-config/get-ad-config/" + appId + "/" + platformId)
                .method(Constant.POST)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addBody(requestBody)
                .build();
        NetWorkTools.getInstance(mContext).enqueue(request, new Callback() {
            @Override
            public void onSuccess(String result) {
                Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--response:" + result);
                AdPriorityResponse response = new Gson().fromJson(result, AdPriorityResponse.class);
                // A reply without data, such as an error reply, is taken as a failed request.
                if (response == null || response.getData() == null) {
                    onFail(result, -1);
                    return;
                }
                List<AdPriorityResponse.PriorityConfigs> priorityConfigs = response.getData().getPriority_configs();
                List<AdPriorityResponse.IntervalConfigs> intervalConfigs = response.getData().getInterval_configs();
                // Starts as the unmerged config, so the listener still gets the original body if
                // merging fails.
                String adConfigResultString = adConfigResponse;
                try {
                    JSONObject jsonObject = new JSONObject(adConfigResultString);
                    // Gson writes each list to JSON, which is reparsed so it can be attached as an
                    // array. A null list is written as null, which JSONArray rejects; the config
                    // is then passed on unmerged.
                    JSONArray jsonArray_priority = new JSONArray(mGson.toJson(priorityConfigs));
                    JSONArray jsonArray_interval = new JSONArray(mGson.toJson(intervalConfigs));
                    jsonObject.put("priority_configs", jsonArray_priority);
                    jsonObject.put("interval_configs", jsonArray_interval);
                    adConfigResultString = jsonObject.toString();
                    Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--result:" + adConfigResultString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For each splash priority list, the entries are walked in order. Each entry that
                // is not a native big-image splash with sort 1 writes false. The first one that is
                // writes true and stops the walk. For example, [banner sort 1, native sort 1]
                // writes false, then true. With several splash configs the last one decides.
                // Without a splash config or entries, the flag keeps its old value.
                if (priorityConfigs != null && priorityConfigs.size() > 0) {
                    for (AdPriorityResponse.PriorityConfigs priorityConfig : priorityConfigs) {
                        if (priorityConfig.getAd_type().equals("4")) { //开屏类型
                            List<AdPriorityResponse.Priority> priorityList = priorityConfig.getPriority();
                            if (priorityList != null && priorityList.size() > 0) {
                                for (AdPriorityResponse.Priority priority : priorityList) {
                                    if (priority.getSub_type().equals(Constant.AdSubType.NATIVE_BIG_IMAGE_SPLASH.getTypeId()) && priority.getSort() == 1) {
                                        SharedPreferencesUtils.putSpBoolean(mContext, "showNativeSplashFirst", true);
                                        break;
                                    } else {
                                        SharedPreferencesUtils.putSpBoolean(mContext, "showNativeSplashFirst", false);
                                    }
                                }
                            }
                        }
                    }
                }
                if (adConfigLoadListener != null) {
                    // Passes on the config with the priority and interval arrays added when
                    // merging succeeded.
                    adConfigLoadListener.onSuccess(adConfigResultString);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (adConfigLoadListener != null) {
                    // A failed priority request still reports success, with the unmerged config,
                    // so the whole load does not fail.
                    adConfigLoadListener.onSuccess(adConfigResponse);
                }
            }
        });
    }
}
