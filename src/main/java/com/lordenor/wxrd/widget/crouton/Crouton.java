package com.lordenor.wxrd.widget.crouton;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A short message shown as a banner at the top of a view group of an Activity and removed after
 * the configured time. A new crouton in the same group replaces the one shown there.
 */
public class Crouton {
    private static final ArrayList<Crouton> SHOWN = new ArrayList<>();
    private final Activity activity;
    private final CharSequence text;
    private final Style style;
    private final int viewGroupResId;
    private ViewGroup viewGroup;
    private Configuration configuration = new Configuration();
    private TextView view;

    private Crouton(Activity activity, CharSequence text, Style style, int viewGroupResId, ViewGroup viewGroup) {
        this.activity = activity;
        this.text = text;
        this.style = style;
        this.viewGroupResId = viewGroupResId;
        this.viewGroup = viewGroup;
    }

    /** A crouton shown in the view group with id viewGroupResId of the activity. */
    public static Crouton makeText(Activity activity, CharSequence text, Style style, int viewGroupResId) {
        return new Crouton(activity, text, style, viewGroupResId, null);
    }

    /** A crouton shown in viewGroup. */
    public static Crouton makeText(Activity activity, CharSequence text, Style style, ViewGroup viewGroup) {
        return new Crouton(activity, text, style, 0, viewGroup);
    }

    /** Removes every crouton that is shown. */
    public static void clearCroutonsForAllActivities() {
        for (Crouton crouton : new ArrayList<>(SHOWN)) {
            crouton.hide();
        }
    }

    public Crouton setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Shows the crouton. */
    public void show() {
        if (viewGroup == null) {
            View found = activity.findViewById(viewGroupResId);
            viewGroup = found instanceof ViewGroup ? (ViewGroup) found
                    : (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (viewGroup == null) return;
        for (Crouton shown : new ArrayList<>(SHOWN)) {
            if (shown.viewGroup == viewGroup) shown.hide();
        }
        view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(style.textColor);
        view.setBackgroundColor(style.backgroundColor);
        int height = style.heightResId != 0
                ? activity.getResources().getDimensionPixelSize(style.heightResId) : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // In an overlaying group the banner goes on top of the other children, otherwise first.
        if (viewGroup instanceof FrameLayout || viewGroup instanceof RelativeLayout) {
            viewGroup.addView(view);
        } else {
            viewGroup.addView(view, 0);
        }
        SHOWN.add(this);
        view.postDelayed(this::hide, configuration.durationMs);
    }

    private void hide() {
        SHOWN.remove(this);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
