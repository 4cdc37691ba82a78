package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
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
