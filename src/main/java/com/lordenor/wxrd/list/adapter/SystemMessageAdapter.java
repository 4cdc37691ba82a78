/*
 * Shows system notices in a list, one row per notice with a title, a date, an HTML-rendered body
 * and an optional unread marker. bindView fills a recycled row and sets its click handler. A click
 * on an unread notice first asks the server to mark it read, then routes by the notice's jump_type
 * to a web page, the home tab, an article screen or a wallet page. When the mark-read call
 * succeeds, onMarkReadSuccess changes the item's read flag in place and refreshes the list, so the
 * marker disappears on the next bind.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.DateUtils;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMessageAdapter extends MyBaseAdapter<SystemNotice> {


    private Activity activity;
    /**
     * When false, the unread marker is always hidden. The two-argument constructor passes false.
     */
    private boolean showReadStatus;

    public SystemMessageAdapter(Activity mActivity, List<SystemNotice> l) {
        this(mActivity, false, l);
    }

    public SystemMessageAdapter(Activity mActivity, boolean showMessageStatus, List<SystemNotice> l) {
        super(mActivity, l);
        activity = mActivity;
        showReadStatus = showMessageStatus;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflate(parent, R.layout.system_message_item_new, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View v, ViewGroup parent) {
        // The row's tag must be the ViewHolder handed to inflate in newView, or this cast fails.
        ViewHolder holder = (ViewHolder) v.getTag();
        SystemNotice item = getItem(position);
        if (item == null) {
            return;
        }

        long add_time = item.add_time;
        // Recent times use the friendly form, and older ones use the fixed "yyyy-MM-dd HH:mm"
        // pattern. DateUtils.isToday decides where the cut-off falls.
        String format = DateUtils.isToday(add_time) ? DateUtils.getFriendlyTime(add_time) : DateUtils.format("yyyy-MM-dd HH:mm", add_time);
        holder.tvMessageDate.setText(format);

        // The marker shows only when the adapter asks for read status and the notice is unread.
        // GONE, not INVISIBLE, lets the row take back the marker's space.
        holder.seeStatusView.setVisibility(showReadStatus && !item.isRead() ? View.VISIBLE : View.GONE);
        holder.tvMessageTitle.setText(ObjectUtils.asString(item.title));
        // The note is parsed as HTML, so its tags are rendered rather than shown as text.
        holder.messageContentText.setText(Html.fromHtml( ObjectUtils.asString(item.note) ));
        // The listener is replaced on every bind, so a recycled row never keeps a click that
        // points at the previous notice.
        v.setOnClickListener(view -> onMessageClick(item, view));
    }

    private void onMessageClick(SystemNotice item, View view) {

        if (!item.isRead()) {
            // The time is sent in whole seconds: 1700000000123 ms becomes 1700000000. The
            // navigation below does not wait for this request.
            RestApi.getApiService().markRead(item.id, System .currentTimeMillis() / 1000)
                    .compose(RxSchedulers.io_main())
                    .subscribe(responeBean -> onMarkReadSuccess(item, responeBean), SystemMessageAdapter::onMarkReadError);
        }

        // A jump_type with no matching case, such as 3, marks the notice read but opens nothing.
        switch (item.jump_type) {
            case 0:
                String uri = item.jump_url;
                // Only non-empty URLs that start with http are opened, which also covers https.
                // Any other URL makes the click do nothing beyond marking the notice read.
                if (!TextUtils.isEmpty(uri) && uri.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", uri);
                    MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
                }
                break;
            case 1:
                if (activity != null) {
                    // Finishes the current screen, then posts a CheckTapEvent naming "HOME" on the
                    // bus. The null check covers an adapter built without an activity.
                    activity.finish();
                }
                BusProvider.post(new CheckTapEvent("HOME"));
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("title", "邀请好友");
                bundle.putString("url", NetWorkConfig.buildSignedUrl("/invite/wb"));
                MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
                break;
            case 4:
                if (item.articledata != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // The intent carries whether the app was in the foreground at click time, and
                    // the click moment in milliseconds.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isRun", PackageUtils.isAppInForeground());
                    // from is written on the notice's own article object, so the change stays on
                    // that data after the click.
                    item.articledata.from = 30;
                    intent.putExtra("item", item.articledata);
                    intent.putExtra("time", System.currentTimeMillis());
                    activity.startActivity(intent);
                }
                break;
            case 5:
                UMUtils.onEvent("user_income");
                Bundle bundleH5 = new Bundle();
                bundleH5.putString("title", App.getResString(R.string.wx_paymentdetails_title));
                bundleH5.putString("url", NetWorkConfig.buildSignedUrl("/html/vue/myWallet/index.html"));
                MoreActivity.startFragment(activity, WebViewFragment.class, bundleH5);
                break;
        }
    }

    private void onMarkReadSuccess(SystemNotice item, RESTResult responeBean) throws Exception {
        // Updates the in-memory item instead of reloading the list. notifyDataSetChanged then
        // rebinds the rows so the marker hides, and a RefreshUserInfoEvent is posted on the bus.
        item.is_read = "1";
        notifyDataSetChanged();
        BusProvider.post(new RefreshUserInfoEvent());
    }

    private static void onMarkReadError(Throwable e) throws Exception {
        // Failures are only logged. The item stays unread, so the next click sends the request
        // again.
        Logcat.error(e, "markRead");
    }


    static class ViewHolder {
        @BindView(R.id.tv_message_title)
        TextView tvMessageTitle;
        @BindView(R.id.tv_message_date)
        TextView tvMessageDate;
        @BindView(R.id.see_status_view)
        ImageView seeStatusView;
        @BindView(R.id.message_content_text)
        TextView messageContentText;
    }

}
