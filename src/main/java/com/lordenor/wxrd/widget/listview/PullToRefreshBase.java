package com.lordenor.wxrd.widget.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrolling view (the refreshable view). When the mode allows it and the view is at its
 * start, dragging down reveals a header; released far enough (or on setRefreshing) the header
 * shows "refreshing" and the listener's onPullDownToRefresh is called, until onRefreshComplete.
 * Subclasses call onPullUpToRefresh when the end is reached (callRefreshListener(false)).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private final T refreshableView;
    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float initialY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerText = new TextView(context);
        header.addView(headerProgress);
        header.addView(headerText);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The header sits just above the top edge, shown only by scrolling this layout down.
        headerParams.topMargin = -headerHeight;
        addView(header, headerParams);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing header and calls onPullDownToRefresh; doScroll animates the header in. */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) return;
        refreshing = true;
        showHeaderState();
        if (doScroll) {
            smoothScrollTo(-headerHeight);
        } else {
            scrollTo(0, -headerHeight);
        }
        callRefreshListener(true);
    }

    /** Ends a refresh or load: the header goes away and the next pull can start one. */
    public void onRefreshComplete() {
        refreshing = false;
        showHeaderState();
        smoothScrollTo(0);
    }

    protected void callRefreshListener(boolean start) {
        if (refreshListener != null) {
            if (start) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean startEnabled() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!startEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) Math.min(0, (initialY - ev.getY()) / FRICTION);
                scrollTo(0, scroll);
                headerText.setText(-scroll >= headerHeight ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (-getScrollY() >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                } else {
                    smoothScrollTo(0);
                }
                return true;
        }
        return true;
    }

    private void showHeaderState() {
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        headerText.setText(refreshing ? "正在刷新..." : "下拉刷新");
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) scrollAnimator.cancel();
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(a -> scrollTo(0, (int) a.getAnimatedValue()));
        scrollAnimator.start();
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        /** Pulled down at the start: reload the newest content. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Reached the end: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
