package com.lordenor.wxrd.util;

import android.view.View;

/**
 * View helpers.
 */
public class CompatUtils {

    /** Shows the view, or removes it from the layout (GONE). */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
