package com.lordenor.wxrd.util;

import android.util.Log;

/**
 * The app's log: a message at a level, with the tag given (an object stands for its class name)
 * or the default tag.
 */
public class Loger {
    private static final String TAG = "Loger";

    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? TAG : tag.getClass().getSimpleName();
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(Object tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
