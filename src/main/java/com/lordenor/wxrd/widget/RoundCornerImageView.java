/*
 * Gives an ImageView rounded corners. It first draws the whole view into an offscreen ARGB bitmap.
 * Then it erases each corner area that lies outside a quarter-ellipse arc, using a DST_OUT paint,
 * and copies the result onto the real canvas. Horizontal and vertical corner radii are set
 * separately and default to 10 dp. A new bitmap is made on every draw and recycled after it is
 * used.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ldzs.walkmoney.R;

/**
 * 圆角矩形imageView
 */
public class RoundCornerImageView extends ImageView {
    /**
     * The value is in dp and is multiplied by the display density to get the pixel radius.
     */
    private static final int defaultRadius = 10;

    private float roundWidth;
    private float roundHeight;

    private Paint cornerPaint;
    private Paint maskPaint;

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundAngleImageView);
        // Attribute index 1 sets the horizontal radius and index 0 sets the vertical one.
        setRoundWidth(a.getDimension(1, defaultRadius * density));
        setRoundHeight(a.getDimension(0, defaultRadius * density));

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes the bitmap's pixels wherever the corner shape is opaque, so only the
        // paint's alpha matters here, not the white colour.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskPaint = new Paint();
        // No xfermode means the finished bitmap is drawn over the canvas in the normal way.
        maskPaint.setXfermode(null);

        a.recycle();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setRoundHeight(float roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap needs a width and height above zero, so draw expects the view to be
        // laid out already.
        Bitmap bitmapMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bitmapMask);
        // Drawing the whole view into the cache means the background, the image and anything drawn
        // over them are all trimmed at the corners together.
        super.draw(cacheCanvas);
        drawTopLeft(cacheCanvas);
        drawTopRight(cacheCanvas);
        drawBottomLeft(cacheCanvas);
        drawBottomRight(cacheCanvas);
        canvas.drawBitmap(bitmapMask, 0, 0, maskPaint);
        bitmapMask.recycle();
    }

    /**
     * The path runs from (0, roundHeight) to the corner (0, 0) and then to (roundWidth, 0). The
     * arc starts at the top of an ellipse centred at (roundWidth, roundHeight) and sweeps 90
     * degrees back to the left edge, so the closed shape is the corner square minus the quarter
     * ellipse. With both radii at 30 px it erases about 900 - 707 = 193 px².
     */
    private void drawTopLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc goes from the ellipse's bottom point (roundWidth, height) through 90 degrees to (0,
     * height - roundHeight), closing the bottom-left corner area.
     */
    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, 0 + roundWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The path goes through the corner (width, height). The arc runs from the ellipse's right
     * point at 0 degrees to its bottom point at 90 degrees.
     */
    private void drawBottomRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc runs from the ellipse's top point (width - roundWidth, 0) clockwise to its right
     * point (width, roundHeight).
     */
    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
