/*
 * Keeps a left compound drawable and its text together in the middle of the view. When a left
 * drawable is set, the canvas is shifted right before the normal TextView drawing; otherwise it
 * draws like a plain TextView.
 */
package com.solvatia.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that draws its left drawable and its text together in the horizontal centre.
 */
public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            // The content width is the text width plus the drawable width plus the gap between
            // them. For example, 120 + 24 + 8 gives 152.
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            float bodyWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            canvas.save();
            // The shift is half the free width: a 300 px body and 152 px of content give 74.
            // Math.max keeps the shift at 0 when the content is wider than the body.
            canvas.translate(Math.max(0, (bodyWidth - contentWidth) / 2), 0);
            super.onDraw(canvas);
            // Restoring the canvas stops the shift from carrying over into whatever draws on this
            // canvas next.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
