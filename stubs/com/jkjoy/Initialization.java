/*
 * Stand-in for the jkjoy (Bradedex) account SDK, the fallback login when the channel's fails.
 * showLogin logs in anonymously: the device's guest open id (made once and kept in this
 * stand-in's preferences, and the platform's user-center session) with a new access token,
 * answered on the main thread.
 * customizeEvent prints one line "Initialization.customizeEvent id value".
 */
package com.jkjoy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.braletor.engine_common.SdkImpl.UserCenterImpl;

import java.util.UUID;

public class Initialization {
    private static LoginListener sLoginListener;

    public static void setLoginListener(LoginListener listener) {
        sLoginListener = listener;
    }

    public static void showLogin(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("JkjoyStandIn", Context.MODE_PRIVATE);
        String openId = preferences.getString("anonymous_open_id", null);
        if (openId == null) {
            openId = "anon" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("anonymous_open_id", openId).apply();
        }
        UserCenterImpl.getInstance().loginGuest(openId);
        final String finalOpenId = openId;
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        final LoginListener listener = sLoginListener;
        System.out.println("Initialization.showLogin anonymous " + openId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginSuccess("anonymous", "", 0, finalOpenId, accessToken);
                }
            }
        });
    }

    public static void customizeEvent(int eventId, String value) {
        System.out.println("Initialization.customizeEvent " + eventId + " " + value);
    }
}
