/*
 * Registration result callbacks: a device token on success, an error message on failure.
 */
package com.braletor.engine_common.listener;

public interface IUmengRegisterListener {
    void success(String deviceToken);

    void fail(String errorMsg);
}
