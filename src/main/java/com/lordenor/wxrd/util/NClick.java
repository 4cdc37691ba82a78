package com.lordenor.wxrd.util;

import android.os.SystemClock;

/**
 * Counts clicks: n clicks within the time window (counted from the first one) trigger onNClick;
 * a click that does not reach n yet calls onPending. A click after the window starts a new count.
 */
public abstract class NClick<T> {
    private final int count;
    private final long window;
    private int clicks;
    private long firstClickTime;

    public NClick(int count, long window) {
        this.count = count;
        this.window = window;
    }

    @SafeVarargs
    public final void click(T... args) {
        long now = SystemClock.elapsedRealtime();
        if (clicks == 0 || now - firstClickTime > window) {
            clicks = 0;
            firstClickTime = now;
        }
        if (++clicks >= count) {
            reset();
            onNClick(args);
        } else {
            onPending();
        }
    }

    public void reset() {
        clicks = 0;
    }

    protected abstract void onNClick(T... args);

    public void onPending() {
    }
}
