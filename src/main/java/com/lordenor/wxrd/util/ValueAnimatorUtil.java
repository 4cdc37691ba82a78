package com.lordenor.wxrd.util;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

/**
 * Lets a reward animation run at its set length when the system's animator duration scale is 0
 * (animations switched off), where every ValueAnimator would end at once.
 */
public class ValueAnimatorUtil {

    public static void prepare() {
        try {
            Method get = ValueAnimator.class.getMethod("getDurationScale");
            if ((Float) get.invoke(null) == 0f) {
                Method set = ValueAnimator.class.getMethod("setDurationScale", float.class);
                set.invoke(null, 1f);
            }
        } catch (Exception e) {
            Loger.error("ValueAnimatorUtil", e.getMessage());
        }
    }
}
