package com.braletor.ads.network;

import java.util.List;

/**
 * The getAdConfig answer, read by Gson: {"data":[{"server_id":..,"ad_position":"{..}",
 * "start_time":..,"end_time":..}]}. ad_position is a JSON object sent as a string; the times are
 * seconds since the epoch.
 */
public class AdConfigResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String server_id;
        private String ad_position;
        private int start_time;
        private int end_time;

        public String getServer_id() {
            return server_id;
        }

        public String getAd_position() {
            return ad_position;
        }

        public int getStart_time() {
            return start_time;
        }

        public int getEnd_time() {
            return end_time;
        }
    }
}
