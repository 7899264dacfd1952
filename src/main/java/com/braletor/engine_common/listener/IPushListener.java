/*
 * Push callbacks: the registration token or error, then each incoming message as text.
 */
package com.braletor.engine_common.listener;

public interface IPushListener {
    void onRegisterSuccess(String pushToken);

    void onRegisterFail(String errorMsg);

    void onMessage(String message);
}
