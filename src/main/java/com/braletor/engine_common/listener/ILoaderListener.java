/*
 * Success and failure callbacks that carry no arguments at all.
 */
package com.braletor.engine_common.listener;

public interface ILoaderListener {
    void onSuccess();

    void onFail();
}
