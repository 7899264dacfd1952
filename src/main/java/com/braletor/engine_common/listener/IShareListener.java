/*
 * Share outcome callbacks without arguments: success, cancel or error.
 */
package com.braletor.engine_common.listener;

public interface IShareListener {
    void onSuccess();

    void onCancel();

    void onError();
}
