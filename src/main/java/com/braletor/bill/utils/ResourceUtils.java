/*
 * Looks up a drawable in the app's own package by resource name, returning null and logging when
 * it cannot be loaded.
 */
package com.braletor.bill.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ResourceUtils {
    public static Drawable getDrawable(Context context,String drawableName){
        Drawable drawable = null;
        String packageName = context.getPackageName();
        try {
            // An unknown name makes getIdentifier return 0, and getDrawable(0) then throws, so a
            // missing name ends in the catch with a null result.
            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(drawableName, "drawable", packageName));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LogUtils","drawable:"+drawableName+"not found");
        }
        return drawable;
    }
}
