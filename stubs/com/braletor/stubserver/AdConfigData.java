/*
 * Data file of the ad config server stand-in (AdConfigServer): one entry per app id and platform
 * id with its app_key, its ad positions (position id -> ad_type, sub_type, channel_ad; ad_type "1"
 * reward, "2" banner, "3" interstitial, "4" splash), its ad configs per server id (the positions
 * each shows, within start_time..end_time in epoch seconds), the priority and interval configs,
 * and the platform config. Kept as a Java constant so it is found wherever the stubs are compiled.
 */
package com.braletor.stubserver;

public class AdConfigData {
    public static final String JSON = """
            {
              "apps": [
                {
                  "app_id": 12,
                  "platform_id": 47,
                  "app_key": "local-app-key",
                  "positions": {
                    "101": {"ad_type": "1", "sub_type": "11", "channel_ad": "reward-0101"},
                    "102": {"ad_type": "1", "sub_type": "11", "channel_ad": "reward-0102"},
                    "201": {"ad_type": "2", "sub_type": "21", "channel_ad": "banner-0201"},
                    "202": {"ad_type": "2", "sub_type": "21", "channel_ad": ""},
                    "301": {"ad_type": "3", "sub_type": "34", "channel_ad": "inter-0301"},
                    "401": {"ad_type": "4", "sub_type": "41", "channel_ad": "splash-0001"},
                    "402": {"ad_type": "4", "sub_type": "43", "channel_ad": "native-splash-0402"}
                  },
                  "ad_configs": [
                    {"server_id": "1", "start_time": 0, "end_time": 2147483647,
                     "positions": ["101", "102", "201", "202", "301", "401", "402"]}
                  ],
                  "priority_configs": [
                    {"ad_type": "4", "priority": [{"sub_type": "41", "sort": 1}, {"sub_type": "43", "sort": 2}]},
                    {"ad_type": "3", "priority": [{"sub_type": "34", "sort": 1}]}
                  ],
                  "interval_configs": [
                    {"ad_type": "3", "interval_time": 60},
                    {"ad_type": "1", "interval_time": 0}
                  ],
                  "platform_config": {
                    "platform_ad_app_id": "2882303761500000001",
                    "platform_ad_key_id": "5000000000001",
                    "platform_ad_splash_id": "splash-0001"
                  }
                }
              ]
            }
            """;
}
