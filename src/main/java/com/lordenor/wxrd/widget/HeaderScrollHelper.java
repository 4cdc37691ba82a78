package com.lordenor.wxrd.widget;

import android.view.View;

/**
 * Tells HeaderViewPager whether the scrolling content under its header is at its top.
 */
public class HeaderScrollHelper {

    /** A page under a HeaderViewPager header: gives the view that scrolls its content. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /** True when the container has no scrolling view or that view cannot scroll further up. */
    static boolean isTop(ScrollableContainer container) {
        View view = container != null ? container.getScrollableView() : null;
        return view == null || !view.canScrollVertically(-1);
    }
}
