package com.lordenor.wxrd.widget.guideview;

import android.view.View;

import java.util.ArrayList;

/**
 * Collects the settings of a guide: the target to highlight, how the highlight and the mask look,
 * how touches are handled, the components to show, and the visibility listener.
 */
public class GuideBuilder {
    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    int paddingTop;
    int paddingBottom;
    int offset;
    /** 0 rounded rectangle, 1 circle. */
    int graphStyle;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    OnVisibilityChangedListener visibilityChangedListener;
    final ArrayList<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Alpha of the dark mask, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight, in dp. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /** Space around the target inside the highlight, in dp. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    /** Extra space above the target inside the highlight, in dp. */
    public GuideBuilder setHighTargetPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    /** Extra space below the target inside the highlight, in dp. */
    public GuideBuilder setHighTargetPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    /** Moves the highlight down by offset pixels. */
    public GuideBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /** When true the mask also covers the target, so a tap on the target does not end the guide. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** When true a tap on the mask goes through to the views below. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** When true any tap on the mask ends the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
