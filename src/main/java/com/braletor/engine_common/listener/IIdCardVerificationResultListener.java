/*
 * Success with a message, or failure with a message and int code.
 */
package com.braletor.engine_common.listener;

public interface IIdCardVerificationResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
