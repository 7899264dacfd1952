/*
 * Callback pair reporting success or failure, each with a message.
 */
package com.braletor.ads;

public interface AdConfigLoadListener {
    void onSuccess(String msg);

    void onFail(String msg);
}
