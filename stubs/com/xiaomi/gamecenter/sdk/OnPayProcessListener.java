/*
 * Stand-in for the Xiaomi game-center SDK: the pay answer (0 paid, -18003 unpaid, ...).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
