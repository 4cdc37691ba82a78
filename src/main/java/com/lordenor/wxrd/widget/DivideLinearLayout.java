/*
 * Draws lines over a LinearLayout after its children: edge lines chosen by a bit mask read from
 * XML or set through setDivideGravity, plus optional lines between visible children in the item
 * colour. The static drawDivides holds the edge drawing shared with DivideRelativeLayout and
 * DivideTextView, and DEFAULT_COLOR is their fallback colour.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;

/**
 * LinearLayout that draws divider lines on the edges named by the divide gravity (1 left, 2 top,
 * 4 right, 8 bottom, combinable; 0 none) and, when enabled, between its visible children.
 */
public class DivideLinearLayout extends LinearLayout {
    static final int DEFAULT_COLOR = 0xFFE5E5E5;
    private final Paint paint = new Paint();
    private final Paint itemPaint = new Paint();
    private int divideGravity;
    private float divideSize;
    private boolean itemDivideVisible;

    public DivideLinearLayout(Context context) {
        this(context, null);
    }

    public DivideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Attributes are read by index: 0 is the gravity mask, 1 the edge colour and 2 the
        // thickness, which falls back to 1 pixel because getDimension returns pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);
        divideGravity = a.getInt(0, 0);
        paint.setColor(a.getColor(1, DEFAULT_COLOR));
        divideSize = a.getDimension(2, 1);
        a.recycle();
        // Lines between children always start in DEFAULT_COLOR; the XML colour applies only to the
        // edge lines, though both kinds use divideSize.
        itemPaint.setColor(DEFAULT_COLOR);
    }

    public void setDivideGravity(int gravity) {
        divideGravity = gravity;
        invalidate();
    }

    public void setItemDivideColor(int color) {
        itemPaint.setColor(color);
        invalidate();
    }

    public void setItemDivideVisible(boolean visible) {
        itemDivideVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts every line on top of the children.
        super.dispatchDraw(canvas);
        if (itemDivideVisible) {
            boolean horizontal = getOrientation() == HORIZONTAL;
            boolean first = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                // A line before every visible child but the first one.
                if (!first) {
                    if (horizontal) {
                        // The line fills the divideSize strip just before the child; with no
                        // margin or gap there, it covers the edge of the previous child.
                        canvas.drawRect(child.getLeft() - divideSize, getPaddingTop(), child.getLeft(),
                                getHeight() - getPaddingBottom(), itemPaint);
                    } else {
                        canvas.drawRect(getPaddingLeft(), child.getTop() - divideSize,
                                getWidth() - getPaddingRight(), child.getTop(), itemPaint);
                    }
                }
                first = false;
            }
        }
        drawDivides(canvas, this, divideGravity, paint, divideSize);
    }

    /** Draws the edge lines of view for the given divide gravity. */
    static void drawDivides(Canvas canvas, View view, int gravity, Paint paint, float size) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Each set bit draws one full-length strip; gravity 10 (bits 2 and 8) gives top and bottom
        // lines, and combined edges overlap at the corners.
        if ((gravity & 1) != 0) canvas.drawRect(0, 0, size, h, paint);
        if ((gravity & 2) != 0) canvas.drawRect(0, 0, w, size, paint);
        if ((gravity & 4) != 0) canvas.drawRect(w - size, 0, w, h, paint);
        if ((gravity & 8) != 0) canvas.drawRect(0, h - size, w, h, paint);
    }
}
