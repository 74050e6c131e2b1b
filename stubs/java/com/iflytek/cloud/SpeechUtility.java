package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the speech cloud SDK's entry (the Unity app brings the real SDK): no cloud to log in to. */
public class SpeechUtility {
    /**
     * params are ignored here; the SDK initializes with them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
