package com.lordenor.wxrd.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, but drops clicks that follow the last passed one
 * within 500 ms, so a double tap opens a page only once.
 */
public class OnDelayedClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500L;
    private final View.OnClickListener listener;
    private long lastClick;

    public OnDelayedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
