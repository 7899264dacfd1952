/*
 * Tests login and logout through UnityCallImpl against MiCommplatform and LoginValidateServer. The
 * same uid keeps its open id and another uid gets a new one, and logout also ends the user-center
 * session. A failing platform login either reports loginError or, with
 * bradedex_login_on_platform_fail set, falls back to an anonymous login. Under that anonymous
 * login, pay and verification wait for a Xiaomi login that succeeds. login() waits for
 * loginSuccess and checks that the logining flag is set during the call and cleared afterwards.
 */
package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.stubserver.LoginValidateServer;
import com.braletor.unityCall.UnityCallImpl;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class XiaomiLoginTest extends AppTest {

    /** Unity's showLogin; gives the loginSuccess Unity gets. */
    private static JSONObject login(UnityCallImpl unity) throws Exception {
        // Cleared so sent returns this call's loginSuccess rather than an earlier one.
        UnityPlayer.MESSAGES.clear();
        unity.showLogin();
        // Still true after showLogin returns: the login finishes later, and the flag must be
        // cleared by the time loginSuccess arrives.
        assertTrue(UnityCallImpl.isLogining());
        JSONObject json = new JSONObject(sent("loginSuccess").get(0));
        assertFalse(UnityCallImpl.isLogining());
        assertEquals(0, json.getInt("code"));
        return json;
    }

    @Test
    public void xiaomiLoginThenLogout() throws Exception {
        MainActivity main = launch().get();
        UnityCallImpl unity = UnityCallImpl.getInstance(main);
        String openId = login(unity).getString("open_id");
        assertEquals(openId, login(unity).getString("open_id"));
        // Another Xiaomi account (uid) gets another open id.
        long uid = MiCommplatform.getInstance().getLastAccount().getUid();
        // commit writes the new uid synchronously, before the next login reads it.
        main.getSharedPreferences("MiCommplatformStandIn", Context.MODE_PRIVATE).edit().putLong("uid", uid + 1).commit();
        assertNotEquals(openId, login(unity).getString("open_id"));
        List<String> logIns = new ArrayList<>();
        for (String event : O7SdkImpl.EVENTS) {
            JSONObject json = new JSONObject(event);
            if ("log-in".equals(json.getString("eventId"))) logIns.add(json.optString("p1"));
        }
        // p1 is "new" for the first login of each uid and empty for the repeat login of the same
        // uid.
        assertEquals(List.of("new", "", "new"), logIns);

        main.setCreateOrderListener();
        unity.logout();
        assertEquals("logoutSuccess", sent("logoutSuccess").get(0));
        // The user center logged out too: its order creation answers 1203.
        unity.pay(XiaomiPayTest.ORDER);
        assertEquals("{\"code\":1203,\"message\":\"用户未登录\"}", sent("payFail").get(0));
    }

    @Test
    public void loginFailBranches() throws Exception {
        MainActivity main = launch().get();
        main.setPayListener();
        main.setCreateOrderListener();
        UnityCallImpl unity = UnityCallImpl.getInstance(main);
        // Every platform login now answers -12 until the code is set back to 0.
        MiCommplatform.getInstance().setLoginCodeForTests(-12);
        // Platform error without the fallback.
        unity.showLogin();
        assertEquals(-12, new JSONObject(sent("loginError").get(0)).getInt("code"));
        assertFalse(UnityCallImpl.isLogining());

        // Fallback: the anonymous login.
        setTrackConfig("bradedex_login_on_platform_fail", "1");
        unity.showLogin();
        assertEquals("anonymous", new JSONObject(sent("loginSuccess").get(0)).getString("mode"));
        idle();
        // A pending verification is answered first, with no new fallback login.
        final String[] answer = new String[1];
        VerificationInfoListener verifier = new VerificationInfoListener() {
            @Override
            public void verificationSuccess(int age) {
                answer[0] = "age " + age;
            }

            @Override
            public void verificationFail(String msg, int code) {
                answer[0] = msg + " " + code;
            }
        };
        BillStartUp.startVerifyActivity(verifier);
        idle();
        assertEquals("not login -1", answer[0]);
        // Anonymous pay parks the order and logs in; the failed login fails the order.
        unity.pay(XiaomiPayTest.ORDER);
        JSONObject fail = new JSONObject(sent("payFail").get(0));
        assertEquals(-168, fail.getInt("code"));
        assertEquals("购买失败", fail.getString("message"));
        assertEquals("cp-1", fail.getString("cp_order_id"));
        // MESSAGES has not been cleared since the fallback login, so a single loginSuccess means
        // the parked order's login attempt added none.
        assertEquals(1, sent("loginSuccess").size());
        // No buy info: the failed order never reached the platform's pay.
        assertNull(MiCommplatform.getInstance().getLastBuyInfo());

        // Now the login succeeds: event 1105 resumes the parked order, once.
        MiCommplatform.getInstance().setLoginCodeForTests(0);
        UnityPlayer.MESSAGES.clear();
        unity.pay(XiaomiPayTest.ORDER);
        fail = new JSONObject(sent("payFail").get(0));
        assertEquals(-18003, fail.getInt("code"));
        // The resumed order reached the platform's pay, which answers unpaid (-18003) under the
        // order id the buy info carries.
        assertEquals(fail.getString("order_id"), MiCommplatform.getInstance().getLastBuyInfo().getCpOrderId());
        unity.showLogin();
        sent("loginSuccess");
        idle();
        // Still one payFail after another successful login, so the parked order is not started a
        // second time.
        assertEquals(1, sent("payFail").size());

        // Anonymous again: a pending verification is answered once the Xiaomi login succeeds.
        MiCommplatform.getInstance().setLoginCodeForTests(-12);
        UnityPlayer.MESSAGES.clear();
        unity.showLogin();
        assertEquals("anonymous", new JSONObject(sent("loginSuccess").get(0)).getString("mode"));
        MiCommplatform.getInstance().setLoginCodeForTests(0);
        main.getSharedPreferences("MiCommplatformStandIn", Context.MODE_PRIVATE).edit().putLong("uid", 1234567890L).commit();
        // The login server answers this uid with age 25, which the verifier must receive once the
        // Xiaomi login under that uid succeeds.
        LoginValidateServer.setAnswer("1234567890", 407, 25);
        answer[0] = null;
        BillStartUp.startVerifyActivity(verifier);
        // Up to ten idle rounds, since the answer waits for the login and the server's reply.
        for (int i = 0; i < 10 && answer[0] == null; i++) idle();
        assertEquals("age 25", answer[0]);
    }
}
