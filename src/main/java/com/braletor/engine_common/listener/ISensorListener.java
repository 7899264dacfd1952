/*
 * Sensor callbacks that deliver gravity and gyroscope readings as JSON strings.
 */
package com.braletor.engine_common.listener;

public interface ISensorListener {
    void onGravity(String gravityJson);

    void onGyroscope(String gyroscopeJson);
}
