/*
 * Single callback with no arguments, signalled when a load finishes.
 */
package com.braletor.ads;

public interface PlatformConfigLoadListener {
    void onFinish();
}
