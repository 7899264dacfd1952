/*
 * Loads the key-value pairs of the bundled asset "AdSdkConfig.properties" into a static map once
 * and serves them as strings by key. The key constants name entries callers look up. init must run
 * before get: until then, or after a failed read, get returns null for every key.
 */
package com.braletor.ads.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AdSdkConfig {

    public static final String PLATFORM_AD_APP_KEY = "platform_ad_key_id";
    public static final String PLATFORM_AD_BANNER_ID = "platform_ad_banner_id";
    public static final String PLATFORM_AD_INTER_ID = "platform_ad_inter_id";
    public static final String PLATFORM_AD_MEDIA_ID = "platform_ad_media_id";
    public static final String PLATFORM_AD_REWARD_ID = "platform_ad_reward_id";
    public static final String PLATFORM_AD_SPLASH_ID = "platform_ad_splash_id";

    public static final String PLATFORM_AD_APP_ID = "platform_ad_app_id";
    public static final String OPEN_AD = "open_ad";
    public static final String PLATFORM_AD_SPLASH_TITLE = "platform_ad_splash_title"; //闪屏标题
    public static final String PLATFORM_AD_SPLASH_DESCRIPTION = "platform_ad_splash_description"; //闪屏描述
    /**
     * 自定义参数
     */
    public static final String LIB_AD_REFLEX_CLASS_NAME = "lib_ad_reflex_class_name";
    private static Context mContext;
    /**
     * Holds the raw Object keys and values from the properties; get casts each value to String.
     */
    private static Map save;

    public static void init(Context context) {
        mContext = context;
        // Loading happens only on the first call; later calls just replace the stored context. A
        // failed read is not retried, because the map already exists.
        if (save == null) {
            save = new HashMap();
            String fileName = "AdSdkConfig.properties";
            try (InputStream is = context.getAssets().open(fileName)) {
                Properties p = new Properties();
                // Reading through a UTF-8 reader keeps non-ASCII values, such as the splash title
                // and description, intact.
                p.load(new InputStreamReader(is, "UTF-8"));
                Iterator<Map.Entry<Object, Object>> iterator = p.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> entry = iterator.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    save.put(key, value);
                }
            } catch (IOException e) {
                // On a read error the map stays empty, because entries are copied only after
                // loading completes.
                e.printStackTrace();
            }
        }
    }

    public static String get(String key) {
        String value = null;
        if (save != null) {
            // A missing key, like a call before init, gives null.
            value = (String) save.get(key);
        }
        return value;
    }
}
