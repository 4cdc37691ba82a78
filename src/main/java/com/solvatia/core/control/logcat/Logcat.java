/*
 * Writes debug and error lines to Android's log, from the static methods under a fixed default
 * tag, or from an instance made by tag() under its own tag, with null falling back to the default.
 * Messages pass through format, which applies String.format only when arguments are given.
 */
package com.solvatia.core.control.logcat;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log output of the app: messages (printf-style when arguments are given) and errors, either
 * under the default tag or under a tag chosen with {@link #tag(String)}.
 */
public class Logcat {

    private static final String DEFAULT_TAG = "Logcat";

    private final String tag;

    private Logcat(String tag) {
        this.tag = tag == null ? DEFAULT_TAG : tag;
    }

    public static Logcat tag(String tag) {
        return new Logcat(tag);
    }

    public static void log(String format, Object... args) {
        Log.d(DEFAULT_TAG, format(format, args));
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(DEFAULT_TAG, "", throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message), throwable);
    }

    public void print(Object format, Object... args) {
        Log.d(tag, format(String.valueOf(format), args));
    }

    public void printError(Throwable throwable, String message) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is returned as is, so a lone % stays unchanged and a null
        // format becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not match its arguments is logged raw instead of throwing.
            return format;
        }
    }
}
