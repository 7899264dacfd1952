package com.braletor.ads.network;

/**
 * Result of a NetWorkTools request, delivered on the main thread.
 */
public interface Callback {
    void onSuccess(String result);

    /**
     * code is the HTTP status, or -1 when no answer came (no network, timeout, connection error).
     */
    void onFail(String msg, int code);
}
