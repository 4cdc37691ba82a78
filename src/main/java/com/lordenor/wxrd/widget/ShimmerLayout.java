/*
 * Draws a light band across the children while a ValueAnimator runs. startShimmerAnimation creates
 * the animator, and each of its updates moves shimmerX and redraws; dispatchDraw then paints the
 * band at shimmerX over the children. stopShimmerAnimation drops the animator and resets shimmerX,
 * after which dispatchDraw draws only the children. A listener set beforehand with
 * setAnimatorListener is attached to each new animator.
 */
package com.lordenor.wxrd.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that sweeps a band of light once across its children (over their drawn pixels only)
 * each time the shimmer animation is started.
 */
public class ShimmerLayout extends FrameLayout {
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private Animator.AnimatorListener animatorListener;
    /**
     * Left edge of the band in pixels; stopShimmerAnimation sets it back to -1.
     */
    private float shimmerX = -1;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP paints the band only where the layer already holds the children's pixels, so
        // transparent parts of the layout stay transparent.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    public void startShimmerAnimation() {
        // A running sweep is not restarted, while a finished one is replaced by a new animator.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> {
            // The band enters from the left edge and leaves past the right one.
            float band = getWidth() / 2f;
            // Example: a width of 400 gives a 200 px band, and shimmerX goes from -200 at fraction
            // 0 to 400 at fraction 1, passing 100 halfway.
            shimmerX = -band + (getWidth() + band) * a.getAnimatedFraction();
            invalidate();
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            // animator is cleared first so dispatchDraw stops drawing the band. Listeners are
            // removed before cancel so the caller's listener is not told of the cancel.
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
        shimmerX = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shimmerX < -getWidth() || animator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The children and the band share one offscreen layer, so SRC_ATOP blends against the
        // children alone and not against whatever lies behind the layout.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float band = getWidth() / 2f;
        // The gradient is rebuilt each frame at the band's new position, transparent at both edges
        // and brightest in the middle.
        shimmerPaint.setShader(new LinearGradient(shimmerX, 0, shimmerX + band, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(shimmerX, 0, shimmerX + band, getHeight(), shimmerPaint);
        canvas.restoreToCount(layer);
    }
}
