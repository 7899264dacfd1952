/*
 * Stand-in for the Xiaomi game-center SDK: the login answer (code 0 with the account, else the
 * error code).
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
