/*
 * Login success with mode, account, id and token strings plus an int account type; logout; error
 * with code and message.
 */
package com.braletor.engine_common.listener;

public interface ILoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId);

    void onLogoutSuccess();

    void onError(int code, String msg);
}
