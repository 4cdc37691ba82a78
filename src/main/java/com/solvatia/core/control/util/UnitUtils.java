package com.solvatia.core.control.util;

import android.content.Context;

/**
 * Conversions from dp and sp to pixels, rounded to the nearest pixel.
 */
public class UnitUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
