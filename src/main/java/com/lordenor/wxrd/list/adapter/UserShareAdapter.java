/*
 * Lists share entries, each with a title and a rounded icon loaded from a URL. newView inflates
 * item_user_share with a fresh ViewHolder, and bindView reads that holder back from the row's tag
 * to fill the row. There is no click handling here.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.UserShareModel;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.DivideLinearLayout;

import java.util.ArrayList;

public class UserShareAdapter extends MyBaseAdapter<UserShareModel> {

    public UserShareAdapter(Context c, ArrayList<UserShareModel> list) {
        super(c, list);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.item_user_share, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View v, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) v.getTag();
        UserShareModel item = getItem(position);
        // A null item skips binding, so the row keeps its old content.
        if (item == null) {
            return;
        }

        // The icon is cleared when the URL is empty, so a recycled row never shows the previous
        // entry's image.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoaderHelper.getInstance().displayRoundedImage(holder.imageview, item.icon);
        } else {
            holder.imageview.setImageDrawable(null);
        }
        holder.title.setText(item.title);
    }


    public class ViewHolder {
        @BindView(R.id.ll_share_item)
        DivideLinearLayout container;
        @BindView(R.id.tv_share_title)
        TextView title;
        @BindView(R.id.iv_share_img)
        ImageView imageview;
    }
}
