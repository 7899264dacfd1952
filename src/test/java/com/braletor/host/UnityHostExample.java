/*
 * Plays the game engine's side against the app from a command file. runLine picks a public method
 * by name and by how many words follow it, and turns those words into arguments with convert. host
 * turns a line into device input instead. waitForWork, built on runLooper, keeps the main looper
 * and real time moving together after launch and after each line. mainActivity is set once in run
 * and is the object both runLine and host act on.
 */
package com.braletor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braletor.activity.MainActivity;
import com.braletor.channel.ad.splash.XiaomiSplashActivity;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.imagecroplib.ImageCropActivity;
import com.braletor.stubserver.AdConfigServer;
import com.braletor.stubserver.LoginValidateServer;
import com.braletor.unityCall.UnityCallImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

/**
 * Example host standing in for Unity (not a test: its name keeps it out of `mvn test`).
 * Android is played by Robolectric. It starts the stand-in servers, launches the splash, follows
 * it to MainActivity, then runs the lines of the file named by -Dhost.commands:
 * "Target method arg..." with Target MainActivity, UnityCallImpl, EventBus or Host.
 * Run: mvn -B -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false -Dhost.commands=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Set once in run from the splash's next intent; runLine and host both act on it, so it is
     * null until launch completes.
     */
    private MainActivity mainActivity;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ports come from the URLs the app itself is configured with, so the local servers
        // listen where the app will connect; URI.getPort gives -1 when a URL names no port.
        int adPort = URI.create(asset(app, "AdSdkConfig.properties").getProperty("ad_server_host")).getPort();
        int loginPort = URI.create(asset(app, "PlatformConfig.properties").getProperty("xiaomi_login_validate_url")).getPort();
        // The device has a gravity sensor and a gyroscope.
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        // Both sensors are registered before launch, so that getDefaultSensor in the sensor action
        // finds them.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // Both servers start before the splash and are stopped in the finally block, even on the
        // early returns below.
        AdConfigServer adServer = AdConfigServer.start(adPort);
        LoginValidateServer loginServer = LoginValidateServer.start(loginPort);
        try {
            ActivityController<XiaomiSplashActivity> splash = Robolectric.buildActivity(XiaomiSplashActivity.class).setup();
            Intent next = null;
            // Up to 200 rounds of runLooper, each 50 ms of looper time plus 50 ms of sleep, give
            // the splash about 10 s to start its next activity; getNextStartedActivity removes the
            // intent it returns.
            for (int i = 0; i < 200 && next == null; i++) {
                runLooper();
                next = shadowOf(splash.get()).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("Host: the splash started no activity");
                return;
            }
            // The splash is paused before MainActivity is created and is stopped and destroyed
            // after it is set up, the order Android follows when one activity replaces another.
            splash.pause();
            mainActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            splash.stop().destroy();
            System.out.println("Host: launch reached " + mainActivity.getClass().getSimpleName());
            // Lets startup messages and tasks settle before the first command runs.
            waitForWork();

            String file = System.getProperty("host.commands");
            if (file == null) {
                System.out.println("Host: no -Dhost.commands=<file> given");
                return;
            }
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                line = line.trim();
                // Lines are trimmed first, so indented comment lines and lines holding only spaces
                // are skipped too.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    runLine(line);
                } catch (InvocationTargetException e) {
                    System.out.println("Host: " + line + " threw " + e.getCause());
                } catch (Exception e) {
                    System.out.println("Host: " + line + " failed: " + e);
                }
                try {
                    // Tasks run while waiting can throw out of the looper; catching them here
                    // keeps one bad task from ending the whole run.
                    waitForWork();
                } catch (RuntimeException e) {
                    System.out.println("Host: a main-thread task threw " + e);
                }
                // Once the app has killed its process no later command can take effect, so the
                // loop stops.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("Host: the app ended its process");
                    break;
                }
            }
        } finally {
            adServer.stop();
            loginServer.stop();
        }
    }

    private static Properties asset(Application app, String name) throws Exception {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream in = app.getAssets().open(name)) {
            properties.load(in);
        }
        return properties;
    }

    private void runLine(String line) throws Exception {
        // A limit of 3 keeps the arguments together: "MainActivity showBannerAd 8 201" gives
        // target MainActivity, method showBannerAd and rest "8 201".
        String[] parts = line.split(" ", 3);
        String target = parts[0];
        String method = parts.length > 1 ? parts[1] : "";
        String rest = parts.length > 2 ? parts[2] : "";
        if (target.equals("Host")) {
            // Host actions take the rest split at every space, without the joining of the last
            // argument that reflective calls use.
            host(method, rest.isEmpty() ? new String[0] : rest.split(" "));
            return;
        }
        Object object;
        switch (target) {
            case "MainActivity":
                object = mainActivity;
                break;
            case "UnityCallImpl":
                object = UnityCallImpl.getInstance(mainActivity);
                break;
            case "EventBus":
                object = EventBus.getInstance();
                break;
            default:
                throw new IllegalArgumentException("unknown target " + target);
        }
        // A method with more parameters than words cannot match, and a method with no parameters
        // matches only when no words follow.
        int words = rest.isEmpty() ? 0 : rest.split(" ").length;
        // Like Unity's call: the name and the argument count pick the method; the last argument
        // takes the rest of the line. Of two that fit, the one with more String parameters wins
        // (Unity passes ad positions as strings: showBannerAd 8 201 is (gravity, pageId)).
        List<Method> candidates = new ArrayList<>();
        // getMethods lists public methods only, inherited ones included.
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() <= words
                    && (m.getParameterCount() > 0 || words == 0)) {
                candidates.add(m);
            }
        }
        // Methods with the most parameters are tried first, so the line is split as finely as some
        // method allows before fewer, wider arguments are tried; ties go to the method with more
        // String or Object parameters.
        candidates.sort(Comparator.comparingInt((Method m) -> -m.getParameterCount())
                .thenComparingLong(m -> -List.of(m.getParameterTypes()).stream().filter(t -> t == String.class || t == Object.class).count()));
        for (Method m : candidates) {
            // The split limit equals the parameter count, so the last parameter receives the rest
            // of the line: for two parameters, "a b c" becomes "a" and "b c". A method whose words
            // do not convert is passed over for the next one.
            Object[] args = convert(m.getParameterTypes(), m.getParameterCount() == 0 ? new String[0] : rest.split(" ", m.getParameterCount()));
            if (args == null) continue;
            Object result = m.invoke(object, args);
            if (m.getReturnType() != void.class) {
                System.out.println(target + "." + method + " returned " + result);
            }
            return;
        }
        // Reached when no method fits the name and count, or when none accepted the words.
        throw new NoSuchMethodException(target + "." + method + " with these arguments");
    }

    /**
     * Returns null instead of throwing when a word does not fit its parameter, and runLine then
     * tries the next method.
     */
    private static Object[] convert(Class<?>[] types, String[] values) {
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String v = values[i];
                Class<?> t = types[i];
                // String and Object take the word unchanged, numeric types are parsed, and any
                // other parameter type makes the method unusable.
                if (t == String.class || t == Object.class) args[i] = v;
                else if (t == int.class || t == Integer.class) args[i] = Integer.parseInt(v);
                else if (t == long.class || t == Long.class) args[i] = Long.parseLong(v);
                else if (t == float.class || t == Float.class) args[i] = Float.parseFloat(v);
                else if (t == double.class || t == Double.class) args[i] = Double.parseDouble(v);
                else if (t == boolean.class || t == Boolean.class) {
                    // Boolean.parseBoolean would turn any other word into false, so only the exact
                    // words true and false are accepted; "1" or "TRUE" reject this method.
                    if (!v.equals("true") && !v.equals("false")) return null;
                    args[i] = Boolean.parseBoolean(v);
                } else return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return args;
    }

    /** What the user does on the device. */
    private void host(String action, String[] args) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        switch (action) {
            case "back":
                // Only the key-down event is delivered.
                mainActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "grant":
            case "deny": {
                // The reply goes to the most recent request, and args[0] names the one permission
                // whose state the user changes.
                ShadowActivity.PermissionsRequest request = shadowOf(mainActivity).getLastRequestedPermission();
                if (request == null) {
                    System.out.println("Host: no permission request is pending");
                    return;
                }
                // The app's permission state changes first, and then each requested permission is
                // answered from checkSelfPermission, so permissions other than args[0] keep the
                // state they already had.
                if (action.equals("grant")) shadowOf(app).grantPermissions(args[0]);
                else shadowOf(app).denyPermissions(args[0]);
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = mainActivity.checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED
                            ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                mainActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "location": {
                // The application and the activity may each hold a LocationManager.
                for (LocationManager locationManager : new LinkedHashSet<>(List.of(app.getSystemService(LocationManager.class),
                        mainActivity.getSystemService(LocationManager.class)))) {
                    // The same latitude and longitude, from args[0] and args[1], go out on both
                    // the GPS and network providers, stamped with the current time.
                    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                        Location location = new Location(provider);
                        location.setLatitude(Double.parseDouble(args[0]));
                        location.setLongitude(Double.parseDouble(args[1]));
                        location.setTime(System.currentTimeMillis());
                        shadowOf(locationManager).simulateLocation(location);
                    }
                }
                break;
            }
            case "sensor": {
                SensorManager sensorManager = app.getSystemService(SensorManager.class);
                // Any first word other than gravity selects the gyroscope; the next three words
                // are the event's three values.
                Sensor sensor = sensorManager.getDefaultSensor(args[0].equals("gravity") ? Sensor.TYPE_GRAVITY : Sensor.TYPE_GYROSCOPE);
                float[] values = {Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3])};
                // Sent only to listeners registered for this sensor, with high accuracy and a
                // nanosecond timestamp.
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                        .setTimestamp(System.nanoTime()).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
                break;
            }
            case "share":
                // Another app reports the result of a share made through it.
                app.sendBroadcast(new Intent(UserCenterImpl.ACTION_SHARE_RESULT).putExtra("result", Integer.parseInt(args[0])));
                break;
            case "result": {
                // Plain startActivity calls are kept in the same list with request code -1.
                ShadowActivity.IntentForResult started;
                // The loop consumes entries as it reads them, so plain starts are discarded and
                // the first request for a result is the one answered.
                do {
                    started = shadowOf(mainActivity).getNextStartedActivityForResult();
                } while (started != null && started.requestCode < 0);
                if (started == null) {
                    System.out.println("Host: no activity was started for a result");
                    return;
                }
                if (started.intent.getComponent() != null
                        && started.intent.getComponent().getClassName().equals(ImageCropActivity.class.getName())) {
                    // The user presses the crop screen's button.
                    Activity crop = Robolectric.buildActivity(ImageCropActivity.class, started.intent).setup().get();
                    findButton(crop.getWindow().getDecorView()).performClick();
                    shadowOf(mainActivity).callOnActivityResult(started.requestCode,
                            shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
                } else {
                    // Any other screen: the user backs out of it.
                    System.out.println("Host: backing out of " + started.intent);
                    // A cancelled result carries no data.
                    shadowOf(mainActivity).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown Host action " + action);
        }
    }

    private static Button findButton(View view) {
        // Depth-first in child order, testing the view itself first; returns null when the tree
        // holds no Button.
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock kept with real time) for 50 ms. */
    private static void runLooper() throws InterruptedException {
        // idleFor moves the main looper's clock ahead 50 ms and runs what falls due. The sleep
        // then gives background threads the same 50 ms of real time, so their results and the
        // looper's timers stay in step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /**
     * Runs the main looper until, for 500 ms, no UnitySendMessage came and no main-looper task was
     * due (background work posts its answers there), at most 5 s.
     */
    private static void waitForWork() throws InterruptedException {
        // seen and quietSince restart whenever a new message arrives or a task is still pending,
        // so each burst of work extends the wait. Since each round takes at least 50 ms, about ten
        // quiet rounds end it. At the 5 s limit the method returns without reporting that work was
        // still going on.
        int seen = UnityPlayer.MESSAGES.size();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end) {
            runLooper();
            if (UnityPlayer.MESSAGES.size() != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = UnityPlayer.MESSAGES.size();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 500) {
                return;
            }
        }
    }
}
