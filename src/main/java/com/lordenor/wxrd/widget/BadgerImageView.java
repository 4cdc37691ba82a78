/*
 * Draws an optional badge over the image after the image itself: with no text a red dot
 * badgerHeight wide, with text a pill or the badge drawable, sized to the text, with the text
 * centred in it. Each setter stores its value and invalidates, so the badge is redrawn on the next
 * draw. The badge's right and top edges are set by the two paddings.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a badge at its top-right corner: a dot, or the text (for example a count) on the
 * badge drawable. The paddings place the badge inside the view's edges.
 */
public class BadgerImageView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgerEnable;
    private String text;
    private Drawable badgerDrawable;
    private float badgerHeight;
    private float horizontalPadding;
    private float verticalPadding;
    private float textLeftPadding;
    private float textRightPadding;

    public BadgerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are in dp, turned into pixels here: at density 3 the dot is 24 px wide and the
        // text 30 px.
        float density = getResources().getDisplayMetrics().density;
        badgerHeight = 8 * density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        dotPaint.setColor(Color.RED);
    }

    public void setBadgerEnable(boolean enable) {
        badgerEnable = enable;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setBadgerDrawable(Drawable drawable) {
        badgerDrawable = drawable;
        invalidate();
    }

    public void setBadgerHeight(float height) {
        badgerHeight = height;
        invalidate();
    }

    /** Distance of the badge from the right edge. */
    public void setHorizontalPadding(float padding) {
        horizontalPadding = padding;
        invalidate();
    }

    /** Distance of the badge from the top edge. */
    public void setVerticalPadding(float padding) {
        verticalPadding = padding;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextLeftPadding(float padding) {
        textLeftPadding = padding;
        invalidate();
    }

    public void setTextRightPadding(float padding) {
        textRightPadding = padding;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgerEnable) return;
        // The badge's right and top edges are fixed; a longer text grows it leftwards.
        float right = getWidth() - horizontalPadding;
        float top = verticalPadding;
        if (TextUtils.isEmpty(text)) {
            // The dot's right and top edges touch the same corner that a text badge would use.
            float r = badgerHeight / 2;
            canvas.drawCircle(right - r, top + r, r, dotPaint);
            return;
        }
        // The badge grows with the text, and is at least as tall as the text.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Width is at least the height, so short text gives a round badge and longer text a pill.
        // Example: height 30, text 20 wide with paddings 6 and 6 gives width 32.
        float height = Math.max(badgerHeight, fm.descent - fm.ascent);
        float width = Math.max(height, textLeftPadding + textPaint.measureText(text) + textRightPadding);
        float left = right - width;
        if (badgerDrawable != null) {
            // The drawable's bounds are the float box truncated to ints.
            badgerDrawable.setBounds((int) left, (int) top, (int) right, (int) (top + height));
            badgerDrawable.draw(canvas);
        } else {
            // Without a drawable, a rounded rectangle with radius half the height is drawn in the
            // dot's red.
            canvas.drawRoundRect(left, top, right, top + height, height / 2, height / 2, dotPaint);
        }
        // Text is centred horizontally in the badge, whatever the two text paddings are.
        float x = left + (width - textPaint.measureText(text)) / 2;
        // Ascent is negative, so this baseline puts the middle of the text's ascent-to-descent box
        // at the badge's vertical middle.
        float y = top + (height - fm.ascent - fm.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }
}
