package com.lordenor.wxrd.action;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions later on the main thread.
 */
public class ActionManager {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable action, long delayMillis) {
        HANDLER.postDelayed(action, delayMillis);
    }
}
