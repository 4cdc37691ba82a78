/*
 * Shows withdrawal records as list rows. newView inflates a fresh row and attaches a holder as its
 * tag, and bindView fills the date, source, amount and status label from the item at
 * childPosition. Status labels come from a string array resource that is loaded once. The item's
 * status number is used directly as the index into that array.
 */
package com.lordenor.wxrd.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.WithDrawInfo;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.solvatia.core.control.util.DateUtils;

import java.util.ArrayList;

public class WithDrawAdapter extends MyBaseAdapter<WithDrawInfo> {

    private String[] statusLabels;

    public WithDrawAdapter(Context context, ArrayList<WithDrawInfo> data) {
        super(context, data);
        // Loaded once and shared by every row, so bindView only has to index the array.
        statusLabels = App.getStringArrayRes(R.array.withdraw_status);
    }

    @Override
    public View newView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.with_draw_item, parent, false);
        // The holder is not kept in a variable because its constructor stores itself as the view's
        // tag, which is where bindView reads it back.
        new ViewHolder(convertView);
        return convertView;
    }

    @Override
    public void bindView(int groupPosition, int childPosition, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        WithDrawInfo info = getItem(childPosition);
        // The value is treated as seconds and multiplied by 1000L to get milliseconds in long
        // arithmetic. For example, 1600000000 becomes 1600000000000, which is past the int range.
        holder.time.setText(DateUtils.format("yyyy-MM-dd", info.time * 1000L));
        holder.from.setText(info.source);
        holder.cold.setText(String.valueOf(info.money));
        // status must be a valid index into statusLabels. A status of 2 shows the third label,
        // while a negative value or one at or past the array length throws.
        holder.status.setText(statusLabels[info.status]);
        switch (info.status) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    static class ViewHolder {
        TextView time;
        TextView from;
        TextView cold;
        TextView status;

        public ViewHolder(View view) {
            // Fills the four fields through the ButterKnife binding for this holder type, then
            // tags the row so bindView can find the holder.
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
