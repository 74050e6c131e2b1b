package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the Unity app brings the real one): a plain view, and
 * UnitySendMessage logs each message and keeps it in messages as "gameObject.method: message".
 */
public class UnityPlayer extends View {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * The message is only logged and recorded, while Unity would call the named method on the
     * named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        Log.i("Unity", line);
        messages.add(line);
    }
}
