/*
 * Runs once when the app process starts: TrackSdkConfig loads its properties first, then AdStarUp
 * is initialized with the application.
 */
package com.braletor.activity;

import android.app.Application;

import com.braletor.ads.AdStarUp;
import com.braletor.ads.config.TrackSdkConfig;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TrackSdkConfig.getInstance().init(this);
        AdStarUp.initApplication(this);
    }
}
