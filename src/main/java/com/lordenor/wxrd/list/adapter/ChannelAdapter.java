/*
 * Backs a channel grid in which each cell shows a channel name. Edit mode, the selected position
 * and a set of filtered positions decide each cell's delete icon, new-item dot, enabled state and
 * selected state. setEditMode and setSelectedPosition store their value and refresh every row,
 * while setFilterPositions only stores its list and takes effect at the next rebind.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.widget.DragGridView;

import java.util.ArrayList;

public class ChannelAdapter extends DragGridView.DragAdapter<ChannelItem> {
    /**
     * -1 matches no row, since positions start at 0, so nothing is drawn as selected until a
     * position is set.
     */
    private int selectedPosition = -1;// 选中的频道
    private int dragPosition;
    private boolean editMode;
    private final ArrayList<Integer> hiddenPositions = new ArrayList<>();

    public ChannelAdapter(Context context, ArrayList<ChannelItem> list) {
        super(context, list);
    }

    @Override
    public void setFilterPositions(ArrayList<Integer> list) {
        // A null list keeps the previous filter; an empty list clears it.
        if (list == null) {
            return;
        }
        hiddenPositions.clear();
        hiddenPositions.addAll(list);
    }

    public static class ViewHolder {
        View container;
        View delete;
        View circle;
        ImageView flag;
        TextView name;
    }

    @Override
    public View newView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.subscribe_category_item, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ChannelItem item = getItem(childPosition);
        if (item == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(item.name);
        // The first cell always uses the app color and every other cell the main font color.
        if (childPosition == 0) {
            holder.name.setTextColor(App.getColorRes(R.color.app_color));
        } else {
            holder.name.setTextColor(App.getColorRes(R.color.main_font_color));
        }
        if (editMode) {
            // In edit mode a filtered cell is disabled and never shows the delete icon; an
            // unfiltered cell shows it unless the item is new.
            if (!hiddenPositions.contains(childPosition)) {
                holder.container.setEnabled(true);
                holder.delete.setVisibility(item.isNew ? View.GONE : View.VISIBLE);
            } else {
                holder.container.setEnabled(false);
                holder.delete.setVisibility(View.GONE);
            }
        } else {
            holder.container.setEnabled(true);
            holder.delete.setVisibility(View.GONE);
        }
        holder.flag.setVisibility(View.GONE);
        holder.circle.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        // Every view state is set on each path past the null check, so a recycled cell keeps
        // nothing from its previous item.
        holder.container.setSelected(selectedPosition == childPosition);
    }

    @Override
    public void moveItem(int from, int to) {

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
