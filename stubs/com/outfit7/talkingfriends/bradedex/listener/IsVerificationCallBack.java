/*
 * Stand-in for the anti-addiction library's listener: the verification state LimitUtils holds.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface IsVerificationCallBack {
    void onSuccess(String verificationResult);

    void onFail(String msg, int code);
}
