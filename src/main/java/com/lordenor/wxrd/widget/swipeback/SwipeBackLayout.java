/*
 * Lets the user drag an Activity's content off to the right from the left edge and finishes the
 * Activity once it leaves. attachToActivity must run first: it moves the decor's first child into
 * this layout, and until then contentView is null and all touches are ignored. Touches go to a
 * ViewDragHelper whose DragCallback captures the content only from an edge touch, keeps it between
 * 0 and the width, and turns each move into scrollPercent for the shadow in drawChild and for the
 * listeners. On release the helper settles the content, and computeScroll drives those frames.
 */
package com.lordenor.wxrd.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds an Activity's content and lets the user drag it to the right from the left edge; released
 * past a third of the width (or flung) it slides out and the Activity finishes, otherwise it slides
 * back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Share of the width at which onScrollOverThreshold fires and past which a release with no
     * horizontal speed slides out.
     */
    private static final float THRESHOLD = 0.3f;
    private final ViewDragHelper dragHelper;
    private final ArrayList<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private float scrollPercent;
    private boolean overThreshold;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Flings slower than 400 dp per second reach onViewReleased as zero velocity.
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    /** Moves the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // Removed from the decor first, since a view can have only one parent.
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        if (contentView == null) return;
        // The slide runs through computeScroll; reaching the full width makes
        // onViewPositionChanged finish the activity.
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) return false;
        dragHelper.processTouchEvent(event);
        // Returns true so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0) {
            // Darkens the uncovered area less the further the content has gone.
            int alpha = (int) (0x99 * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only a drag that starts at the left edge captures the content.
            return view == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as drags of this child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = getWidth() > 0 ? (float) left / getWidth() : 0;
            invalidate();
            for (SwipeListener listener : listeners) {
                listener.onScroll(left, scrollPercent);
            }
            // overThreshold makes onScrollOverThreshold fire once per crossing; it resets when the
            // content goes back under the threshold.
            if (scrollPercent >= THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            } else if (scrollPercent < THRESHOLD) {
                overThreshold = false;
            }
            // Reaching the full width finishes with no exit animation, and the isFinishing check
            // stops a second finish on later position changes.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Example: a release at 0.4 of the width with zero speed slides out, and at 0.2 it
            // slides back; any rightward speed slides out and any leftward speed slides back,
            // wherever the content is.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > THRESHOLD) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state);
            }
        }
    }

    public interface SwipeListener {
        /** state: ViewDragHelper.STATE_IDLE, STATE_DRAGGING or STATE_SETTLING. */
        void onScrollStateChange(int state);

        /** position: left edge of the content in px; positionOffset: that as a share of the width. */
        void onScroll(int position, float positionOffset);

        void onScrollOverThreshold();
    }
}
