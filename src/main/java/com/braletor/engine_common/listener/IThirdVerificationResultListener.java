/*
 * Verification result callbacks; failure takes the message first, then the code.
 */
package com.braletor.engine_common.listener;

public interface IThirdVerificationResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
