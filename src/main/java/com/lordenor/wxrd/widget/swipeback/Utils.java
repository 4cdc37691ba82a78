package com.lordenor.wxrd.widget.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * Window helpers for swipe back.
 */
public class Utils {

    /**
     * Makes the activity's window translucent, so the activity below shows while this one is
     * dragged away. Uses the platform's hidden Activity.convertToTranslucent; where it is not
     * available the window stays as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
            // Not available on this platform.
        }
    }
}
