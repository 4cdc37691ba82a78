package com.lordenor.wxrd.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops LockService, which shows the lock-screen feed each time the screen goes off.
 */
public class LockUtil {

    public static void startLockService(Context context) {
        context.startService(new Intent(context, LockService.class));
    }

    public static void stopLockService(Context context) {
        context.stopService(new Intent(context, LockService.class));
    }
}
