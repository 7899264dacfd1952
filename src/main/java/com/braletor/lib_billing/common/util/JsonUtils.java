package com.braletor.lib_billing.common.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object one key at a time (new JsonUtils().toJson(k, v).toJson(k, v).toString())
 * and reads JSON into beans with Gson.
 */
public class JsonUtils {
    private final JSONObject mJsonObject = new JSONObject();

    /**
     * A null value leaves the key out.
     */
    public JsonUtils toJson(String key, Object value) {
        try {
            mJsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return mJsonObject.toString();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
