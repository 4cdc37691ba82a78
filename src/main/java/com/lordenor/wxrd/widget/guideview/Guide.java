/*
 * Guide takes its settings from a GuideBuilder. In show it builds a MaskView over the activity's
 * content view with one child per Component, each tagged with its Component. In onLayout, MaskView
 * finds the target's rectangle relative to itself and places each child around that rectangle
 * using its anchor, fit position and offsets. In dispatchDraw it paints the mask, cuts the hole
 * and then draws the children. Touches reach MaskView.onTouchEvent, which may call dismiss;
 * dismiss removes the mask and tells the listener, after which show can run again.
 */
package com.lordenor.wxrd.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over an Activity: a dark mask with a hole around the target view and the components
 * placed beside it. A tap on the target (unless the mask covers it) ends the guide; the listener
 * is told when it is shown and when it ends.
 */
public class Guide {
    private final GuideBuilder config;
    private boolean shouldCheckLocInWindow = true;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** True: the target is located by its window position, false: by its screen position. */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        // Returns early if the guide is already shown, or if the activity or the target is
        // missing.
        if (maskView != null || activity == null || config.targetView == null) return;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        maskView = new MaskView(activity);
        for (Component component : config.components) {
            View view = component.getView(LayoutInflater.from(activity));
            // The tag carries the Component to onLayout, which reads the child's placement from
            // it.
            view.setTag(component);
            maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Filling the content view puts the mask over the whole of the activity's layout.
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.visibilityChangedListener != null) {
            config.visibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) return;
        if (maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        // Clearing maskView lets a later show build a new mask.
        maskView = null;
        if (config.visibilityChangedListener != null) {
            config.visibilityChangedListener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final Paint maskPaint = new Paint();
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();
        private final float density;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
            // Shifting alpha into the top byte gives black at that opacity; for example, an alpha
            // of 150 gives 0x96000000.
            maskPaint.setColor(config.alpha << 24);
            // CLEAR erases the mask's pixels inside the hole's shape.
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private void locateTarget() {
            int[] t = new int[2];
            int[] self = new int[2];
            // Both positions use the same coordinate system, so in either mode their difference is
            // the target's position inside the mask.
            if (shouldCheckLocInWindow) {
                config.targetView.getLocationInWindow(t);
                getLocationInWindow(self);
            } else {
                config.targetView.getLocationOnScreen(t);
                getLocationOnScreen(self);
            }
            float left = t[0] - self[0];
            float top = t[1] - self[1] + config.offset;
            // Example at density 2: target at (100, 300), mask at (0, 50), offset 0, padding 4, no
            // extra top or bottom padding and a size of 80 by 40. This gives left 100, top 250, p
            // 8 and the rectangle 92, 242, 188, 298.
            float p = config.padding * density;
            target.set(left - p, top - p - config.paddingTop * density,
                    left + config.targetView.getWidth() + p,
                    top + config.targetView.getHeight() + p + config.paddingBottom * density);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The target is located again on each layout, so the hole follows the target's current
            // position.
            locateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                // The measured sizes come from FrameLayout's measuring, but the children are
                // positioned only here, not by FrameLayout's own layout.
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = target.left - w;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(c, target.left, target.right, w);
                        y = target.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(c, target.left, target.right, w);
                        y = target.bottom;
                        break;
                    // ANCHOR_OVER, and any other anchor value, fits the child inside the hole on
                    // both axes.
                    default:
                        x = fit(c, target.left, target.right, w);
                        y = fit(c, target.top, target.bottom, h);
                        break;
                }
                // Offsets are in dp and are scaled to pixels here.
                int left = (int) (x + c.getXOffset() * density);
                int top = (int) (y + c.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        /**
         * Aligns a child of the given size within start..end: FIT_END aligns it to the end,
         * FIT_CENTER to the middle and anything else to the start. With the rectangle above,
         * FIT_CENTER and a width of 40 give (92 + 188 - 40) / 2 = 120.
         */
        private float fit(Component c, float start, float end, int size) {
            switch (c.getFitPosition()) {
                case Component.FIT_END:
                    return end - size;
                case Component.FIT_CENTER:
                    return (start + end - size) / 2;
                default:
                    return start;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The mask and the hole go into an offscreen layer, so CLEAR empties only the mask and
            // the activity shows through the hole once the layer is restored.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (config.graphStyle == 1) {
                // Style 1 cuts a circle whose radius is half the rectangle's larger side. Any
                // other value cuts a rounded rectangle with its corner radius given in dp.
                canvas.drawCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2, holePaint);
            } else {
                float r = config.corner * density;
                canvas.drawRoundRect(target, r, r, holePaint);
            }
            canvas.restoreToCount(layer);
            // The children are drawn after the layer is restored, so they appear above the mask.
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release the guide ends if the tap falls in the hole and the target is not
                // overlaid, or if autoDismiss is set, wherever the tap lands.
                if ((!config.overlayTarget && target.contains(event.getX(), event.getY())) || config.autoDismiss) {
                    dismiss();
                    return true;
                }
            }
            // Returning true keeps touches from reaching the views beneath the mask; returning
            // false lets them pass on.
            return !config.outsideTouchable;
        }
    }
}
