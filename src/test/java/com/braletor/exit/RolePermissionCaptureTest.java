/*
 * Tests three paths from the game side into the platform and back. Role data posted on the
 * EventBus under id 1012 must reach MiCommplatform's submitted roles only for the event_id the
 * first post carries. Permission requests made through MainActivity must report each answer to
 * Unity and be asked again after a refusal. Event -5000 must prepare an empty capture file, and
 * its path or a failure text then comes back on EventBus id 1015. The helper answer replays a
 * user's reply to the last permission request.
 */
package com.braletor.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.unityCall.UnityCallImpl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RolePermissionCaptureTest extends AppTest {

    @Test
    public void roleInfoReachesXiaomiOnlyForRoleEvents() throws Exception {
        launch();
        // Only this post carries event_id 112; the post with event_id 100 and the post with no
        // event_id must not submit a role.
        EventBus.getInstance().postEvent(1012, "{\"event_id\":112,\"role_id\":\"r1\",\"role_name\":\"n\",\"role_level\":\"7\",\"server_id\":\"3\"}");
        EventBus.getInstance().postEvent(1012, "{\"event_id\":100,\"role_id\":\"r2\",\"role_level\":\"8\"}");
        EventBus.getInstance().postEvent(1012, "{\"role_id\":\"r3\",\"role_level\":\"9\"}");
        idle();
        List<RoleData> roles = MiCommplatform.getInstance().getSubmittedRoles();
        assertEquals(1, roles.size());
        RoleData role = roles.get(0);
        // The single server_id "3" is expected in all four server and zone fields of the submitted
        // RoleData.
        assertEquals(Arrays.asList("7", "r1", "n", "3", "3", "3", "3"), Arrays.asList(role.getLevel(), role.getRoleId(),
                role.getRoleName(), role.getServerId(), role.getServerName(), role.getZoneId(), role.getZoneName()));
    }

    /** Answers the pending permission request as the user would. */
    private static int answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every permission in the request gets the same result, and the request code is returned
        // so the caller can tell which flow asked.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestCode;
    }

    @Test
    public void permissionAnswersReachUnityAndRefusalsAreAskedAgain() throws Exception {
        MainActivity activity = launch().get();
        activity.requestPermission("android.permission.CAMERA");
        answer(activity, PackageManager.PERMISSION_DENIED);
        activity.requestPermission("android.permission.CAMERA");
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // Each answer reaches Unity with the Android result value, -1 for denied and 0 for
        // granted; only the refusal adds an entry, with id 193, to UserCenterImpl.EVENTS.
        assertEquals(Arrays.asList("{\"permission\":\"android.permission.CAMERA\",\"result\":-1}",
                "{\"permission\":\"android.permission.CAMERA\",\"result\":0}"), sent("permissionRequestResult"));
        assertEquals(Arrays.asList("193 {\"reason\":\"android.permission.CAMERA\"}"), UserCenterImpl.EVENTS);

        // On platform 6 each ad status reports the phone-state permission; its refusal is kept.
        activity.initAd("1");
        sent("load_ad_config_success");
        setTrackConfig("platform_id", "6");
        activity.fetchRewardAd("101");
        assertTrue(sent("adStatus").get(0).contains("\"is_granted\":false"));
        activity.showPayErrorWithoutPermission("x");
        assertTrue(sent("payFail").get(0).contains("\"code\":9998"));
        // The pay error with code 9998 is expected to open a new request for READ_PHONE_STATE
        // under request code 1001, which is refused here.
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE"), Arrays.asList(again.requestedPermissions));
        assertEquals(1001, answer(activity, PackageManager.PERMISSION_DENIED));

        // Granted after the login failed for it: the login opens again.
        activity.showLoginErrorWithoutPermission("x");
        assertEquals("{\"code\":9998,\"message\":\"x\"}", sent("loginError").get(0));
        // The login error flow asks under request code 1000, and granting it must produce exactly
        // one loginSuccess.
        assertEquals(1000, answer(activity, PackageManager.PERMISSION_GRANTED));
        assertEquals(1, sent("loginSuccess").size());
    }

    @Test
    public void captureFolderAndResultReachTheGame() throws Exception {
        MainActivity activity = launch().get();
        final List<Object> results = new ArrayList<>();
        // The listener collects every value posted under id 1015, in order, so both capture
        // results below can be compared at once.
        EventBus.getInstance().addListener(1015, (id, value) -> results.add(value));
        EventBus.getInstance().postEvent(-5000);
        String path = sent("getCapture").get(0);
        // The path is fixed under external storage, and the file must already exist and be empty
        // when getCapture is sent.
        File capture = new File(Environment.getExternalStorageDirectory(), "unity3d/12/dessertchain.jpg");
        assertEquals(capture.getAbsolutePath(), path);
        assertTrue(capture.isFile());
        assertEquals(0, capture.length());

        // A successful result reports the prepared path, not the one passed in, and a failed one
        // reports the fixed text; both must reach the listener by the time idle returns.
        UnityCallImpl.getInstance(activity).captureScreenResult(true, "/elsewhere.jpg");
        UnityCallImpl.getInstance(activity).captureScreenResult(false, "no image");
        idle();
        assertEquals(Arrays.asList(path, "GET CAPTURE FAIL"), results);
    }
}
