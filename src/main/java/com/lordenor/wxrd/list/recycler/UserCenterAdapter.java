/*
 * Renders the rows of a user-centre list: the constructor maps seven item types to layouts, and
 * convert hands every bound row to dispatchConvert, which picks a bind method by view type. Each
 * bind wraps the row view in a new holder filled by ButterKnife, then writes the model, or its
 * item_data children, into the views. Clicks either reach the listener set through setListener
 * (grid and header rows) or open a page through MoreActivity, a WeChat mini program or the login
 * screen, and most also send a tracking event. Type 3 rows are inflated but dispatchConvert leaves
 * them unfilled.
 */
package com.lordenor.wxrd.list.recycler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.CallBackParamListener;
import cn.callerio.news.listener.LoginHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.list.adapter.UserCenterGridItemAdapter;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FullyGridView;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends BaseMultiItemQuickAdapter<UserCenterItemModel, BaseViewHolder> {
    // bannerHeight = (屏幕宽 - 30dp) / 750 * 180
    int bannerHeight = 0;
    /**
     * Replaced by every bindGrid call, so it holds only the adapter of the grid row bound most
     * recently.
     */
    UserCenterGridItemAdapter gridAdapter;
    /**
     * Shared by grid and header rows. Header clicks read it at tap time, but grid adapters get the
     * value it has at bind time, so setListener should run before rows bind.
     */
    private CallBackParamListener listener;

    public void setListener(CallBackParamListener listener) {
        this.listener = listener;
    }

    public UserCenterAdapter(FragmentActivity activity, List<UserCenterItemModel> data) {
        super(data);
        // Each number is the value a model's item type must return to get that layout;
        // dispatchConvert switches on the same numbers, so both must change together.
        addItemType(3, R.layout.in_user_line);
        addItemType(1, R.layout.in_user_line_invate);
        addItemType(2, R.layout.in_user_line_item);
        addItemType(4, R.layout.in_user_line_banner);
        addItemType(6, R.layout.in_user_line_header);
        addItemType(7, R.layout.in_user_line_grid);
        addItemType(8, R.layout.in_user_line_active);
        // Example: on a 1080 px wide screen where 30dp is 90 px, (1080 - 90) / 750 * 180 = 237.6,
        // truncated to 237. The 750f keeps the division in floating point.
        bannerHeight = (int) ((App.screenWidth - UnitUtils.dip2px(App.getAppContext(), 30f)) / 750f * 180);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCenterItemModel item) {
        dispatchConvert(helper, item);
    }

    protected void dispatchConvert(BaseViewHolder baseHolder, UserCenterItemModel item) {
        // Holders are rebuilt on every bind rather than cached, so the views are looked up again
        // each time a row is shown; unlisted types, 3 included, fall through untouched.
        switch (baseHolder.getItemViewType()) {
            case 8:
                bindActive(item, new ActiveViewHolder(baseHolder.itemView));
                break;
            case 7:
                bindGrid(item, new GridViewHolder(baseHolder.itemView));
                break;
            case 2:
                bindItemView(item, new ItemViewHolder(baseHolder.itemView), baseHolder);
                break;
            case 1:
                bindInvite(item, new InviteViewHolder(baseHolder.itemView));
                break;
            case 4:
                bindBanner(item, new BannerViewHolder(baseHolder.itemView));
                break;
            case 6:
                bindHeader(item, new HeaderViewHolder(baseHolder.itemView));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the group title, then the single child entry in item_data. With no children or more
     * than one, only the title is set and neither button gets a new listener.
     */
    private void bindActive(UserCenterItemModel item, ActiveViewHolder holder) {
        if (item == null)
            return;

        holder.tvTitle.setText(item.item_title);
        if (item.item_data == null || item.item_data.size() != 1)
            return;

        UserCenterItemModel value = item.item_data.get(0);
        if (value != null) {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.ivLogo, value.image);
            holder.tvName.setText(value.name);
            holder.tvDesc.setText(value.desc);
            holder.tvJoin.setText(value.button);
            holder.tvJoin.setOnClickListener(view -> onJoinClick(value, item, view));
        }

        // value may be null here; tvMore is wired anyway, and openMore checks for null.
        holder.tvMore.setOnClickListener(view -> onMoreClick(value, item, view));
    }

    private void onJoinClick(UserCenterItemModel value, UserCenterItemModel item, View view) {
        // openJoin runs only when LoginHelper.checkLogin invokes its callback.
        LoginHelper.checkLogin(mContext, needLogin -> openJoin(value, item, needLogin));
    }

    /**
     * Chooses the page type by the parent item's js_bridge flag, not the child's. With an empty
     * url nothing opens, but the tracking event is still sent.
     */
    private void openJoin(UserCenterItemModel value, UserCenterItemModel item, boolean needLogin) {
        if (!TextUtils.isEmpty(value.url)) {
            if (item.js_bridge == 1) {
                // js_bridge 为 1 时用 WebViewFragment 打开
                MoreActivity.startTitledWebView((Activity) mContext, ObjectUtils.asString(value.name), value.url);
            } else {
                // 否则用 WebAdFragment 打开
                Bundle bundle = new Bundle();
                bundle.putString("title", value.name);
                bundle.putString("url", value.url);
                MoreActivity.startFragment(mContext, WebAdFragment.class, bundle);
            }
        }

        SensorParam.create().put("page", "我的页面").put("entrance_click", "我的页面活动按钮点击").track("button_click");
    }

    private void onMoreClick(UserCenterItemModel value, UserCenterItemModel item, View view) {
        LoginHelper.checkLogin(mContext, needLogin -> openMore(value, item, needLogin));
    }


    /**
     * Same flow as openJoin, but with more_active_url. Here value can be null, which skips the
     * page and still logs the event.
     */
    private void openMore(UserCenterItemModel value, UserCenterItemModel item, boolean needLogin) {
        if (value != null && !TextUtils.isEmpty(value.more_active_url)) {
            if (item.js_bridge == 1) {
                // js_bridge 为 1 时用 WebViewFragment 打开
                MoreActivity.startTitledWebView((Activity) mContext, ObjectUtils.asString(value.name), value.more_active_url);
            } else {
                // 否则用 WebAdFragment 打开
                Bundle bundle = new Bundle();
                bundle.putString("title", value.name);
                bundle.putString("url", value.more_active_url);
                MoreActivity.startFragment(mContext, WebAdFragment.class, bundle);
            }
        }

        SensorParam.create().put("page", "我的页面").put("entrance_click", "我的页面更多活动按钮点击").track("button_click");
    }

    private void bindBanner(UserCenterItemModel item, BannerViewHolder holder) {
        // With no banner entries, the method returns before changing the banner's height, data or
        // callbacks.
        if (ListUtils.isEmpty(item.item_data))
            return;

        // Writes the height straight into the existing layout params, using the width-based value
        // computed in the constructor.
        holder.bannerGuideContent.getLayoutParams().height = bannerHeight;

        // A single entry does not auto-play; two or more do.
        holder.bannerGuideContent.setAutoPlayAble(item.item_data.size() > 1);
        holder.bannerGuideContent.setData(item.item_data, new ArrayList<>());
        // The casts give the method reference and the lambda the generic BGABanner types that
        // setAdapter and setDelegate expect.
        holder.bannerGuideContent.setAdapter((BGABanner.Adapter<GlideImageView, UserCenterItemModel>) UserCenterAdapter::loadBannerImage);
        holder.bannerGuideContent.setDelegate((BGABanner.Delegate<GlideImageView, UserCenterItemModel>) (banner, itemView, value, i) -> onBannerClick(item, banner, itemView, value, i));
    }

    /**
     * Called for each banner page; an empty image loads nothing, leaving the view as it was
     * instead of showing the default drawable.
     */
    private static void loadBannerImage(BGABanner banner, GlideImageView itemView, UserCenterItemModel value, int pos) {
        if (value != null && !TextUtils.isEmpty(value.image)) {
            itemView.load(value.image, R.drawable.img_default);
        }
    }

    /**
     * Tries actions in order. First it opens a WeChat mini program when appid, serid and path are
     * all set. Otherwise it redirects to login when the user is logged out and the parent item
     * needs login. Otherwise it opens a web page chosen by the entry's own js_bridge. Any
     * exception is caught and printed, which also skips the tracking event.
     */
    private void onBannerClick(UserCenterItemModel item, BGABanner banner, GlideImageView itemView, UserCenterItemModel value, int i) {
        if (value != null) {
            try {
                WeixinImpl weixinApi = AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
                String weapp_appid = value.appid;
                String weapp_serid = value.serid;
                String weapp_path = value.path;
                if (!TextUtils.isEmpty(weapp_appid) && !TextUtils.isEmpty(weapp_serid) && !TextUtils.isEmpty(weapp_path)) {
                    weixinApi.jumpToWeapp(weapp_appid, weapp_serid, weapp_path);
                    UMUtils.onEvent("mini_program_banner", weapp_appid);
                } else if (!App.isLoggedIn() && item.needLogin()) {
                    LoginHelper.redirectToLogin(mContext, null);
                } else if (!TextUtils.isEmpty(value.url)) {
                    if (value.js_bridge == 1) {
                        MoreActivity.startWebView(mContext, value.url, value.task_id, value.record_time,
                                value.is_show_time_record, value.need_slide, value.baidu_appid);
                    } else {
                        MoreActivity.startWebAdFragment(mContext, value.url, value.task_id, value.record_time,
                                value.is_show_time_record, value.need_slide);
                    }
                }

                // The page position is appended to the label, so position 0 logs as banner0.
                SensorParam.create().put("page", "我的页面").put("entrance_click", "我的页面banner" + i + "点击").track("banner_click");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindInvite(UserCenterItemModel item, InviteViewHolder holder) {
        // The image is hidden when the model has none, so the row collapses around the texts.
        if (!TextUtils.isEmpty(item.image)) {
            holder.ivRedEnvelopeTask.setVisibility(View.VISIBLE);
            holder.ivRedEnvelopeTask.load(item.image, R.drawable.img_default);
        } else {
            holder.ivRedEnvelopeTask.setVisibility(View.GONE);
        }
        holder.redEnvelopeTaskTitle.setText(StringUtils.toSpanned(ObjectUtils.asString(item.name)));
        holder.redEnvelopeTaskHint.setText(StringUtils.toSpanned(ObjectUtils.asString(item.desc)));
    }

    private void bindItemView(UserCenterItemModel item, ItemViewHolder holder, BaseViewHolder baseHolder) {
        if (!TextUtils.isEmpty(item.image)) {
            holder.ivLogo.setVisibility(View.VISIBLE);
            holder.ivLogo.load(item.image, R.drawable.img_default);
        } else {
            holder.ivLogo.setVisibility(View.GONE);
        }
        holder.tvName.setText(StringUtils.toSpanned(ObjectUtils.asString(item.name)));
        holder.llDes.setText(StringUtils.toSpanned(ObjectUtils.asString(item.desc)));
        // The red dot is hidden only for a logged-in user with show_red_point 0; logged-out users
        // always see it, as does any nonzero flag.
        holder.view_point.setVisibility(App.isLoggedIn() && item.show_red_point == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindGrid(UserCenterItemModel item, GridViewHolder holder) {
        // A new grid adapter is built on every bind, carrying the listener current at that moment.
        gridAdapter = new UserCenterGridItemAdapter(mContext, item.item_data);
        gridAdapter.setOnCallBackListener(listener);
        holder.fgMain.setAdapter(gridAdapter);
        holder.tvName.setText(item.item_title);
    }

    private void bindHeader(UserCenterItemModel item, HeaderViewHolder holder) {
        // The four parallel arrays pair slot i's image, container, label and prompt, so item_data
        // entry i fills slot i.
        GlideImageView[] ivImgs = {holder.ivImg1, holder.ivImg2, holder.ivImg3, holder.ivImg4};
        View[] llMains = {holder.llMain1, holder.llMain2, holder.llMain3, holder.llMain4};
        TextView[] ivTexts = {holder.ivText1, holder.ivText2, holder.ivText3, holder.ivText4};
        TextView[] userPrompts = {holder.tvUserPrompt1, holder.tvUserPrompt2, holder.tvUserPrompt3, holder.tvUserPrompt4};
        // Each header entry spans two eighths of the usable width, so width, one eighth, is half
        // an entry. Example: a 1080 px screen with 30dp as 90 px gives 990 / 8 = 123.
        int width = (int) ((App.screenWidth - UnitUtils.dip2px(App.getAppContext(), 30f)) / 8f);
        int paddingLeft = UnitUtils.dip2px(App.getAppContext(), 15f);
        List<UserCenterItemModel> header = item.item_data;
        // Exactly four entries are required; any other count, or none, leaves the header as it
        // was.
        if (header == null || header.size() != ivImgs.length)
            return;

        for (int i = 0; i < header.size(); i++) {
            final UserCenterItemModel value = header.get(i);
            ivImgs[i].setClickable(true);
            ivImgs[i].load(value.image, R.drawable.img_default);
            ivTexts[i].setText(value.name);
            if (!TextUtils.isEmpty(value.text)) {
                userPrompts[i].setText(value.text);
                userPrompts[i].setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams frPrompt = (FrameLayout.LayoutParams) userPrompts[i].getLayoutParams();
                // Puts the prompt half an entry into column i, after the 15dp side padding. With
                // width 123 and padding 45: i = 0 gives 168, i = 1 gives 414 and i = 3 gives 906.
                frPrompt.leftMargin = width + paddingLeft + i * width * 2;
                userPrompts[i].setLayoutParams(frPrompt);
            } else {
                userPrompts[i].setVisibility(View.GONE);
            }
            // The container and the image both report the same entry to the listener.
            llMains[i].setOnClickListener(view -> notifyLinkClick(value, view));
            ivImgs[i].setOnClickListener(view -> notifyItemClick(value, view));
        }
    }

    /**
     * Reads listener at click time, so a listener set after binding still receives header clicks;
     * with none set, the click is dropped.
     */
    private void notifyLinkClick(UserCenterItemModel value, View view) {
        if (listener != null) {
            listener.onCallBack(value);
        }
    }

    private void notifyItemClick(UserCenterItemModel value, View view) {
        if (listener != null) {
            listener.onCallBack(value);
        }
    }


    /**
     * Fields are filled by UserCenterAdapter$HeaderViewHolder_ViewBinding when the constructor
     * calls ButterKnife.bind. The returned Unbinder is discarded, so the fields are never cleared.
     */
    static class HeaderViewHolder {
        GlideImageView ivImg1;
        TextView ivText1;
        LinearLayout llMain1;
        GlideImageView ivImg2;
        TextView ivText2;
        LinearLayout llMain2;
        GlideImageView ivImg3;
        TextView ivText3;
        LinearLayout llMain3;
        GlideImageView ivImg4;
        TextView ivText4;
        LinearLayout llMain4;
        LinearLayout tvUserTask;
        TextView tvUserPrompt1;
        TextView tvUserPrompt2;
        TextView tvUserPrompt3;
        TextView tvUserPrompt4;
        FrameLayout flAction;

        HeaderViewHolder(View baseHolder) {
            ButterKnife.bind(this, baseHolder);
        }
    }

    static class GridViewHolder {
        TextView tvName;
        FullyGridView fgMain;

        GridViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class BannerViewHolder {
        BGABanner bannerGuideContent;
        RelativeLayout llContainer;

        BannerViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class ItemViewHolder {
        GlideImageView ivLogo;
        TextView tvName;
        View view_point;
        LinearLayout llTitle;
        TextView llDes;
        RelativeLayout llContainer;

        ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class InviteViewHolder {
        GlideImageView ivRedEnvelopeTask;
        TextView redEnvelopeTaskTitle;
        TextView redEnvelopeTaskHint;
        RelativeLayout llRedEnvelopeTask;

        InviteViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ivLogo is a plain ImageView here because bindActive loads it through ImageLoaderHelper
     * rather than GlideImageView.load.
     */
    static class ActiveViewHolder {
        TextView tvTitle;
        TextView tvMore;
        LinearLayout llRed;
        ImageView ivLogo;
        TextView tvName;
        TextView tvDesc;
        RoundTextView tvJoin;

        ActiveViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
