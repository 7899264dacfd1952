/*
 * A process-wide hub mapping int event ids to listener lists. fireEvent calls the listeners on the
 * caller's thread before returning, while postEvent queues that same call on the main looper.
 * Registration and the snapshot read share the instance lock, but listener calls run outside it.
 */
package com.braletor.engine_common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event hub: fireEvent calls the listeners of an id at once, postEvent on the main
 * thread.
 */
public class EventBus {
    private static EventBus instance;
    /**
     * Each list is created on first registration for its id and guarded by this instance's lock.
     */
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        // Duplicates by equals are ignored, so one listener is called once per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    public void fireEvent(int eventId, Object value) {
        List<EventListener> list;
        synchronized (this) {
            // Copies the list under the lock so listeners run unlocked, and a listener may
            // register others mid-dispatch without a ConcurrentModificationException; those join
            // from the next event.
            list = listeners.containsKey(eventId) ? new ArrayList<>(listeners.get(eventId)) : null;
        }
        if (list != null) {
            for (EventListener listener : list) {
                // Calls follow registration order; an exception thrown by one listener stops the
                // rest and reaches the firing caller.
                listener.onEvent(eventId, value);
            }
        }
    }

    public void postEvent(int eventId) {
        postEvent(eventId, null);
    }

    public void postEvent(final int eventId, final Object value) {
        // Returns at once; even on the main thread, delivery waits for a later turn of the loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fireEvent(eventId, value);
            }
        });
    }
}
