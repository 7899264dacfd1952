/*
 * Stand-in for the anti-addiction library's listener: the login button of the limit view shown before login.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface OnLimitBeforeLoginListener {
    void onClick();
}
