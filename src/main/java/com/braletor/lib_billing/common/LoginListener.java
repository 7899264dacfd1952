/*
 * Callbacks for a login result with account details and for a logout result; each failure carries
 * a message and code.
 */
package com.braletor.lib_billing.common;

public interface LoginListener {
    void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo);

    void loginFail(String msg, int code);

    void logoutSuccess();

    void logoutFail(String msg, int code);
}
