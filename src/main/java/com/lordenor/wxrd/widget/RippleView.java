/*
 * Draws concentric circles that grow outward from the centre by speed pixels on every frame. Each
 * draw calls invalidate again, so the ripples keep going for as long as the view is drawn. A new
 * circle starts once the newest one has passed spacing pixels, and a circle is dropped once its
 * radius passes half the width. When fade is enabled, alpha drops linearly with the radius. The
 * filled attribute chooses between fill and a 1 dp stroke, and the size falls back to 120 dp on
 * each side when it is not exact.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dinuscxj.progressbar.UnitUtils;
import com.ldzs.walkmoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹效果
 */
public class RippleView extends View {

    private Context context;
    private int speed;   //波纹每次重绘扩散的像素数，数越大，速度越快
    private int color;
    /**
     * 一组里面每个圆之间的间距
     */
    private int spacing;
    private List<Circle> circles;
    private float width, height;
    private Paint paint;
    private boolean fadeEnabled;
    private boolean filled;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        color = ta.getColor(0, Color.BLUE);
        // Styled attributes are read by index. Speed defaults to 1 px per frame and spacing to 10,
        // which init treats as dp.
        speed = ta.getInt(4, 1);
        spacing = ta.getInt(1, 10);
        filled = ta.getBoolean(3, false);
        fadeEnabled = ta.getBoolean(2, false);
        ta.recycle();
        init();
    }

    private void init() {
        context = getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(UnitUtils.dip2px(context, 1));
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        circles = new ArrayList<>();
        Circle circle = new Circle(0, 255);
        circles.add(circle);

        // Spacing is converted from dp to pixels once here, so 10 at density 3 gives about 30 px.
        spacing = UnitUtils.dip2px(context, spacing);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircles(canvas);
    }

    private void drawCircles(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            paint.setAlpha(circle.alpha);
            // The drawn radius is the stored radius minus the stroke width, which is 1 dp in
            // pixels.
            canvas.drawCircle(width / 2, height / 2, circle.radius - paint.getStrokeWidth(), paint);
            // A circle wider than half the view is drawn at its last radius and alpha, then
            // removed from the list.
            if (circle.radius > width / 2) {
                circles.remove(i);
                // The decrement keeps the loop on the element that shifted into slot i after the
                // removal.
                i--;
                continue;
            }
            if (fadeEnabled)
                circle.alpha = (int) (255 - circle.radius * (255.0 / (double) (width / 2)));
            circle.radius += speed;
        }

        // An empty list always gets a fresh circle. Otherwise, with speed 1 and 30 px spacing, the
        // newest circle exceeds 30 after 31 frames, so a ring starts every 31 frames.
        if (circles.size() == 0 || circles.get(circles.size() - 1).radius > spacing) {
            circles.add(new Circle(0, 255));
        }
        // Nothing stops this loop, so the view redraws on every frame while it is attached and
        // drawn.
        invalidate();
        canvas.restore();
    }

    /**
     * 圆扩散到对角线的一半时移除，透明度随半径增大而递减
     *
     * @param canvas the canvas
     */
    private void shrinkCircles(Canvas canvas) {
        canvas.save();
        int endRadius = (int) (Math.sqrt(width * width + height * height) / 2);
        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            paint.setAlpha(circle.alpha);
            canvas.drawCircle(width / 2, height / 2, circle.radius - paint.getStrokeWidth(), paint);
            if (circle.radius > endRadius) {
                circles.remove(i);
            } else {
                circle.alpha = (int) (255 - circle.radius * (255.0 / (double) endRadius));
                circle.radius += 1;
            }
        }

        if (circles.size() > 0 && circles.get(circles.size() - 1).radius == 50) {
            circles.add(new Circle(0, 255));
        }
        invalidate();
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size, the view uses 120 dp for width and height.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = UnitUtils.dip2px(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = UnitUtils.dip2px(context, 120);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Radius is in pixels and alpha is a 0 to 255 paint alpha that each frame updates in place.
     */
    class Circle {
        int radius;
        int alpha;

        Circle(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
