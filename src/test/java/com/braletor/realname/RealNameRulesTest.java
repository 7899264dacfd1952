/*
 * Tests RealNameVerifyUtils against LoginValidateServer, and XiaomiRealNameNotifyDialog on a
 * Robolectric window manager. check makes one real-name query for a uid with a given secret, waits
 * for its callback and turns the answer into a short string. The rules test sets per-uid answers
 * on the server and compares the outcomes, then points the config at an address with no service.
 * The dialog test opens the notice on a fixed-size screen, checks its window size and text, and
 * presses its button with no login present.
 */
package com.braletor.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletor.AppTest;
import com.braletor.bill.utils.RealNameVerifyUtils;
import com.braletor.bill.vi.XiaomiRealNameNotifyDialog;
import com.braletor.lib_billing.R;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.stubserver.LoginValidateServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RealNameRulesTest extends AppTest {
    /**
     * Secret for the queries expected to pass; the query made with other-secret expects the
     * signature to be rejected.
     */
    private static final String SECRET = "local-app-secret";

    private static String check(String uid, String secret) throws Exception {
        // The callback may arrive on another thread, so the answer goes through a blocking queue.
        // poll returns null if nothing comes within 20 s, and that null then fails the caller's
        // comparison.
        final BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        RealNameVerifyUtils.getRealNameInfo("2882303761500000000", "session-1", uid, secret,
                new RealNameVerifyUtils.RealNameVerifyCallback() {
                    @Override
                    public void hasRealName(int age) {
                        answer.add("age " + age);
                    }

                    @Override
                    public void notRealName() {
                        answer.add("not real name");
                    }
                });
        return answer.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void rulesAgainstTheLoginValidateService() throws Exception {
        // init fills the properties that the reflection step below later edits, among them
        // xiaomi_login_validate_url.
        PlatformConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Each uid gets its own canned server answer, so the checks below cover several server
        // replies in one run.
        LoginValidateServer.setAnswer("1", 408, 15);
        LoginValidateServer.setAnswer("2", 407, null);
        LoginValidateServer.setAnswer("3", 408, null);
        LoginValidateServer.setAnswer("4", null, 20);
        assertEquals("age 15", check("1", SECRET));
        // errcode 403 (signature error).
        assertEquals("not real name", check("1", "other-secret"));
        assertEquals("age 19", check("2", SECRET));
        assertEquals("age 17", check("3", SECRET));
        // No adult.
        assertEquals("not real name", check("4", SECRET));
        // Unreachable.
        Field field = PlatformConfig.class.getDeclaredField("properties");
        // The private Properties object is edited in place on the singleton, so the new URL stays
        // in effect for later reads in this process.
        field.setAccessible(true);
        ((Properties) field.get(PlatformConfig.getInstance())).setProperty("xiaomi_login_validate_url",
                "http://127.0.0.1:1/api/biz/service/loginvalidate");
        assertEquals("not real name", check("1", SECRET));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void notifyDialogButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BlockingQueue<String> told = new LinkedBlockingQueue<>();
        XiaomiRealNameNotifyDialog.start(activity, new VerificationInfoListener() {
            @Override
            public void verificationSuccess(int age) {
                told.add("age " + age);
            }

            @Override
            public void verificationFail(String msg, int code) {
                told.add(msg + " " + code);
            }
        });
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View window = null;
        // The dialog is found as the window-manager view that holds the ok button; if several
        // views held it, the last one would be kept.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.billing_xiaomi_real_name_ok) != null) window = view;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(972, params.height);
        assertEquals(1280, params.width);
        assertEquals("亲，请点击悬浮球\n进入个人中心\n进行实名认证",
                ((TextView) window.findViewById(R.id.billing_xiaomi_real_name_notify_text)).getText().toString());

        // Pressing ok swaps the notice for the loading view, and the listener is then expected to
        // hear the message "not login" with code -1.
        window.findViewById(R.id.billing_xiaomi_real_name_ok).performClick();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.billing_xiaomi_real_name_notify_relative).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.billing_xiaomi_real_name_loading).getVisibility());
        // No login yet: the check answers "not login".
        assertEquals("not login -1", told.poll(20, TimeUnit.SECONDS));
        // After idle, the dialog's window must be gone from the window manager.
        idle();
        List<View> left = windows.getViews();
        assertFalse(left.contains(window));
    }
}
