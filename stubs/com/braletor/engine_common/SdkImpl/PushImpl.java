/*
 * Stand-in for the push SDK: register answers onRegisterSuccess with a token made from the
 * device's ANDROID_ID and the package name, on the main thread.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.utils.LogUtils;

import java.security.MessageDigest;

public class PushImpl {
    private static PushImpl instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPushListener mPushListener;
    private String mToken;

    public static synchronized PushImpl getInstance() {
        if (instance == null) {
            instance = new PushImpl();
        }
        return instance;
    }

    public void setPushListener(IPushListener listener) {
        mPushListener = listener;
    }

    /**
     * Makes this device's token; register hands it out.
     */
    public void init(Context context) {
        LogUtils.d("PushImpl--init");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("push:" + androidId + ":" + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            mToken = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register(Context context) {
        LogUtils.d("PushImpl--register");
        final String token = mToken;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPushListener == null) {
                    return;
                }
                if (token != null) {
                    mPushListener.onRegisterSuccess(token);
                } else {
                    mPushListener.onRegisterFail("push not initialized");
                }
            }
        });
    }
}
