/*
 * Shows app-wall offers as list rows: name, descriptions, a score button, an icon and up to three
 * thumbnails. bindView resets each row's texts and colours, then adjusts them by task_status. A
 * press on the score button either claims a reward over the network (status "2") or hands the
 * position and item to the caller's callback. A successful claim marks the item "3", redraws its
 * row and posts score and welfare events on the bus. Thumbnail presses open an image viewer, so
 * the adapter needs a FragmentActivity as its context.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action2;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.LabelLinearLayout;

import java.util.ArrayList;
import java.util.Map;

public class AppWallAdapter extends MyBaseAdapter<AppWallAppInfo> {
    /**
     * Kept so thumbnail clicks can cast it to FragmentActivity for the image viewer.
     */
    private Context context;
    /**
     * Receives the position and item when the score button is pressed on any status other than
     * "2".
     */
    Action2<Integer, AppWallAppInfo> callback;

    public AppWallAdapter(Context context, ArrayList<AppWallAppInfo> data,
                          final Action2<Integer, AppWallAppInfo> callback) {
        super(context, data);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View newView(int groupPosition, int childPosition,
                           View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.app_wall_item, new ViewHolder());
    }

    @Override
    public void bindView(int groupPosition, int childPosition, View view,
                            ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        AppWallAppInfo articleItem = getItem(childPosition);
        // A null item leaves the row exactly as it was.
        if (articleItem == null) {
            return;
        }
        // tag is later sent with the reward request, so each bound item carries "1".
        articleItem.tag="1";
        /**
         * 标题部分
         */
        holder.appName.setText(articleItem.app_name);
        holder.appdownloaderDesc.setText(articleItem.app_detail_desc);
        holder.appDesc.setText(articleItem.app_desc);
        // 固定颜色
        holder.appDesc.setTextColor(App.getColorRes(R.color.color_A3ACA9));

        // The default button state is set before the status switch. This way a recycled row never
        // keeps the claim look or the in-progress text from an earlier item.
        holder.appStatusDes.setText("+" + articleItem.score);
        holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_F5F3F1));
        holder.appStatusDes.setTextColor(App.getColorRes(R.color.color_f19e38));
        // 设置coin图标
        Drawable coinIconDrawable = App
                .getDrawableRes(R.drawable.small_score_icon);
        int minimumWidth = coinIconDrawable.getMinimumWidth();
        int minimumHeight = coinIconDrawable.getMinimumHeight();
        // setCompoundDrawables draws only within the drawable's bounds, so without this the coin
        // icon would not appear. The bounds use the drawable's own minimum size.
        coinIconDrawable.setBounds(0, 0, minimumWidth, minimumHeight);
        holder.appStatusDes.setCompoundDrawables(null, null, coinIconDrawable, null);
        holder.appStatusDes.setCompoundDrawablePadding(8);
        // The lambda captures this item and position, so each bind replaces the previous listener
        // with one for the current row.
        holder.appStatusDes.setOnClickListener(v -> handleClick(articleItem, childPosition, v));

        /**
         * 状态处理
         */
        if (!TextUtils.isEmpty(articleItem.task_status)) {
            switch (articleItem.task_status) {
                case "1":// 进行中
                {
                    holder.appDesc.setText("进行中...");
                    holder.appDesc.setTextColor(App
                            .getColorRes(R.color.color_FF1A1A));
                }
                break;
                case "2":// 可领取
                {
                    holder.appDesc.setText("进行中...");
                    holder.appDesc.setTextColor(App
                            .getColorRes(R.color.color_FF1A1A));
                    holder.appStatusDes.setCompoundDrawables(null, null, null,
                            null);
                    holder.appStatusDes.setText("领取+" + articleItem.score);
                    holder.appStatusDes.setTextColor(App
                            .getColorRes(com.solvatia.core.R.color.white));
                    holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_FF1A1A));
                }
                break;
                case "3":// 已完成
                {

                }
                break;
            }
        }
        /**
         * 图片部分
         */
        holder.appIcon.load(articleItem.app_icon, R.drawable.img_default,5);
        if (!ListUtils.isEmpty(articleItem.app_img)) {
            // At most three images are shown. With five images, only the first three load; with
            // two, only the first two thumbnails are loaded and given listeners.
            int thumbCount = Math.min(3, articleItem.app_img.size());
            int stockImg = R.drawable.img_default;

            // One size is computed and reused as the Glide override for all thumbnails, so each
            // image is decoded at that width and height.
            Pair<Integer, Integer> wh = ArticleThumbUtils.computeThumbSize(114.0F, 75.0F);
            for (int i = 0; i < thumbCount; i++) {
                // Maps the image index to its thumbnail view. Each view's click opens the viewer
                // at the same index.
                switch (i) {
                    case 0:
                        holder.ivArticleThumb1
                                .apply(new RequestOptions()
                                        .override(wh.first, wh.second))
                                .load(articleItem.app_img.get(i), stockImg,10);
                        holder.ivArticleThumb1.setOnClickListener(v -> onThumb1Click(holder, articleItem, v));
                        break;
                    case 1:
                        holder.ivArticleThumb2
                                .apply(new RequestOptions()
                                        .override(wh.first, wh.second))
                                .load(articleItem.app_img.get(i), stockImg,10);
                        holder.ivArticleThumb2.setOnClickListener(v -> onThumb2Click(holder, articleItem, v));
                        break;

                    case 2:
                        holder.ivArticleThumb3
                                .apply(new RequestOptions()
                                        .override(wh.first, wh.second))
                                .load(articleItem.app_img.get(i), stockImg,10);
                        holder.ivArticleThumb3.setOnClickListener(v -> onThumb3Click(holder, articleItem, v));
                        break;
                }
            }
        }
    }

    private void handleClick(AppWallAppInfo articleItem, int childPosition, View v) {
        // Only a claimable item triggers the reward request; every other status goes to the
        // callback.
        if ("2".equals(articleItem.task_status)) {
            requestReward(articleItem, childPosition);
        } else {
            callback.call(childPosition, articleItem);
        }
    }

    private void onThumb1Click(ViewHolder holder, AppWallAppInfo articleItem, View v) {
        // The cast requires the adapter to be built with a FragmentActivity, otherwise the click
        // throws.
        ImageUtils.showWebImage((FragmentActivity) context, holder.ivArticleThumb1, articleItem.app_img, 0);
    }

    private void onThumb2Click(ViewHolder holder, AppWallAppInfo articleItem, View v) {
        ImageUtils.showWebImage((FragmentActivity) context, holder.ivArticleThumb2, articleItem.app_img, 1);
    }

    private void onThumb3Click(ViewHolder holder, AppWallAppInfo articleItem, View v) {
        ImageUtils.showWebImage((FragmentActivity) context, holder.ivArticleThumb3, articleItem.app_img, 2);
    }

    private void requestReward(AppWallAppInfo info, int childPosition) {
        // Sends the item's id and tag together with "reward". Success and failure are handled by
        // the two methods below.
        RxHttp.call(this, "wall_reward", (response) -> onRewardResponse(info, childPosition, response),
                (isNetwork, error) -> onRewardError(isNetwork, error),
                info.id, info.tag, "reward");
    }

    private void onRewardResponse(AppWallAppInfo articleItem, int childPosition, HttpResponse response) {
        Map<String, String> map = JsonUtils.toMap(response.itemValue);
        // The reward counts only if the call succeeded and the parsed item value holds a non-empty
        // score. Otherwise the same failure toast as a network error is shown.
        if (!response.success || TextUtils.isEmpty(map.get("score"))) {
            ToastUtils.showToastAsync("领取失败，请联系客服");
        } else {
            ToastUtils.showCoinToast(map.get("score"), String.valueOf(System.currentTimeMillis()));
            // Setting status "3" before updateItem makes the redrawn row fall back to the default
            // look. Later presses then go to the callback instead of claiming again.
            articleItem.task_status = "3";
            updateItem(childPosition);
            // Two separate events are posted so that listeners for the user's score and for the
            // welfare list both refresh.
            BusProvider.post(new AppWallUserScoreNotify());
            BusProvider.post(new AppWallWelfareNotify());
        }
    }

    private static void onRewardError(boolean isNetwork, HttpException error) {
        ToastUtils.showToastAsync("领取失败，请联系客服");
    }

    /**
     * Each field is filled by AppWallAdapter$ViewHolder_ViewBinding from the row with the matching
     * id.
     */
    public static class ViewHolder {
        GlideImageView appIcon;
        TextView appName;
        TextView appDesc;
        RoundTextView appStatusDes;
        RelativeLayout llTitleLayout;
        TextView appdownloaderDesc;
        GlideImageView ivArticleThumb1;
        GlideImageView ivArticleThumb2;
        GlideImageView ivArticleThumb3;
        LinearLayout llImageLayout;
        LabelLinearLayout lrMoreArticle;
    }
}
