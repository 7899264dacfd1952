/*
 * Tests the app's ad rules through MainActivity, HttpHandler and the Xiaomi adapters. It covers
 * the splash window and native-splash priority that a config load stores in UserCenterShare,
 * repeated fetches per position, which lookup reaches which position, and banner placement on the
 * decor view. It also covers each adapter's callback sequence and turning the splash ad off. Three
 * tests start from configured(), which clears Unity's messages after the config load, so
 * statuses() counts only what the test itself caused. The one test that edits the ad config
 * server's data puts it back in a finally block, because every test in the class shares that
 * server.
 */
package com.braletor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.channel.ad.adapter.XiaomiInterAdapter;
import com.braletor.channel.ad.adapter.XiaomiRewardAdapter;
import com.braletor.channel.ad.splash.XiaomiSplashActivity;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdRulesTest extends AppTest {

    /**
     * Calls obtainAdId directly instead of launching, swaps the server's ad_configs and
     * priority_configs, and reads the two splash flags that each load writes to UserCenterShare.
     */
    @Test
    public void splashWindowServerIdAndNativeFirstPriority() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No activity is launched in this test, so TrackSdkConfig is initialised on the
        // application before HttpHandler is used.
        TrackSdkConfig.getInstance().init(app);
        SharedPreferences prefs = app.getSharedPreferences("UserCenterShare", Context.MODE_PRIVATE);
        JsonObject data = adServerApp();
        // Both original arrays are kept so the finally block can restore them for the later tests
        // that share this server.
        JsonElement configs = data.get("ad_configs");
        JsonElement priorities = data.get("priority_configs");
        // Seconds since the epoch, the unit that window() writes into start_time and end_time.
        long now = System.currentTimeMillis() / 1000;
        try {
            // The window is over; the native big-image splash (43) has sort 1 and a later entry must not undo it.
            data.add("ad_configs", window(now - 600, now - 60));
            data.add("priority_configs", JsonParser.parseString("[{\"ad_type\":\"4\",\"priority\":"
                    + "[{\"sub_type\":\"43\",\"sort\":1},{\"sub_type\":\"41\",\"sort\":2}]}]"));
            loadConfig(app, "1");
            // Each default is the opposite of the expected value, so a key the load did not write
            // fails the assertion.
            assertFalse(prefs.getBoolean("isOpenSplash", true));
            assertTrue(prefs.getBoolean("showNativeSplashFirst", false));

            // Inside the window, for its own server id only; 43 not first any more.
            data.add("ad_configs", window(now - 60, now + 600));
            data.add("priority_configs", priorities);
            loadConfig(app, "1");
            assertTrue(prefs.getBoolean("isOpenSplash", false));
            assertFalse(prefs.getBoolean("showNativeSplashFirst", true));
            // The window belongs to server_id 1 only, so loading as server 2 leaves the splash off
            // even though the window is open.
            loadConfig(app, "2");
            assertFalse(prefs.getBoolean("isOpenSplash", true));
        } finally {
            // Restored even when an assertion fails; otherwise the next tests would run against
            // the edited config.
            data.add("ad_configs", configs);
            data.add("priority_configs", priorities);
        }
    }

    /**
     * Counts adStatus messages: a fetch repeated while the first one is still loading answers at
     * once, and the loads answer only after idle.
     */
    @Test
    public void fetchLimitsOfInterAndReward() throws Exception {
        MainActivity main = configured();
        main.fetchInterAd("301");
        main.fetchInterAd("301");
        main.fetchRewardAd("101");
        main.fetchRewardAd("101");
        // The repeats answer at once, before the stand-in's loads are delivered.
        assertEquals(2, statuses().size());
        idle();
        // After idle both loads have delivered one status each: 2 + 2 = 4.
        assertEquals(4, statuses().size());
        // A shown reward ad lifts the limit.
        main.showRewardAd("101");
        idle();
        int count = statuses().size();
        // With the limit lifted, this fetch starts a load instead of answering at once, so the
        // count stays the same until idle.
        main.fetchRewardAd("101");
        assertEquals(count, statuses().size());
        idle();
        // open_multi_ad_fetch=1: every fetch loads.
        setTrackConfig("open_multi_ad_fetch", "1");
        count = statuses().size();
        main.fetchInterAd("301");
        main.fetchInterAd("301");
        // Neither fetch answers at once, not even the repeat.
        assertEquals(count, statuses().size());
        idle();
        // Each of the two fetches adds its own load status: count + 2.
        assertEquals(count + 2, statuses().size());
    }

    @Test
    public void positionLookupsAndTom() throws Exception {
        // Constant is not among the classes AppTest resets, so a value left by another test (such
        // as "reward-x" from adapterOutcomesPerPlatform) is cleared first.
        Constant.CHANNEL_AD_REWARD_ID = "";
        MainActivity main = configured();
        assertTrue(main.isOpeningAd("101") && main.isOpeningAd("201") && main.isOpeningAd("301"));
        assertFalse(main.isOpeningAd("401"));
        assertFalse(main.isOpeningAd("999"));
        // A position is fetched only through the lookup of its own type.
        main.fetchInterAd("101");
        main.fetchBannerAd("101");
        main.fetchRewardAd("301");
        main.fetchRewardAd("999");
        idle();
        assertEquals(0, statuses().size());
        // "tom" takes the first configured reward position's ad id.
        main.fetchRewardAd("tom");
        idle();
        assertEquals("reward-0101", Constant.CHANNEL_AD_REWARD_ID);
        // Index 0, because none of the calls before "tom" sent a status.
        JSONObject tom = statuses().get(0);
        assertEquals("adFetchSuccess", tom.getString("ad_status"));
        assertEquals("tom", tom.getString("ad_position_id"));
        // 202's own (empty) ad id reaches the SDK, whose error goes to Unity.
        main.fetchBannerAd("202");
        idle();
        JSONObject fail = statuses().get(1);
        assertEquals("adFetchFail", fail.getString("ad_status"));
        assertEquals("202", fail.getString("ad_position_id"));
        assertEquals("1001", fail.getString("ad_errcode"));
        assertEquals("ad id is empty", fail.getString("ad_errmsg"));
    }

    @Test
    public void bannerOnDecorViewAndInterBeforeLoad() throws Exception {
        MainActivity main = configured();
        // 301 was never fetched, so the show fails at once and needs no idle.
        main.showInterAd("301");
        JSONObject interFail = statuses().get(0);
        assertEquals("adShowFail", interFail.getString("ad_status"));
        assertEquals("Interstitial AD null", interFail.getString("ad_errmsg"));
        main.fetchBannerAd("201");
        idle();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The child count before showing, so the banner's view is found at exactly that index
        // afterwards.
        int before = decor.getChildCount();
        main.showBannerAd(8, "201");
        idle();
        assertEquals(before + 1, decor.getChildCount());
        View banner = decor.getChildAt(before);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        List<JSONObject> statuses = statuses();
        JSONObject shown = statuses.get(statuses.size() - 1);
        assertEquals("adShowSuccess", shown.getString("ad_status"));
        // ad_view_config arrives as a JSON string inside the status, so it is parsed again to
        // check for height.
        assertTrue(new JSONObject(shown.getString("ad_view_config")).has("height"));
        // Hiding removes the banner's view from the decor view, bringing the child count back to
        // before.
        main.isShowBannerAd(false, "201");
        assertEquals(before, decor.getChildCount());
        // Shown again after hiding: back on the window.
        main.showBannerAd(8, "201");
        idle();
        assertEquals(before + 1, decor.getChildCount());
        // A banner fetched at the caller's size is requested at that size.
        main.fetchBannerAd("203", "banner-x", 300, 50);
        idle();
        main.showBannerAd(8, "203");
        idle();
        // The last decor child is the banner's container; its first child is the ad view, whose
        // layout size must be the 300 x 50 asked for in the fetch.
        View sized = ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        assertEquals(300, sized.getLayoutParams().width);
        assertEquals(50, sized.getLayoutParams().height);
    }

    /** Records an adapter's outcomes; the first load success shows the ad at once, as a caller may. */
    private static class Outcomes implements BradedexAdListener {
        /**
         * Callback names in arrival order; adClosed also records is_complete, which tells a
         * finished ad from a skipped one.
         */
        final List<String> events = new ArrayList<>();
        private final BaseAdapter adapter;

        Outcomes(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        public void loadSuccess(Map<Object, Object> result) {
            events.add("loadSuccess");
            // Shows only when this success is the first recorded event, so once events is cleared
            // a later success would show again.
            if (events.size() == 1) adapter.show("p");
        }

        public void loadFail(Map<Object, Object> result) {
            events.add("loadFail");
        }

        public void showSuccess(Map<Object, Object> result) {
            events.add("showSuccess");
        }

        public void showFail(Map<Object, Object> result) {
            events.add("showFail");
        }

        public void adClosed(Map<Object, Object> result) {
            events.add("adClosed " + result.get("is_complete"));
        }

        public void adClicked(Map<Object, Object> result) {
            events.add("adClicked");
        }

        public void showComplete(Map<Object, Object> result) {
            events.add("showComplete");
        }
    }

    @Test
    public void adapterOutcomesPerPlatform() throws Exception {
        MainActivity main = launch().get();
        Constant.CHANNEL_AD_INTER_ID = "inter-x";
        Constant.CHANNEL_AD_REWARD_ID = "reward-x";
        // Two platforms of each type: each loads for itself, with no answer before its load.
        BaseAdapter[] adapters = {new XiaomiInterAdapter(main, "a", BradedexAdType.INTER),
                new XiaomiInterAdapter(main, "b", BradedexAdType.INTER),
                new XiaomiRewardAdapter(main, "a", BradedexAdType.REWARD),
                new XiaomiRewardAdapter(main, "b", BradedexAdType.REWARD)};
        List<Outcomes> outcomes = new ArrayList<>();
        // Each adapter gets its own Outcomes before setUp, so every callback lands in that
        // adapter's record.
        for (BaseAdapter adapter : adapters) {
            outcomes.add(new Outcomes(adapter));
            adapter.setAdListener(outcomes.get(outcomes.size() - 1));
            adapter.setUp(main);
        }
        for (BaseAdapter adapter : adapters) adapter.fetch("p");
        // Fetch delivers nothing synchronously: every record stays empty until idle.
        for (Outcomes outcome : outcomes) assertEquals(List.of(), outcome.events);
        idle();
        // Indices 0 and 1 are inter adapters, which close without showComplete; 2 and 3 are reward
        // adapters, which send showComplete before the close.
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 2 ? List.of("loadSuccess", "showSuccess", "adClosed true")
                    : List.of("loadSuccess", "showSuccess", "showComplete", "adClosed true"), outcomes.get(i).events);
            outcomes.get(i).events.clear();
        }

        // The SDK's callbacks that the stand-in does not play: one close per ad, with its completion.
        XiaomiInterAdapter inter = (XiaomiInterAdapter) adapters[0];
        // Complete then close gives one close with true; after a new show, the skip closes that ad
        // with false.
        inter.onAdVideoComplete(null);
        inter.onAdClosed((MMFullScreenInterstitialAd) null);
        inter.show("p");
        inter.onAdVideoSkipped(null);
        idle();
        assertEquals(List.of("adClosed true", "showSuccess", "adClosed false"), outcomes.get(0).events);
        XiaomiRewardAdapter reward = (XiaomiRewardAdapter) adapters[2];
        // onAdShown records nothing here, the skip closes with is_complete false, the later
        // onAdClosed adds no second close, and the play error becomes showFail.
        reward.onAdShown(null);
        reward.onAdVideoSkipped(null);
        reward.onAdClosed((MMRewardVideoAd) null);
        reward.onAdError(null, new MMAdError(2, "play error"));
        assertEquals(List.of("adClosed false", "showFail"), outcomes.get(2).events);
    }

    @Test
    public void splashAdShownThenSwitchedOff() throws Exception {
        MainActivity main = launch().get();
        // The launch's splash reported splash-shown to O7SdkImpl before the splash ad is switched
        // off.
        assertTrue(O7SdkImpl.EVENTS.toString().contains("\"eventId\":\"splash-shown\""));
        // With the splash ad off, a new splash puts no view in its container but still opens
        // MainActivity.
        main.isOpenSplashAd(false);
        ActivityController<XiaomiSplashActivity> splash = Robolectric.buildActivity(XiaomiSplashActivity.class).setup();
        idle();
        ViewGroup container = splash.get().findViewById(R.id.layout_splash_container);
        assertEquals(0, container.getChildCount());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Launches, loads the ad config for server id 1 and waits for load_ad_config_success; Unity's
     * messages are then cleared so statuses() starts empty.
     */
    private static MainActivity configured() throws Exception {
        MainActivity main = launch().get();
        main.initAd("1");
        sent("load_ad_config_success");
        UnityPlayer.MESSAGES.clear();
        return main;
    }

    /**
     * Parses every adStatus message Unity got, oldest first; 15 is the length of the prefix
     * "JKSdk.adStatus ".
     */
    private static List<JSONObject> statuses() throws Exception {
        List<JSONObject> statuses = new ArrayList<>();
        for (String line : UnityPlayer.MESSAGES) {
            if (line.startsWith("JKSdk.adStatus ")) statuses.add(new JSONObject(line.substring(15)));
        }
        return statuses;
    }

    /**
     * One ad config for server id 1, open from start to end in seconds, covering positions 401 and
     * 402.
     */
    private static JsonElement window(long start, long end) {
        return JsonParser.parseString("[{\"server_id\":\"1\",\"start_time\":" + start + ",\"end_time\":" + end
                + ",\"positions\":[\"401\",\"402\"]}]");
    }

    /**
     * Asks the ad config server for the given server id as app 12 on platform 47, the entry that
     * adServerApp() edits. It waits up to 50 rounds, each running 50 ms of looper time and
     * sleeping 100 ms, for exactly one answer, success or failure.
     */
    private static void loadConfig(Context app, String serverId) throws Exception {
        final List<String> answers = new ArrayList<>();
        HttpHandler.getInstance(app).obtainAdId(serverId, 12, 47, new AdConfigLoadListener() {
            @Override
            public void onSuccess(String msg) {
                answers.add(msg);
            }

            @Override
            public void onFail(String msg) {
                answers.add(msg);
            }
        });
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(100);
        }
        assertEquals(1, answers.size());
    }
}
