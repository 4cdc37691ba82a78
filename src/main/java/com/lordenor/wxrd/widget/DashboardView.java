/*
 * Draws a progress gauge: a full 270 degree track, then the same arc filled by the clamped ratio
 * of the shown value to the goal, and the shown value as a whole number in the centre. setValue
 * jumps there at once, while animateToValue moves shownValue over one second and redraws on each
 * frame. Both cancel any running animation first, so the last call wins.
 */
package com.lordenor.wxrd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step dashboard: a 270 degree arc filled by value / goal, with the value written in its centre.
 * A goal of 0 or less means the default goal of 10000.
 */
public class DashboardView extends View {
    private static final int DEFAULT_GOAL = 10000;
    /**
     * Angles run clockwise from the 3 o'clock direction, so the arc starts at the lower left and,
     * after 270 degrees, ends at the lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float shownValue;
    private int goal = DEFAULT_GOAL;
    private ValueAnimator animator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * density);
        textPaint.setColor(Color.WHITE);
    }

    public void setValue(int value, int goal) {
        if (animator != null) animator.cancel();
        this.goal = goal > 0 ? goal : DEFAULT_GOAL;
        shownValue = value;
        invalidate();
    }

    /** Counts up (or down) from the shown value to value in one second. */
    public void animateToValue(int value, int goal) {
        if (animator != null) animator.cancel();
        this.goal = goal > 0 ? goal : DEFAULT_GOAL;
        // Starts from whatever is shown now, so a call made during a running animation continues
        // from its midway value instead of jumping.
        animator = ValueAnimator.ofFloat(shownValue, value);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            shownValue = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the square by half the stroke width keeps the thick stroke inside the view;
        // with a 10dp stroke each side moves in by 5dp.
        float inset = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        arcPaint.setColor(0x55FFFFFF);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        // Clamped to 0..1: a value of 5000 against a goal of 10000 sweeps 135 degrees, while 12000
        // stays at the full 270.
        float fraction = Math.min(1f, Math.max(0f, shownValue / goal));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // A baseline at (height - ascent - descent) / 2 centres the glyphs vertically, since
        // ascent is negative; the cast drops any fraction left by the animation.
        canvas.drawText(String.valueOf((int) shownValue), getWidth() / 2f,
                (getHeight() - fm.ascent - fm.descent) / 2, textPaint);
    }
}
