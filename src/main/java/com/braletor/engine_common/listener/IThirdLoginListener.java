/*
 * Login result callbacks, where success and failure both carry a code and message.
 */
package com.braletor.engine_common.listener;

public interface IThirdLoginListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
