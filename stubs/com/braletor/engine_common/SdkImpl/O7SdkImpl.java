/*
 * Stand-in for the O7 analytics SDK: it records each event (EVENTS, one JSON object a line, null
 * parameters left out) and gives the install's uid and the device's udid.
 * Test hook: EVENTS.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.braletor.engine_common.utils.LogUtils;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class O7SdkImpl {
    /**
     * Test hook: every addEvent as JSON with keys eventId, groupId, p1..p6, data, critical.
     */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static O7SdkImpl instance;

    public static synchronized O7SdkImpl getInstance() {
        if (instance == null) {
            instance = new O7SdkImpl();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.d("O7SdkImpl--onCreate");
    }

    public void onResume(Activity activity) {
        LogUtils.d("O7SdkImpl--onResume");
    }

    public void onPause(Activity activity) {
        LogUtils.d("O7SdkImpl--onPause");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("O7SdkImpl--onActivityResult:" + requestCode);
    }

    public void onBackPressed() {
        LogUtils.d("O7SdkImpl--onBackPressed");
    }

    public void addEvent(String eventId, String groupId, String p1, String p2, Long p3, Long p4, String p5,
                         String p6, String data, boolean isCritical) {
        JSONObject event = new JSONObject();
        try {
            event.put("eventId", eventId);
            event.put("groupId", groupId);
            event.put("p1", p1);
            event.put("p2", p2);
            event.put("p3", p3);
            event.put("p4", p4);
            event.put("p5", p5);
            event.put("p6", p6);
            event.put("data", data);
            event.put("critical", isCritical);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EVENTS.add(event.toString());
        System.out.println("O7SdkImpl.addEvent " + event);
    }

    /**
     * The id of this install, made on first use and kept.
     */
    public String getUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("O7SdkImpl", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * The id of this device for this app: SHA-1 of ANDROID_ID and the package name.
     */
    public String getO7udid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((androidId + ":" + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
