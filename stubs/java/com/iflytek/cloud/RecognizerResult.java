package com.iflytek.cloud;

/** Stand-in for the speech cloud SDK's result: the JSON text of one result. */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
