/*
 * One callback passing a location as a single string value.
 */
package com.braletor.engine_common.listener;

public interface IMapEventListener {
    void onLocation(String location);
}
