package com.lordenor.wxrd.listener;

import android.view.View;

/**
 * A fragment that reacts to the menu item of its host's title bar.
 */
public interface OnTitleMenuSelectListener {
    void onTitleMenuSelect(View menu);
}
