package com.lordenor.wxrd.widget.swipeback.app;

import com.lordenor.wxrd.widget.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {
    void setEnableGesture2(boolean enable);

    /**
     * Implementations finish the activity through the swipe layout.
     */
    void scrollToFinish();

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout();
}
