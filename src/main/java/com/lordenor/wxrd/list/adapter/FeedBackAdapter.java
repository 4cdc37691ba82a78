/*
 * Renders a feedback conversation, choosing a left layout for admin messages and a right one for
 * all others. Each row shows a name and avatar, a date on the first row only, and either text or a
 * size-capped image thumbnail. Thumbnail taps and text long presses go to an optional
 * OnFeedItemClickListener; before a tap is reported, the adapter gathers every image message's
 * content in list order.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.solvatia.core.control.util.DateUtils;

import java.util.ArrayList;

public class FeedBackAdapter extends MyBaseAdapter<FeedBackMessage> {
    public static class ViewHolder {
        TextView mDate;
        ImageView mUserCover;
        TextView mUserName;
        TextView mContent;
        ImageView mThumb;
    }

    /**
     * getItemViewType only returns TYPE_LEFT or TYPE_RIGHT, the two ids counted by
     * getViewTypeCount.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_OTHER = 2;

    private OnFeedItemClickListener itemClickListener;

    public FeedBackAdapter(Context context, ArrayList<FeedBackMessage> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only is_admin equal to 1 selects the left layout; any other value goes right.
        return (1 == mItems.get(position).is_admin) ? TYPE_LEFT : TYPE_RIGHT;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case TYPE_LEFT:
                convertView = inflate(parent, R.layout.left_message_item, new ViewHolder());
                break;
            case TYPE_RIGHT:
                convertView = inflate(parent, R.layout.right_message_item, new ViewHolder());
                break;
        }
        return convertView;
    }

    @Override
    public void bindView(int type, final int position, View convertView, ViewGroup parent) {
        final FeedBackMessage item = mItems.get(position);
        // bindView relies on the row's tag holding the ViewHolder that newView passed to inflate.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        long time = DateUtils.parseTime(item.time);
        // Only the first message shows its date, formatted as month and day.
        if (position == 0) {
            holder.mDate.setVisibility(View.VISIBLE);
        } else {
            holder.mDate.setVisibility(View.GONE);
        }
        holder.mUserName.setText(item.nickname);
        holder.mDate.setText(DateUtils.format("MM月dd日", time));
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoaderHelper.getInstance().displayRoundedImage(holder.mUserCover, item.image);
        } else {
            // Clearing the avatar keeps a recycled row from showing the previous sender's image.
            holder.mUserCover.setImageDrawable(null);
        }

//是否显示图片
        if (1 == item.is_image) {
            showThumb(holder, true);
            ViewGroup.LayoutParams layoutParams = holder.mThumb.getLayoutParams();

            // Images wider than 320 are scaled to 320 wide, keeping their aspect ratio: 640 by 480
            // gives a scale of 0.5 and a 320 by 240 thumbnail. Narrower images wrap their content.
            if (item.width > 320) {
                float scale = 320.0F / item.width;
                layoutParams.width = (int) (item.width * scale);
                layoutParams.height = (int) (item.height * scale);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            holder.mThumb.requestLayout();
            // For image messages, content holds the image source that is loaded here.
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.mThumb, item.content);
            holder.mThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int size = mItems.size();
                    ArrayList<String> images = new ArrayList<>();
                    int urlIndex = 0;
                    int index = 0;
                    // images gets each image message's content in list order, and urlIndex the
                    // clicked one's position among them. For rows text, A, text, B, a tap on B
                    // yields [A, B] and 1. With duplicate contents the last match wins.
                    for (int i = 0; i < size; i++) {
                        FeedBackMessage msg = mItems.get(i);
                        if (1 == msg.is_image) {
                            if (item.content.equals(msg.content)) {
                                urlIndex = index;
                            }
                            images.add(msg.content);
                            index++;
                        }
                    }
                    if (FeedBackAdapter.this.itemClickListener != null) {
                        FeedBackAdapter.this.itemClickListener.onImageClick(v, images, urlIndex);
                    }
                }
            });
        } else {
            showThumb(holder, false);
            // Dropping the thumbnail listener stops a row recycled from an image message from
            // still reacting to taps.
            holder.mThumb.setOnClickListener(null);
            holder.mContent.setText(item.content);
            holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (FeedBackAdapter.this.itemClickListener != null) {
                        FeedBackAdapter.this.itemClickListener.onTextLongClick(item.content);
                    }
                    // The long press counts as handled even when no listener is set.
                    return true;
                }
            });
        }
    }

    private void showThumb(ViewHolder holder, boolean image) {
        // Text and thumbnail are never visible together in a row.
        holder.mContent.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.mThumb.setVisibility(image ? View.VISIBLE : View.GONE);
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives image taps with the full image list and the tapped index, and text long presses
     * with the message text.
     */
    public interface OnFeedItemClickListener {
        void onImageClick(View v, ArrayList<String> images, int position);

        void onTextLongClick(String content);
    }
}
