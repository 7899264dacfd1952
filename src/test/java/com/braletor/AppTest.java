package com.braletor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.braletor.activity.MainActivity;
import com.braletor.ads.AdManager;
import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.adapter.InterAdapter;
import com.braletor.ads.adapter.RewardAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.network.NetWorkTools;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.bill.XiaomiPurchaseManager;
import com.braletor.channel.ad.splash.XiaomiSplashActivity;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.ShareImpl;
import com.braletor.engine_common.SdkImpl.UMengPushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.stubserver.AdConfigServer;
import com.braletor.stubserver.LoginValidateServer;
import com.braletor.unityCall.UnityCallImpl;
import com.braletor.utils.CheckPermissionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jkjoy.Initialization;
import com.outfit7.talkingfriends.bradedex.LimitUtils;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Base of the app tests: each test starts as a new process would (the static state of the app and
 * its stand-ins cleared), with the two stand-in servers listening on the configured ports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Class<?>[] STATIC_STATE = {EventBus.class, UnityCallImpl.class, AdImpl.class, AdManager.class,
            HttpHandler.class, NetWorkTools.class, AdIdProvider.class, AdSdkConfig.class, TrackSdkConfig.class,
            SdkConfig.class, PlatformConfig.class, BillStartUp.class, XiaomiPurchaseManager.class, CheckPermissionUtils.class,
            UserCenterImpl.class, O7SdkImpl.class, GdtImpl.class, MapImpl.class, PushImpl.class, UMengPushImpl.class,
            ShareImpl.class, LimitUtils.class, MiCommplatform.class, Initialization.class, JkPrivacyAgreementSDK.class,
            UnityPlayer.class, InterAdapter.class, RewardAdapter.class, BannerAdapter.class};
    protected static AdConfigServer adServer;
    protected static LoginValidateServer loginServer;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : STATIC_STATE) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                if (Modifier.isFinal(field.getModifiers())) {
                    if (field.get(null) instanceof Collection) ((Collection<?>) field.get(null)).clear();
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                }
            }
        }
        // The process starts again: its Application runs on the cleared state.
        RuntimeEnvironment.getApplication().onCreate();
        if (adServer == null) {
            adServer = AdConfigServer.start(18631);
            loginServer = LoginValidateServer.start(18632);
        }
        LoginValidateServer.clearAnswers();
    }

    /** Frees the ports for the next test class, which may run in another sandbox (graphics mode). */
    @AfterClass
    public static void stopServers() {
        if (adServer != null) {
            adServer.stop();
            loginServer.stop();
            adServer = null;
        }
    }

    /** The launcher's way in: the splash, then the MainActivity it opens. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<XiaomiSplashActivity> splash = Robolectric.buildActivity(XiaomiSplashActivity.class).setup();
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        splash.pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Runs the main looper and waits for the background work (network) that posts to it. */
    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Waits (at most 5 s) until Unity got the method, and gives the payloads it got, oldest first. */
    protected static List<String> sent(String method) throws InterruptedException {
        List<String> payloads = new ArrayList<>();
        for (int i = 0; i < 50 && payloads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (String line : UnityPlayer.MESSAGES) {
                if (line.startsWith("JKSdk." + method + " ")) payloads.add(line.substring(method.length() + 7));
            }
            if (payloads.isEmpty()) Thread.sleep(100);
        }
        return payloads;
    }

    /** The ad config server's data for app 12 on platform 47, for a test to change (and put back). */
    protected static JsonObject adServerApp() throws Exception {
        Field field = AdConfigServer.class.getDeclaredField("apps");
        field.setAccessible(true);
        return ((JsonArray) field.get(adServer)).get(0).getAsJsonObject();
    }

    /** Sets (null: removes) a TrackSdkConfig value for this test, as a changed TrackSdkConfig.properties would. */
    protected static void setTrackConfig(String key, String value) throws Exception {
        Field field = TrackSdkConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(TrackSdkConfig.getInstance());
        if (value == null) properties.remove(key);
        else properties.setProperty(key, value);
    }
}
