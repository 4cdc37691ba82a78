package com.lordenor.wxrd.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its properties are collected with put, then track records the event
 * with them in the analytics log.
 */
public class SensorParam {
    private static final String TAG = "SensorParam";
    private final JSONObject properties = new JSONObject();

    public static SensorParam create() {
        return new SensorParam();
    }

    public SensorParam put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            RunUtils.handleError(e);
        }
        return this;
    }

    public void track(String event) {
        Log.i(TAG, event + " " + properties);
    }
}
