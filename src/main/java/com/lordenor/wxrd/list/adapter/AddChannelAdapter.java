/*
 * Lists channels by name, inflating the subscribe item layout with an empty holder. Each bind
 * writes the name and a fixed font colour and hides the delete icon and the circle.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;

import java.util.ArrayList;

public class AddChannelAdapter extends MyBaseAdapter<ChannelItem> {
    public AddChannelAdapter(Context context, ArrayList<ChannelItem> data) {
        super(context, data);
    }

    @Override
    public View newView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.subscribe_category_item, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int childPosition, View view, ViewGroup parent) {
        // The holder comes back from the view tag, so the view returned by newView has to carry
        // it.
        ViewHolder holder = (ViewHolder) view.getTag();
        ChannelItem item = getItem(childPosition);
        holder.name.setText(item.name);
        holder.name.setTextColor(App.getColorRes(R.color.main_font_color));
        // Both views are set to GONE on every bind, so no row shows them whatever state its view
        // had before.
        holder.delete.setVisibility(View.GONE);
        holder.circle.setVisibility(View.GONE);

    }

    public static class ViewHolder {
        TextView name;
        View delete;
        View circle;

    }

}
