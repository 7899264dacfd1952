/*
 * Stand-in for the anti-addiction library's listener: the play time left to a minor, in seconds.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface RemainingTimeCallback {
    void remainingTime(int remainingTime);
}
