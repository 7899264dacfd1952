/*
 * Holds one process-wide isInited flag; init checks it and logs when it is already set, and both
 * adapters call init from setUp.
 */
package com.braletor.channel.ad.adapter;

import android.content.Context;
import android.util.Log;

public class XiaomiInit {

    public static boolean isInited = false;
    private static String TAG = "LogUtils_" + XiaomiInit.class.getName();

    public static void init(Context context, String appId) {
        if (isInited) {
            Log.i(TAG, "Xiaomi SDK is inited");
        }
    }
}
