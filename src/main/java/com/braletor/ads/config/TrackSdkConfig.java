/*
 * Holds one process-wide Properties set that init reads from the assets file. get reads keys from
 * it, and the two setters overwrite the distributor and channel ids in memory only. The setters
 * write straight into the loaded set, so init must run before them.
 */
package com.braletor.ads.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Keys of assets/TrackSdkConfig.properties, loaded once; the distributor and channel ids can be
 * replaced at run time.
 */
public class TrackSdkConfig {
    private static TrackSdkConfig instance;
    private Properties properties;

    public static synchronized TrackSdkConfig getInstance() {
        if (instance == null) {
            instance = new TrackSdkConfig();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first init loads; later calls keep the current values, including any ids set
        // since.
        if (properties == null) {
            Properties loaded = new Properties();
            try {
                loaded.load(new InputStreamReader(context.getAssets().open("TrackSdkConfig.properties"), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Assigned even after a read failure, so a missing or broken file leaves an empty or
            // partly filled set rather than null, and init never retries.
            properties = loaded;
        }
    }

    public String get(String key) {
        // null before init, or for a key the file lacks.
        return properties == null ? null : properties.getProperty(key);
    }

    public void setDistributorId(int distributorId) {
        set("distributor_id", distributorId);
    }

    public void setChannelId(int channelId) {
        set("channel_id", channelId);
    }

    private void set(String key, int value) {
        properties.setProperty(key, String.valueOf(value));
    }
}
