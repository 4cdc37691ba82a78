/*
 * Adds load-more to the pull-to-refresh base by wrapping a ListView that has a fixed footer row.
 * The constructor builds the footer and then installs its own scroll listener on the list. That
 * listener forwards every callback to the one given through setOnScrollListener and, while the
 * user scrolls with the last row visible, calls onLastItemVisible. The loadingMore flag is set
 * before onPullUpToRefresh and is cleared only by onRefreshComplete, so the caller must call it
 * after each load before another can start.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh list. Pulled down at its top it calls onPullDownToRefresh; scrolled by the user
 * to its last row (mode PULL_FROM_END or BOTH) it calls onPullUpToRefresh once, until
 * onRefreshComplete. Its footer row shows "loading", or after setFooterTryListener a retry prompt
 * whose tap runs the retry.
 */
public class PullToRefreshListView extends PullToRefreshBase<PullToRefreshListView.InternalListView> {
    private LinearLayout footer;
    private ProgressBar footerProgress;
    private TextView footerText;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Starts idle, so onScroll calls made during layout or setAdapter, before any touch, do not
     * start a load.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean loadingMore;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footer.addView(footerProgress);
        footer.addView(footerText);
        // The footer row stays in the list; only its content is shown or hidden.
        FrameLayout footerRow = new FrameLayout(context);
        footerRow.addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as not selectable. As a footer it counts in the total passed to onScroll, so first
        // + visible >= total holds once the footer row itself is on screen.
        getRefreshableView().addFooterView(footerRow, null, false);
        setFooterShown(false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
                // Example: 20 data rows plus the footer give total 21; with first 14 and visible
                // 7, 14 + 7 = 21 reaches total and a load is requested.
                if (scrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total) {
                    onLastItemVisible();
                }
            }
        });
    }

    @Override
    protected InternalListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // Ready when the list has no children yet, or when row 0 is the first visible one and its
        // top is not above the top padding, so a partly scrolled first row does not start a pull.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    private void onLastItemVisible() {
        Mode mode = getMode();
        // Only the end modes load more, and a running load or pull-down refresh blocks it, so a
        // flick that keeps the last row visible gives one call.
        if ((mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !loadingMore && !isRefreshing()) {
            loadingMore = true;
            callRefreshListener(false);
        }
    }

    @Override
    public void onRefreshComplete() {
        loadingMore = false;
        super.onRefreshComplete();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Shows or hides the "loading" footer row. */
    public void setFooterShown(boolean shown) {
        footer.setOnClickListener(null);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        footer.setVisibility(shown ? VISIBLE : GONE);
    }

    /** Turns the footer into a retry prompt; a tap shows "loading" again and runs retry. */
    public void setFooterTryListener(Runnable retry) {
        setFooterShown(true);
        footerProgress.setVisibility(GONE);
        footerText.setText("加载失败，点击重试");
        // The tap puts the footer back to loading before retry runs, and setFooterShown drops this
        // handler, so a second tap during the retry does nothing.
        footer.setOnClickListener(v -> {
            setFooterShown(true);
            if (retry != null) retry.run();
        });
    }

    /** The list inside a PullToRefreshListView. */
    public static class InternalListView extends ListView {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
