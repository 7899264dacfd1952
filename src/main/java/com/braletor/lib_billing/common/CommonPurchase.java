package com.braletor.lib_billing.common;

import android.app.Activity;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel's purchase class, which BillStartUp creates by name. A purchase goes through
 * the platform: buy posts event 1102, the platform creates the order and answers with event 1106,
 * which the subclass pays with the channel.
 */
public class CommonPurchase implements EventListener {
    protected Activity mActivity;
    protected LoginListener mLoginListener;
    protected PayListener mPayListener;
    protected PlatformListener platformListener = new PlatformListener(this);
    /**
     * The platform order being paid, kept by the subclass for the channel's answer.
     */
    protected String mOrderId;

    /**
     * Keeps the activity and registers for the events a subclass handles in onEvent: -10 back key,
     * 1012 role info, 1105 platform login success, 1106 platform order created.
     */
    public void initSdk(Activity activity) {
        LogUtils.d("CommonPurchase--initSdk");
        mActivity = activity;
        EventBus.getInstance().addListener(-10, this);
        EventBus.getInstance().addListener(1012, this);
        EventBus.getInstance().addListener(1105, this);
        EventBus.getInstance().addListener(1106, this);
    }

    public void login() {
        LogUtils.d("CommonPurchase--login");
    }

    public void logout() {
        LogUtils.d("CommonPurchase--logout");
    }

    /**
     * orderStr is {"orderInfo":{...},"roleInfo":{...}}; it goes to the platform as event 1102.
     */
    public void buy(String orderStr) {
        LogUtils.d("CommonPurchase--buy");
        Map<String, String> map = new HashMap<>();
        map.put("orderInfo", orderStr);
        EventBus.getInstance().postEvent(1102, map);
    }

    /**
     * Builds the order string from its parts (only the keys the platform reads) and buys it.
     */
    public void buy(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType) {
        LogUtils.d("CommonPurchase--buy--" + iapId);
        JSONObject orderStr = new JSONObject();
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("iap_id", iapId);
            orderInfo.put("cp_order_id", cpOrderId);
            orderInfo.put("extra_params", extraParams);
            orderInfo.put("real_currency_amount", realCurrencyAmount);
            orderInfo.put("real_currency_type", realCurrencyType);
            JSONObject roleInfo = new JSONObject();
            roleInfo.put("server_id", serverId);
            roleInfo.put("role_id", roleId);
            roleInfo.put("role_name", roleName);
            roleInfo.put("role_level", roleLevel);
            roleInfo.put("vip_level", vipLevel);
            orderStr.put("orderInfo", orderInfo);
            orderStr.put("roleInfo", roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buy(orderStr.toString());
    }

    @Override
    public void onEvent(int eventId, Object object) {
        LogUtils.d("CommonPurchase--onEvent:" + eventId);
    }

    public String[] getPermissions() {
        return new String[]{};
    }

    /**
     * True only for the Bradedex platform's own purchase, which logs in with the central account.
     */
    public boolean isBradedex() {
        return false;
    }

    public boolean isSupportRealName() {
        return false;
    }

    public boolean isSupportPushVerify() {
        return false;
    }

    public void getVerificationInfo(VerificationInfoListener listener) {
        LogUtils.d("CommonPurchase--getVerificationInfo");
        listener.verificationFail("not support", -1);
    }

    public void startVerifyActivity(VerificationInfoListener listener) {
        LogUtils.d("CommonPurchase--startVerifyActivity");
        listener.verificationFail("not support", -1);
    }

    /**
     * With TrackSdkConfig bradedex_login_on_platform_fail "1", a failed channel login falls back
     * to the Bradedex login.
     */
    protected boolean shouldBradedexLoginOnPlatformFail() {
        return "1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"));
    }

    protected String getLoginMessage(String openId, String accessToken, String accountName, int code, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("account_name", accountName);
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    protected String getPayMessage(String iapId, String orderId, int code, String message, String cpOrderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iap_id", iapId);
            jsonObject.put("order_id", orderId);
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("cp_order_id", cpOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
