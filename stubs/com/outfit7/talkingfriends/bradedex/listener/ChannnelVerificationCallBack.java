/*
 * Stand-in for the anti-addiction library's listener: the result of a channel's real-name verification.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface ChannnelVerificationCallBack {
    void onSuccess(String extraStr);

    void onFail(String reason, int code);
}
