/*
 * Stand-in for the UMeng push SDK: register answers success with this process's device token
 * (made once, 44 characters like UMeng's), on the main thread.
 */
package com.braletor.engine_common.SdkImpl;

import android.os.Handler;
import android.os.Looper;

import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.engine_common.utils.LogUtils;

import java.util.UUID;

public class UMengPushImpl {
    private static UMengPushImpl instance;

    private final String mDeviceToken = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
            .replace("-", "").substring(0, 44);

    public static synchronized UMengPushImpl getInstance() {
        if (instance == null) {
            instance = new UMengPushImpl();
        }
        return instance;
    }

    public void register(final IUmengRegisterListener listener) {
        LogUtils.d("UMengPushImpl--register");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.success(mDeviceToken);
            }
        });
    }
}
