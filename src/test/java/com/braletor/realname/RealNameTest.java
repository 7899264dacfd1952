/*
 * Tests of the real-name and anti-addiction calls Unity makes on MainActivity, each checked by the
 * JSON message that reaches Unity under a given callback name. The login helper stores a uid and
 * sets the login-validate service's answer before Unity's login, so later checks see a logged-in
 * user of a chosen age. Order within a test matters: startVerifyActivity and isRealNameVerify
 * answer differently before and after login, and the remaining-time callback reports only after
 * the track config is changed and the callback is set again.
 */
package com.braletor.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.stubserver.LoginValidateServer;
import com.braletor.unityCall.UnityCallImpl;
import com.outfit7.talkingfriends.bradedex.LimitUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

public class RealNameTest extends AppTest {
    /**
     * The answer Unity gets when a verification cannot be made: both startVerifyActivity before
     * any login and a rejected ID card give it.
     */
    private static final String VERIFY_FAILED = "{\"code\":-1,\"message\":\"verify failed\"}";

    /** Unity's login of the device's Xiaomi account, for which the login-validate service answers adult and age. */
    private static void login(MainActivity main, int adult, int age) throws Exception {
        // commit writes synchronously, so the uid is stored before showLogin runs; the next line
        // gives the same uid as a string to the login-validate service, so the two match.
        main.getSharedPreferences("MiCommplatformStandIn", Context.MODE_PRIVATE).edit().putLong("uid", 1234567890L).commit();
        LoginValidateServer.setAnswer("1234567890", adult, age);
        // Clearing the messages means each sent(...).get(0) after a login reads a message from
        // this login or a later call, not one from before it.
        UnityPlayer.MESSAGES.clear();
        UnityCallImpl.getInstance(main).showLogin();
        sent("loginSuccess");
    }

    @Test
    public void channelVerificationThroughMainActivity() throws Exception {
        MainActivity main = launch().get();
        main.startVerifyActivity();
        // With no user logged in yet, the call answers on the failed callback instead of
        // startVerifyActivityCallback.
        assertEquals(VERIFY_FAILED, sent("startVerifyActivityFailed").get(0));

        main.setRealNameSuccessListener();
        login(main, 408, 16);
        // The login's anti-addiction check asks the channel (LimitUtils' channel-verify request).
        String minor = "{\"code\":0,\"verification_open\":true,\"verified\":true,\"age\":16,\"adult\":false}";
        // With the service answering 408 and age 16, the listener set just before receives age 16
        // and adult false.
        assertEquals(minor, sent("realNameResultCallback").get(0));
        main.startVerifyActivity();
        // After the login, opening verification answers with that same result on the success
        // callback.
        assertEquals(minor, sent("startVerifyActivityCallback").get(0));
    }

    @Test
    public void isRealNameVerifyBranches() throws Exception {
        MainActivity main = launch().get();
        // Open and unverified: the channel check answers, here "not login".
        main.isRealNameVerify();
        assertEquals("{\"code\":-1,\"message\":\"not login\"}", sent("verifyResultCallback").get(0));

        login(main, 407, 25);
        main.isRealNameVerify();
        // The channel's age, resubmitted through the user center.
        assertEquals("{\"code\":0,\"verification_open\":true,\"verified\":true,\"age\":25,\"adult\":true}",
                sent("verifyResultCallback").get(0));
        // Drops the first answer, so get(0) below reads the second call's answer, which has no
        // adult key.
        UnityPlayer.MESSAGES.clear();
        // Verified now: the user center's answer as it is.
        main.isRealNameVerify();
        assertEquals("{\"code\":0,\"verification_open\":true,\"verified\":true,\"age\":25}",
                sent("verifyResultCallback").get(0));
    }

    @Test
    public void idCardAndRemainingTime() throws Exception {
        MainActivity main = launch().get();
        main.IdCardVerification("张三", "11010519491231002X");
        assertTrue(new JSONObject(sent("verifyIDCardCallback").get(0)).getBoolean("verified"));
        // The two numbers differ only in their last character; the first is accepted and this one
        // fails with the common failure JSON.
        main.IdCardVerification("张三", "110105194912310021");
        assertEquals(VERIFY_FAILED, sent("verifyIDCardFailed").get(0));

        // The shipped config (app 12) registers no remaining-time callback: a started timer tells Unity nothing.
        main.setRemainingTimeCallback();
        LimitUtils.getInstance().scheduleTimeStart();
        // Runs the main looper so that anything the timer posts has had its chance to reach Unity
        // before the check.
        idle();
        // Joins all messages and searches for the callback name, so a matching message at any
        // index fails the check.
        assertFalse(String.join("\n", UnityPlayer.MESSAGES).contains("JKSdk.remainingTimeCallback"));
        setTrackConfig("app_id", "56");
        setTrackConfig("limit_type", "1");
        // The callback is set again so it is registered under the changed config.
        main.setRemainingTimeCallback();
        LimitUtils.getInstance().scheduleTimeStart();
        // With app_id 56 and limit_type 1, the started timer reports 3600 to Unity.
        assertEquals("3600", sent("remainingTimeCallback").get(0));
    }
}
