package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the content below it:
 * dragging up first moves the header out (until only topOffset of it is left), dragging down brings
 * it back once the current scrollable content is at its top.
 */
public class HeaderViewPager extends LinearLayout {
    private HeaderScrollHelper.ScrollableContainer container;
    private OnScrollListener scrollListener;
    private int topOffset;
    private int maxY;
    private float lastY;
    private boolean movingHeader;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Height of the header that stays visible when it is scrolled away. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        // The content gets the whole height once the header is scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY,
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                movingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                boolean moveHeader = dy > 0 ? getScrollY() < maxY
                        : dy < 0 && getScrollY() > 0 && HeaderScrollHelper.isTop(container);
                if (moveHeader) {
                    if (!movingHeader) {
                        // The children stop their own gesture while the header moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        movingHeader = true;
                    }
                    scrollBy(0, Math.round(dy));
                    return true;
                }
                if (movingHeader) {
                    // Back to the children: they start a new gesture from here.
                    movingHeader = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (movingHeader) {
                    movingHeader = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(maxY, y));
        super.scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.onScroll(y, maxY);
        }
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
