// Stand-in for sunfusheng GlideImageView's com.sunfusheng.glideimageview.util.DisplayUtil, which no registry serves.
package com.sunfusheng.glideimageview.util;

import android.content.Context;

public class DisplayUtil {

    /** The screen density (for example 3.0 on a 480 dpi screen). */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
