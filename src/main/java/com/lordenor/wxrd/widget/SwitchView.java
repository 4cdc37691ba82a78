/*
 * Keeps one checked flag and draws it in onDraw. setChecked(checked, notify) is the only place the
 * flag changes: it redraws and, when asked, calls the listener. Taps reach it through toggle, so
 * toggle and setChecked(boolean) notify the listener, while setChecked(x, false) does not.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb on its left (off) or right (on) end. A tap
 * toggles it and tells the listener.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** notify false changes the state without telling the listener. */
    public void setChecked(boolean checked, boolean notify) {
        // Setting the current value again does nothing, so the listener hears only real changes.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (notify && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, and resolveSize keeps that within the parent's limits. At density
        // 2 with an unbounded spec this is 96 by 56 px; an exact spec wins over it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + h);
        // Half the inner height fully rounds the track ends and sets the thumb's size. For
        // example, an inner height of 56 px gives r = 28.
        float r = h / 2;
        paint.setColor(checked ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits one radius in from the chosen end, so the thumb lines up with
        // the track's rounded end.
        float cx = checked ? track.right - r : track.left + r;
        // Shrinking the thumb by 2 dp leaves a rim of track colour around it. At density 2, an r
        // of 28 px gives a 24 px thumb.
        canvas.drawCircle(cx, track.centerY(), r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }
}
