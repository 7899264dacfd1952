/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the answer of
 * MiMoNewSdk.init.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
