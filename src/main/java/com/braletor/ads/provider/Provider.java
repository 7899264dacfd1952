package com.braletor.ads.provider;

/**
 * A store of values grouped by type.
 */
public interface Provider<T> {
    T query(String type);

    void insert(String type, String key, String value);

    void clear();
}
