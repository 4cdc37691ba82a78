package com.lordenor.wxrd.util;

import android.content.res.Resources;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes article thumbnails from the screen width, keeping the design's aspect ratio (w:h): a full
 * width image spans the screen less the list's side padding; a small thumb takes a third of
 * that width less the gaps of a three-image row.
 */
public class ArticleThumbUtils {
    private static final float SIDE_PADDING_DP = 15;
    private static final float GAP_DP = 6;

    private static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static float contentWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels - 2 * dp(SIDE_PADDING_DP);
    }

    /** Pixel size of a small thumb of design size w x h. */
    public static Pair<Integer, Integer> computeThumbSize(float w, float h) {
        float width = (contentWidth() - 2 * dp(GAP_DP)) / 3;
        return new Pair<>((int) width, (int) (width * h / w));
    }

    public static void applyExactSize(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) width, (int) height);
        }
        params.width = (int) width;
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    /** A small thumb of design size w x h. */
    public static void setThumbSize(View view, float w, float h) {
        setThumbSize(view, w, h, 1f);
    }

    /** A list video's cover: a full-width image of design size w x h. */
    public static void setVideoThumbSize(View view, float w, float h) {
        setThumbSize(view, w, h, true);
    }

    /** A small thumb (fullWidth false) or a full-width image of design size w x h. */
    public static void setThumbSize(View view, float w, float h, boolean fullWidth) {
        if (fullWidth) {
            float width = contentWidth();
            applyExactSize(view, width, width * h / w);
        } else {
            setThumbSize(view, w, h, 1f);
        }
    }

    /** A small thumb scaled by the factor. */
    public static void setThumbSize(View view, float w, float h, float scale) {
        Pair<Integer, Integer> size = computeThumbSize(w, h);
        applyExactSize(view, size.first * scale, size.second * scale);
    }

    /** A full-width 16:9 image. */
    public static void setThumbSize(View view) {
        setThumbSize(view, 16, 9, true);
    }
}
