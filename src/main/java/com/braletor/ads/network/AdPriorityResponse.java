package com.braletor.ads.network;

import java.util.List;

/**
 * The get-ad-config answer, read by Gson: {"data":{"priority_configs":[{"ad_type":..,
 * "priority":[{"sub_type":..,"sort":..}]}],"interval_configs":[{"ad_type":..,
 * "interval_time":..}]}}. HttpHandler writes both lists back to JSON for Unity, so the fields
 * here are the ones Unity gets.
 */
public class AdPriorityResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PriorityConfigs> priority_configs;
        private List<IntervalConfigs> interval_configs;

        public List<PriorityConfigs> getPriority_configs() {
            return priority_configs;
        }

        public List<IntervalConfigs> getInterval_configs() {
            return interval_configs;
        }
    }

    public static class PriorityConfigs {
        private String ad_type;
        private List<Priority> priority;

        public String getAd_type() {
            return ad_type;
        }

        public List<Priority> getPriority() {
            return priority;
        }
    }

    public static class Priority {
        private String sub_type;
        private int sort;

        public String getSub_type() {
            return sub_type;
        }

        public int getSort() {
            return sort;
        }
    }

    /**
     * The shortest time, in seconds, between two shows of an ad type.
     */
    public static class IntervalConfigs {
        private String ad_type;
        private int interval_time;
    }
}
