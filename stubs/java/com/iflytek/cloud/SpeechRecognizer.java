package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech cloud SDK's recognizer. No cloud can be had, so it hears its words from
 * the system property "speech" (for instance -Dspeech="今天 天气 很好"): startListening streams one
 * iat result a word to its listener, {"sn":N,"ls":last,"ws":[{"cw":[{"w":word}]}]}, sn from 1.
 * Without the property it answers nothing.
 */
public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * initListener is ignored; the SDK reports its initialization through it.
     */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        String speech = System.getProperty("speech");
        if (speech == null || speech.trim().isEmpty()) {
            return 0;
        }
        String[] words = speech.trim().split("\\s+");
        try {
            for (int i = 0; i < words.length; i++) {
                JSONObject word = new JSONObject().put("w", words[i]);
                JSONObject entry = new JSONObject().put("cw", new JSONArray().put(word));
                JSONObject result = new JSONObject().put("sn", i + 1).put("ls", i == words.length - 1)
                        .put("ws", new JSONArray().put(entry));
                // Results arrive synchronously, before startListening returns, with no begin or
                // end callbacks, unlike the SDK, which delivers them asynchronously.
                listener.onResult(new RecognizerResult(result.toString()), i == words.length - 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }
}
