/*
 * Gson bean for a platform order. Each field maps to the snake_case JSON key in its
 * @SerializedName, and a getter exposes each one; there are no setters, so the values come only
 * from deserialisation.
 */
package com.braletor.lib_billing.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's order as event 1106 carries it (JSON, read with Gson).
 */
public class Order {
    @SerializedName("iap_id")
    public String iapId;
    @SerializedName("order_id")
    public String orderId;
    /**
     * Gson fills private fields by reflection; a key absent from the JSON leaves the field null or
     * 0.
     */
    @SerializedName("cp_order_id")
    private String cpOrderId;
    /**
     * In fen (1/100 yuan).
     */
    @SerializedName("real_currency_amount")
    private int realCurrencyAmount;
    @SerializedName("vip_level")
    private int vipLevel;
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("server_id")
    private int serverId;

    public String getIapId() {
        return iapId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getRealCurrencyAmount() {
        return realCurrencyAmount;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        // Lists all nine fields, quoting the strings, for logging.
        return "Order{" +
                "iapId='" + iapId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", realCurrencyAmount=" + realCurrencyAmount +
                ", vipLevel=" + vipLevel +
                ", roleLevel=" + roleLevel +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId=" + serverId +
                '}';
    }
}
