package com.lordenor.wxrd.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs code on the main thread or on a background (RxJava io) thread, and logs what fails.
 */
public class RunUtils {
    private static final String TAG = "RunUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(runnable);
        } else {
            post(runnable);
        }
    }

    /** Runs on the main thread after what it is doing now. */
    public static void post(Runnable runnable) {
        MAIN.post(() -> runSafely(runnable));
    }

    public static void runInBackground(Runnable runnable) {
        Completable.fromRunnable(runnable).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, RunUtils::handleError);
    }

    /** Runs now; a failure is logged instead of thrown. */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            handleError(t);
        }
    }

    /** Runs the action; when it fails, runs the fallback. */
    public static void runOrElse(Runnable action, Runnable fallback) {
        try {
            action.run();
        } catch (Throwable t) {
            handleError(t);
            fallback.run();
        }
    }

    public static void handleError(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
