/*
 * Lists activities found by a package query as rows with an app icon and name. Each bind asks the
 * PackageManager for the label and icon of the activity's owning application, so no images are
 * cached by this adapter.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;

import java.util.ArrayList;

public class AppChooseAdapter extends MyBaseAdapter<ResolveInfo> {

    public AppChooseAdapter(Context context, ArrayList<ResolveInfo> data) {
        super(context, data);
    }

    @Override
    public View newView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.review_app_layout, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ResolveInfo item = getItem(childPosition);
        // The context is taken from the inflater, which holds the context passed to the
        // constructor.
        Context context = inflater.getContext();
        // loadLabel returns a CharSequence, so it is converted to a String. Both calls reach
        // activityInfo, so every ResolveInfo must describe an activity.
        holder.appName.setText(item.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        holder.appIcon.setImageDrawable(item.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
    }

    public static class ViewHolder {
        ImageView appIcon;
        TextView appName;
    }
}
