/*
 * Stand-in for the Xiaomi game-center SDK: the end of its real-name verification screen.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameVerifyProcessListener {
    void onSuccess();

    void closeProgress();

    void onFailure();
}
