// Stand-in for FlycoRoundView_Lib (com.flyco.roundview.RoundViewDelegate), which no registry serves: draws the
// round-corner background (colour, pressed colour, stroke) of RoundTextView, RoundLinearLayout and RoundFrameLayout.
// Layout attributes rv_backgroundColor, rv_backgroundPressColor, rv_cornerRadius, rv_strokeWidth, rv_strokeColor and
// rv_isRadiusHalfHeight are read when the app declares them.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Builds a round-corner background from six layout attributes and the two colour setters. The
 * attributes are looked up by name in the app's own resources, so any the app doesn't declare are
 * skipped. With rv_isRadiusHalfHeight, the radius is half the view's height when the background is
 * built. This stub reads none of the library's per-corner radii or ripple options.
 */
public class RoundViewDelegate {

    private static final int UNSET = Integer.MAX_VALUE;

    private final View view;
    private int backgroundColor;
    private int backgroundPressColor = UNSET;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;
    private boolean used;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) {
            return;
        }
        for (String name : new String[]{"rv_backgroundColor", "rv_backgroundPressColor", "rv_cornerRadius",
                "rv_strokeWidth", "rv_strokeColor", "rv_isRadiusHalfHeight"}) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id == 0) {
                continue;
            }
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{id});
            if (ta.hasValue(0)) {
                used = true;
                switch (name) {
                    case "rv_backgroundColor": backgroundColor = ta.getColor(0, 0); break;
                    case "rv_backgroundPressColor": backgroundPressColor = ta.getColor(0, 0); break;
                    case "rv_cornerRadius": cornerRadius = ta.getDimensionPixelSize(0, 0); break;
                    case "rv_strokeWidth": strokeWidth = ta.getDimensionPixelSize(0, 0); break;
                    case "rv_strokeColor": strokeColor = ta.getColor(0, 0); break;
                    default: radiusHalfHeight = ta.getBoolean(0, false); break;
                }
            }
            ta.recycle();
        }
        setBgSelector();
    }

    /** Sets the background colour. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        used = true;
        setBgSelector();
    }

    /** Sets the stroke colour. */
    public void setStrokeColor(int color) {
        strokeColor = color;
        used = true;
        setBgSelector();
    }

    /** Rebuilds the background; the views call it again on layout, when the radius follows the height. */
    void setBgSelector() {
        if (!used) {
            return;
        }
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != UNSET) {
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }

    boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
