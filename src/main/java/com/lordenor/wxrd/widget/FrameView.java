/*
 * Switches a page between its content and four status views built in code: a centred spinner, an
 * empty message, an error message and a network retry message. The inflated children count as the
 * content, and the status views are appended after them in onFinishInflate. Every setter goes
 * through show, which records the state and makes visible only the children that belong to it,
 * with all content children shown or hidden together.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame around a page's content (the children from the layout) that shows one state at a time:
 * 0 the content, 1 a progress spinner, 2 the empty view, 3 the error view, 4 the "load failed,
 * tap to retry" view. The empty and error views tell their click listeners; the retry view runs
 * the repeat runnable.
 */
public class FrameView extends FrameLayout {
    /**
     * The states are private, so callers of isViewShown pass the raw numbers 0 to 4.
     */
    private static final int CONTAINER = 0, PROGRESS = 1, EMPTY = 2, ERROR = 3, REPEAT = 4;
    private ProgressBar progressView;
    private TextView emptyView;
    private TextView errorView;
    private TextView repeatView;
    private int shown = CONTAINER;
    private OnClickListener emptyListener;
    private OnClickListener errorListener;
    private Runnable repeatRunnable;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        progressView = new ProgressBar(context);
        emptyView = createStateView("暂无内容");
        emptyView.setOnClickListener(v -> {
            if (emptyListener != null) emptyListener.onClick(v);
        });
        errorView = createStateView("加载失败，点击重试");
        errorView.setOnClickListener(v -> {
            if (errorListener != null) errorListener.onClick(v);
        });
        repeatView = createStateView("网络不给力，点击重试");
        repeatView.setOnClickListener(v -> {
            if (repeatRunnable != null) repeatRunnable.run();
        });
        // The spinner wraps its size and sits centred, while the three text views fill the frame
        // through the parameters set in createStateView.
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView);
        addView(errorView);
        addView(repeatView);
        show(shown);
    }

    private TextView createStateView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The 10dp padding separates a top drawable set by setEmptyDrawable from the text.
        view.setCompoundDrawablePadding((int) (10 * getResources().getDisplayMetrics().density));
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void show(int state) {
        shown = state;
        // Before onFinishInflate creates the status views, only the state is stored;
        // onFinishInflate applies it afterwards.
        if (progressView == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child other than the four status views counts as content, so several inflated
            // children appear and hide together.
            int childState = child == progressView ? PROGRESS : child == emptyView ? EMPTY
                    : child == errorView ? ERROR : child == repeatView ? REPEAT : CONTAINER;
            child.setVisibility(childState == state ? VISIBLE : GONE);
        }
    }

    /** Shows the given state, or the content when shown is false. */
    private void setShown(int state, boolean shown) {
        // A false flag always falls back to the content, so setContainerShown shows the content
        // for either value.
        show(shown ? state : CONTAINER);
    }

    public boolean isViewShown(int state) {
        return shown == state;
    }

    public void setContainerShown(boolean shown) {
        setShown(CONTAINER, shown);
    }

    public void setProgressShown(boolean shown) {
        setShown(PROGRESS, shown);
    }

    public void setEmptyShown(boolean shown) {
        setShown(EMPTY, shown);
    }

    public void setErrorShown(boolean shown) {
        setShown(ERROR, shown);
    }

    public void setRepeatShown(boolean shown) {
        setShown(REPEAT, shown);
    }

    public void setEmptyInfo(String info) {
        emptyView.setText(info);
    }

    public void setEmptyInfo(int resId) {
        emptyView.setText(resId);
    }

    public void setEmptyDrawable(Drawable drawable) {
        // The drawable goes above the text at its intrinsic size, and null removes it.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setEmptyListener(OnClickListener listener) {
        emptyListener = listener;
    }

    public void setErrorListener(OnClickListener listener) {
        errorListener = listener;
    }

    /** Shows the retry view; a tap on it runs runnable. */
    public void setRepeatRunnable(Runnable runnable) {
        repeatRunnable = runnable;
        // Showing the retry view here means callers need no separate setRepeatShown call.
        setRepeatShown(true);
    }
}
