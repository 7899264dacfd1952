/*
 * Stand-in for the anti-addiction library's listener: the result of a real-name verification.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface VerificationResultCallBack {
    void onSuccess(String extraStr);

    void onFail(String reason, int code);
}
