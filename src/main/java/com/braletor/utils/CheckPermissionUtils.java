package com.braletor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and keeps the ones found refused, so MainActivity can ask for them
 * again. A permission granted later is removed from the list by MainActivity.
 */
public class CheckPermissionUtils {

    public static final List<String> denyPermissions = new ArrayList<>();

    public static boolean checkPermissionGranted(Context context, String permission) {
        // Below API 23 every permission is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted && !denyPermissions.contains(permission)) {
            denyPermissions.add(permission);
        }
        return granted;
    }
}
