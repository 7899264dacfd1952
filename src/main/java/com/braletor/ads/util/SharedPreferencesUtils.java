/*
 * Provides typed read and write wrappers over one private SharedPreferences file named by
 * Share_Name. Writes use apply, which updates memory at once and saves to disk asynchronously.
 * Reads fall back to fixed defaults when a key is absent: "" for strings, false or true for
 * booleans depending on the method, 0 for longs and -9999 for ints.
 */
package com.braletor.ads.util;

import android.content.Context;

public class SharedPreferencesUtils {

    /**
     * Public and not final: reassigning it sends every call to a different file, and values saved
     * under the old name are no longer seen.
     */
    public static String Share_Name = "UserCenterShare";

    public static void putSpString(Context context, String key, final String value) {
        context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }


    public static String getSpString(Context context, String key) {
        return context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSpBoolean(Context context, String key, final boolean value) {
        context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getSpBoolean(Context context, String key) {
        return context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Reads the same file as getSpBoolean but defaults to true. An unset "isOpenSplash" reads true
     * here and false there.
     */
    public static boolean getSplashSpBoolean(Context context, String key) {
        return context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void putSpLong(Context context, String key, final Long value) {
        context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static Long getSpLong(Context context, String key) {
        return context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putSpInt(Context context, String key, final int value) {
        context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getSpInt(Context context, String key) {
        // -9999 marks an unset key, so a stored 0 stays distinguishable from "never saved".
        return context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).getInt(key, -9999);
    }

    /**
     * After removal, each getter returns its default for the key again.
     */
    public static void remove(Context context, String key) {
        context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

}
