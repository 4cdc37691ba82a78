/*
 * Lists debug entries, showing each title from the main list with the sub info at the same index
 * of a second array beneath it.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldzs.walkmoney.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 类功能:用用户调试时
 */
public class DebugListAdapter extends MyBaseAdapter<String> {


    static class ViewHolder {
        TextView title;
        TextView subInfo;
    }

    public DebugListAdapter(Context context, ArrayList<String> mainTitles, String[] dbTitles) {
        super(context, mainTitles);
        // With a null array subInfos stays empty and every row shows an empty sub line.
        if (dbTitles != null) {
            subInfos.addAll(Arrays.asList(dbTitles));
        }
    }

    /**
     * Initialized after super returns and before the constructor body, so the addAll above finds a
     * list.
     */
    private ArrayList<String> subInfos = new ArrayList<>();

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.debug_list_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.title.setText(getItem(position));
        // subInfos is indexed by the title's position; a title without an entry shows no sub info.
        holder.subInfo.setText(position < subInfos.size() ? subInfos.get(position) : "");
    }
}
