package com.braletor.ads.provider;

import android.app.Application;

/**
 * A channel's SDK start, created by AdStarUp from the provider class name plus "Init" and run once
 * from the Application.
 */
public abstract class BaseProviderInit {
    public abstract void init(Application application);
}
