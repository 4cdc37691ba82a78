/*
 * Looks up a colour resource through the application context that BaseApp holds, so callers need
 * no Context of their own.
 */
package com.solvatia.core.control.util;

import android.support.v4.content.ContextCompat;

import com.solvatia.core.BaseApp;

/**
 * Resource values of the application.
 */
public class ResUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApp.getApplication(), colorRes);
    }
}
