/*
 * Shows a list of strings, one per row, and when a second list of copy texts was supplied, a long
 * press on a row copies that list's entry at the same position.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.util.TextUtil;

import java.util.ArrayList;

public class ArticleInfoAdapter extends MyBaseAdapter<String> {

    public ArticleInfoAdapter(Context context, ArrayList<String> list, ArrayList<String> longClickItems) {
        super(context, list);
        if (longClickItems != null) {
            // The extraItems initializer runs once super returns, before this body, so the list
            // already exists here although it is declared below.
            extraItems.addAll(longClickItems);
        }
    }

    private final ArrayList<String> extraItems = new ArrayList<>();

    public class ViewHolder {
        TextView textView;
    }

    @Override
    public View newView(int type, int i, View view, ViewGroup viewGroup) {
        return inflate(viewGroup, R.layout.article_info_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textView.setText(getItem(i));
        if (extraItems != null && !extraItems.isEmpty()) {

            holder.textView.setOnLongClickListener(view1 -> copyItem(i, view1));
        }
    }

    private boolean copyItem(final int index, View view) {
        TextUtil.copyTextWithMessage(extraItems.get(index), null);
        // Returning false leaves the long press unconsumed, so the view's default long-press
        // handling can still run after the copy.
        return false;
    }
}
