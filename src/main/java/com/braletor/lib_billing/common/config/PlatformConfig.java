/*
 * Lazily created singleton for the channel's properties, read as UTF-8 from assets on the first
 * init and looked up by key, optionally with a fallback.
 */
package com.braletor.lib_billing.common.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Keys of assets/PlatformConfig.properties (the channel's app id, key and secret, pay mode and
 * service URLs), loaded once.
 */
public class PlatformConfig {
    private static PlatformConfig instance;
    private Properties properties;

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public void init(Context context) {
        if (properties == null) {
            // The file is read into a local and published afterwards, so get sees either nothing
            // or the finished read. A failed read still publishes whatever was loaded, and it is
            // not retried.
            Properties loaded = new Properties();
            try {
                loaded.load(new InputStreamReader(context.getAssets().open("PlatformConfig.properties"), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            properties = loaded;
        }
    }

    public String get(String key) {
        return properties == null ? null : properties.getProperty(key);
    }

    /**
     * defaultValue also covers lookups made before init.
     */
    public String get(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }
}
