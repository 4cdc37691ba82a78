/*
 * Draws the same edge lines as DivideLinearLayout over a RelativeLayout. It reads the same
 * styleable attributes and hands the drawing to DivideLinearLayout.drawDivides once the children
 * are drawn, and it has no lines between children.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ldzs.walkmoney.R;

/**
 * RelativeLayout that draws divider lines on the edges named by the divide gravity (1 left, 2 top,
 * 4 right, 8 bottom, combinable; 0 none).
 */
public class DivideRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint();
    private int divideGravity;
    private float divideSize;

    public DivideRelativeLayout(Context context) {
        this(context, null);
    }

    public DivideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Shares the DivideLinearLayout attribute set, so index 0 is the gravity mask, 1 the
        // colour and 2 the thickness, which defaults to 1 pixel.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);
        divideGravity = a.getInt(0, 0);
        paint.setColor(a.getColor(1, DivideLinearLayout.DEFAULT_COLOR));
        divideSize = a.getDimension(2, 1);
        a.recycle();
    }

    public void setDivideGravity(int gravity) {
        divideGravity = gravity;
        invalidate();
    }

    public void setDivideColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after super, so the lines sit over the children.
        DivideLinearLayout.drawDivides(canvas, this, divideGravity, paint, divideSize);
    }
}
