// Stand-in for the XianWan SDK's status bar helper, com.xianwan.sdklibrary.util.StatusBarUtil.
package com.xianwan.sdklibrary.util;

import android.content.Context;

public class StatusBarUtil {

    /** The system's status_bar_height dimension in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
