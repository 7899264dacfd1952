/*
 * Stand-in for the jkjoy (Bradedex) account SDK: the answer of its login.
 */
package com.jkjoy;

public interface LoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken);

    void onLogoutSuccess();

    void onError(int code, String message);
}
