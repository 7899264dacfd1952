/*
 * Stand-in for the GDT (Tencent ads) conversion-tracking SDK: it records the actions it is told
 * (EVENTS: "register", "startApp", "purchase <json>").
 * Test hook: EVENTS.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GdtImpl {
    /**
     * Test hook: the actions reported, in order.
     */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static GdtImpl instance;

    public static synchronized GdtImpl getInstance() {
        if (instance == null) {
            instance = new GdtImpl();
        }
        return instance;
    }

    public void register() {
        record("register");
    }

    public void startApp(Activity activity) {
        record("startApp");
    }

    public void purchase(String json) {
        record("purchase " + json);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("GdtImpl--onRequestPermissionsResult:" + requestCode);
    }

    private void record(String action) {
        EVENTS.add(action);
        System.out.println("GdtImpl." + action);
    }
}
