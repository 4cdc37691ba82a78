/*
 * Renders user-center grid cells, each with a name, a logo loaded from a URL and a red point. A
 * tapped cell's model goes to one CallBackParamListener. The listener may be set before or after
 * cells are bound, because the click handler reads the field at tap time.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.callerio.news.listener.CallBackParamListener;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class UserCenterGridItemAdapter extends MyBaseAdapter<UserCenterItemModel> {

    private CallBackParamListener listener;

    public UserCenterGridItemAdapter(Context c, ArrayList<UserCenterItemModel> list) {
        super(c, list);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.in_user_line_grid_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View v, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        UserCenterItemModel item = getItem(position);

        holder.name.setText(item.name);
        // Only exactly 1 shows the point. Any other value, such as 0 or 2, hides it with GONE.
        if (item.show_red_point == 1) {
            holder.view_point.setVisibility(View.VISIBLE);
        } else {
            holder.view_point.setVisibility(View.GONE);
        }

        // An empty image leaves the logo untouched, so a recycled cell can keep the previous
        // model's image.
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.iv_logo, item.image);
        }

        v.setOnClickListener(view -> onItemClicked(item, view));
    }

    private void onItemClicked(UserCenterItemModel item, View view) {
        // A tap before setOnCallBackListener is called is dropped.
        if (listener != null) {
            listener.onCallBack(item);
        }
    }

    public void setOnCallBackListener(CallBackParamListener listener){
        this.listener = listener;
    }

    public static class ViewHolder {
        @BindView(R.id.iv_logo)
        ImageView iv_logo;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.view_point)
        View view_point;
    }
}
