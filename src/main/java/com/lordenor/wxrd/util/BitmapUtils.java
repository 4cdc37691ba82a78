package com.lordenor.wxrd.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap scaling and drawing text on a bitmap.
 */
public class BitmapUtils {

    /** The bitmap scaled down, keeping its ratio, to fit maxWidth x maxHeight (never enlarged). */
    public static Bitmap compressAndSample(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * A copy of the bitmap with the text drawn at top y (px), in the colour and text size (px),
     * centred horizontally or at the left edge.
     */
    public static Bitmap drawText(Bitmap bitmap, String text, boolean center, int color, int textSize, int y) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        float x = center ? (result.getWidth() - paint.measureText(text)) / 2 : 0;
        new Canvas(result).drawText(text, x, y - paint.ascent(), paint);
        return result;
    }
}
