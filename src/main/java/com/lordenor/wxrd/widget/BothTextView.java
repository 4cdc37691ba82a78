package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A settings row: its own text on the left and a second text drawn at the right edge (inside the
 * right padding and any right drawable).
 */
public class BothTextView extends TextView {
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String rightText;
    private int rightTextColor;
    /** When set, the right text is drawn in the left text's colour. */
    private boolean bothDefault;

    public BothTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightTextColor = getCurrentTextColor();
    }

    public void setRightText(String text) {
        rightText = text;
        invalidate();
    }

    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }

    public void setRightTextColor(int color) {
        rightTextColor = color;
        invalidate();
    }

    public void setBothDefault(boolean bothDefault) {
        this.bothDefault = bothDefault;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(rightText)) return;
        rightPaint.setTextSize(getTextSize());
        rightPaint.setColor(bothDefault ? getCurrentTextColor() : rightTextColor);
        float width = rightPaint.measureText(rightText);
        float x = getScrollX() + getWidth() - getCompoundPaddingRight() - width;
        Paint.FontMetrics fm = rightPaint.getFontMetrics();
        float y = getScrollY() + (getHeight() - fm.ascent - fm.descent) / 2;
        canvas.drawText(rightText, x, y, rightPaint);
    }
}
