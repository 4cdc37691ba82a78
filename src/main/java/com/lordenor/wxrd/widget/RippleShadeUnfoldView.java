/*
 * Draws a solid mask over the whole view and cuts a growing transparent circle out of its centre,
 * one step per frame, until the hole has passed the view's diagonal, then detaches the view from
 * its parent. onMeasure stores the width and height that drawRipple paints with. Each drawRipple
 * call grows the radius by maskSpeed and calls invalidate to ask for the next frame, and restart
 * sets the radius back to 0. Colour and speed come from styled attributes, with defaults of blue
 * and 12 px per frame.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dinuscxj.progressbar.UnitUtils;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

/**
 * 波纹遮罩 动画扩散类.
 */
public class RippleShadeUnfoldView extends View {

    /**
     * SRC_IN keeps the source only where the layer already has pixels, so drawing the circle with
     * alpha 0 turns the mask inside the circle transparent.
     */
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Set by removeSelf so that frames drawn after the end do not try to remove the view again.
     */
    boolean removed;
    /**
     * Height used when the parent does not give an exact height: 140 dp, converted to pixels
     * through the application context when the view is created.
     */
    int defaultHeight = UnitUtils.dip2px(App.getAppContext(), 140);
    private Context context;
    private Circle circle;
    private int maskColor;
    private int maskSpeed;
    private float width, height;
    private Paint paint;

    public RippleShadeUnfoldView(Context context) {
        this(context, null);
    }

    public RippleShadeUnfoldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleShadeUnfoldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleShadeUnfoldView);
        maskColor = array.getColor(0, Color.BLUE);
        maskSpeed = array.getInt(1, 12);
        array.recycle();
        init();
    }

    /**
     * drawRipple reads the speed on every frame, so a new value applies from the next frame on.
     */
    public void setMaskSpeed(int maskSpeed) {
        this.maskSpeed = maskSpeed;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        // No invalidate happens here, so the new colour shows on the next frame that is drawn.
        if (paint != null) paint.setColor(maskColor);
    }

    private void init() {
        context = getContext();
        paint = new Paint();
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        circle = new Circle(0, 255);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius only grows inside drawRipple, so while the view is hidden the animation
        // pauses.
        if (getVisibility() == View.VISIBLE)
            drawRipple(canvas);
    }

    /**
     * Only the radius is reset and removed stays true, so a view that was already detached is not
     * added back.
     */
    public void restart() {
        circle.radius = 0;
        invalidate();
    }

    /**
     * Draw ripple.
     *
     * @param canvas the canvas
     */
    private void drawRipple(Canvas canvas) {
        canvas.save();
        if (width > App.screenWidth) width = App.screenWidth;
        // The offscreen layer makes the transparent circle combine only with the mask drawn in
        // this layer.
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // The previous frame left the paint at alpha 0 with the xfermode set, so both are reset
        // before the mask is drawn.
        paint.setAlpha(255);
        paint.setXfermode(null);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(xfermode);
        paint.setAlpha(0);
        canvas.drawCircle(width / 2, height / 2, circle.radius, paint);

        // The stop point is the full diagonal. For a 1080x420 view the diagonal is about 1158.8,
        // so at speed 12 the radius reaches 1164 after 97 steps and the next frame triggers
        // removal.
        if (circle.radius < Math.sqrt(width * width + height * height)) {
            circle.radius += maskSpeed;
            invalidate();
        } else {
            // No invalidate is called on this branch, so the animation stops here.
            RunUtils.runOnUiThread(this::removeSelf);
        }
        // Restoring to the layer's count also undoes the save made at the start of the method.
        canvas.restoreToCount(layerId);
    }

    private void removeSelf() {
        if (!removed) {
            try {
                ViewParent viewParent = getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(this);
                }
            } catch (Exception e) {

            }
            // The flag is set even when the parent is not a ViewGroup or the removal threw, so
            // removal is never tried again.
            removed = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact width the view takes the screen width, and without an exact height it
        // takes defaultHeight.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = App.screenWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultHeight;
        }
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * With requestLayout false, the new height is only used at the next measure pass that
     * something else triggers.
     */
    public void setDefaultHeight(int defaultHeight, boolean requestLayout) {
        this.defaultHeight = defaultHeight;
        if (requestLayout) requestLayout();
    }

    class Circle {
        int radius;
        int alpha;

        Circle(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
