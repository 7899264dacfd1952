/*
 * Lazily created singleton that reads the properties file as UTF-8 on its first init and then
 * answers key lookups from memory.
 */
package com.braletor.engine_common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Keys of assets/SdkConfig.properties, loaded once.
 */
public class SdkConfig {
    private static SdkConfig instance;
    private Properties properties;

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call loads; properties is assigned before the read, so a failed or
        // partial read is kept and never retried.
        if (properties == null) {
            properties = new Properties();
            try {
                properties.load(new InputStreamReader(context.getAssets().open("SdkConfig.properties"), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String get(String key) {
        // Null before init has run, or when the key is absent.
        return properties == null ? null : properties.getProperty(key);
    }
}
