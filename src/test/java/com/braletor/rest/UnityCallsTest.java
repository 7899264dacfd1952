/*
 * Tests MainActivity's calls from Unity and the messages they send back, each read with
 * sent(callback name). Most tests launch MainActivity, call one method and check the JSON or text
 * that reaches Unity, letting answers posted to the main looper through with idle(). Some tests
 * change shared state first: shadow system services for location and sensors, static test hooks on
 * the SDK classes, stored preferences, AdSdkConfig's saved values, and the ad server's app entry,
 * which the last test puts back in a finally block.
 */
package com.braletor.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.ads.Constant;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.util.SharedPreferencesUtils;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.ShareImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.unityCall.UnityCallImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UnityCallsTest extends AppTest {

    @Test
    public void initMapSendsDeviceLocation() throws Exception {
        MainActivity main = launch().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        // Set before initMap, so the location is already the last known fix when the map is
        // started.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(location);
        main.initMap();
        JSONObject sent = new JSONObject(sent("locationMsg").get(0));
        // Compared with a small tolerance because the values pass through JSON as doubles.
        assertEquals(39.9, sent.getDouble("latitude"), 1e-9);
        assertEquals(116.4, sent.getDouble("longitude"), 1e-9);
    }

    @Test
    public void pushLaunchExtraRegistersToken() throws Exception {
        // A push opens the game straight into MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("hasPushPermission", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The push extra makes the launch itself send a token to Unity.
        assertFalse(sent("pushToken").get(0).isEmpty());
        main.setUMengPushListener();
        idle();
        // Setting the listener sends the token again once the looper runs, which makes two
        // messages.
        assertEquals(2, sent("pushToken").size());
    }

    @Test
    public void sensorReadingsReachUnity() throws Exception {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // The shadow manager knows only the sensors added to it, so both are added before
        // setSensorListener is called.
        shadowOf(manager).addSensor(gravity);
        shadowOf(manager).addSensor(gyroscope);
        launch().get().setSensorListener();
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 9.5f, 0f}).build(), gravity);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{1f, 2f, 3f}).build(), gyroscope);
        // Event values go out in x, y, z order: gravity {0, 9.5, 0} gives y 9.5, and gyroscope {1,
        // 2, 3} gives z 3.
        assertEquals(9.5, new JSONObject(sent("gravityMsg").get(0)).getDouble("y"), 1e-6);
        assertEquals(3.0, new JSONObject(sent("gyroscopeMsg").get(0)).getDouble("z"), 1e-6);
    }

    @Test
    public void shareAnswersResultAndType() throws Exception {
        MainActivity main = launch().get();
        main.share(1, "title", "http://127.0.0.1/share", "text", null, null, null, null);
        // A completed share answers result 0 together with the share type.
        assertEquals("{\"result\":0,\"type\":1}", sent("UNITY_SHARE_CALLBACK").get(0));
        // Static hook: the next share is cancelled, which Unity gets as result 1.
        ShareImpl.sCancelForTests = true;
        main.share(1, "title", "http://127.0.0.1/share", "text", null, null, null, null);
        idle();
        // Index 1, because the first share's answer is still at index 0.
        assertEquals("{\"result\":1,\"type\":1}", sent("UNITY_SHARE_CALLBACK").get(1));
    }

    @Test
    public void foreignShareResultsReachUnity() throws Exception {
        MainActivity main = launch().get();
        main.setForeignShareListener();
        for (int result = 0; result < 3; result++) {
            // Results 0, 1 and 2 map to shareSuccess, shareCancel and shareError, each sent under
            // its own name with the name as its text.
            main.sendBroadcast(new Intent(UserCenterImpl.ACTION_SHARE_RESULT).putExtra("result", result));
        }
        assertEquals("shareSuccess", sent("shareSuccess").get(0));
        assertEquals("shareCancel", sent("shareCancel").get(0));
        assertEquals("shareError", sent("shareError").get(0));
    }

    @Test
    public void friendListAfterLoginEmptyBefore() throws Exception {
        MainActivity main = launch().get();
        main.getFriendList();
        // Before a login, the friend list answers an empty string, not an empty JSON array.
        assertEquals("", sent("getFriendsList").get(0));
        // The static list the user center answers with once logged in; one friend gives a
        // one-element array.
        UserCenterImpl.FRIENDS.add(new JSONObject().put("open_id", "f1"));
        UnityCallImpl.getInstance(main).showLogin();
        sent("loginSuccess");
        main.getFriendList();
        idle();
        // Index 1, because the empty answer from before the login is at index 0.
        assertEquals("[{\"open_id\":\"f1\"}]", sent("getFriendsList").get(1));
    }

    @Test
    public void cancelAccountDataAnswersThenEndsApp() throws Exception {
        MainActivity main = launch().get();
        main.cancelAccountData();
        // Unity gets code 0 first; after that, the activity is finishing and the process has been
        // killed.
        assertEquals(0, new JSONObject(sent("cancelAccountDataCallback").get(0)).getInt("code"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void secondStartIsNotFirstRunSendsNoHeartbeatAndNoSplashAd() throws Exception {
        ActivityController<MainActivity> first = launch();
        assertEquals("true", sent("is_first_run").get(0));
        // The first launch records splash-shown as the first analytics event.
        assertTrue(O7SdkImpl.EVENTS.get(0).contains("\"eventId\":\"splash-shown\""));
        JSONObject o7 = new JSONObject(first.get().getO7Message());
        for (String key : new String[]{"o7_uid", "o7_udid", "app_version_name", "package_name"}) {
            assertTrue(key, o7.has(key));
        }
        first.get().isOpenSplashAd(false);
        first.pause().stop().destroy();
        // Removed so that the check on the second launch shows that launch wrote no splash event,
        // rather than finding the first launch's.
        SharedPreferencesUtils.remove(first.get(), "o7_ads_splash_event");

        ActivityController<MainActivity> second = launch();
        assertEquals("false", sent("is_first_run").get(1));
        assertEquals("", SharedPreferencesUtils.getSpString(second.get(), "o7_ads_splash_event"));
        // EVENTS keeps both launches' events, so 1 is the total heartbeat count so far.
        assertEquals(1, heartbeats());
        // A different stored isSameDay value makes the next resume send a heartbeat, which raises
        // the count to 2.
        SharedPreferencesUtils.putSpString(second.get(), "isSameDay", "20000101");
        second.pause().resume();
        assertEquals(2, heartbeats());
    }

    private static long heartbeats() {
        // Matches on the serialized JSON text, so it depends on EVENTS holding compact JSON with
        // no space after the colon.
        return O7SdkImpl.EVENTS.stream().filter(e -> e.contains("\"eventId\":\"heartbeat\"")).count();
    }

    @Test
    public void platformConfigServerValuesWinLocalOnFailure() throws Exception {
        AdSdkConfig.init(RuntimeEnvironment.getApplication());
        // The private static map save holds the local config values; the app id put here is the
        // value a failed server load falls back to.
        Field field = AdSdkConfig.class.getDeclaredField("save");
        field.setAccessible(true);
        ((Map<Object, Object>) field.get(null)).put(AdSdkConfig.PLATFORM_AD_APP_ID, "local-app-id");
        AtomicInteger finished = new AtomicInteger();
        HttpHandler handler = HttpHandler.getInstance(RuntimeEnvironment.getApplication());
        // The callback counts finished loads, one per call, and the assert after each wait checks
        // the exact count.
        handler.obtainPlatformConfig(12, 47, finished::incrementAndGet);
        awaitFinished(finished, 1);
        assertEquals(1, finished.get());
        // For app 12, the server's value wins over the local one.
        assertEquals("2882303761500000001", Constant.CHANNEL_AD_APP_ID);
        handler.obtainPlatformConfig(99, 47, finished::incrementAndGet);
        awaitFinished(finished, 2);
        assertEquals(2, finished.get());
        // Loading for app 99 ends with the local value.
        assertEquals("local-app-id", Constant.CHANNEL_AD_APP_ID);
        // A body that is no JSON object: the local values too, and the load still finishes.
        JsonObject app = adServerApp();
        JsonElement config = app.get("platform_config");
        app.addProperty("platform_config", "not json");
        try {
            // Emptied first, so the local value seen below was set by this load and not left over
            // from the app 99 load.
            Constant.CHANNEL_AD_APP_ID = "";
            handler.obtainPlatformConfig(12, 47, finished::incrementAndGet);
            awaitFinished(finished, 3);
            assertEquals(3, finished.get());
            assertEquals("local-app-id", Constant.CHANNEL_AD_APP_ID);
        } finally {
            // Puts back the server's original platform_config so that later tests see the normal
            // answer.
            app.add("platform_config", config);
        }
    }

    /** Runs the main looper until the load has finished that many times (at most about 6 s). */
    private static void awaitFinished(AtomicInteger finished, int times) throws InterruptedException {
        // Stops early once the count is reached; after 20 rounds it gives up without failing, so
        // each caller asserts the count itself.
        for (int i = 0; i < 20 && finished.get() < times; i++) {
            idle();
        }
    }
}
