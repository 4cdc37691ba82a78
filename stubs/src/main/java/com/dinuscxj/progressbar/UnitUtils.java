// Stand-in for dinuscxj CircleProgressBar's com.dinuscxj.progressbar.UnitUtils, which no registry serves.
package com.dinuscxj.progressbar;

import android.content.Context;

public class UnitUtils {

    /** Converts dp to pixels. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
