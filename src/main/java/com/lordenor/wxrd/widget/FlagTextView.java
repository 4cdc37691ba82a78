/*
 * Draws an optional flag drawable at its intrinsic size in the top-right corner after the text;
 * setFlagRes and clearFlag swap it and redraw.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with an optional flag image (such as a "hot" mark) drawn at its top-right corner.
 */
public class FlagTextView extends TextView {
    private Drawable flag;

    public FlagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlagRes(int resId) {
        flag = getResources().getDrawable(resId);
        invalidate();
    }

    public void clearFlag() {
        flag = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flag != null) {
            int w = flag.getIntrinsicWidth();
            int h = flag.getIntrinsicHeight();
            // The canvas is shifted by the scroll offset during onDraw, so adding getScrollX and
            // getScrollY keeps the flag at the visible corner while the text scrolls.
            int right = getScrollX() + getWidth();
            flag.setBounds(right - w, getScrollY(), right, getScrollY() + h);
            flag.draw(canvas);
        }
    }
}
