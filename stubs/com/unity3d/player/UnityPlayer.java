/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * UnitySendMessage prints each message as one line "object.method message" and keeps it in
 * MESSAGES, where the host example and the tests read what Unity would have received.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        MESSAGES.add(line);
        System.out.println(line);
    }

    public void pause() {
    }
}
