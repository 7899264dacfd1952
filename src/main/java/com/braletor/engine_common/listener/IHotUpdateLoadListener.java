/*
 * One callback passing back a result string when called.
 */
package com.braletor.engine_common.listener;

public interface IHotUpdateLoadListener {
    void getHotUpdateConfigCallBack(String result);
}
