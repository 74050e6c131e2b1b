/*
 * Turns the JSON of one dictation result into plain text by joining the first candidate word of
 * each segment, in order.
 */
package com.calmetor.hellomano;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text of one iat dictation result.
 */
public class JsonParser {

    /**
     * Joins the first candidate ("cw"[0]."w") of each "ws" entry in order. Malformed JSON gives
     * what was read before the fault.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // Only the first candidate counts. An entry without "cw" or "w" throws and ends
                // the loop, so {"ws":[{"cw":[{"w":"a"}]},{"bg":1}]} gives "a".
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
