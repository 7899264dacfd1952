package com.braletor.ads.provider;

import android.content.Context;

import com.braletor.ads.adapter.BaseAdapter;

import java.util.Set;

/**
 * A channel's ad provider: AdManager switches the ad types on with setAdType, then register builds
 * the channel's adapters for the types that are on.
 */
public abstract class BaseProvider {
    protected boolean hasBanner = false;
    protected boolean hasInter = false;
    protected boolean hasReward = false;
    protected boolean hasNative = false;

    public void setAdType(boolean hasBanner, boolean hasInter, boolean hasReward, boolean hasNative) {
        this.hasBanner = hasBanner;
        this.hasInter = hasInter;
        this.hasReward = hasReward;
        this.hasNative = hasNative;
    }

    public abstract Set<BaseAdapter> register(Context context);
}
