/*
 * Receives an event id and its value, null when fired without one.
 */
package com.braletor.engine_common.event;

public interface EventListener {
    void onEvent(int eventCode, Object eventValue);
}
