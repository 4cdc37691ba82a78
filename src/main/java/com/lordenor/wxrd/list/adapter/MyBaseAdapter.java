package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of the list adapters: keeps the items, and builds each row with newView (once per recycled
 * view) and bindView (on every getView).
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater inflater;
    protected final ArrayList<T> mItems = new ArrayList<>();
    /** The list the rows were last requested for. */
    protected View mParentView;

    public MyBaseAdapter(Context context, List<T> items) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public abstract View newView(int type, int position, View convertView, ViewGroup parent);

    public abstract void bindView(int type, int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mParentView = parent;
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = newView(type, position, null, parent);
        }
        bindView(type, position, convertView, parent);
        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    /** Replaces all items; null leaves the list empty. */
    public void setItems(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Appends items at the end. */
    public void addItems(List<T> items) {
        insertItems(mItems.size(), items);
    }

    /** Puts items before the first one. */
    public void addItemsToTop(List<T> items) {
        insertItems(0, items);
    }

    public void insertItems(int position, List<T> items) {
        if (items != null) {
            mItems.addAll(position, items);
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        insertItem(mItems.size(), item);
    }

    public void insertItem(int position, T item) {
        mItems.add(position, item);
        notifyDataSetChanged();
    }

    public void replaceItem(int position, T item) {
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    /** Removes and returns the item at position (null when out of range). */
    public T removeItem(int position) {
        if (position < 0 || position >= mItems.size()) return null;
        T item = mItems.remove(position);
        notifyDataSetChanged();
        return item;
    }

    public void removeItem(T item) {
        if (mItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public boolean containsItem(T item) {
        return mItems.contains(item);
    }

    /** Swaps two items without redrawing; the caller notifies when its moves are done. */
    public void swapItem(int from, int to) {
        Collections.swap(mItems, from, to);
    }

    /** Redraws the rows after the item at position changed. */
    public void updateItem(int position) {
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    protected View inflate(ViewGroup parent, int layout) {
        return inflater.inflate(layout, null);
    }

    protected View inflate(ViewGroup parent, int layout, Object holder) {
        return inflate(parent, layout, holder, false);
    }

    /**
     * Inflates the row, binds the holder's views and keeps the holder as the row's tag.
     * keepParams keeps the layout parameters the root declares against the list.
     */
    protected View inflate(ViewGroup parent, int layout, Object holder, boolean keepParams) {
        View view = inflater.inflate(layout, keepParams ? parent : null, false);
        ButterKnife.bind(holder, view);
        view.setTag(holder);
        return view;
    }
}
