/*
 * Builds this channel's adapters, one for each format whose flag inherited from BaseProvider is
 * set, under the channel type "xiaomi". Each call to register creates new adapter instances and
 * adds them to the same set, which it then returns.
 */
package com.braletor.channel.ad.provider;

import android.content.Context;

import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.channel.ad.adapter.XiaomiBannerAdapter;
import com.braletor.channel.ad.adapter.XiaomiInterAdapter;
import com.braletor.channel.ad.adapter.XiaomiRewardAdapter;

import java.util.HashSet;
import java.util.Set;

public class XiaomiAdProvider extends BaseProvider {
    /**
     * Kept in a field, so later calls to register add to the set they returned earlier.
     */
    Set<BaseAdapter> registeredAdapters = new HashSet<>();

    @Override
    public Set<BaseAdapter> register(Context context) {

        // Only enabled formats get an adapter; with every flag off, the set comes back unchanged.
        if (hasBanner) {
            XiaomiBannerAdapter bannerAdapter = new XiaomiBannerAdapter(context, "xiaomi", BradedexAdType.BANNER);

            registeredAdapters.add(bannerAdapter);
        }
        if (hasInter) {

            XiaomiInterAdapter interAdapter = new XiaomiInterAdapter(context, "xiaomi", BradedexAdType.INTER);

            registeredAdapters.add(interAdapter);
        }
        if (hasReward) {
            XiaomiRewardAdapter rewardAdapter = new XiaomiRewardAdapter(context, "xiaomi", BradedexAdType.REWARD);

            registeredAdapters.add(rewardAdapter);
        }

        return registeredAdapters;
    }
}
