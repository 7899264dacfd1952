/*
 * Single callback that hands back one result string.
 */
package com.braletor.engine_common.listener;

public interface IABTestVersionLoadListener {
    void getABTestVersionCallBack(String result);
}
