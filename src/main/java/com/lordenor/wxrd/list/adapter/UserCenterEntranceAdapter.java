/*
 * Fills the rows of the user-center entrance list. Each row shows a title, an icon, an optional
 * sub title and label, and a badge. When newView creates a row, the ViewHolder binds itself and
 * stores itself as the row's tag, and bindView reads that tag back for each position. A click on
 * the row or on any of four inner views ends in the one OnItemClickListener, which always gets the
 * whole row view, the position and the item.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserCenterEntrance;
import com.lordenor.wxrd.util.ObjectUtils;

import java.util.ArrayList;

/**
 * 用户中心入口页面列表适配器
 */

public class UserCenterEntranceAdapter extends MyBaseAdapter<UserCenterEntrance> {

    /**
     * Receives the row view, not the view that was tapped, so a caller cannot tell which inner
     * area was touched.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, UserCenterEntrance data);
    }

    private OnItemClickListener itemClickListener;
    Context context;

    public UserCenterEntranceAdapter(Context context, ArrayList<UserCenterEntrance> mList) {
        super(context, mList);
        this.context = context;
    }

    class ViewHolder {
        @BindView(R.id.task_icon)
        GlideImageView taskIcon;
        @BindView(R.id.lable_text_view)
        RoundTextView lableTextView;
        @BindView(R.id.sub_title_view)
        RoundTextView subTitleView;
        @BindView(R.id.task_name)
        TextView taskName;
        @BindView(R.id.task_layout)
        View task_layout;
        @BindView(R.id.badgerImageView)
        View badgerImageView;

        View itemView;

        /**
         * The tag is set before binding, so every row carries its holder from the moment it is
         * created. bindView relies on this.
         */
        ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user_center_entrance, parent, false);
        // The holder is not kept in a variable here; it lives on only as the view's tag.
        new ViewHolder(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public void bindView(int type, int position, View v, ViewGroup parent) {
        UserCenterEntrance item = getItem(position);
        ViewHolder tag = (ViewHolder) v.getTag();
        // A row with no holder, or a position with no item, keeps whatever it showed before.
        if (tag == null || item == null) {
            return;
        }

        tag.taskName.setText(ObjectUtils.asString(item.title));

        //显示角标
        tag.badgerImageView.setVisibility(item.showBadge() ? View.VISIBLE : View.INVISIBLE);

        // An empty or null sub_title hides the view with INVISIBLE, which keeps its space so the
        // row layout does not shift. Since setText is skipped, the hidden view still holds the old
        // text.
        String sub_title = item.sub_title;
        boolean isNullSubTitle = TextUtils.isEmpty(sub_title);
        if (!isNullSubTitle) {
            tag.subTitleView.setText(sub_title);
        }
        tag.subTitleView.setVisibility(isNullSubTitle ? View.INVISIBLE : View.VISIBLE);

        String label_title = item.label_title;
        boolean isNullLabelTitle = TextUtils.isEmpty(label_title);
        if (!isNullLabelTitle) {
            tag.lableTextView.setText(label_title);
        }
        tag.lableTextView.setVisibility(isNullLabelTitle ? View.INVISIBLE : View.VISIBLE);

        // All five handlers forward the same arguments, so a tap on the row or on any of these
        // inner views has the same effect.
        tag.itemView.setOnClickListener(view -> onRowClick(tag, position, item, view));

        tag.task_layout.setOnClickListener(view -> onTaskLayoutClick(tag, position, item, view));

        tag.taskIcon.setOnClickListener(view -> onTaskIconClick(tag, position, item, view));

        tag.subTitleView.setOnClickListener(view -> onSubTitleClick(tag, position, item, view));

        tag.lableTextView.setOnClickListener(view -> onLabelClick(tag, position, item, view));


        // A local default item uses its drawable resource. Otherwise a non-empty icon URL is
        // loaded, with img_default passed along. If neither applies, the icon is not reset, so a
        // recycled row keeps the previous item's image.
        if (item.isLocalDefault){
            tag.taskIcon.setImageDrawable(App.getDrawableRes(item.localIcon));
        }else if (!TextUtils.isEmpty(item.icon)){
            tag.taskIcon.load(item.icon, R.drawable.img_default);
        }
    }

    //行点击事件
    private void onRowClick(ViewHolder holder, int position, UserCenterEntrance data, View view) {
        // With no registered listener, clicks do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, data);
        }
    }

    //任务布局点击事件
    private void onTaskLayoutClick(ViewHolder holder, int position, UserCenterEntrance data, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, data);
        }
    }

    //任务icon点击事件
    private void onTaskIconClick(ViewHolder holder, int position, UserCenterEntrance data, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, data);
        }
    }

    //按钮任务描述点击事件
    private void onSubTitleClick(ViewHolder holder, int position, UserCenterEntrance data, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, data);
        }
    }

    //按钮任务标签点击事件
    private void onLabelClick(ViewHolder holder, int position, UserCenterEntrance data, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, data);
        }
    }
}
