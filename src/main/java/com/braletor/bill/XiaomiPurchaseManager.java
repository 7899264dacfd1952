/*
 * Adapts the common billing flow to the MiCommplatform game SDK, covering SDK login, payment, the
 * exit prompt, role data and real-name checks, with results sent back through listeners inherited
 * from CommonPurchase and through EventBus events. A successful SDK login fills the static
 * sUserInfo and posts event 1100. Event 1105, logged as a third-party login success, clears
 * isAnonymousMode, and event 1106 carries a created order into payXiaomi. When the Initialization
 * login listener has set isAnonymousMode, payment and real-name requests are parked in mOrder or
 * verifyingRealName and login() is started. The parked request is then resumed on event 1105 or
 * answered in onLoginFail. Both buy overloads first cut the amount down to whole hundreds of the
 * minor unit.
 */
package com.braletor.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.braletor.bill.utils.RealNameVerifyUtils;
import com.braletor.bill.vi.CustomDialog;
import com.braletor.bill.vi.ExitView;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.bean.Order;
import com.braletor.lib_billing.common.bean.UserInfo;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.lib_billing.common.util.DPUtils;
import com.braletor.lib_billing.common.util.DateUtils;
import com.braletor.lib_billing.common.util.EmptyUtils;
import com.braletor.lib_billing.common.util.JsonUtils;
import com.jkjoy.Initialization;
import com.jkjoy.LoginListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiPurchaseManager extends CommonPurchase {

    /**
     * getPermissions hands out this array as is, so no permissions are listed.
     */
    private String[] permissions = new String[]{};
    /**
     * Set to true only by the Initialization login listener, and only when mLoginListener exists;
     * event 1105 clears it. While it is true, payXiaomi, startVerifyActivity, getVerificationInfo
     * and exit take their non-SDK branches.
     */
    private boolean isAnonymousMode = false;
    /**
     * Set by startVerifyActivity only while anonymous. onLoginFail or event 1105 clears it,
     * whichever runs first, so a parked verification is answered once.
     */
    private boolean verifyingRealName = false;
    private ExitView mExitView;
    /**
     * Built lazily in exit() and set to null after any choice in the exit view, so the next exit
     * builds a new dialog.
     */
    private CustomDialog mExitDialog;
    /**
     * True after SDK login code 0 and false after any other login code.
     */
    public static boolean isLogin = false;

    /**
     * These are static so the static getVerifyInfoCommon can read APP_ID and APP_SECRET. Each
     * constructor call reloads them from PlatformConfig.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";
    private static String APP_SECRET = "";

    /**
     * Listener of a real-name request parked while anonymous, used by onLoginFail or by event
     * 1105.
     */
    private VerificationInfoListener mVerifyListener;
    /**
     * Order parked by payXiaomi while anonymous. It is paid on event 1105 or failed with code -168
     * in onLoginFail, and cleared in both cases.
     */
    private Order mOrder;

    /**
     * Chooses the purchase mode in createMiBuyInfo. Only the config value "0" turns it off; "1",
     * an empty value or a missing key keep the amount-based mode.
     */
    private boolean useAmountPayType = true;

    public XiaomiPurchaseManager() {
        LogUtils.d("XiaomiPurchaseManager");
        // Any exception is printed and swallowed, so the fields keep whatever values were read
        // before the failure and the rest keep their defaults.
        try{
            APP_ID = PlatformConfig.getInstance().get("xiaomi_app_id");
            APP_KEY = PlatformConfig.getInstance().get("xiaomi_app_key");
            APP_SECRET = PlatformConfig.getInstance().get("xiaomi_app_secret");
            String amountPayType = PlatformConfig.getInstance().get("amount_pay_type");
            if (!TextUtils.isEmpty(amountPayType)) {
                if ("0".equals(amountPayType)) {
                    useAmountPayType = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports user agreement to the SDK and registers the Initialization login listener. With a
     * null activity neither happens, and isAnonymousMode can then never become true.
     */
    @Override
    public void initSdk(Activity activity) {
        super.initSdk(activity);
        LogUtils.d("XiaomiPurchaseManager--initSdk");
        if (activity != null) {
            MiCommplatform.getInstance().onUserAgreed(activity);
            Initialization.setLoginListener(new LoginListener() {
                @Override
                public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken) {
                    LogUtils.i(getClass().getName() + " bradedex login success");
                    if (mLoginListener != null) {
                        // Only this success path turns on anonymous mode. If mLoginListener is
                        // null, the success is logged and the flag stays false.
                        isAnonymousMode = true;
                        mLoginListener.loginSuccess(mode, accountName, accountType, openId, accessToken, "");
                    } else {
                        LogUtils.i(getClass().getName() + " billstartup login listener is null");
                    }
                }

                @Override
                public void onLogoutSuccess() {
                    LogUtils.i(getClass().getName() + " bradedex logout success");
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.i(getClass().getName() + " bradedex login error:" + code + " " + message);
                    platformListener.onLoginError(message);
                }
            });
        }
    }

    /**
     * Starts the SDK login and handles its result code. With a null mActivity nothing is started
     * and no callback ever arrives.
     */
    @Override
    public void login() {
        super.login();
        LogUtils.d("XiaomiPurchaseManager--login");
        if (mActivity != null) {
            MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    switch (code) {
                        case 0:
                            // 登录成功，从miAccountInfo取数据
                            LogUtils.i("MI_XIAOMI_GAMECENTER_SUCCESS");
                            isLogin = true;
                            // A new UserInfo replaces the old one. The SDK session id becomes the
                            // token and the uid, turned into a string, becomes the openId that the
                            // real-name lookups send.
                            sUserInfo = new UserInfo();
                            sUserInfo.setToken(miAccountInfo.getSessionId());
                            sUserInfo.setOpenId(miAccountInfo.getUid() + "");
                            sUserInfo.setAccountType(11);
                            JsonUtils jsonUtils = new JsonUtils();
                            String extraStr = jsonUtils.toJson("uid", miAccountInfo.getUid())
                                    .toJson("sessionId", miAccountInfo.getSessionId())
                                    .toJson("nickname", miAccountInfo.getNikename()).toString();
                            sUserInfo.setExtraStr(extraStr);
                            // Must follow the assignment of sUserInfo, because sendVerifyAgeEvent
                            // reads its token and openId.
                            sendVerifyAgeEvent();
                            // extraStr is wrapped with account_type 11 under the key
                            // "third_login_message" and posted as event 1100. A JSONException here
                            // only skips the event.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("extra_str", extraStr);
                                jsonObject.put("account_type", 11);
                                Map<String, String> map = new HashMap<>();
                                map.put("third_login_message", jsonObject.toString());
                                EventBus.getInstance().postEvent(1100, map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        case -12:
                            // 登录界面取消
                            isLogin = false;
                            LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_CANCEL");
                            // Every failure code takes the same route; the cases differ only in
                            // their log text, and the SDK code is passed into getLoginMessage.
                            onLoginFail(getLoginMessage("", "", "", code, "login fail"));
                            break;

                        case -102:
                            // 登录失败
                            isLogin = false;
                            LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                            onLoginFail(getLoginMessage("", "", "", code, "login fail"));
                            break;

                        case -18006:
                            // 操作进行中
                            isLogin = false;
                            LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
                            onLoginFail(getLoginMessage("", "", "", code, "login fail"));
                            break;
                        default:
                            isLogin = false;
                            LogUtils.i("default MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                            onLoginFail(getLoginMessage("", "", "", code, "login fail"));
                            break;
                    }
                }
            });
        }
    }

    /**
     * The order of checks matters. A pending real-name request is answered first, then a parked
     * order is failed with code -168, and only if neither exists does the fallback login screen
     * appear. The fallback applies only when shouldBradedexLoginOnPlatformFail() is true; otherwise
     * the platform listener just receives the error.
     */
    private void onLoginFail(String message) {
        if (shouldBradedexLoginOnPlatformFail()) {
            if (verifyingRealName) {
                // Cleared before the listener is called, so a later event 1105 does not also start
                // SDK verification for the same request.
                verifyingRealName = false;
                LogUtils.i(getClass().getName() + " verify real name  login fail");
                if (mVerifyListener != null) {
                    mVerifyListener.verificationFail("not login", -1);
                } else {
                    LogUtils.i(getClass().getName() + " verification listener is null");
                }
            } else if (mOrder != null) {
                LogUtils.i(getClass().getName() + " paying  login fail");
                if (mPayListener != null) {
                    String msg = getPayMessage(mOrder.getIapId(), mOrder.getOrderId(), -168, "购买失败", mOrder.getCpOrderId());
                    mPayListener.payFail(msg);
                }
                // Clearing the order stops a later event 1105 from paying an order that was
                // already reported as failed.
                mOrder = null;
            } else {
                LogUtils.i(getClass().getName() + " login fail: goto anonymous login");
                // A success on this login screen comes back through the listener registered in
                // initSdk, which switches to anonymous mode.
                Initialization.showLogin(mActivity);
            }
        } else {
            if (platformListener != null) {
                platformListener.onLoginError(message);
            }
        }

    }


    /**
     * Runs the base logout and then always reports success to platformListener. No SDK logout call
     * is made here.
     */
    @Override
    public void logout() {
        super.logout();
        LogUtils.d("XiaomiPurchaseManager--logout");
        if (platformListener != null) {
            platformListener.onLogoutSuccess();
        }
    }

    /**
     * Integer division truncates the amount to whole hundreds before the base buy runs. For
     * example, 1999 becomes 1900 and 50 becomes 0, while the log shows the value before rounding.
     */
    @Override
    public void buy(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType) {
        Log.d("LogUtils", "XiaomiPurchaseManager--buy  " + realCurrencyAmount);
        realCurrencyAmount = (realCurrencyAmount / 100) * 100;
        super.buy(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType, serverId, roleId, cpOpenId, roleName, roleLevel, vipLevel, paymentType);
    }

    /**
     * Applies the same rounding inside the order JSON: orderInfo is read as a string and parsed,
     * its real_currency_amount is rounded, and it is put back as a JSON object. If orderInfo is
     * missing, optString gives an empty string and the parse throws, so the original string goes
     * to the base buy unchanged.
     */
    @Override
    public void buy(String orderStr) {
        LogUtils.d("XiaomiPurchaseManager--buy--string");

        try {
            JSONObject jsonObjectOrderStr = new JSONObject(orderStr);
            String orderInfo = jsonObjectOrderStr.optString("orderInfo");
            JSONObject jsonObjectOrderInfo = new JSONObject(orderInfo);
            // A missing amount reads as 0 and is written back as 0.
            int realCurrencyAmount = jsonObjectOrderInfo.optInt("real_currency_amount");
            realCurrencyAmount = (realCurrencyAmount/100) * 100;
            jsonObjectOrderInfo.put("real_currency_amount", realCurrencyAmount);
            jsonObjectOrderStr.put("orderInfo", new JSONObject(jsonObjectOrderInfo.toString()));
            orderStr = jsonObjectOrderStr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buy(orderStr);
    }

    /**
     * While anonymous, the order is parked and login() is started instead of a payment. Otherwise
     * the order goes to the SDK payment.
     */
    protected void payXiaomi(final Order order) {
        LogUtils.d(this.getClass().getName() + "--pay  " + isAnonymousMode);
        if (isAnonymousMode) {
            mOrder = order;
            Toast.makeText(mActivity, "请先登陆", Toast.LENGTH_SHORT).show();
            login();
        } else {
            // The success branch reads mOrderId rather than the order, and it posts event 1104
            // with it instead of calling mPayListener.
            mOrderId = order.orderId;
            LogUtils.d("XiaomiPurchaseManager--pay：" + order.toString());
            MiBuyInfo midBuyInfo = createMiBuyInfo(order);
            try {
                MiCommplatform.getInstance().miUniPay(mActivity, midBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        switch (code) {
                            case 0:
                                LogUtils.d("XiaomiPurchaseManager--pay success");
                                Map<String, String> map = new HashMap<>();
                                map.put("jk_order_id", mOrderId);
                                EventBus.getInstance().postEvent(1104, map);
                                break;
                            // -18004 reports a cancel, -18006 reports a payment still running and
                            // -18003 reports a failure, each passing the SDK code through.
                            case -18004:
                                LogUtils.d("XiaomiPurchaseManager--pay cancel");
                                if (!EmptyUtils.checkObject(mPayListener) && order != null)
                                    mPayListener.payCancel(getPayMessage(order.iapId, order.orderId, code, "支付取消", order.getCpOrderId()));
                                break;
                            case -18006:
                                LogUtils.d("XiaomiPurchaseManager--paying");
                                if (!EmptyUtils.checkObject(mPayListener))
                                    mPayListener.paying(getPayMessage(order.iapId, order.orderId, code, "正在支付", order.getCpOrderId()));
                                break;
                            case -18003:
                                LogUtils.d("XiaomiPurchaseManager--pay fail");
                                if (mPayListener != null && order != null)
                                    mPayListener.payFail(getPayMessage(order.iapId, order.orderId, code, "支付失败", order.getCpOrderId()));
                                break;
                            default:
                                LogUtils.d("XiaomiPurchaseManager--pay fail");
                                if (mPayListener != null && order != null)
                                    mPayListener.payFail(getPayMessage(order.iapId, order.orderId, 3, "支付失败", order.getCpOrderId()));
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e("XiaomiPurchaseManager--pay fail : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private MiBuyInfo createMiBuyInfo(Order order) {
        LogUtils.d("XiaomiPurchaseManager--createMiBuyInfo");
        MiBuyInfo midBuyInfo = new MiBuyInfo();
        // The SDK receives the order id, not the cpOrderId, as its CP order id.
        midBuyInfo.setCpOrderId(order.getOrderId());
        if (useAmountPayType) {
            midBuyInfo.setCpUserInfo(order.getOrderId() + "");
            // Because buy has already rounded to hundreds, this division is exact; 1900 becomes
            // 19.
            midBuyInfo.setAmount(order.getRealCurrencyAmount() / 100); // 分转换为元
            Bundle mBundle = new Bundle(); // 额外信息
            mBundle.putString("balance", "");
            mBundle.putString("vip", order.getVipLevel() + "");
            mBundle.putString("lv", order.getRoleLevel() + "");
            mBundle.putString("partyName", "");
            mBundle.putString("roleName", order.getRoleName());
            mBundle.putString("roleId", order.getRoleId());
            // The server id is also sent as the server name, and balance and partyName are sent
            // empty.
            mBundle.putString("serverName", order.getServerId() + "");
            midBuyInfo.setExtraInfo(mBundle);
        } else {
            midBuyInfo.setProductCode(order.iapId); //设置计费代码
            // 设置购买数量
            midBuyInfo.setCount(1);
        }

        return midBuyInfo;
    }

    /**
     * The base handler runs first, then these ids are handled: -10 (logged as a key press) opens
     * the exit flow, 1012 forwards role info, and 1105 and 1106 continue login and payment.
     */
    @Override
    public void onEvent(int eventId, Object object) {
        super.onEvent(eventId, object);
        switch (eventId) {
            case -10:
                LogUtils.d("XiaomiPurchaseManager--onKeyDown");
                exit();
                break;
            case 1012:
                LogUtils.d(getClass().getName() + " game role info: ");
                handleRoleInfo(String.valueOf(object));
                break;
            case 1105:
                // Cleared first so that payXiaomi and startVerifyActivity below take their SDK
                // branches instead of parking the request again.
                isAnonymousMode = false;
                if (shouldBradedexLoginOnPlatformFail() && mOrder != null) {
                    LogUtils.i(getClass().getName() + " paying  continue pay");
                    Order order = mOrder;
                    // The order is cleared before paying, so payXiaomi starts with no order still
                    // parked.
                    mOrder = null;
                    payXiaomi(order);
                }
                // A verification that waited for this login goes on to Xiaomi's real-name check.
                if (verifyingRealName) {
                    verifyingRealName = false;
                    startVerifyActivity(mVerifyListener);
                }
                if (object instanceof String) {
                    LogUtils.d("XiaomiPurchaseManager--THIRD_LOGIN_SUCCESS === ");
                }
                break;
            case 1106:
                // Only a String payload is parsed into an Order; any other payload is ignored.
                if (object instanceof String) {
                    LogUtils.d("XiaomiPurchaseManager--THIRD_CREATE_ORDER_SUCCESS === ");
                    Order order = JsonUtils.fromJson(object.toString(), Order.class);
                    payXiaomi(order);
                }
                break;
        }
    }

    /**
     * In anonymous mode a local dialog offers choice 0 (logout) or choice 1 (go to the home screen
     * and kill the process). Otherwise the SDK exit dialog runs, and its code 10001 kills the
     * process.
     */
    private void exit() {
        LogUtils.d("XiaomiPurchaseManager--exit");
        if (isAnonymousMode) {
            mExitView = new ExitView(mActivity);
            mExitView.setExitCallback(new ExitView.ExitCallback() {
                @Override
                public void exit(int position) {
                    switch (position) {
                        case 0:
                            logout();
                            break;
                        case 1:
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (mActivity != null)
                                mActivity.startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                    }
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }
            });
            // The dialog is created once, with no title and no cancel by back key or outside
            // touch, sized 314 by 180 dp converted to pixels.
            if (mExitDialog == null) {
                mExitDialog = new CustomDialog(mActivity);
                mExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mExitDialog.setCancelable(false);
                mExitDialog.setCanceledOnTouchOutside(false);
                mExitDialog.setRadius(0);
                mExitDialog.setContentView(mExitView, new ViewGroup.LayoutParams(DPUtils.dip2px(mActivity, 314),
                        DPUtils.dip2px(mActivity, 180)));
            }
            // The check keeps a repeated exit request from showing the same dialog twice.
            if (!mExitDialog.isShowing()) {
                mExitDialog.show();
            }
        } else {
            MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {

                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        // 点击确定需要游戏退出
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }
    }

    private void handleRoleInfo(String roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);

            // getInt throws if event_id is missing or not a number, and the catch below only logs
            // it.
            int eventId = jsonObject.getInt("event_id");
            // 112 / 113: role created or role info updated
            if (eventId == 112 ||
                    eventId == 113) {
                RoleData roleData = new RoleData();
                roleData.setLevel(jsonObject.optString("role_level", "0"));
                roleData.setRoleId(jsonObject.optString("role_id", ""));
                roleData.setRoleName(jsonObject.optString("role_name", ""));
                // server_id, defaulting to "1", fills the server id and name and the zone id and
                // name alike.
                roleData.setServerId(jsonObject.optString("server_id", "1"));
                roleData.setServerName(jsonObject.optString("server_id", "1"));
                roleData.setZoneId(jsonObject.optString("server_id", "1"));
                roleData.setZoneName(jsonObject.optString("server_id", "1"));

                MiCommplatform.getInstance().submitRoleData(mActivity, roleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UNITYCALL", getClass().getName() + " role info error", e);
        }
    }

    /**
     * Only SDK login code 0 assigns it. getVerifyInfoCommon and sendVerifyAgeEvent read its token
     * and openId.
     */
    private static UserInfo sUserInfo;

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public boolean isSupportRealName() {
        return true;
    }

    /**
     * In anonymous mode this fails at once with "not login" and -1, unlike startVerifyActivity,
     * which parks the request and starts a login.
     */
    @Override
    public void getVerificationInfo(final VerificationInfoListener listener) {
        LogUtils.i(getClass().getName() + " getVerificationInfo");
        if (isAnonymousMode) {
            LogUtils.i(getClass().getName() + " login first");
            listener.verificationFail("not login", -1);
        } else {
            getVerifyInfoCommon(listener);
        }

    }

    /**
     * Outside anonymous mode it runs the SDK real-name flow. Success, closing and failure all call
     * getVerifyInfoCommon, so the listener's result always comes from the server lookup and never
     * from the SDK outcome alone.
     */
    @Override
    public void startVerifyActivity(final VerificationInfoListener listener) {
        LogUtils.i(getClass().getName() + " startVerifyActivity");
        if (isAnonymousMode) {
            LogUtils.i(getClass().getName()+" login first");
            // The flag and listener are kept so that onLoginFail or event 1105 can answer this
            // request once the Xiaomi login fails or succeeds.
            verifyingRealName = true;
            mVerifyListener = listener;
            Toast.makeText(mActivity, "请登陆以提供实名信息", Toast.LENGTH_SHORT).show();
            login();
        } else {
            MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {
                @Override
                public void onSuccess() {
                    LogUtils.i(getClass().getName() + " realname success");
                    getVerifyInfoCommon(listener);
                }

                @Override
                public void closeProgress() {
                    LogUtils.i(getClass().getName() + " realname close progress");
                    getVerifyInfoCommon(listener);
                }

                @Override
                public void onFailure() {
                    LogUtils.i(getClass().getName() + " realname failure");
                    getVerifyInfoCommon(listener);
                }
            });
        }
    }

    /**
     * Static, so it depends only on sUserInfo and the static config. Without a login it fails with
     * "not login" and -1. Otherwise RealNameVerifyUtils reports either an age, which is passed to
     * verificationSuccess, or no real name, which fails with -1. The listener must be non-null.
     */
    public static void getVerifyInfoCommon(final VerificationInfoListener listener) {
        LogUtils.i("XiaomiPurchaseManager--getVerificationInfo");
        if (sUserInfo == null) {
            LogUtils.i("XiaomiPurchaseManager--getVerificationInfo: sUserInfo is null");
            listener.verificationFail("not login", -1);
        } else {
            RealNameVerifyUtils.getRealNameInfo(APP_ID, sUserInfo.getToken(), sUserInfo.getOpenId(), APP_SECRET,
                    new RealNameVerifyUtils.RealNameVerifyCallback() {
                        @Override
                        public void hasRealName(int age) {
                            listener.verificationSuccess(age);
                        }

                        @Override
                        public void notRealName() {
                            listener.verificationFail("not real name", -1);
                        }
                    });
        }
    }

    @Override
    public boolean isSupportPushVerify() {
        return true;
    }

    /**
     * Runs right after a successful SDK login. When the lookup finds a real name, it sends the age
     * and the birthday computed by DateUtils as Initialization custom event 190; otherwise nothing
     * is sent.
     */
    private void sendVerifyAgeEvent() {
        LogUtils.d("XiaomiPurchaseManager--sendVerifyAgeEvent");
        if (sUserInfo == null) {
            LogUtils.i("XiaomiPurchaseManager--getVerificationInfo: sUserInfo is null");
        } else {
            RealNameVerifyUtils.getRealNameInfo(APP_ID, sUserInfo.getToken(), sUserInfo.getOpenId(), APP_SECRET,
                    new RealNameVerifyUtils.RealNameVerifyCallback() {
                        @Override
                        public void hasRealName(int age) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("age", String.valueOf(age));
                                jsonObject.put("birthday", DateUtils.getBirthday(age));
                                Initialization.customizeEvent(190, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void notRealName() {

                        }
                    });
        }
    }
}
