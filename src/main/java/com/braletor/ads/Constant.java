/*
 * Holds the shared constants of the ad layer: JSON and map keys for server responses and callback
 * results, request endpoints, HTTP header values, ad platform names, on/off flag values and a
 * gravity table for placing views. Most members are static final, but the CHANNEL_AD_* ids, the
 * agreement values and URL, and the HTTP strings are plain static fields. Any code can reassign
 * those, and every reader then sees the new value. The nested AdSubType enum maps named ad sub
 * types to their string ids.
 */
package com.braletor.ads;

import android.view.Gravity;

public class Constant {
    public static final String TAG="LogUtils";
    //网络请求连接超时时间
    public static final int CONNECT_TIMEOUT = 2018;

    public static final String NETWORK_ERROR_TIPS="当前网络状况不佳";
    /**
     * 数据返回状态key
     */
    public static final String CODE="code";
    public static final String PAGE_ID="page_id";
    public static final String CHANNEL_AD="channel_ad";
    public static final String CLIENT_EVENT_TIME="client_event_time";
    /**
     * 数据返回信息key
     */
    public static final String MESSAGE="message";
    public static final String DATA="data";
    /**
     * 数据返回广告类型id key
     */
    public static final String SUB_TYPE="sub_type";
    /**
     * 数据返回广告平台 key
     */
    public static final String AD_TYPE="ad_type";
    public static final String IS_COMPLETE="is_complete";
    /**
     * 数据返回广告返回错误信息key
     */
    public static final String AD_ERROR_MSG="ad_errmsg";
    /**
     * 数据返回广告返回错误码key
     */
    public static final String AD_ERROR_CODE="ad_errcode";
    /**
     * 数据返回广告返回位置ID的key
     */
    public static final String AD_POSITION_ID="adPositionId";
    /**
     * 数据返回广告ECMP的key
     */
    public static final String AD_ECPM="ad_ecpm";
    public static final String AD_ECPM_CURRENCY="ad_ecpm_currency";
    public static final String LIB_AD_REFLEX_CLASS_NAME="lib_ad_reflex_class_name";
    public static final String APP_VERSION="app_version";

    public static final String STRING="/";
    /**
     * switch 开关 key
     */
    public static final String SWITCHS="switchs";
    public static final String XIAOMI_APPKEY="fake_app_key";
    public static final String XIAOMI_APPTOKEN="fake_app_token";

    /**
     * 开屏事件
     */
    public static final String O7_ADS_SPLASH_EVENT="o7_ads_splash_event";
    public static final String O7_ADS_SPLASH_SHOWN="splash-shown";
    public static final String O7_ADS_SPLASH_SHOWN_FAILED="splash-shown-failed";
    public static final String AD_SUB_TYPE="sub_type";
    public static final String AD_FEED_EXPRESS_TYPE="ad_feed_express_type";

    /**
     * These start as empty strings and are not final, so each holds whatever id was last assigned
     * at run time.
     */
    public static String CHANNEL_AD_APP_ID ="";//三方录入id
    public static String CHANNEL_AD_KEY_ID ="";//三方渠道id
    public static String CHANNEL_AD_BANNER_ID ="";//广告位置id
    public static String CHANNEL_AD_INTER_ID="";
    public static String CHANNEL_AD_REWARD_ID="";
    public static String CHANNEL_AD_SPLASH_ID="";
    public static String CHANNEL_AD_NATIVE_ID="";

    /**
     * 平台配置
     */
    public static final String URL_PLATFORM_CONFIG="https://api.adserver.example/v1/commonServer/getConfigData";
    public static final String URL_AD_CONFIG="https://api.adserver.example/v2/commonServer/getAdConfig";
    public static final String URL_AD_SWITCH = "https://api.adserver.example/v1/commonServer/adSwitch";
    //优先级开关地址
    public static final String URL_AD_PRIORITY_CONFIG="https://api.adserver.example/v2/commonServer/app-config/get-ad-config";

    /**
     * 判断是否显示协议
     */
    public static int AGREEMENT_IS_SHOW =1;
    /**
     * Both are plain ints rather than constants, so they cannot be used as case labels in a
     * switch.
     */
    public static int AGREEMENT_IS_CLOSE=0;
    public static final String URL_AGREENMENT_CONFIG="https://api.adserver.example/v2/commonServer/app-config/get-agreement-config";
    /**
     * Not final, and it ends with a slash, so a path can be appended directly.
     */
    public static String URL_AGREEMENT="http://cdn.adserver.example/";



    public static final String GRID_OPPO ="oppo";
    public static final String GRID_VIVO ="vivo";
    public static final String GRID_XIAOMI ="xiaomi";
    public static final String GRID_GDT ="gdt";
    public static final String GRID_KUAISHOU ="kuaishou";
    public static final String GRID_BAIDU ="baidu";
    public static final String GRID_AD360 ="ad360";
    public static final String GRID_UC ="uc";
    public static final String GRID_IRONSOURCE ="ironsource";
    public static final String GRID_TOPON ="topon";
    public static final String GRID_MEIZU ="meizu";
    public static final String GRID_NUBIA ="nubia";
    public static final String GRID_BLACK ="black";
    public static final String GRID_HUAWEI ="huawei";
    public static final String GRID_AD4399 ="ad4399";
    public static final String GRID_JIUMENG ="jiumeng";
    public static final String GRID_QIANMIAN ="qianmian";
    public static final String GRID_LENOVO ="lenovo";
    public static final String GRID_MOBRAIN ="mobrain";

    /**
     * The header name, content type and method strings are not final either, unlike the keys
     * above.
     */
    public static String Content_Type="Content-Type";
    public static String application_json="application/json";
    public static String POST="POST";
    public static String GET="GET";

    /**
     * The interface and the int array below share the name LOCATION; Java keeps type and field
     * names apart, so Constant.LOCATION[i] reaches the array.
     */
    public interface LOCATION {
        public static final int TOP = 1;
        public static final int CENTER = 2;
        public static final int BOTTOM=3;
    }
    /**
     * A 3x3 grid read row by row from index 1: 1 top-left, 2 top-center, 3 top-right, 4
     * center-left, 5 center, 6 center-right, 7 bottom-left, 8 bottom-center, 9 bottom-right. Index
     * 0 holds -1. BannerAdapter indexes this table directly, so only 0 to 9 are valid.
     */
    public static final int[] LOCATION = {-1,
            Gravity.TOP|Gravity.LEFT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, Gravity.TOP|Gravity.RIGHT,
            Gravity.CENTER_VERTICAL| Gravity.LEFT, Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL,Gravity.CENTER_VERTICAL|Gravity.RIGHT,
            Gravity.BOTTOM| Gravity.LEFT, Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM| Gravity.RIGHT,


    };

    public static final String OPEN_AD="open_ad";
    public static final String OPEN_INTER_AD="open_inter_ad";
    public static final String OPEN_BANNER_AD="open_banner_ad";
    public static final String OPEN_REWARD_AD="open_reward_ad";

    /**
     * The encoding is inverted: "1" means the SDK is closed and "0" means it is open.
     */
    public static final String CLOSE_AD_SDK="1";
    public static final String OPEN_AD_SDK="0";

    //platform
    public static final String KEY_PLATFORM_AD_APP_ID="platform_ad_app_id";
    public static final String KEY_PLATFORM_AD_KEY_ID="platform_ad_key_id";
    public static final String KEY_PLATFORM_AD_BANNER_ID="platform_ad_banner_id";
    public static final String KEY_PLATFORM_AD_INTER_ID="platform_ad_inter_id";
    public static final String KEY_PLATFORM_AD_REWARD_ID="platform_ad_reward_id";
    public static final String KEY_PLATFORM_AD_SPLASH_ID="platform_ad_splash_id";

    /**
     * Ends with a dot, so a simple class name can be appended to form a qualified name.
     */
    public static final String CLASS_PACKAGE="com.braletor.channel.ad.provider.";

    //开屏
    public static final String IS_OPEN_SPLASH="isOpenSplash";
    public static final String NATIVE_SPLASH_ID="nativeSplashId";
    public static final String SHOW_NATIVE_SPLASH_FIRST="showNativeSplashFirst";

    public static final String AD_VIEW_DATA="ad_view_config";

    /**
     * Each constant carries a numeric string id, and getTypeId returns that id.
     */
    public static enum AdSubType {

        NATIVE_ICON("24"),
        COMMON_IMGAE_INTER("31"),
        NATIVE_SMALL_IMAGE_INTER("32"),
        NATIVE_BIG_IMAGE_INTER("33"),
        FULL_VIDEO_INTER("34"),

        /** 自渲染大图开屏广告 */
        NATIVE_BIG_IMAGE_SPLASH("43");

        /**
         * Set once by the constructor and never reassigned, though it is not declared final.
         */
        private String typeId;

        private AdSubType(String string) {
            typeId = string;
        }

        public String getTypeId() {
            return typeId;
        }

    }

}
