/*
 * Tests Unity's pay through UnityCallImpl, UserCenterImpl and MiCommplatform. The amount is
 * rounded down to whole hundreds before the order is created, and the platform's unpaid answer
 * reaches Unity as payFail. A paid order reaches Unity as paySuccess and also produces purchase
 * events and a broadcast. Product-code mode sends the iap id instead of an amount, and
 * order-creation and sign failures come back as payFail. loggedIn() makes the calls Unity makes
 * before paying, and PaidMiCommplatform replaces the platform singleton so the order is marked
 * paid.
 */
package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.unityCall.UnityCallImpl;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

public class XiaomiPayTest extends AppTest {
    /**
     * Also used by XiaomiLoginTest; its 1999 becomes 1900 in the created order and reaches the
     * platform as 19.
     */
    static final String ORDER = "{\"roleInfo\":{\"server_id\":1,\"role_id\":\"r1\",\"role_name\":\"n\",\"role_level\":3,\"vip_level\":0},"
            + "\"orderInfo\":{\"iap_id\":\"gem_60\",\"cp_order_id\":\"cp-1\",\"real_currency_amount\":1999,\"real_currency_type\":\"CNY\"}}";

    /**
     * Static because the static helper loggedIn() sets it, as createOrderAndSignErrors also does.
     */
    private static MainActivity main;

    /** Unity's calls before a pay: the pay listeners and a login. */
    private static UnityCallImpl loggedIn() throws Exception {
        main = launch().get();
        main.setPayListener();
        main.setCreateOrderListener();
        UnityCallImpl unity = UnityCallImpl.getInstance(main);
        unity.showLogin();
        sent("loginSuccess");
        return unity;
    }

    /**
     * Reads a declared field by reflection, including a private one; owner is null for a static
     * field.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The order the user-center stand-in holds under this id. */
    @SuppressWarnings("unchecked")
    static JSONObject order(String id) throws Exception {
        // mOrders maps each order id to the order JSON that UserCenterImpl holds; an unknown id
        // gives null.
        return ((Map<String, JSONObject>) field(UserCenterImpl.class, "mOrders", UserCenterImpl.getInstance())).get(id);
    }

    @Test
    public void unpaidAnswerReachesUnity() throws Exception {
        loggedIn().pay(ORDER);
        JSONObject fail = new JSONObject(sent("payFail").get(0));
        assertEquals("gem_60", fail.getString("iap_id"));
        assertEquals(-18003, fail.getInt("code"));
        assertEquals("cp-1", fail.getString("cp_order_id"));
        String orderId = fail.getString("order_id");
        // Rounded down to whole hundreds before the platform creates the order.
        assertEquals(1900, order(orderId).getInt("real_currency_amount"));
        MiBuyInfo info = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals(orderId, info.getCpOrderId());
        // The platform amount is the rounded amount divided by 100: 1900 / 100 = 19.
        assertEquals(19, info.getAmount());
        assertEquals("r1", info.getExtraInfo().getString("roleId"));
        // The role level 3 reaches the extra info as the string "3".
        assertEquals("3", info.getExtraInfo().getString("lv"));
    }

    /** The game center charging: the platform gets the payment notice (the order is marked paid). */
    static class PaidMiCommplatform extends MiCommplatform {
        @Override
        public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, final OnPayProcessListener listener) {
            try {
                // An unknown order id makes order() return null, so the put throws and the failure
                // is rethrown unchecked.
                order(miBuyInfo.getCpOrderId()).put("paid", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Posted to the main looper rather than called directly, so the pay answer arrives
            // when sent() idles that looper.
            new Handler(Looper.getMainLooper()).post(() -> listener.finishPayProcess(0));
        }

        static void install() {
            // Replaces the platform singleton; AppTest clears MiCommplatform's static fields
            // before each test, so the replacement lasts for one test only.
            instance = new PaidMiCommplatform();
        }
    }

    @Test
    public void paidRoundTrip() throws Exception {
        // Installed before loggedIn() so the launch and the pay both use the paying platform.
        PaidMiCommplatform.install();
        loggedIn().pay(ORDER);
        JSONObject paid = new JSONObject(sent("paySuccess").get(0));
        assertEquals(1900, paid.getInt("realAmount"));
        assertEquals("gem_60", paid.getString("iap_id"));
        String orderId = paid.getString("order_id");
        // The GdtImpl purchase event carries the amount Unity sent (1999), while paySuccess and
        // the broadcast carry the rounded 1900.
        assertTrue(GdtImpl.EVENTS.contains("purchase {\"value\":1999}"));
        String orderNo = null;
        // The last be_verification event's data names the order number, which must equal the paid
        // order id.
        for (String event : O7SdkImpl.EVENTS) {
            JSONObject json = new JSONObject(event);
            if ("be_verification".equals(json.getString("eventId"))) {
                orderNo = new JSONObject(json.getString("data")).getString("order_no");
            }
        }
        assertEquals(orderId, orderNo);
        // The app's purchase broadcast carries the amount paid.
        Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.bradedex.action.purchase".equals(intent.getAction())).findFirst().get();
        assertEquals(1900, purchase.getIntExtra("currency_amount", 0));
    }

    @Test
    public void productCodePayMode() throws Exception {
        // Initialised first so its properties exist; amount_pay_type 0 then makes the buy info
        // carry the iap id and count 1 with amount 0.
        PlatformConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ((Properties) field(PlatformConfig.class, "properties", PlatformConfig.getInstance())).setProperty("amount_pay_type", "0");
        loggedIn().pay(ORDER);
        sent("payFail");
        MiBuyInfo info = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals("gem_60", info.getProductCode());
        assertEquals(1, info.getCount());
        assertEquals(0, info.getAmount());
    }

    @Test
    public void createOrderAndSignErrors() throws Exception {
        main = launch().get();
        main.setCreateOrderListener();
        // (1203 is in XiaomiLoginTest, after logout.) The user center's -1 with no network.
        ConnectivityManager connectivity = main.getApplicationContext().getSystemService(ConnectivityManager.class);
        // With no active network, the user center's -1 failure is answered to Unity as 9999
        // instead of passing its own text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((ICreateOrderListener) field(UserCenterImpl.class, "mCreateOrderListener", UserCenterImpl.getInstance()))
                .onFail(-1, "connect timeout");
        assertEquals("{\"code\":9999,\"message\":\"网络开小差了\"}", sent("payFail").get(0));
        // Cleared so the next sent returns the sign failure, not the network one.
        UnityPlayer.MESSAGES.clear();
        // An obtain-sign failure forwards its text.
        EventBus.getInstance().postEvent(1101, Map.of("sign_str", "", "sign_type", "sha256"));
        assertEquals("sign string is empty", sent("payFail").get(0));
    }
}
