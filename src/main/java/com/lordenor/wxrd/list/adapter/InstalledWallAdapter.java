/*
 * Lists installed app-wall tasks, one row per AppWallAppInfo, and lets the user claim each task's
 * score. bindView fills a row and styles its status button by task_status; a tap on that button
 * runs claimReward when the status is "2" and otherwise passes the row position to
 * itemClickListener. A claim that returns a score marks the item "3", posts AppWallUserScoreNotify
 * on the bus and passes the position to rewardListener. Status lives in the AppWallAppInfo
 * objects, so a change appears only when bindView next runs for that row.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.util.DateUtils;

import java.util.ArrayList;
import java.util.Map;

public class InstalledWallAdapter extends MyBaseAdapter<AppWallAppInfo> {

    Action1<Integer> rewardListener;//领取奖励回调
    /**
     * Receives the row position when the status button is tapped while task_status is anything
     * other than "2", including null.
     */
    Action1<Integer> itemClickListener;//整体点击事件
    private Context context;

    public InstalledWallAdapter(Context context, ArrayList<AppWallAppInfo> data, Action1<Integer> rewardListener, Action1<Integer> itemClickListener) {
        super(context, data);
        this.itemClickListener = itemClickListener;
        this.rewardListener = rewardListener;
        this.context = context;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        // bindView reads the holder back through convertView.getTag(), so the view returned here
        // must carry this ViewHolder as its tag.
        return inflate(parent, R.layout.app_wall_install_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final AppWallAppInfo appInfo = getItem(position);
        // A null item returns early, leaving the row showing whatever it was last bound to.
        if (appInfo == null) return;

        appInfo.tag = "2";
        String date = DateUtils.format("MM/dd", BaseDataParse.parseLong(appInfo.add_time));
        String time = DateUtils.format("HH:mm", BaseDataParse.parseLong(appInfo.add_time));
        holder.appInstallDate.setText(StringUtils.nullToEmpty(date));
        holder.appInstallTime.setText(StringUtils.nullToEmpty(time));
        holder.appName.setText(StringUtils.nullToEmpty(appInfo.app_name));
        // A null or empty require_desc falls back to a fixed label; otherwise the item's own text
        // is shown.
        holder.appDesc.setText(StringUtils.nullToEmpty(TextUtils.isEmpty(appInfo.require_desc) ? "签到领金币" : appInfo.require_desc));

        holder.appIcon.load(appInfo.app_icon, R.drawable.img_default, 5);

        // The default look, "+score" with the score icon on grey, is applied on every bind before
        // the switch, so status "1", null or an unlisted value shows it instead of styling left
        // from an earlier item.
        holder.appStatusDes.setText("+" + appInfo.score);
        holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_F5F3F1));
        holder.appStatusDes.setTextColor(App.getColorRes(R.color.color_f19e38));
        Drawable scoreIcon = App.getDrawableRes(R.drawable.small_score_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        scoreIcon.setBounds(0, 0, scoreIcon.getMinimumWidth(), scoreIcon.getMinimumHeight());//设置边界
        holder.appStatusDes.setCompoundDrawables(null, null, scoreIcon, null);
        holder.appStatusDes.setCompoundDrawablePadding(8);
        holder.appStatusDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // task_status is read at tap time, not bind time: after a claim sets it to "3",
                // the next tap on this button goes to itemClickListener instead of claiming again.
                if ("2".equals(appInfo.task_status)) {
                    claimReward(appInfo, position);
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.call(position);
                    }
                }

            }
        });

        if (!TextUtils.isEmpty(appInfo.task_status)) {
            switch (appInfo.task_status) {
                case "1":
                    break;
                case "2"://待领取
                    // For score 50 the button reads 领取+50 in white on red, with no icon.
                    holder.appStatusDes.setCompoundDrawables(null, null, null, null);
                    holder.appStatusDes.setCompoundDrawables(null, null, null, null);
                    holder.appStatusDes.setText("领取+" + appInfo.score);
                    holder.appStatusDes.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
                    holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_FF1A1A));

                    break;
                case "3"://已领取
                    holder.appStatusDes.setCompoundDrawables(null, null, null, null);
                    holder.appStatusDes.setText("已领" + "+" + appInfo.score);
                    holder.appStatusDes.setTextColor(App.getColorRes(R.color.color_999999));
                    holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_F5F3F1));
                    break;
                case "4"://次日领取
                    holder.appStatusDes.setCompoundDrawables(null, null, null, null);
                    holder.appStatusDes.setText("明日可领");
                    holder.appStatusDes.setTextColor(App.getColorRes(R.color.color_999999));
                    holder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_F5F3F1));
                    break;
            }
        }
    }


    /**
     * 领取积分
     *
     * @param appInfo
     */
    private void claimReward(AppWallAppInfo appInfo, int position) {
        SensorParam.create().put("task_type_sec", "积分墙").put("task_name", "领取奖励").put("utm_source", appInfo.id).track("task_click");
        // The request goes out as wall_reward with the item's id, its tag (set to "2" in bindView)
        // and the fixed value "reward", after the two callbacks.
        RxHttp.call(this,
                "wall_reward",
                response -> {
                    final Map<String, String> data = JsonUtils.toMap(response.itemValue);
                    // A response that reports success but carries no score counts as a failure and
                    // gets the same toast as a request error.
                    if (response.success && !TextUtils.isEmpty(data.get("score"))) {
                        ToastUtils.showCoinToast(data.get("score"), String.valueOf(System.currentTimeMillis()));
                        // Only the model changes here; the button keeps its claimable look until
                        // bindView runs again for this row.
                        appInfo.task_status = "3";
                        BusProvider.post(new AppWallUserScoreNotify());
                        if (rewardListener != null) {
                            rewardListener.call(position);
                        }
                    } else {
                        ToastUtils.showToastAsync("领取失败，请联系客服");
                    }

                },
                (message, e) -> {
                    ToastUtils.showToastAsync("领取失败，请联系客服");
                },
                appInfo.id, appInfo.tag, "reward");

    }

    static class ViewHolder {
        TextView appInstallDate;
        TextView appInstallTime;
        LinearLayout appInstallTimeLl;
        ImageView appInstallTimeLine;
        GlideImageView appIcon;
        TextView appName;
        TextView appDesc;
        RoundTextView appStatusDes;
        RelativeLayout lrMoreArticle;

        ViewHolder() {
        }
    }
}
