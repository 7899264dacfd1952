package com.braletor.ads.provider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad ids the ad server sent: ad type ("1" reward, "2" banner, "3" interstitial, ...) to a map
 * of position id to channel ad id. Positions keep the order they were inserted in, so the first
 * reward position is the first one the server sent.
 */
public class AdIdProvider implements Provider<Map> {
    private static AdIdProvider sAdIdProvider;
    private Map<String, Map<String, String>> mAdIds = new HashMap<>();

    public static synchronized AdIdProvider getInstance() {
        if (sAdIdProvider == null) {
            sAdIdProvider = new AdIdProvider();
        }
        return sAdIdProvider;
    }

    /**
     * An unknown type gives an empty map, never null.
     */
    @Override
    public Map query(String type) {
        return positions(type);
    }

    @Override
    public void insert(String type, String key, String value) {
        positions(type).put(key, value);
    }

    @Override
    public void clear() {
        mAdIds.clear();
    }

    private Map<String, String> positions(String type) {
        Map<String, String> positions = mAdIds.get(type);
        if (positions == null) {
            positions = new LinkedHashMap<>();
            mAdIds.put(type, positions);
        }
        return positions;
    }
}
