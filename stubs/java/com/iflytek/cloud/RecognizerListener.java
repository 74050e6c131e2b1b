package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the speech cloud SDK's recognizer listener, with the methods that asrManager implements. */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
