/*
 * Reads the screen orientation from the given context's current resource configuration.
 * isScreenLandscape guards the context with EmptyUtils and logs the result, while
 * getScreenOrientation returns the raw value unguarded.
 */
package com.braletor.ads.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.braletor.lib_billing.common.util.EmptyUtils;

public class ScreenUtils {
    public static boolean isScreenLandscape(Context context) {
        // Configuration is read only when EmptyUtils.checkObject reports false; otherwise the
        // result is false.
        if (!EmptyUtils.checkObject(context)) {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.i("LogUtils", "横屏=======================>");
                    return true;
                } else {
                    Log.i("LogUtils", "竖屏=======================>");
                }
            }
        }
        return false;
    }

    /**
     * Returns the Configuration constant, such as ORIENTATION_PORTRAIT. A null context throws
     * NullPointerException.
     */
    public static int getScreenOrientation(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        return config.orientation;
    }


}
