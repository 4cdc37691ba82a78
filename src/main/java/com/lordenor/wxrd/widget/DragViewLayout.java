/*
 * Lets the user drag one child, the view with id news_income_container, within this FrameLayout's
 * bounds. On release the child snaps to its nearest edge with an 18 dp inset. ViewDragHelper
 * handles capture, clamping and the settle animation, and computeScroll advances the settle each
 * frame. The snapped left and top are stored through SP2Util, and onFinishInflate turns them into
 * the child's margins on a later inflation. Once a snap has happened, onLayout stops laying
 * children out so the dragged position is not reset.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.StatusBarUtil;

import com.dinuscxj.progressbar.UnitUtils;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;

/**
 * 可拖动匹配边界
 */
public class DragViewLayout extends FrameLayout {
    /**
     * The only capturable child, found in onFinishInflate; when it is null, tryCaptureView refuses
     * every view.
     */
    private View incomeContainer;
    /**
     * Both stay -1 until the first release; onLayout checks them to decide whether to lay out.
     */
    private int snapX = -1;
    private int snapY = -1;

    private ViewDragHelper dragHelper;

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return null != incomeContainer && incomeContainer == child;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left within [paddingLeft, width - childWidth]; e.g. width 1080, child 200 and
            // left 950 give 880.
            int leftBound = getPaddingLeft();
            int rightBound = getWidth() - incomeContainer.getWidth();
            int newLeft = Math.min(Math.max(left, leftBound), rightBound);
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int topBound = getPaddingTop();
            int bottomBound = null != incomeContainer ? getHeight() - incomeContainer.getHeight() : getHeight();
            int newTop = Math.min(Math.max(top, topBound), bottomBound);

            return newTop;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets ViewDragHelper start a drag even on a child that handles
            // clicks.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (incomeContainer == null) return;
            // The four distances are to the left edge, top edge, right limit and bottom limit. The
            // smallest wins, and later checks override earlier ones on ties. Example: a 1080×1920
            // layout with a 200×100 child at (50, 900) gives 50, 900, 830 and 920, so the child
            // snaps to x = 18 dp at y = 900.
            float bottom = getHeight() - incomeContainer.getHeight();
            float right = getWidth() - incomeContainer.getWidth();
            float aimXLeft = incomeContainer.getLeft();
            float aimYTop = incomeContainer.getTop();
            float aimXRight = right - aimXLeft;
            float aimYBottom = bottom - aimYTop;
            float temp1 = Math.min(aimXLeft, aimYTop);
            float temp2 = Math.min(aimXRight, aimYBottom);
            float temp = Math.min(temp1, temp2);

            int marginOffset = UnitUtils.dip2px(getContext(), 18.0f);

            snapX = marginOffset;
            if (temp == aimXLeft) {
                snapX = marginOffset;
                snapY = (int) aimYTop;
            }

            if (temp == aimXRight) {
                snapX = (int) right - marginOffset;
                snapY = (int) aimYTop;
            }

            if (temp == aimYTop) {
                snapX = (int) aimXLeft;
                snapY = marginOffset;
            }

            if (temp == aimYBottom) {
                snapX = (int) aimXLeft;
                snapY = (int) bottom - marginOffset;
            }

            // A true result means the child must move; computeScroll then keeps settling it frame
            // by frame.
            if (dragHelper.smoothSlideViewTo(incomeContainer, snapX, snapY)) {
                ViewCompat.postInvalidateOnAnimation(DragViewLayout.this);
            }

            // Snapped coordinates are saved with a flag; the top is capped at the bottom limit
            // before saving.
            SP2Util.putBoolean("news_income_container_save_new_postion", true);
            SP2Util.putInt("news_income_container_left", snapX);
            snapY = snapY > bottom ? (int) bottom : snapY;
            SP2Util.putInt("news_income_container_top", snapY);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call moves the child one step; invalidation repeats until settling ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to the helper.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //如果保存了布局的位置,就不再采用FrameLayout的规则
        if (snapX != -1 || snapY != -1) {
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        incomeContainer = findViewById(R.id.news_income_container);
        // The saved left and top become margins, and the top is capped at the screen height minus
        // 76 dp, twice 44 dp and the status bar height. Gravity -1 leaves FrameLayout placing the
        // child by margins alone.
        if (incomeContainer != null && SP2Util.getBoolean("news_income_container_save_new_postion", false)) {
            LayoutParams lp = (LayoutParams) incomeContainer.getLayoutParams();

            int due = SP2Util.getInt("news_income_container_left");
            lp.leftMargin = due;

            due = SP2Util.getInt("news_income_container_top");
            int tabHeight = 76, contentHeight = 44;
            int offset = (int) (App.screenHeight - UnitUtils.dip2px(getContext(), tabHeight) - 2 * UnitUtils.dip2px(getContext(), contentHeight) - StatusBarUtil.getStatusBarHeight(getContext()));
            due = due > offset ? offset : due;
            lp.topMargin = due;
            lp.bottomMargin = 0;
            lp.rightMargin = 0;

            // 未指定 gravity
            lp.gravity = -1;
        }
    }
}
