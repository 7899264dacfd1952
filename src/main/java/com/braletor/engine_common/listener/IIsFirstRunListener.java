/*
 * One callback reporting the boolean isFirstRun to the listener.
 */
package com.braletor.engine_common.listener;

public interface IIsFirstRunListener {
    void onFirstRunNotify(boolean isFirstRun);
}
