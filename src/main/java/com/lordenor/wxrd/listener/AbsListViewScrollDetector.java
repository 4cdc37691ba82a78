package com.lordenor.wxrd.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener of a list that tells its subclass the scroll direction, when the list reaches
 * its top or bottom, when scrolling starts or stops, and the visible positions.
 */
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
    private int lastFirstVisible;
    private int lastTop;
    private boolean scrolling;
    private boolean atTop = true;
    private boolean atBottom;

    /** The content moved up: the user scrolls towards the end of the list. */
    protected abstract void onScrollDown();

    /** The content moved down: the user scrolls back towards the start. */
    protected abstract void onScrollUp();

    public void onScrollToTop() {
    }

    public void onScrollToBottom() {
    }

    /**
     * Scrolling started (true) or the list came to rest (false). Returning true stops the
     * direction tracking from being reset for this change.
     */
    public boolean onScrollingChanged(boolean scrolling) {
        return false;
    }

    /** First visible position, top of its row in px, last visible position. */
    public void onScrollPositionChanged(int position, int top, int lastVisiblePosition) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean nowScrolling = scrollState != SCROLL_STATE_IDLE;
        if (nowScrolling == scrolling) {
            return;
        }
        scrolling = nowScrolling;
        if (!onScrollingChanged(nowScrolling) && nowScrolling) {
            lastFirstVisible = view.getFirstVisiblePosition();
            View first = view.getChildAt(0);
            lastTop = first == null ? 0 : first.getTop();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        if (firstVisibleItem > lastFirstVisible || firstVisibleItem == lastFirstVisible && top < lastTop) {
            onScrollDown();
        } else if (firstVisibleItem < lastFirstVisible || top > lastTop) {
            onScrollUp();
        }
        lastFirstVisible = firstVisibleItem;
        lastTop = top;
        int last = firstVisibleItem + visibleItemCount - 1;
        onScrollPositionChanged(firstVisibleItem, top, last);

        boolean top0 = firstVisibleItem == 0 && top >= view.getPaddingTop();
        if (top0 && !atTop) {
            onScrollToTop();
        }
        atTop = top0;
        View lastChild = view.getChildAt(visibleItemCount - 1);
        boolean bottom = last == totalItemCount - 1 && lastChild != null
                && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
        if (bottom && !atBottom) {
            onScrollToBottom();
        }
        atBottom = bottom;
    }
}
