/*
 * Stand-in for the Xiaomi game-center SDK (MiCommplatform, the channel's login, pay, exit,
 * real-name and role services). It has no screens; it answers as the user would, on the main
 * thread as the SDK does:
 *   miLogin: code 0 with the device's own account (a uid made once and kept in this stand-in's
 *     preferences, a new session for each login, a nickname from the uid);
 *   miUniPay: keeps the MiBuyInfo and answers unpaid (-18003);
 *   miAppExit: 10001 (the user confirms); realNameVerify: onSuccess;
 *   submitRoleData: keeps the role.
 * Each call prints one line "MiCommplatform.<call> ...".
 * No setting makes it answer paid; a test that needs a paid answer installs its own subclass.
 * Test hooks: setLoginCodeForTests (another login answer, e.g. -12), getLastAccount,
 * getLastBuyInfo, getSubmittedRoles.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiCommplatform {
    private static final int PAY_UNPAID = -18003;
    private static final int EXIT_CONFIRMED = 10001;

    protected static MiCommplatform instance;

    private int loginCode = 0;
    private MiAccountInfo lastAccount;
    private MiBuyInfo lastBuyInfo;
    private final List<RoleData> submittedRoles = new CopyOnWriteArrayList<>();

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        System.out.println("MiCommplatform.onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo account;
        if (code == 0) {
            long uid = getDeviceUid(activity);
            account = new MiAccountInfo(uid, UUID.randomUUID().toString().replace("-", ""), "MiUser" + (uid % 10000));
            lastAccount = account;
            System.out.println("MiCommplatform.miLogin 0 uid " + uid);
        } else {
            account = null;
            System.out.println("MiCommplatform.miLogin " + code);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    /**
     * The device's account: a uid drawn on the first login and kept for the next ones.
     */
    private long getDeviceUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MiCommplatformStandIn", Context.MODE_PRIVATE);
        long uid = preferences.getLong("uid", 0);
        if (uid == 0) {
            uid = 1000000000L + (long) (new SecureRandom().nextDouble() * 9000000000L);
            preferences.edit().putLong("uid", uid).apply();
        }
        return uid;
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = miBuyInfo;
        final int code = PAY_UNPAID;
        System.out.println("MiCommplatform.miUniPay " + code + " cpOrderId " + miBuyInfo.getCpOrderId()
                + " amount " + miBuyInfo.getAmount() + " productCode " + miBuyInfo.getProductCode()
                + " count " + miBuyInfo.getCount() + " extra " + miBuyInfo.getExtraInfo());
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        System.out.println("MiCommplatform.miAppExit " + EXIT_CONFIRMED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT_CONFIRMED);
            }
        });
    }

    public void realNameVerify(Activity activity, final OnRealNameVerifyProcessListener listener) {
        System.out.println("MiCommplatform.realNameVerify onSuccess");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        submittedRoles.add(roleData);
        System.out.println("MiCommplatform.submitRoleData level " + roleData.getLevel() + " roleId " + roleData.getRoleId()
                + " roleName " + roleData.getRoleName() + " serverId " + roleData.getServerId()
                + " serverName " + roleData.getServerName() + " zoneId " + roleData.getZoneId()
                + " zoneName " + roleData.getZoneName());
    }

    /**
     * Test hook: the code the next logins answer (0 logs in).
     */
    public void setLoginCodeForTests(int code) {
        loginCode = code;
    }

    /**
     * Test hook: the account of the last successful login (null before one).
     */
    public MiAccountInfo getLastAccount() {
        return lastAccount;
    }

    /**
     * Test hook: what the last miUniPay was asked to charge.
     */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    /**
     * Test hook: every role submitRoleData received, oldest first.
     */
    public List<RoleData> getSubmittedRoles() {
        return submittedRoles;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
