// Stand-in for dinuscxj CircleProgressBar (com.dinuscxj.progressbar.CircleProgressBar), which no registry serves: a
// ProgressBar drawn as a ring, the done part sweeping clockwise from the top in a start-to-end colour gradient over
// the ring's background colour.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progressBackgroundColor = 0xFFEEECEC;
    private int progressStartColor = 0xFFFF5D58;
    private int progressEndColor = 0xFFFF5D58;

    /**
     * The custom attributes in attrs are not read here, so the stroke is fixed at 3 dp and the
     * colours start at the defaults above, whereas the dinuscxj view takes stroke width and
     * colours from its layout attributes.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UnitUtils.dip2px(context, 3));
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        progressStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        progressEndColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        ring.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
        paint.setShader(null);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(ring, 0, 360, false, paint);
        if (getMax() > 0) {
            paint.setShader(new SweepGradient(cx, cy, progressStartColor, progressEndColor));
            canvas.save();
            canvas.rotate(-90, cx, cy);
            canvas.drawArc(ring, 0, 360f * getProgress() / getMax(), false, paint);
            canvas.restore();
        }
    }
}
