/*
 * Stand-in for the anti-addiction library's listener: the verification state of the account just checked.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface LoaderIsVerifyListener {
    void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify);
}
