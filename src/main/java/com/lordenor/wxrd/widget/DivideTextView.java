/*
 * Draws edge lines over a TextView after its text; the gravity, colour and thickness are fixed at
 * construction from the DivideLinearLayout attributes, and no setter changes them.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ldzs.walkmoney.R;

/**
 * TextView that draws divider lines on the edges named by its divide gravity attribute.
 */
public class DivideTextView extends TextView {
    private final Paint paint = new Paint();
    private final int divideGravity;
    private final float divideSize;

    public DivideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivideLinearLayout);
        divideGravity = a.getInt(0, 0);
        paint.setColor(a.getColor(1, DivideLinearLayout.DEFAULT_COLOR));
        divideSize = a.getDimension(2, 1);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The edges are measured from the canvas origin, which onDraw has shifted by the text's
        // scroll offset, so the lines move with scrolled text.
        DivideLinearLayout.drawDivides(canvas, this, divideGravity, paint, divideSize);
    }
}
