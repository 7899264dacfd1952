/*
 * Share outcome callbacks, with success and cancel overloads that also take an int platform.
 */
package com.braletor.engine_common.listener;

public interface IShareCallback {
    void onSuccess();

    void onFail();

    void onCancel();

    void onSuccess(int platform);

    void onCancel(int platform);
}
