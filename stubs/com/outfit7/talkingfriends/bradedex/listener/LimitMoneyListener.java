/*
 * Stand-in for the anti-addiction library's listener: a payment refused by the anti-addiction limits.
 */
package com.outfit7.talkingfriends.bradedex.listener;

public interface LimitMoneyListener {
    void limitMoney(int code, String describe);
}
