package com.lordenor.wxrd.util;

import android.util.Log;

/**
 * Records a caught failure: the error message with what the app was doing.
 */
public class ExceptionUtils {

    public static void report(String message, String description) {
        Log.e("ExceptionUtils", description + ": " + message);
    }
}
