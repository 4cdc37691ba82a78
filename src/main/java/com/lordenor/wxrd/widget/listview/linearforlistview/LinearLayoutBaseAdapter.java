package com.lordenor.wxrd.widget.listview.linearforlistview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items and row views for a LinearLayoutForListView, which shows one row per item.
 */
public abstract class LinearLayoutBaseAdapter<T> {
    private final DataSetObservable observable = new DataSetObservable();
    private final List<T> items = new ArrayList<>();

    public LinearLayoutBaseAdapter(Context context, List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The row view of the item at position. */
    public abstract View getView(int position);

    /** Replaces the items; the layout shows the new rows. */
    public void updateData(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
