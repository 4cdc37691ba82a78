/*
 * Builds GradientDrawable backgrounds in code: plain shapes with an optional stroke, ovals, and
 * rectangles with chosen corners rounded. matchesSide decides from a Duration value which corners
 * round, and setCornerRadii expands the four radii into the eight-value array GradientDrawable
 * expects. A stroke width of -1 means no stroke in both builders.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.lordenor.wxrd.widget.Duration;
import com.solvatia.core.control.util.UnitUtils;

public class DrawableBuilder {
    public static GradientDrawable createDrawable(Context context,
                                                  int shape, int color, int stoke, int sColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        // A stroke is drawn only when both width and color differ from -1; the width is taken in
        // dp and converted to pixels.
        if (-1 != stoke && -1 != sColor) {
            drawable.setStroke(UnitUtils.dip2px(context, stoke), sColor);
        }
        return drawable;
    }

    public static GradientDrawable createCornerDrawable(Context context,
                                                        float stoke, int sColor, int color, Duration duration, float radius) {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        // 表示形状，此处为矩形GradientDrawable.RECTANGLE
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 填充颜色
        drawable.setColor(color);

        // Radii run clockwise from top-left, so TOP with radius 8 gives {8, 8, 8, 8, 0, 0, 0, 0}.
        setCornerRadii(drawable, matchesSide(duration, Duration.LEFT_T) ? radius : 0,
                matchesSide(duration, Duration.RIGTH_T) ? radius : 0,
                matchesSide(duration, Duration.RIGTH_B) ? radius : 0,
                matchesSide(duration, Duration.LEFT_B) ? radius : 0);
        // Here the width is used directly as pixels, unlike createDrawable, and a color of 0 also
        // disables the stroke.
        if (-1 != stoke && 0 != sColor) {
            drawable.setStroke((int) stoke, sColor);
        }
        return drawable;
    }

    private static void setCornerRadii(GradientDrawable drawable, float r1, float r2, float r3,
                                       float r4) {
        drawable.setCornerRadii(new float[]{r1, r1, r2, r2, r3, r3, r4, r4});
    }

    /**
     * @param context
     * @param color
     * @param duration
     * @param radius
     * @return
     * @Description 无描边的圆角背景
     */
    public static GradientDrawable createCornerDrawable(Context context,
                                                        int color, Duration duration, float radius) {
        // A width of -1 means the rounded background has no stroke.
        return createCornerDrawable(context, -1, 0, color, duration, radius);
    }

    /**
     * 判断指定的角是否包含在flags所表示的范围内
     *
     * @param flags
     * @param side
     * @return
     */
    private static boolean matchesSide(final Duration flags, final Duration side) {
        // A single corner value matches only itself, and ALL matches every corner. For the four
        // edge values the switch replaces that result, so LEFT matches LEFT_T and LEFT_B.
        boolean matches = flags == side || flags == Duration.ALL;

        switch (flags) {
            case ALL:
                break;
            case TOP:
                matches = side == Duration.LEFT_T || side == Duration.RIGTH_T;
                break;
            case BOTTOM:
                matches = side == Duration.LEFT_B || side == Duration.RIGTH_B;
                break;
            case LEFT:
                matches = side == Duration.LEFT_T || side == Duration.LEFT_B;
                break;
            case RIGHT:
                matches = side == Duration.RIGTH_T || side == Duration.RIGTH_B;
                break;
        }

        return matches;
    }

    public static GradientDrawable createOvalDrawable(Context context, int color) {

        // Passing -1 for both stroke arguments gives an oval with only a fill.
        return createDrawable(context, GradientDrawable.OVAL, color, -1, -1);
    }

}
