package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom tab bar: its children are the tabs. A tap on a tab (or setSpecCheck) tells the listener
 * the tapped tab's index and the current one, then makes the tapped tab current. A tab can carry a
 * red point at its top-right corner.
 */
public class TabHost extends LinearLayout {
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseBooleanArray redPoints = new SparseBooleanArray();
    private OnTabItemClickListener tabItemClickListener;
    private int current;
    /** Tab indexes of the task page and the user centre page. */
    private int taskIndex = 1;
    private int userCenterIndex = 2;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pointPaint.setColor(Color.RED);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this::setSpecCheck);
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        tabItemClickListener = listener;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public void setUserCenterIndex(int userCenterIndex) {
        this.userCenterIndex = userCenterIndex;
    }

    /** Acts as a tap on the tab view v. */
    public void setSpecCheck(View v) {
        int target = indexOfChild(v);
        if (target < 0) return;
        int last = current;
        current = target;
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabItemClick(v, target, last);
        }
        // Opening the task or user centre tab clears its red point.
        if (target == taskIndex || target == userCenterIndex) {
            showRedPoint(target, false);
        }
    }

    public void showRedPoint(int index, boolean show) {
        redPoints.put(index, show);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float r = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (redPoints.get(i) && child.getVisibility() == VISIBLE) {
                canvas.drawCircle(child.getLeft() + child.getWidth() * 0.5f + 3 * r, child.getTop() + 2 * r, r, pointPaint);
            }
        }
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(View v, int target, int current);
    }
}
