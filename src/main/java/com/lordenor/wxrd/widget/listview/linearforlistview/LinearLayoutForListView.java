/*
 * Shows every item of a LinearLayoutBaseAdapter as a child row, rebuilt in full on setAdapter and
 * each time the adapter's updateData notifies the registered observer.
 */
package com.lordenor.wxrd.widget.listview.linearforlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows all rows of its adapter (no scrolling, no recycling), for short lists
 * inside a scrolling page. A tap on a row goes to the item click listener.
 */
public class LinearLayoutForListView extends LinearLayout {
    private LinearLayoutBaseAdapter<?> adapter;
    private OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }
    };

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(LinearLayoutBaseAdapter<?> adapter) {
        // Unregisters from the old adapter first, so its later updates no longer rebuild this
        // layout; a null adapter just empties it.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void bindViews() {
        // Each rebuild drops all old rows and asks the adapter for new views, so getView must
        // return views that have no parent yet.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View row = adapter.getView(i);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // Position is captured per row, while the listener and the item are read at
                    // tap time, so a listener set after setAdapter still gets the taps.
                    itemClickListener.onItemClicked(v, adapter.getItem(position), position);
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, Object item, int position);
    }
}
