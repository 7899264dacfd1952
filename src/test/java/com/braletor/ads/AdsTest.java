/*
 * Runs the ad flow from a launched MainActivity. initAd("1") must pass the server's config to
 * Unity and store the splash settings, and a reward ad fetched then shown must give its four
 * statuses in order plus three video events. With both servers stopped, initAd must report
 * load_ad_config_fail instead.
 */
package com.braletor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppTest {

    @Test
    public void initAdConfigThenRewardRoundTrip() throws Exception {
        MainActivity main = launch().get();
        main.initAd("1");
        JSONObject config = new JSONObject(sent("load_ad_config_success").get(0));
        assertEquals("1", config.getJSONArray("data").getJSONObject(0).getString("server_id"));
        assertEquals("4", config.getJSONArray("priority_configs").getJSONObject(0).getString("ad_type"));
        assertEquals(60, config.getJSONArray("interval_configs").getJSONObject(0).getInt("interval_time"));
        SharedPreferences prefs = main.getSharedPreferences("UserCenterShare", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isOpenSplash", false));
        assertFalse(prefs.getBoolean("showNativeSplashFirst", true));
        assertEquals("native-splash-0402", prefs.getString("nativeSplashId", null));

        main.fetchRewardAd("101");
        // Waits for the fetch status before the show, since sent returns as soon as one adStatus
        // has arrived.
        sent("adStatus");
        main.showRewardAd("101");
        idle();
        List<String> statuses = new ArrayList<>();
        JSONObject last = null;
        // Messages are not cleared after the fetch, so the fetch status comes first in this list,
        // followed by the show's statuses.
        for (String payload : sent("adStatus")) {
            last = new JSONObject(payload);
            statuses.add(last.getString("ad_status"));
            assertEquals("reward", last.getString("ad_type"));
            assertEquals("101", last.getString("ad_position_id"));
        }
        assertEquals(Arrays.asList("adFetchSuccess", "adShowSuccess", "adShowCmplete", "adClose"), statuses);
        assertTrue(last.getBoolean("is_complete"));
        List<String> videoEvents = new ArrayList<>();
        // Only events whose id starts with video- are kept; the other O7SdkImpl events from launch
        // and config are ignored.
        for (String event : O7SdkImpl.EVENTS) {
            String id = new JSONObject(event).getString("eventId");
            if (id.startsWith("video-")) videoEvents.add(id);
        }
        assertEquals(Arrays.asList("video-loaded", "video-shown", "video-shown-complete"), videoEvents);
    }

    @Test
    public void serverDownGivesConfigFail() throws Exception {
        adServer.stop();
        loginServer.stop();
        adServer = null; // AppTest starts both again for the next test
        MainActivity main = launch().get();
        main.initAd("1");
        JSONObject fail = new JSONObject(sent("load_ad_config_fail").get(0));
        // With the server unreachable, the failure carries code -1 and a non-empty message.
        assertEquals(-1, fail.getInt("code"));
        assertFalse(fail.getString("message").isEmpty());
    }
}
