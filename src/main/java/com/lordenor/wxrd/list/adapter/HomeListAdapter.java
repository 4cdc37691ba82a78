/*
 * Turns Article records into feed rows: articles, image and video cards, promoted apps, hot
 * searches, and native ad rows filled from ad SDK objects carried in Article.adExpend.
 * getItemViewType picks a type, and newView inflates that type's layout with a holder. The type's
 * binder reads that holder back through getTag. bindView calls one binder per type and then counts
 * the bind on the article. Placeholder rows request ads and replace themselves with replaceItem,
 * using view tags to block a second request while one is in flight. Download rows hook callbacks
 * into the shared DownSerivce.downInfos table. uploadReadCounts sends, in batches, the view counts
 * and local ad counters gathered while binding.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.helper.AdInsertHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.AdDownloadFragment;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.LabelLinearLayout;
import com.lordenor.wxrd.widget.LabelRelativeLayout;
import com.lordenor.wxrd.widget.RippleShadeUnfoldView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.DateUtils;
import com.solvatia.core.control.util.UnitUtils;
import com.solvatia.core.widget.CenterTextView;
import com.xiaomi.ad.common.pojo.AdType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The public constants double as the values callers pass for listType and store in
 * Article.item_type. The two listener interfaces at the end are how the host screen hears about
 * clicks, dislikes, searches and refresh taps.
 */
public class HomeListAdapter extends MyBaseAdapter<Article> {

    /**
     * Values for listType. The binders compare listType with raw numbers that equal these
     * constants: 1 is SEARCH_LIST, 2 RECOMMEND_LIST, 3 COLLECTION_LIST, 4 MY_POINTS_LIST, 6
     * FAVORITE_LIST and 7 TOPIC_LIST.
     */
    public static final int HOME_LIST = 0;
    public static final int SEARCH_LIST = 1;
    public static final int RECOMMEND_LIST = 2;
    public static final int COLLECTION_LIST = 3;
    public static final int MY_POINTS_LIST = 4;
    public static final int OTHER_USERS_POINTS_LIST = 5;
    public static final int FAVORITE_LIST = 6;
    public static final int TOPIC_LIST = 7;

    /**
     * Row view types, read from Article.item_type. No constant takes 19 to 21 or 25 to 29, and
     * every value stays below VIEW_TYPE_COUNT, as ListView requires of getItemViewType. A new type
     * needs a free number under 49 (or a larger count) plus a case in both newView and bindView.
     */
    private static final int AD = 0;
    private static final int AD_BIG = 1;
    public static final int BAIDU_SMALL = 2;
    public static final int ARTICLE = 3;
    public static final int MORE_IMAGE = 4;
    public static final int BIG_IMAGE = 5;
    public static final int NO_IMAGE = 6;
    private static final int SPREAD_BIG = 7;
    private static final int SPREAD = 8;
    public static final int READ_POSITION = 9;
    public static final int LOCAL_IMAGE_SMALL_BIG_BIG = 10;
    public static final int VIDEO = 11;
    public static final int HOT_SEARCH = 12;
    public static final int BAIDU_BIG = 13;
    public static final int BAIDU_THREE = 14;
    public static final int BAIDU_BIG_APP = 15;
    public static final int GDT_SMALL = 16;
    public static final int GDT_BIG = 17;
    public static final int GDT_THREE = 18;
    public static final int LOCAL_SMALL = 22;
    public static final int LOCAL_BIG = 23;
    public static final int LOCAL_THREE = 24;
    public static final int BAIDU_REQUESTING_SINGLE = 30;
    public static final int QQ_REQUESTING_SINGLE = 31;
    public static final int BAIDU_THREE_ITEM = 32;
    public static final int TT_VIDEO = 33;
    public static final int TT_BIG = 34;
    public static final int TT_SMALL = 35;
    public static final int TT_THREE = 36;
    public static final int REWARD_VIDEO = 37;
    public static final int GDT_EXPRESS = 38;
    public static final int API_SMALL = 39;
    public static final int API_THREE = 40;
    public static final int BAIDU_VIDEO = 41;
    public static final int LOCK_SCREEN_FOOTER = 42;
    public static final int RELATED_RECOMMEND = 43;
    public static final int RELATED_RECOMMEND_FOOTER = 44;
    public static final int AD_PLACEHOLDER = 45;
    public static final int VIDEO_RECOMMEND = 46;
    public static final int XIAOMI = 47;
    public static final int LUCKY_BAG = 48;
    /**
     * Must exceed the largest type constant, 48; when noImageMode is off, getItemViewType folds
     * any larger item_type into DEFAULT_TYPE.
     */
    private static final int VIEW_TYPE_COUNT = 49;
    /**
     * Equals NO_IMAGE, so folded types get the text-only row and NoImageHolder, the same as the
     * default branches of newView and bindView.
     */
    private static final int DEFAULT_TYPE = 6;
    /** Ads whose exposure is reported already, so that a rebind does not report it again. */
    private final Set<Object> shownAds = new HashSet<>();

    // When set, image article types are shown as text-only items
    public static boolean noImageMode;

    /**
     * List position of the READ_POSITION row, rewritten each time bindView binds that row; zero
     * until it has been bound once.
     */
    public int lastReadPosition;
    /**
     * Passed to AdInsertHelper.loadAndInsertAd by bindAdPlaceholder; it stays null unless
     * setDisposables is called first.
     */
    protected CompositeDisposable disposables;
    /**
     * Worker built by the latest load in bindXiaomiAd; the same worker is also kept in adWorkers
     * under its row key.
     */
    IAdWorker adWorker;
    /**
     * Height of the sample row measured at the end of bindView, read by getMeasuredItemHeight.
     */
    private int itemHeight;
    private OnArticleClickListener articleClickListener;
    private Action1<String> animationUrlCallback;
    private OnRefreshListener refreshListener;
    /**
     * Set by any download click, start or resume in this adapter and never cleared afterwards;
     * read through hasDownloadStarted.
     */
    private boolean downloadStarted;
    /**
     * When true, bindAdPlaceholder leaves placeholder rows as they are and starts no ad request.
     */
    private boolean adPlaceholderDisabled;
    /**
     * Video ad view of the BAIDU_VIDEO row bound most recently, handed out by getXNativeView and
     * dropped in release.
     */
    private XNativeView xNativeView;
    /**
     * Picks the layouts for VIDEO and the big ad types when newView inflates them. It also picks
     * the feed labels sent with tracking events. Set it before rows are built: ListView recycles
     * views by type, and bindView casts VIDEO rows to the holder of the current mode.
     */
    private boolean videoMode;
    /**
     * Set only by the constructor that takes a Dialog; onGdtClick dismisses it before opening the
     * ad.
     */
    private Dialog hostDialog;
    /**
     * Workers keyed by getCount() + position, so with 20 items the row at position 5 uses key 25.
     * The soft references let the collector drop a worker, and bindXiaomiAd then loads a new one
     * for that key.
     */
    private SparseArray<SoftReference<IAdWorker>> adWorkers = new SparseArray<>();
    /**
     * Title size in sp, taken from Constans.TEXT_SIZES by refreshTextSize; 19 only holds until the
     * constructor calls it.
     */
    private int textSize = 19;
    /**
     * Compared with 2 to pick the source code in ad reports and download records. Compared with 32
     * to switch titles, ad buttons and reward hints to their alternate colors and icons.
     */
    private int fromType;
    /**
     * One of the list constants above. It drives padding, thumbnail sizing, the sort number,
     * timestamps, share buttons and search highlighting.
     */
    private int listType;
    /**
     * "0" marks the home channel: uploadReadCounts then reports "home", and bindCatName shows
     * category badges only in that case.
     */
    private String channelId;
    /**
     * Null when built through the four-argument constructor; download progress callbacks then skip
     * their row updates.
     */
    private final ListView listView;
    /**
     * Scratch list reused by bindArticleInfo for each search-result title, cleared before every
     * match pass.
     */
    private final ArrayList<String> highlightWords;
    /**
     * Captures the text inside each em tag pair, case-insensitively and non-greedily: "a
     * <em>cat</em> and <EM>dog</EM>" yields "cat" and "dog".
     */
    private final Pattern highlightPattern;
    /**
     * These colors and the badge drawables below are looked up once in the constructor and reused
     * by bindCatName on every bind.
     */
    private int colorWhite;
    private int colorDarkOrange;
    private int colorApp;
    private int colorBlue;
    private int colorGrey;
    private Drawable filterTop;
    private Drawable filterBlue;
    private Drawable filterRed;
    private Drawable filterOrange;
    private Drawable filterGrey;

    /**
     * Main constructor. refreshTextSize loads the title size preference here, and the badge colors
     * and drawables are resolved once for all later binds.
     */
    public HomeListAdapter(Context context, ArrayList<Article> data, int fromType, int listType, String channelId, ListView listView) {
        super(context, data);
        this.fromType = fromType;
        this.listType = listType;
        this.channelId = channelId;
        this.listView = listView;
        refreshTextSize();
        highlightWords = new ArrayList<>();
        highlightPattern = Pattern.compile("<em>(.*?)</em>", Pattern.CASE_INSENSITIVE);
        colorWhite = App.getColorRes(com.solvatia.core.R.color.white);
        colorDarkOrange = App.getColorRes(R.color.dark_orange);
        colorApp = App.getColorRes(R.color.app_color_2);
        colorBlue = App.getColorRes(R.color.c3998ff);
        colorGrey = App.getColorRes(R.color.cc0c0c0);
        filterTop = App.getDrawableRes(R.drawable.stroke_orange_selector_filter_top);
        filterBlue = App.getDrawableRes(R.drawable.stroke_orange_selector_filter_blue);
        filterRed = App.getDrawableRes(R.drawable.stroke_orange_selector_filter_red);
        filterOrange = App.getDrawableRes(R.drawable.stroke_orange_selector_filter_orange);
        filterGrey = App.getDrawableRes(R.drawable.stroke_orange_selector_filter_grey);
    }

    /**
     * Returns the live cache itself, so entries a caller removes or recycles are seen by the next
     * bindXiaomiAd call.
     */
    public SparseArray<SoftReference<IAdWorker>> getAdWorkerCache() {
        return adWorkers;
    }

    /**
     * Affects only rows inflated or bound after the call; the videoMode field explains why it
     * belongs before the first row.
     */
    public void setVideoMode(boolean model) {
        videoMode = model;
    }

    /**
     * With no channel id, uploadReadCounts reports "cat". With no ListView, download progress
     * callbacks leave rows alone.
     */
    public HomeListAdapter(Context context, ArrayList<Article> data, int fromType, int listType) {
        this(context, data, fromType, listType, null, null);
    }

    /**
     * Same as the main constructor, plus a host dialog that a click on a NativeADDataRef ad
     * dismisses.
     */
    public HomeListAdapter(Dialog dialog, Context context, ArrayList<Article> data, int fromType, int listType, String channelId,
                           ListView listView) {
        this(context, data, fromType, listType, channelId, listView);
        this.hostDialog = dialog;
    }

    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    /**
     * Builds an empty row for a view type. Each type's binder casts view.getTag() to the holder
     * passed to inflate, so each case here and its branch in bindView must agree on the holder
     * class.
     */
    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View view;
        switch (type) {
            case AD:
                return inflate(parent, R.layout.item_article_ad, new AdHolder());
            // Both types share this layout; bindAdBigNow and bindBigImageNow each cast the tag to
            // BigImageHolder.
            case AD_BIG:
            case BIG_IMAGE:
                return inflate(parent, R.layout.item_articlelist_big, new BigImageHolder());
            case ARTICLE:
                return inflate(parent, R.layout.item_articlelist, new ViewHolder());
            case MORE_IMAGE:
                return inflate(parent, R.layout.item_articlelist_moreimage, new MoreImageViewHolder());
            case NO_IMAGE:
                return inflate(parent, R.layout.item_article_other, new NoImageHolder());
            case SPREAD_BIG:
                return inflate(parent, R.layout.home_spread_big_app, new SpreadHolder(), true);
            case SPREAD:
                return inflate(parent, R.layout.home_spread_app, new SpreadHolder(), true);
            // No holder: bindView treats this row as a bare TextView, and a tap anywhere on it
            // asks refreshListener to reload.
            case READ_POSITION:
                view = inflate(parent, R.layout.item_read_local);
                view.setOnClickListener(this::onRefreshClick);
                return view;
            // All five small ad types share one layout, and each of their binders casts the tag to
            // QQHolder.
            case BAIDU_SMALL:
            case GDT_SMALL:
            case LOCAL_SMALL:
            case TT_SMALL:
            case API_SMALL:
                return inflate(parent, R.layout.native_qq_ad_row, new QQHolder());
            // The layout is fixed at inflation by videoMode, and bindView uses the same flag to
            // choose bindListVideo or bindHomeVideo.
            case VIDEO:
                if (videoMode) {
                    return inflate(parent, R.layout.item_article_list_video, new ListVideoHolder(), true);
                }
                return inflate(parent, R.layout.item_article_home_video, new HomeVideoHolder(), true);
            case HOT_SEARCH:
                return inflate(parent, R.layout.recently_hot_search_item, new HotSearchHolder());
            case BAIDU_BIG:
            case BAIDU_BIG_APP:
            case GDT_BIG:
            case LOCAL_BIG:
            // One holder class, two layouts: the video variant is used when videoMode is on.
            case TT_BIG: {
                BaiduBigImageHolder holder = new BaiduBigImageHolder();
                if (videoMode) {
                    view = inflate(parent, R.layout.item_articlelist_baidu_big_video_image, holder);
                } else {
                    view = inflate(parent, R.layout.item_articlelist_qq_big_image, holder);
                }
                // Styling that depends only on fromType and listType is applied once, when the
                // view is created, not on each bind.
                RunUtils.runOnUiThread(() -> applyBigImageTheme(holder));
                return view;
            }
            case BAIDU_THREE:
            case GDT_THREE:
            case LOCAL_THREE:
            case TT_THREE:
            case API_THREE: {
                BaiduThreeImageHolder holder = new BaiduThreeImageHolder();
                view = inflate(parent, R.layout.item_articlelist_toutiao_three_image, holder);
                RunUtils.runOnUiThread(() -> applyThreeImageTheme(holder));
                return view;
            }
            case TT_VIDEO: {
                VideoViewHolder holder = new VideoViewHolder();
                view = inflate(parent, R.layout.listitem_ad_large_video, holder);
                // In listType 7 (TOPIC_LIST) the video ad gets 12dp of padding on both sides.
                if (listType == 7) {
                    int padding = UnitUtils.dip2px(App.getAppContext(), 12.0F);
                    holder.itemView.setPadding(padding, 0, padding, 0);
                }
                return view;
            }
            case REWARD_VIDEO:
                return inflate(parent, R.layout.item_article_list_reward_video, new ListRewardVideoHolder());
            case GDT_EXPRESS:
                return inflate(parent, R.layout.native_qq_view_ad_row, new QQHolder2());
            case BAIDU_VIDEO:
                return inflate(parent, R.layout.baidu_feed_native_video, new BaiduVideoViewHolder());
            case LOCK_SCREEN_FOOTER:
                return inflate(parent, R.layout.item_lock_screen_footer);
            case RELATED_RECOMMEND:
                return inflate(parent, R.layout.item_related_recommend);
            case RELATED_RECOMMEND_FOOTER:
                return inflate(parent, R.layout.item_related_recommend_footer);
            // A bare container with no holder; bindAdPlaceholder keeps its request flag and
            // position in the view's tags.
            case AD_PLACEHOLDER:
                return new FrameLayout(mContext);
            case VIDEO_RECOMMEND:
                return inflate(parent, R.layout.item_article_video_recommend, new VideoRecommendHolder());
            // Empty full-width container whose height wraps its content (-1 and -2 are
            // MATCH_PARENT and WRAP_CONTENT); bindXiaomiAd adds the loaded ad view into it.
            case XIAOMI:
                view = new FrameLayout(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                return view;
            case LUCKY_BAG:
                return inflate(parent, R.layout.item_lucky_bag, new LuckyBagHolder());
            // Any type without its own case gets the text-only row, matching the default branch of
            // bindView.
            default:
                return inflate(parent, R.layout.item_article_other, new NoImageHolder());
        }
    }

    /**
     * Only fromType 32 changes anything here: the call-to-action outline and its text turn white.
     */
    private void applyThreeImageTheme(BaiduThreeImageHolder holder) {
        if (fromType == 32) {
            holder.ad_creative.getDelegate().setStrokeColor(App.getColorRes(com.solvatia.core.R.color.white));
            holder.ad_creative.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
        }
    }

    /**
     * Besides the fromType 32 colors, listType 7 rows get 12dp of padding on the left, top and
     * right and 10dp at the bottom.
     */
    private void applyBigImageTheme(BaiduBigImageHolder holder) {
        if (fromType == 32) {
            holder.ad_creative.getDelegate().setStrokeColor(App.getColorRes(com.solvatia.core.R.color.white));
            holder.ad_creative.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
        }
        if (listType == 7) {
            int padding = UnitUtils.dip2px(App.getAppContext(), 12.0F);
            holder.container.setPadding(padding, padding, padding, UnitUtils.dip2px(App.getAppContext(), 10.0F));
        }
    }

    /**
     * Does nothing until setOnRefreshListener has been called.
     */
    private void onRefreshClick(View view) {
        if (null != refreshListener) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Zero until the sample row chosen at the end of bindView has been bound once.
     */
    public int getMeasuredItemHeight() {
        return itemHeight;
    }

    /**
     * Fills a new or recycled row by type, then updates per-article counters. Binders given a
     * position call getItem again when they run. Binders given an Article bind the item read at
     * bind time, even if replaceItem changes the list first.
     */
    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case AD:
                bindAd(convertView, position);
                break;
            case AD_BIG:
                bindAdBig(convertView, position);
                break;
            case BAIDU_SMALL:
                bindBaiduSmall(convertView, position);
                break;
            case ARTICLE:
                bindArticle(type, position, convertView, (ViewHolder) convertView.getTag());
                break;
            case MORE_IMAGE:
                bindMoreImage(type, position, convertView, (MoreImageViewHolder) convertView.getTag());
                break;
            case BIG_IMAGE:
                bindBigImage(type, convertView, position);
                break;
            case NO_IMAGE:
                bindNoImage(convertView, position);
                break;
            case SPREAD_BIG:
                bindSpread(convertView, position, true);
                break;
            case SPREAD:
                bindSpread(convertView, position, false);
                break;
            case READ_POSITION:
                // Public field: holds the position at which the READ_POSITION row was last bound.
                lastReadPosition = position;
                if (convertView instanceof TextView) {
                    TextView tip = (TextView) convertView;
                    tip.setText(R.string.look_position_info);
                    // Colors the fixed tap-hint phrase inside the tip text with the app's light
                    // color.
                    TextFontUtils.setWordColor(tip, App.getColorRes(R.color.app_light_color), new Object[]{"点击刷新"});
                }
                break;
            case VIDEO:
                if (videoMode) {
                    bindListVideo(convertView, position);
                    break;
                }
                bindHomeVideo(type, convertView, position);
                break;
            case HOT_SEARCH:
                bindHotSearch(convertView, position);
                break;
            case BAIDU_BIG:
            case BAIDU_BIG_APP:
                bindBaiduBig(convertView, position);
                break;
            case BAIDU_THREE:
                bindBaiduThree(convertView, position);
                break;
            case GDT_SMALL:
                bindGdtSmall(convertView, position);
                break;
            case GDT_BIG:
                bindGdtBig(convertView, position);
                break;
            case GDT_THREE:
                bindGdtThree(convertView, position);
                break;
            case LOCAL_SMALL:
                bindLocalSmall(convertView, position);
                break;
            case LOCAL_BIG:
                bindLocalBig(convertView, position);
                break;
            case LOCAL_THREE:
                bindLocalThree(convertView, position);
                break;
            case TT_VIDEO:
                bindTtVideo(position, convertView);
                break;
            case TT_BIG:
                bindTtBig(convertView, position);
                break;
            case TT_SMALL:
                bindTtSmall(convertView, position);
                break;
            case TT_THREE:
                bindTtThree(convertView, position);
                break;
            case REWARD_VIDEO:
                bindRewardVideo(position, convertView);
                break;
            case GDT_EXPRESS:
                bindGdtExpress(convertView, position);
                break;
            case API_SMALL:
                bindApiSmall(convertView, position);
                break;
            case API_THREE:
                bindApiThree(convertView, position);
                break;
            case BAIDU_VIDEO:
                bindBaiduVideo(position, convertView);
                break;
            case LOCK_SCREEN_FOOTER: {
                View footer = convertView.findViewById(R.id.lock_screen_footer);
                if (footer instanceof RoundTextView) {
                    ((RoundTextView) footer).setText("打开" + App.getResString(com.qq.e.R.string.app_name) + "APP，阅读更多精彩内容");
                }
                // A new listener is set on each bind, so a tap reads the position this view
                // currently shows.
                convertView.setOnClickListener(v -> onLockScreenFooterClick(position, convertView, v));
                break;
            }
            case AD_PLACEHOLDER:
                bindAdPlaceholder(position, convertView);
                break;
            case VIDEO_RECOMMEND:
                bindVideoRecommend(position, convertView);
                break;
            case XIAOMI:
                bindXiaomiAd(position, (ViewGroup) convertView);
                break;
            case LUCKY_BAG:
                bindLuckyBag(position, convertView);
                break;
            default:
                bindNoImage(convertView, position);
                break;
        }
        // Every bind counts once: a row scrolled into view three times reaches count 3.
        // uploadReadCounts later sends these counts and zeroes them.
        Article article = getItem(position);
        article.count++;
        // Only BAIDU_SMALL, BAIDU_THREE, BAIDU_BIG and BAIDU_BIG_APP rows that also carry a
        // LocalAd count a show; uploadAdStats sends the show, click and download counters and
        // resets them.
        if ((type == BAIDU_SMALL || type == BAIDU_THREE || type == BAIDU_BIG || type == BAIDU_BIG_APP) && null != article.adExpend
                && null != article.adExpend.localAd) {
            article.adExpend.show++;
        }
        // Measure one item to know the list item height
        if (position == (getItem(0).item_type != REWARD_VIDEO ? 0 : 1)) {
            convertView.measure(0, 0);
            itemHeight = convertView.getMeasuredHeight();
        }
    }

    /**
     * Unlike onItemClick, this passes the list's own Article rather than a clone and marks nothing
     * as read.
     */
    private void onLockScreenFooterClick(int position, View itemView, View clicked) {
        Article item = getItem(position);
        if (articleClickListener != null && item != null) {
            articleClickListener.onArticleClick(itemView, item);
        }
    }

    /**
     * The position is turned into an Article through getItem only when the deferred bind runs.
     */
    private void bindLuckyBag(int position, View view) {
        RunUtils.runOnUiThread(() -> bindLuckyBagNow(view, position));
    }

    /**
     * Article.content holds a JSON object here. "desc" fills the text and "animation_url" goes to
     * animationUrlCallback on tap. A missing key yields a null URL, and setAnimationUrlCallback
     * must have been called before the first tap.
     */
    private void bindLuckyBagNow(View view, int position) {
        LuckyBagHolder holder = (LuckyBagHolder) view.getTag();
        Map<String, String> map = JsonUtils.toMap(getItem(position).content);
        String desc = map.get("desc");
        holder.listitem_lucky_text.setText(StringUtils.nullToEmpty(desc));
        String animationUrl = map.get("animation_url");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationUrlCallback.call(animationUrl);
            }
        });
    }

    /**
     * Loads one ad into the XIAOMI container row through an IAdWorker. Any failure, thrown or
     * reported by the listener, turns the row back into a generic placeholder with
     * addAdPlaceholder.
     */
    private void bindXiaomiAd(int position, ViewGroup container) {
        // Fallback shared by the catch block and the load callbacks.
        Runnable fetchAd = () -> addAdPlaceholder(position);
        try {
            // The content is the AdPosition JSON copied over by bindAdPlaceholder. A null result
            // fails when positionId is read for the load and ends in the catch block, which falls
            // back.
            AdPosition adPosition = JsonUtils.fromJson(getItem(position).content, AdPosition.class);
            boolean xiaomiReady = App.xiaomiAdReady;
            // With 20 items, position 5 maps to key 25. Once the list grows to 30, the same row
            // maps to 35, finds no worker and loads again.
            int key = getCount() + position;
            SoftReference<IAdWorker> softReference = adWorkers.get(key);
            // Nothing happens when the feature flag is off, a live worker is already cached for
            // this key, or a load is still in flight on this container.
            Object inFlight = container.getTag(R.id.ad_placeholder_requesting);
            if (App.xiaomiAdEnabled && (softReference == null || softReference.get() == null)
                    && (inFlight == null || !(Boolean) inFlight)) {
                // The listener captures key and container, so its callbacks act on the container
                // and cache entry that started this load.
                adWorker = AdWorkerFactory.getAdWorker(mContext, container, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Logger.t("xiaomi_feed").d("onAdPresent");
                        SensorParam.create()
                                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                                .put("adSource", "小米")
                                .put("adResourceID", adPosition.positionId)
                                .track("adShow");
                    }

                    @Override
                    public void onAdClick() {
                        Logger.t("xiaomi_feed").d("onAdClick");
                        SensorParam.create()
                                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                                .put("adSource", "小米")
                                .put("adResourceID", adPosition.positionId)
                                .track("adClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.t("xiaomi_feed").d("onAdDismissed");
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // A failed load turns the row into a placeholder, clears the in-flight
                        // tag, and recycles and removes the cached worker so the key can load
                        // again.
                        Logger.t("xiaomi_feed").d("onAdFailed msg %s", msg);
                        fetchAd.run();
                        try {
                            container.setTag(R.id.ad_placeholder_requesting, false);
                            SoftReference<IAdWorker> reference = adWorkers.get(key);
                            if (reference != null && reference.get() != null) {
                                reference.get().recycle();
                                adWorkers.remove(key);
                            }
                        } catch (Exception e) {
                            Logger.t("xiaomi_feed").e(e, "onAdFailed");
                        }
                    }

                    @Override
                    public void onAdLoaded(int size) {
                        try {
                            container.setTag(R.id.ad_placeholder_requesting, false);
                            Logger.t("xiaomi_feed").d("onAdLoaded size %s", size);
                            SoftReference<IAdWorker> reference = adWorkers.get(key);
                            if (reference != null && reference.get() != null) {
                                View adView = reference.get().updateAdView(null, 0);
                                container.removeAllViews();
                                container.addView(adView);
                            }
                        } catch (Exception e) {
                            Logger.t("xiaomi_feed").e(e, "updateAdView");
                            fetchAd.run();
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
                // The container tag, checked above, blocks a second load while one is in flight.
                // onAdLoaded and onAdFailed both set it back to false.
                container.setTag(R.id.ad_placeholder_requesting, true);
                adWorker.recycle();
                adWorker.load(adPosition.positionId);
                // The worker is cached only after load has been called, so a load that throws
                // leaves no entry behind.
                adWorkers.put(key, new SoftReference<>(adWorker));
            }
        } catch (Exception e) {
            // Reached on bad JSON, a null position or a worker that throws; the row becomes a
            // placeholder.
            Logger.t("xiaomi_feed").e(e, "initXiaoMi");
            fetchAd.run();
        }
    }

    /**
     * Builds a fresh placeholder from the "ARTICLE" scene's repair position. bindAdPlaceholder
     * requires article_type 1 before it requests anything, so the swapped-in row asks for an ad
     * again on its next bind.
     */
    private void addAdPlaceholder(int position) {
        Article article = new Article();
        article.content = JsonUtils.toJson(AdHelper.forScene("ARTICLE").getRepairPosition());
        article.article_type = 1;
        article.item_type = AD_PLACEHOLDER;
        replaceItem(position, article);
    }

    private void bindVideoRecommend(int position, View view) {
        RunUtils.runOnUiThread(() -> bindVideoRecommendNow(position, view));
    }

    /**
     * Uses the same title styling and click handling as article rows, with no read-count view to
     * pass.
     */
    private void bindVideoRecommendNow(int position, View view) {
        Article item = getItem(position);
        VideoRecommendHolder holder = (VideoRecommendHolder) view.getTag();
        Article article = getItem(position);
        ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, 1.0f);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, article.thumb);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        holder.desc.setText(StringUtils.nullToEmpty(article.description));
        holder.video_time.setText(StringUtils.nullToEmpty(article.video_time));
        applyTitleStyle(holder.title);
        setItemClick(position, view, holder.title, null);
    }

    /**
     * Entry point for AD_PLACEHOLDER rows with article_type 1. Scene names default to the video or
     * article feed, and fromType 32 or listType 7 overrides them. A request starts only when
     * placeholders are enabled, AdInsertHelper's chosen type is -1 and the view has no request in
     * flight. The in-flight flag lives on the view, not the article, so a recycled container stays
     * blocked until the callback clears it.
     */
    private synchronized void bindAdPlaceholder(int position, View view) {
        Article article = getItem(position);
        if (article != null && article.article_type == 1) {
            String typePosition = videoMode ? "VIDEO_ARTICLE_LIST" : "ARTICLE_LIST";
            String typeAD = videoMode ? "VIDEO_ARTICLE" : "ARTICLE";
            if (fromType == 32) {
                typeAD = "Lock_Screen_List";
                typePosition = "LOCK_SCREEN_LIST";
            } else if (listType == 7) {
                typeAD = "VIDEO_RELATED_RECOMMEND";
                typePosition = "ARTICLE_LIST";
            }
            AtomicInteger random = AdInsertHelper.getInstance().getAdItemType(typePosition, article.adExpend);
            Object adRequesting = view.getTag(R.id.ad_placeholder_requesting);
            Logger.t("initAdPlaceHolder").d(" position %s ", position);
            // The position tag is refreshed on every bind, even when no request starts.
            view.setTag(R.id.ad_placeholder_position, position);
            if (!adPlaceholderDisabled && random.get() == -1 && (adRequesting == null || !(Boolean) adRequesting)) {
                // A XIAOMI placeholder whose content names the XIAOMI channel becomes a XIAOMI
                // row, and the method returns without setting the in-flight tag; bindXiaomiAd does
                // the loading from there.
                if ("XIAOMI".equals(article.ad_type)) {
                    AdPosition adPosition = JsonUtils.fromJson(article.content, AdPosition.class);
                    if (adPosition != null && "XIAOMI".equals(adPosition.channel)) {
                        Article xiaomiArticle = new Article();
                        xiaomiArticle.item_type = XIAOMI;
                        xiaomiArticle.content = article.content;
                        replaceItem(position, xiaomiArticle);
                        return;
                    }
                }
                // Set before the request so a rebind during loading starts no second one;
                // clearAdRequesting is the completion callback handed to loadAndInsertAd.
                view.setTag(R.id.ad_placeholder_requesting, true);
                AdInsertHelper.getInstance().loadAndInsertAd(disposables, this, getCount(), view, article, typePosition, typeAD,
                        () -> clearAdRequesting(view));
            }
        }
    }

    private static void clearAdRequesting(View view) {
        view.setTag(R.id.ad_placeholder_requesting, false);
    }

    /**
     * The position becomes an Article only when the deferred bind runs.
     */
    private void bindBaiduVideo(int position, View view) {
        RunUtils.runOnUiThread(() -> bindBaiduVideoNow(view, position));
    }

    /**
     * Binds only rows whose AdExpend carries a NativeResponse. The adShow event is tracked on
     * every bind, while bindBaiduAd records the SDK impression only once per response through
     * shownAds.
     */
    private void bindBaiduVideoNow(View view, int position) {
        BaiduVideoViewHolder holder = (BaiduVideoViewHolder) view.getTag();
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.baiduNativeResponse != null) {
            NativeResponse nativeResponse = item.adExpend.baiduNativeResponse;
            holder.title.setText(StringUtils.nullToEmpty(nativeResponse.getTitle()));
            holder.desc.setText(StringUtils.nullToEmpty(nativeResponse.getDesc()));
            xNativeView = holder.xNativeView;
            xNativeView.setNativeItem(nativeResponse);
            holder.ll_info.setVisibility(View.GONE);
            holder.jingxuan.setText(App.getResString(R.string.video_ad_desc));
            SensorParam.create()
                    .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                    .put("adType", "百度视频")
                    .put("adTitle", nativeResponse.getTitle())
                    .put("adSource", "百度联盟")
                    .put("adResourceID", "")
                    .track("adShow");
            bindBaiduAd(item, view, holder, nativeResponse, true);
        }
    }

    public XNativeView getXNativeView() {
        return xNativeView;
    }

    private void bindRewardVideo(int position, View view) {
        RunUtils.runOnUiThread(() -> bindRewardVideoNow(view));
    }

    /**
     * The banner keeps a 750:175 shape: on a 1080px wide screen Glide is asked for 1080 by 252
     * pixels (1080 * 175 / 750). Without a rule or banner URL, the image is left as it was. Taps
     * are wired only when mContext is an Activity, because showRewardVideo needs one.
     */
    private void bindRewardVideoNow(View view) {
        ListRewardVideoHolder holder = (ListRewardVideoHolder) view.getTag();
        RewardVideoAdManager.RewardVideoRule rule = RewardVideoAdManager.getInstance().getRewardVideoRule();
        if (rule != null && !TextUtils.isEmpty(rule.banner_image)) {
            ArticleThumbUtils.setThumbSize(holder.thumb, 750.0F, 175.0F, true);
            float imageHeight = App.screenWidth * 175.0F / 750.0F;
            holder.thumb.apply(new RequestOptions().override((int) App.screenWidth, (int) imageHeight))
                    .load(rule.banner_image, R.drawable.img_default);
        }
        if (mContext instanceof Activity) {
            holder.thumb.setOnClickListener(this::onRewardVideoClick);
        }
    }

    /**
     * Logged-out users start the login flow with no callback, so the video is not opened after
     * login.
     */
    private void onRewardVideoClick(View view) {
        if (App.isLoggedIn()) {
            RewardVideoAdManager.getInstance().showRewardVideo((Activity) mContext);
        } else {
            LoginHelper.redirectToLogin(mContext, null);
        }
    }

    /**
     * Guards run now and the Article is captured, so the deferred bind uses this item even if the
     * list changes before it runs.
     */
    private void bindApiThree(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.apiAdModel != null) {
            RunUtils.runOnUiThread(() -> bindApiThreeNow(view, item));
        }
    }

    /**
     * Up to three image URLs fill the three views; views past the list size keep what they showed
     * before. The final label is formatAdLabel over desc, or over title when desc is empty.
     */
    private void bindApiThreeNow(View view, Article item) {
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        ApiAdModel apiAdModel = item.adExpend.apiAdModel;
        List<String> imgList = apiAdModel.imageUrls;
        int length = Math.min(3, imgList.size());
        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, imgList.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, imgList.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, imgList.get(2));
                    break;
            }
        }

        holder.tvBrandName.setVisibility(View.GONE);
        holder.jingxuan.setText(App.isDebugMode() ? apiAdModel.source : App.getResString(R.string.zhi_neng_jing_xuan));
        String description = apiAdModel.desc;
        if (TextUtils.isEmpty(description)) {
            description = apiAdModel.title;
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));
        holder.ad_invite_time.setText(formatBehotTime(item));
        bindTaskClick(item, holder.reward_click_layout, holder.reward_click_text);
        // The longer text wins and ties go to desc: title "abc" with desc "abcdef" shows "abcdef".
        // If either is empty, the title is used as is.
        if (!TextUtils.isEmpty(apiAdModel.title) && !TextUtils.isEmpty(apiAdModel.desc)) {
            if (apiAdModel.title.length() > apiAdModel.desc.length()) {
                holder.title.setText(StringUtils.nullToEmpty(apiAdModel.title));
            } else {
                holder.title.setText(StringUtils.nullToEmpty(apiAdModel.desc));
            }
        } else {
            holder.title.setText(StringUtils.nullToEmpty(apiAdModel.title));
        }

        applyTitleStyle(holder.title);

        // One-shot flags: each is cleared as it plays so a rebind does not replay it, and the
        // replace animation wins when both are set.
        if (item.adExpend != null) {
            if (item.adExpend.showReplaceAnim) {
                item.adExpend.showReplaceAnim = false;
                animateInsertAd(view);
            } else if (item.adExpend.showInsertAnim) {
                item.adExpend.showInsertAnim = false;
                playInsertAnim(view);
            }
        }
        setAdLongClick(view, item.adExpend);
        // The ad, its source and this row go to ApiAdManager.showAd; its callback claims any
        // pending task reward when the ad is clicked.
        ApiAdManager.getInstance().showAd(mContext, apiAdModel.source, 2, apiAdModel, () -> onApiThreeClick(item, holder), view);
    }

    private void onApiThreeClick(Article item, BaiduThreeImageHolder holder) {
        claimTaskReward(item, holder.reward_click_layout, holder.reward_click_text);
    }

    private void bindApiSmall(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.apiAdModel != null) {
            RunUtils.runOnUiThread(() -> bindApiSmallNow(view, item));
        }
    }

    /**
     * One image when imageUrl is set, no download strip or brand name. Title, label, animation and
     * reward handling match bindApiThreeNow.
     */
    private void bindApiSmallNow(View view, Article item) {
        QQHolder holder = (QQHolder) view.getTag();
        ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, 1.0f);
        ApiAdModel apiAdModel = item.adExpend.apiAdModel;
        if (!TextUtils.isEmpty(apiAdModel.imageUrl)) {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, apiAdModel.imageUrl);
        }
        holder.rlLayoutDownload.setVisibility(View.GONE);
        holder.tvBrandName.setVisibility(View.GONE);
        String description = apiAdModel.desc;
        if (TextUtils.isEmpty(description)) {
            description = apiAdModel.title;
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));
        bindTaskClick(item, holder.reward_click_layout, holder.reward_click_text);
        holder.desc.setText(StringUtils.nullToEmpty(apiAdModel.desc));
        if (!TextUtils.isEmpty(apiAdModel.title) && !TextUtils.isEmpty(apiAdModel.desc)) {
            if (apiAdModel.title.length() > apiAdModel.desc.length()) {
                holder.title.setText(StringUtils.nullToEmpty(apiAdModel.title));
            } else {
                holder.title.setText(StringUtils.nullToEmpty(apiAdModel.desc));
            }
        } else {
            holder.title.setText(StringUtils.nullToEmpty(apiAdModel.title));
        }
        applyTitleStyle(holder.title);
        if (item.adExpend != null) {
            if (item.adExpend.showReplaceAnim) {
                item.adExpend.showReplaceAnim = false;
                animateInsertAd(view);
            } else if (item.adExpend.showInsertAnim) {
                item.adExpend.showInsertAnim = false;
                playInsertAnim(view);
            }
        }
        setAdLongClick(view, item.adExpend);
        ApiAdManager.getInstance().showAd(mContext, apiAdModel.source, 2, apiAdModel, () -> onApiSmallClick(item, holder), view);
    }

    private void onApiSmallClick(Article item, QQHolder holder) {
        claimTaskReward(item, holder.reward_click_layout, holder.reward_click_text);
    }

    private void bindGdtThree(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.gdtNativeADDataRef != null) {
            RunUtils.runOnUiThread(() -> bindGdtThreeNow(view, item));
        }
    }

    /**
     * Three-image NativeADDataRef row. Up to three images fill the views, and in listType 7 the
     * timestamp is hidden but keeps its space. bindGdtAd then handles reward, exposure, animation
     * and clicks, and an adShow event is tracked on every bind.
     */
    private void bindGdtThreeNow(View view, Article item) {
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        NativeADDataRef nativeADDataRef = item.adExpend.gdtNativeADDataRef;
        List<String> imgList = nativeADDataRef.getImgList();
        int length = Math.min(3, imgList.size());
        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, imgList.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, imgList.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, imgList.get(2));
                    break;
                default:
                    break;
            }
        }
        String description = nativeADDataRef.getDesc();
        if (TextUtils.isEmpty(description)) {
            description = nativeADDataRef.getDesc();
        }
        if (listType == 7) {
            holder.ad_invite_time.setVisibility(View.INVISIBLE);
        } else {
            holder.ad_invite_time.setText(formatBehotTime(item));
            holder.ad_invite_time.setVisibility(View.VISIBLE);
        }
        holder.ad_invite_time.setText(formatBehotTime(item));
        if (holder.imageViewQQLogo != null) {
            holder.imageViewQQLogo.setVisibility(View.VISIBLE);
            holder.imageViewQQLogo.setImageResource(R.drawable.tip_gdt_small);
        }

        holder.title.setText((CharSequence) AdUtils.choosePair(nativeADDataRef.getTitle(), nativeADDataRef.getDesc()).first);
        applyTitleStyle(holder.title);
        bindGdtAd(item, view, holder, nativeADDataRef);
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "三图")
                .put("adTitle", nativeADDataRef.getTitle())
                .put("adSource", "广点通")
                .put("adResourceID", "")
                .track("adShow");
    }

    /**
     * Shared tail of the NativeADDataRef binders. shownAds.add returns true only the first time it
     * sees a given data object, so onExposured runs once per ad for the adapter's lifetime, in the
     * background. The click listener is installed once AdUtils.loadAdConfig delivers the config
     * that the click path needs.
     */
    private void bindGdtAd(Article item, View view, AdDownloadHolder holder, NativeADDataRef nativeADDataRef) {
        bindTaskClick(item, holder.reward_click_layout, holder.reward_click_text);
        if (shownAds.add(nativeADDataRef)) RunUtils.runInBackground(() -> recordGdtExposure(nativeADDataRef, view));
        if (item.adExpend != null) {
            if (item.adExpend.showReplaceAnim) {
                item.adExpend.showReplaceAnim = false;
                animateInsertAd(view);
            } else if (item.adExpend.showInsertAnim) {
                item.adExpend.showInsertAnim = false;
                playInsertAnim(view);
            }
        }
        setAdLongClick(view, item.adExpend);
        AdUtils.loadAdConfig(config -> setGdtClick(view, item, holder, nativeADDataRef, config));
    }

    private static void recordGdtExposure(NativeADDataRef nativeADDataRef, View view) {
        nativeADDataRef.onExposured(view);
    }

    private void setGdtClick(View view, Article item, AdDownloadHolder holder, NativeADDataRef nativeADDataRef, AdConfigNew config) {
        view.setOnClickListener(v -> onGdtClick(item, holder, nativeADDataRef, config, v));
    }

    /**
     * A click first claims any pending reward, tracks the click and closes the host dialog.
     * App-install ads then go through confirmDownload; others open at once through onClicked.
     */
    private void onGdtClick(Article item, AdDownloadHolder holder, NativeADDataRef nativeADDataRef, AdConfigNew config, View v) {
        claimTaskReward(item, holder.reward_click_layout, holder.reward_click_text);

        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "大图")
                .put("adTitle", nativeADDataRef.getTitle())
                .put("adSource", "广点通")
                .put("adResourceID", "")
                .track("adClick");
        if (hostDialog != null) {
            hostDialog.dismiss();
        }
        if (nativeADDataRef.isAPP()) {
            confirmDownload(mContext, () -> openGdtAd(config, nativeADDataRef, v));
        } else {
            nativeADDataRef.onClicked(v);
        }
    }

    /**
     * If the config sends download ads to a single page, the ad goes through the static
     * AdDownloadFragment.adData before the fragment starts, and mContext must then be an Activity.
     * Otherwise the SDK's own click handling runs.
     */
    private void openGdtAd(AdConfigNew config, NativeADDataRef nativeADDataRef, View v) {
        if (config != null && config.isToSinglePageWithDownloadAd() && nativeADDataRef.isAPP()) {
            AdDownloadFragment.adData = nativeADDataRef;
            MoreActivity.startFragment((Activity) mContext, AdDownloadFragment.class, null);
        } else {
            nativeADDataRef.onClicked(v);
        }
    }

    /**
     * Public, so other screens can run the same network check before a download; the dialog work
     * is posted to the UI thread.
     */
    public static void confirmDownload(Context context, Runnable runnable) {
        RunUtils.runOnUiThread(() -> showDownloadDialog(context, runnable));
    }

    /**
     * Three outcomes. Offline: a dialog offers the Wi-Fi settings screen, and the runnable never
     * runs. On Wi-Fi: a confirmation dialog, and the runnable runs only on the positive button. On
     * any other network the runnable runs at once with no dialog, and a null runnable does
     * nothing.
     */
    private static void showDownloadDialog(Context context, Runnable runnable) {
        if (!NetCheckUtils.isNetworkAvailable(context)) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.repeat_load_fail)
                    .setNegativeButton("取消", (dialog1, which) -> dismissNetworkDialog(dialog1, which))
                    .setPositiveButton("设置网络", (dialog1, which) -> onSetNetwork(context, dialog1, which)).create();
            dialog.show();
            // AlertDialog.getButton returns null until the dialog is shown, so the button color
            // can only be set after show().
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        } else if (RxHttp.isWIFI(context)) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("下载提示")
                    .setMessage("您当前处于WiFi网络环境下,可安全下载,不消耗您的数据流量")
                    .setNegativeButton("取消", (dialog1, which) -> dismissWifiDialog(dialog1, which))
                    .setPositiveButton("继续", (dialog1, which) -> onContinueDownload(runnable, dialog1, which)).create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    private static void dismissNetworkDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Posts the settings launch; openWifiSettings ignores a null context.
     */
    private static void onSetNetwork(Context context, DialogInterface dialog, int which) {
        RunUtils.runOnUiThread(() -> openWifiSettings(context));
    }

    private static void openWifiSettings(Context context) {
        if (context != null) {
            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        }
    }

    private static void dismissWifiDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onContinueDownload(Runnable runnable, DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setAdPlaceholderDisabled(boolean disabled) {
        adPlaceholderDisabled = disabled;
    }

    private void bindLocalThree(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null) {
            RunUtils.runOnUiThread(() -> bindLocalThreeNow(view, item, position));
        }
    }

    /**
     * Three-image local ad. The row click set here opens web ads. bindLocalDownload then replaces
     * it with an open or download listener when the ad has a package, an app URL and a positive
     * id.
     */
    private void bindLocalThreeNow(View view, Article item, int position) {
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        LocalAd localAd = item.adExpend.localAd;
        List<String> imgList = localAd.imgList;
        int length = Math.min(3, imgList.size());
        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, imgList.get(0));
                    break;
                case 1:
                    ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, imgList.get(1));
                    break;
                case 2:
                    ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, imgList.get(2));
                    break;
                default:
                    break;
            }
        }
        holder.tvBrandName.setText("智能精选");
        holder.jingxuan.setText(R.string.zhi_neng_jing_xuan);
        holder.title.setText(localAd.title);
        if (!TextUtils.isEmpty(localAd.title) && !TextUtils.isEmpty(localAd.desc)) {
            if (localAd.title.length() > localAd.desc.length()) {
                holder.title.setText(localAd.title);
            } else {
                holder.title.setText(localAd.desc);
            }
        } else {
            holder.title.setText(localAd.title);
        }
        applyTitleStyle(holder.title);
        view.setOnClickListener(v -> openLocalThreeAd(localAd, v));
        bindLocalDownload(view, position);
    }

    /**
     * Only web-page ads respond; for other local ads this tap does nothing unless
     * bindLocalDownload has replaced the listener.
     */
    private void openLocalThreeAd(LocalAd localAd, View v) {
        if (localAd.isWarp()) {
            Bundle args = new Bundle();
            args.putString("title", localAd.title);
            args.putString("url", localAd.wapUrl);
            MoreActivity.startFragment((Activity) mContext, WebAdFragment.class, args);
        }
    }

    private void bindLocalBig(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.localAd != null) {
            RunUtils.runOnUiThread(() -> bindLocalBigNow(view, item, position));
        }
    }

    /**
     * The picture falls back to iconUrl when imageUrl is empty. On the button, isAPP 1 gives the
     * download label and any other value the details label.
     */
    private void bindLocalBigNow(View view, Article item, int position) {
        BaiduBigImageHolder holder = (BaiduBigImageHolder) view.getTag();
        LocalAd localAd = item.adExpend.localAd;
        boolean withDownloadButton = getItemViewType(position) == LOCAL_BIG;
        ArticleThumbUtils.setThumbSize(holder.thumb, 1280f, 720f, true);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, !TextUtils.isEmpty(localAd.imageUrl) ? localAd.imageUrl : localAd.iconUrl);
        if (!TextUtils.isEmpty(localAd.title) && !TextUtils.isEmpty(localAd.desc)) {
            if (localAd.title.length() > localAd.desc.length()) {
                holder.title.setText(localAd.title);
            } else {
                holder.title.setText(localAd.desc);
            }
        } else {
            holder.title.setText(localAd.title);
        }

        applyTitleStyle(holder.title);
        if (!TextUtils.isEmpty(localAd.title)) {
            holder.tvBrandName.setText(localAd.title);
            holder.jingxuan.setText(localAd.title);
        } else {
            holder.tvBrandName.setText(localAd.title);
        }
        if (withDownloadButton) {
            holder.tvDownload.setText(localAd.isAPP == 1 ? "立即下载" : "查看详情");
        }
        view.setOnClickListener(v -> openLocalBigAd(localAd, v));
        bindLocalDownload(view, position);
    }

    private void openLocalBigAd(LocalAd localAd, View v) {
        if (localAd.isWarp()) {
            Bundle args = new Bundle();
            args.putString("title", localAd.title);
            args.putString("url", localAd.wapUrl);
            MoreActivity.startFragment((Activity) mContext, WebAdFragment.class, args);
        }
    }

    /**
     * Reads mItems directly. Each of the first three extra URLs fills one thumbnail; with fewer
     * URLs the remaining views keep old images, and an empty list loads none.
     */
    private void bindMoreImage(int type, int position, View view, MoreImageViewHolder holder) {
        Article article = mItems.get(position);
        ArrayList<String> extra = article.extra;
        if (!ListUtils.isEmpty(extra)) {
            int length = Math.min(3, extra.size());
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        if (listType == 6) {
                            ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f);
                        } else {
                            ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
                        }
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, article.extra.get(0));
                        break;
                    case 1:
                        if (listType == 6) {
                            ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f);
                        } else {
                            ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
                        }
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, article.extra.get(1));
                        break;
                    case 2:
                        if (listType == 6) {
                            ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f);
                        } else {
                            ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
                        }
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, article.extra.get(2));
                        break;
                    default:
                        break;
                }
            }
        }
        applyTitleStyle(holder.title);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoFlag.setVisibility(article.isVideo() ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getResString(R.string.read_count_value, article.read_num));
        holder.delete.setVisibility(View.GONE);
        bindArticleInfo(type, view, holder.artilceIcon, holder.articleFlag, holder.catName, holder.sort, holder.title, holder.inviteTime,
                holder.delete, position, article);
        setItemClick(position, view, holder.title, holder.readCount);

        // The margins are changed in place on the image strip's existing layout params, so both
        // list kinds set them on every bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ll_image_layout.getLayoutParams();
        int padding = (int) App.getDimen(R.dimen.item_left_padding);
        // listType 6 (FAVORITE_LIST) gets 4dp margins and padding and, further down, a hidden
        // description block; other lists use the dimension resources.
        if (listType == 6) {
            params.topMargin = UnitUtils.dip2px(mContext, 4f);
            params.bottomMargin = UnitUtils.dip2px(mContext, 4f);
            int anotherPadding = UnitUtils.dip2px(mContext, 4f);
            holder.container.setPadding(padding, anotherPadding, padding, anotherPadding);
        } else {
            params.topMargin = (int) App.getDimen(R.dimen.item_three_image_margin_top_bottom);
            params.bottomMargin = (int) App.getDimen(R.dimen.image_margin_bottom);
            int topPadding = (int) App.getDimen(R.dimen.item_top_padding);
            holder.container.setPadding(padding, topPadding, padding, topPadding);
        }
        holder.article_des_layout.setVisibility(listType == 6 ? View.GONE : View.VISIBLE);
        bindRewardHint(article, holder.reward_read_hint_text);
    }

    /**
     * The stored index (key 10, default 1) must be a valid index into Constans.TEXT_SIZES.
     * notifyDataSetChanged rebinds visible rows so applyTitleStyle picks up the new size.
     */
    public void refreshTextSize() {
        int index = PrefernceUtils.getIntOrDefault(10, 1);
        textSize = Constans.TEXT_SIZES[index];
        notifyDataSetChanged();
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP. At size 24 line spacing resets to no extra space with
     * multiplier 1. listType 6 always uses 15sp, and fromType 32 forces white text.
     */
    private void applyTitleStyle(TextView title) {
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        if (textSize == 24) {
            title.setLineSpacing(0, 1);
        }
        if (listType == 6) {
            title.setTextSize(2, 15);
        } else {
            title.setTextSize(2, textSize);
        }
        if (fromType == 32) {
            title.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
        }
    }

    /**
     * When change_type is 4 or 5, the account name, video flag and read count are not updated. The
     * first extra image, if any, then replaces the thumbnail loaded above.
     */
    private void bindArticle(int type, int position, View view, ViewHolder holder) {
        Article item = getItem(position);
        if (listType == 6) {
            ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f);
        } else {
            ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, 1.0f);
        }
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, item.thumb);
        holder.title.setText(item.title);
        holder.title.setSelected(item.is_read);
        applyTitleStyle(holder.title);
        if (4 != item.change_type && 5 != item.change_type) {
            holder.accountName.setText(ObjectUtils.asString(item.account_name));
            holder.accountName.setVisibility(!TextUtils.isEmpty(item.account_name) ? View.VISIBLE : View.GONE);
            holder.videoFlag.setVisibility(3 == item.ctype ? View.VISIBLE : View.GONE);
            holder.readCount.setText(App.getResString(R.string.read_count_value, item.read_num));
        } else if (item.extra != null && !item.extra.isEmpty()) {
            String image = item.extra.get(0);
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, image);
        } else {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, item.thumb);
        }
        int padding = (int) App.getDimen(R.dimen.item_left_padding);
        if (listType == 6) {
            int anotherPadding = UnitUtils.dip2px(mContext, 4f);
            holder.container.setPadding(padding, anotherPadding, padding, anotherPadding);
        } else {
            int topPadding = (int) App.getDimen(R.dimen.item_top_padding);
            holder.container.setPadding(padding, topPadding, padding, topPadding);
        }
        holder.article_des_layout.setVisibility(listType != 6 ? View.VISIBLE : View.GONE);
        bindArticleInfo(type, view, holder.artilceIcon, holder.articleFlag, holder.catName, holder.sort, holder.title, holder.inviteTime,
                holder.delete, position, item);
        setItemClick(position, view, holder.title, holder.readCount);
        bindRewardHint(item, holder.reward_read_hint_text);
    }

    /**
     * The hint shows only when both task_id and task_title are non-empty. For fromType 32, a
     * CenterTextView loses its background, wraps its width and gets its own text color and box
     * icon; fromType never changes for an adapter, so this styling stays consistent across binds.
     */
    private void bindRewardHint(Article article, TextView rewardText) {
        boolean isReward = !TextUtils.isEmpty(article.task_id) && !TextUtils.isEmpty(article.task_title);
        rewardText.setVisibility(isReward ? View.VISIBLE : View.GONE);
        rewardText.setText(StringUtils.nullToEmpty(article.task_title));

        if (fromType == 32 && rewardText instanceof CenterTextView) {
            CenterTextView textView = (CenterTextView) rewardText;
            textView.setBackground(null);
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setTextColor(App.getColorRes(R.color.color_FCA90D));
            textView.setCompoundDrawablesWithIntrinsicBounds(App.getDrawableRes(R.drawable.icon_treasure_box), null, null, null);
        }
    }

    /**
     * Skips views whose tag is not a BigImageHolder.
     */
    private void bindBigImage(int type, View view, int position) {
        if (view.getTag() instanceof BigImageHolder) {
            RunUtils.runOnUiThread(() -> bindBigImageNow(view, position, type));
        }
    }

    /**
     * The thumbnail is as wide as the screen and half as tall: a 1080px screen gives 540px.
     */
    private void bindBigImageNow(View view, int position, int type) {
        BigImageHolder holder = (BigImageHolder) view.getTag();
        Article article = getItem(position);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTitleStyle(holder.title);
        float width = App.screenWidth;
        ArticleThumbUtils.setThumbSize(holder.thumb, width, width / 2.0F, true);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);
        holder.spread.setText(article.ad_label);
        holder.videoFlag.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);

        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.account_name);
        // With a special_id, input_time must be a numeric string, because Long.valueOf throws on
        // anything else. Without one, the time is hidden and read_num is shown raw instead of
        // through the read-count format.
        if (!TextUtils.isEmpty(article.special_id)) {
            holder.inviteTime.setVisibility(View.VISIBLE);
            holder.inviteTime.setText(0L == Long.valueOf(article.input_time) ? null : DateUtils.getFriendlyTime(Long.valueOf(article.input_time)));
            holder.readCount.setText(App.getResString(R.string.read_count_value, article.read_num));
        } else {
            holder.inviteTime.setVisibility(View.INVISIBLE);
            holder.readCount.setText(article.read_num);
        }
        holder.delete.setVisibility(View.GONE);
        holder.delete.setOnClickListener(v -> onBigImageDelete(view, position, article, v));
        bindArticleInfo(type, view, holder.artilceIcon, holder.articleFlag, holder.catName, holder.sort, holder.title, holder.inviteTime,
                holder.delete, position, article);
        setItemClick(position, view, holder.title, holder.readCount);
        holder.article_des_layout.setVisibility(listType == 6 ? View.GONE : View.VISIBLE);
        bindRewardHint(article, holder.reward_read_hint_text);
    }

    private void onBigImageDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    private void bindLocalSmall(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null) {
            RunUtils.runOnUiThread(() -> bindLocalSmallNow(view, item, position));
        }
    }

    /**
     * Small local ad: the picture falls back to the icon, a download badge shows for app ads, and
     * the title is the longer of title and desc.
     */
    private void bindLocalSmallNow(View view, Article item, int position) {
        QQHolder holder = (QQHolder) view.getTag();
        ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, 1.0f);
        LocalAd localAd = item.adExpend.localAd;
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, !TextUtils.isEmpty(localAd.imageUrl) ? localAd.imageUrl : localAd.iconUrl);
        holder.rlLayoutDownload.setVisibility(View.GONE);
        holder.downloadLogo.setVisibility(localAd.isAPP() ? View.VISIBLE : View.GONE);
        holder.tvBrandName.setText(localAd.title);
        holder.desc.setText(localAd.desc);
        if (!TextUtils.isEmpty(localAd.title) && !TextUtils.isEmpty(localAd.desc)) {
            if (localAd.title.length() > localAd.desc.length()) {
                holder.title.setText(localAd.title);
            } else {
                holder.title.setText(localAd.desc);
            }
        } else {
            holder.title.setText(localAd.title);
        }

        applyTitleStyle(holder.title);
        view.setOnClickListener(v -> openLocalSmallAd(localAd, v));
        bindLocalDownload(view, position);
    }

    private void openLocalSmallAd(LocalAd ad, View v) {
        if (ad.isWarp()) {
            Bundle args = new Bundle();
            args.putString("title", ad.title);
            args.putString("url", ad.wapUrl);
            MoreActivity.startFragment((Activity) mContext, WebAdFragment.class, args);
        }
    }

    private void bindGdtExpress(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.nativeExpressADView != null) {
            RunUtils.runOnUiThread(() -> bindGdtExpressNow(view, item));
        }
    }

    /**
     * render() runs on every bind, and the express view replaces whatever the container held. Of
     * the two animations, only the replace animation applies to this type.
     */
    private void bindGdtExpressNow(View view, Article item) {
        QQHolder2 holder = (QQHolder2) view.getTag();
        NativeExpressADView nativeExpressADView = item.adExpend.nativeExpressADView;
        if (nativeExpressADView != null) {
            nativeExpressADView.render();
            holder.ad_layout.removeAllViews();
            holder.ad_layout.addView(nativeExpressADView);
        }
        setAdLongClick(view, item.adExpend);
        if (item.adExpend.showReplaceAnim) {
            item.adExpend.showReplaceAnim = false;
            animateInsertAd(view);
        }
    }

    private void bindGdtSmall(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.gdtNativeADDataRef != null) {
            RunUtils.runOnUiThread(() -> bindGdtSmallNow(view, item));
        }
    }

    /**
     * listType 6 uses the three-argument sizing and 3dp vertical padding; other lists use the
     * standard dimensions. The label comes from desc, or title when desc is empty, and listType 7
     * hides the timestamp but keeps its space.
     */
    private void bindGdtSmallNow(View view, Article item) {
        QQHolder holder = (QQHolder) view.getTag();
        if (listType == 6) {
            ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f);
        } else {
            ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, false);
        }
        NativeADDataRef nativeADDataRef = item.adExpend.gdtNativeADDataRef;
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, !TextUtils.isEmpty(nativeADDataRef.getImgUrl()) ? nativeADDataRef.getImgUrl() : nativeADDataRef
                .getIconUrl());
        holder.rlLayoutDownload.setVisibility(View.GONE);
        holder.downloadLogo.setVisibility(nativeADDataRef.isAPP() ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(View.GONE);

        holder.title.setText((CharSequence) AdUtils.choosePair(nativeADDataRef.getTitle(), nativeADDataRef.getDesc()).first);

        String description = nativeADDataRef.getDesc();
        if (TextUtils.isEmpty(description)) {
            description = nativeADDataRef.getTitle();
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));
        if (listType == 7) {
            holder.ad_invite_time.setVisibility(View.INVISIBLE);
        } else {
            holder.ad_invite_time.setText(formatBehotTime(item));
            holder.ad_invite_time.setVisibility(View.VISIBLE);
        }

        if (holder.imageViewQQLogo != null) {
            holder.imageViewQQLogo.setVisibility(View.VISIBLE);
            holder.imageViewQQLogo.setImageResource(R.drawable.tip_gdt_small);
        }

        applyTitleStyle(holder.title);

        int padding = (int) App.getDimen(R.dimen.item_left_padding);
        if (listType == 6) {
            int anotherPadding = UnitUtils.dip2px(mContext, 3f);
            holder.ad_layout.setPadding(padding, anotherPadding, padding, anotherPadding);
        } else {
            int topPadding = (int) App.getDimen(R.dimen.item_top_padding);
            holder.ad_layout.setPadding(padding, topPadding, padding, topPadding);
        }
        bindGdtAd(item, view, holder, nativeADDataRef);
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "小图")
                .put("adTitle", nativeADDataRef.getTitle())
                .put("adSource", "广点通")
                .put("adResourceID", "")
                .track("adShow");
    }

    private void bindGdtBig(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.gdtNativeADDataRef != null) {
            RunUtils.runOnUiThread(() -> bindGdtBigNow(view, item));
        }
    }

    /**
     * Big NativeADDataRef row. The picture falls back to the icon, and in video mode the button
     * text depends on isAPP.
     */
    private void bindGdtBigNow(View view, Article item) {
        BaiduBigImageHolder holder = (BaiduBigImageHolder) view.getTag();
        NativeADDataRef nativeADDataRef = item.adExpend.gdtNativeADDataRef;
        ArticleThumbUtils.setThumbSize(holder.thumb);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, !TextUtils.isEmpty(nativeADDataRef.getImgUrl()) ? nativeADDataRef.getImgUrl() : nativeADDataRef
                .getIconUrl());
        holder.title.setText((CharSequence) AdUtils.choosePair(nativeADDataRef.getTitle(), nativeADDataRef.getDesc()).first);
        applyTitleStyle(holder.title);

        String description = nativeADDataRef.getDesc();
        if (TextUtils.isEmpty(description)) {
            description = nativeADDataRef.getTitle();
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));
        if (holder.imageViewQQLogo != null) {
            holder.imageViewQQLogo.setVisibility(View.VISIBLE);
            holder.imageViewQQLogo.setImageResource(R.drawable.tip_gdt_small);
        }
        if (videoMode) {
            holder.tvDownload.setText(nativeADDataRef.isAPP() ? "立即下载" : "查看详情");
        }
        bindGdtAd(item, view, holder, nativeADDataRef);
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "大图")
                .put("adTitle", nativeADDataRef.getTitle())
                .put("adSource", "广点通")
                .put("adResourceID", "")
                .track("adShow");
    }

    private void bindAd(View view, int position) {
        RunUtils.runOnUiThread(() -> bindAdNow(view, position));
    }

    /**
     * Self-served AD row. The title is the longer of title and description. A show goes to
     * ServerUtils.reportAdCollect on every bind, with source 2 when fromType is 2 and 3 otherwise.
     */
    private void bindAdNow(View view, int position) {
        AdHolder holder = (AdHolder) view.getTag();
        Article article = getItem(position);
        if (holder == null) {
            return;
        }
        if (!TextUtils.isEmpty(article.title) && !TextUtils.isEmpty(article.description)) {
            if (article.title.length() > article.description.length()) {
                holder.title.setText(article.title);
            } else {
                holder.title.setText(article.description);
            }
        } else {
            holder.title.setText(article.title);
        }
        applyTitleStyle(holder.title);
        int padding = (int) App.getDimen(R.dimen.item_left_padding);
        if (listType == 6) {
            int anotherPadding = UnitUtils.dip2px(mContext, 3f);
            holder.container.setPadding(padding, anotherPadding, padding, anotherPadding);
        } else {
            int topPadding = (int) App.getDimen(R.dimen.item_top_padding);
            holder.container.setPadding(padding, topPadding, padding, topPadding);
        }
        ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, 1.0f);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, article.thumb);
        holder.spread.setText(article.ad_label);

        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.source);
        holder.delete.setOnClickListener(v -> onAdDelete(view, position, article, v));
        setItemClick(position, view, holder.title, null);
        ServerUtils.reportAdCollect(2 != fromType ? 3 : 2, "show", 1, article.ad_id);
        bindArticleFlags(holder.artilceIcon, holder.articleFlag, article, null);
    }

    private void onAdDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    private void bindAdBig(View view, int position) {
        RunUtils.runOnUiThread(() -> bindAdBigNow(view, position));
    }

    /**
     * Big self-served ad with a 351:198 thumbnail and the same per-bind show report as bindAdNow.
     */
    private void bindAdBigNow(View view, int position) {
        BigImageHolder holder = (BigImageHolder) view.getTag();
        Article article = getItem(position);
        holder.title.setText(article.title);
        applyTitleStyle(holder.title);
        ArticleThumbUtils.setThumbSize(holder.thumb, 351f, 198f, true);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);
        holder.spread.setText(article.ad_label);
        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.source);
        holder.delete.setOnClickListener(v -> onAdBigDelete(view, position, article, v));
        setItemClick(position, view, holder.title, null);
        ServerUtils.reportAdCollect(2 != fromType ? 3 : 2, "show", 1, article.ad_id);
        bindArticleFlags(holder.artilceIcon, holder.articleFlag, article, holder.catName);
    }

    private void onAdBigDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    private void bindBaiduBig(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.baiduNativeResponse != null) {
            RunUtils.runOnUiThread(() -> bindBaiduBigNow(view, item));
        }
    }

    /**
     * The placeholder drawable goes in first, so a recycled row does not keep the previous ad's
     * picture while the new one loads. The button text follows isDownloadApp, and bindBaiduAd
     * records the impression once and installs the click.
     */
    private void bindBaiduBigNow(View view, Article item) {
        BaiduBigImageHolder holder = (BaiduBigImageHolder) view.getTag();
        NativeResponse nativeResponse = item.adExpend.baiduNativeResponse;
        if (videoMode) {
            ArticleThumbUtils.setVideoThumbSize(holder.thumb, 580f, 326f);
        } else {
            ArticleThumbUtils.setThumbSize(holder.thumb);
        }
        holder.thumb.setImageDrawable(ImageLoaderHelper.placeholderDrawable);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, !TextUtils.isEmpty(nativeResponse.getImageUrl()) ? nativeResponse.getImageUrl() : nativeResponse
                .getIconUrl());
        holder.title.setText((CharSequence) AdUtils.choosePair(nativeResponse.getTitle(), nativeResponse.getDesc()).first);
        applyTitleStyle(holder.title);
        holder.tvDownload.setText(nativeResponse.isDownloadApp() ? "立即下载" : "查看详情");
        holder.ad_creative.setVisibility(View.GONE);
        holder.jingxuan.setText(!videoMode ? App.getResString(R.string.article_ad_desc) : App.getResString(R.string.video_ad_desc));
        if (holder.imageViewQQLogo != null) {
            holder.imageViewQQLogo.setVisibility(View.VISIBLE);
            holder.imageViewQQLogo.setImageResource(R.drawable.baidu_logo);
        }
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "大图")
                .put("adTitle", nativeResponse.getTitle())
                .put("adSource", "百度联盟")
                .put("adResourceID", "")
                .track("adShow");
        bindBaiduAd(item, view, holder, nativeResponse, true);
    }

    private void bindTtSmall(View view, int position) {
        RunUtils.runOnUiThread(() -> bindTtSmallNow(view, position));
    }

    /**
     * bindTtAd runs first so the reward strip and interaction registration are in place; title and
     * description are the two halves of the pair AdUtils.choosePair returns.
     */
    private void bindTtSmallNow(View view, int position) {
        QQHolder holder = (QQHolder) view.getTag();
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.ttFeedAd != null) {
            TTFeedAd ttFeedAd = item.adExpend.ttFeedAd;
            bindTtAd(item, view, null, holder, ttFeedAd);
            holder.title.setText((CharSequence) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first);
            holder.desc.setText((CharSequence) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).second);
            holder.jingxuan.setText(!videoMode ? App.getResString(R.string.article_ad_desc) : App.getResString(R.string.video_ad_desc));
            if (listType == 7) {
                holder.ad_invite_time.setVisibility(View.INVISIBLE);
            } else {
                holder.ad_invite_time.setText(formatBehotTime(item));
                holder.ad_invite_time.setVisibility(View.VISIBLE);
            }
            if (holder.imageViewQQLogo != null) {
                holder.imageViewQQLogo.setVisibility(View.VISIBLE);
                holder.imageViewQQLogo.setImageResource(R.drawable.toutiao_logo_small);
            }
        }
    }

    /**
     * A behot_time of 0 shows a fixed label instead of a relative time.
     */
    private String formatBehotTime(Article item) {
        return 0L == item.behot_time ? "刚刚" : DateUtils.getFriendlyTime(item.behot_time);
    }

    /**
     * Shared setup for TTFeedAd rows. The whole row is the click view, and creativeView, when
     * given, is the only creative view.
     */
    private void bindTtAd(Article item, View convertView, View creativeView, AdDownloadHolder holder, TTFeedAd ttFeedAd) {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(convertView);
        List<View> creativeViewList = new ArrayList<>();
        if (creativeView != null) {
            creativeViewList.add(creativeView);
        }
        // Image modes 2 to 5 map to the tracking labels; any other mode gives an empty label.
        String typeAD = ttFeedAd.getImageMode() == 2 ? "小图"
                : ttFeedAd.getImageMode() == 3 ? "大图"
                : ttFeedAd.getImageMode() == 4 ? "三图" : ttFeedAd.getImageMode() == 5 ? "视频" : "";
        bindTaskClick(item, holder.reward_click_layout, holder.reward_click_text);
        setAdLongClick(convertView, item.adExpend);
        try {
            ViewGroup viewGroup;
            // registerViewForInteraction takes a ViewGroup, so a plain view is first wrapped in a
            // new FrameLayout.
            if (convertView instanceof ViewGroup) {
                viewGroup = (ViewGroup) convertView;
            } else {
                viewGroup = new FrameLayout(convertView.getContext());
                viewGroup.addView(convertView);
            }
            // The registration is posted with RunUtils.post; any exception while preparing it is
            // printed and dropped.
            RunUtils.post(() -> registerTtInteraction(ttFeedAd, viewGroup, clickViews, creativeViewList, typeAD, item, holder, convertView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK listener tracks clicks and shows. Only a click on the row claims the task reward; a
     * creative click is only tracked. Pending insert animations play after registration.
     */
    private void registerTtInteraction(TTFeedAd ttFeedAd, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViewList, String ttAdType,
                                       Article item, AdDownloadHolder holder, View convertView) {
        ttFeedAd.registerViewForInteraction(viewGroup, clickViews, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ttFeedAd != null) {
                    SensorParam.create()
                            .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                            .put("adType", ttAdType)
                            .put("adTitle", ttFeedAd.getTitle())
                            .put("adSource", "头条联盟")
                            .put("adResourceID", "")
                            .track("adClick");
                }
                claimTaskReward(item, holder.reward_click_layout, holder.reward_click_text);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ttFeedAd != null) {
                    SensorParam.create()
                            .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                            .put("adType", ttAdType)
                            .put("adTitle", ttFeedAd.getTitle())
                            .put("adSource", "头条联盟")
                            .put("adResourceID", "")
                            .track("adClick");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ttFeedAd != null) {
                    SensorParam.create()
                            .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                            .put("adType", ttAdType)
                            .put("adTitle", ttFeedAd.getTitle())
                            .put("adSource", "头条联盟")
                            .put("adResourceID", "")
                            .track("adShow");
                }
            }
        });
        if (item.adExpend != null) {
            if (item.adExpend.showReplaceAnim) {
                item.adExpend.showReplaceAnim = false;
                animateInsertAd(convertView);
            } else if (item.adExpend.showInsertAnim) {
                item.adExpend.showInsertAnim = false;
                playInsertAnim(convertView);
            }
        }
    }

    private void bindTtBig(View view, int position) {
        RunUtils.runOnUiThread(() -> bindTtBigNow(view, position));
    }

    /**
     * Only the first image is shown, and only when it is present and valid. Interaction type 4
     * gets the call-to-action text; other types hide the button.
     */
    private void bindTtBigNow(View view, int position) {
        BaiduBigImageHolder big = (BaiduBigImageHolder) view.getTag();
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.ttFeedAd != null) {
            TTFeedAd ttFeedAd = item.adExpend.ttFeedAd;
            bindTtAd(item, view, big.ad_creative, big, ttFeedAd);
            big.title.setText((CharSequence) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first);
            ArticleThumbUtils.setThumbSize(big.thumb);
            if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                TTImage ttImage = (TTImage) ttFeedAd.getImageList().get(0);
                if (ttImage != null && ttImage.isValid()) {
                    ImageLoaderHelper.getInstance().displayAltPlaceholderImage(big.thumb, ttImage.getImageUrl());
                }
            }
            if (ttFeedAd.getInteractionType() == 4) {
                big.ad_creative.setText(AdUtils.textOrDefault(ttFeedAd.getButtonText()));
            } else {
                big.ad_creative.setVisibility(View.GONE);
            }
            applyTitleStyle(big.title);
            big.jingxuan.setText(!videoMode ? App.getResString(R.string.article_ad_desc) : App.getResString(R.string.video_ad_desc));
            if (big.imageViewQQLogo != null) {
                big.imageViewQQLogo.setVisibility(View.VISIBLE);
                big.imageViewQQLogo.setImageResource(R.drawable.toutiao_logo_small);
            }
        }
    }

    private void bindTtThree(View view, int position) {
        RunUtils.runOnUiThread(() -> bindTtThreeNow(view, position));
    }

    /**
     * Up to three images from getImageList fill the views. The label uses the second value of the
     * choosePair pair.
     */
    private void bindTtThreeNow(View view, int position) {
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.ttFeedAd != null) {
            TTFeedAd ttFeedAd = item.adExpend.ttFeedAd;
            bindTtAd(item, view, holder.ad_creative, holder, ttFeedAd);
            holder.title.setText((CharSequence) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first);
            List<TTImage> images = ttFeedAd.getImageList();
            Logger.t("initTTThree").d("multiPicUrls size", images.size());
            int length = Math.min(3, images.size());
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, images.get(0).getImageUrl());
                        break;
                    case 1:
                        ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, images.get(1).getImageUrl());
                        break;
                    case 2:
                        ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
                        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, images.get(2).getImageUrl());
                        break;
                    default:
                        break;
                }
            }
            String adDescription = (String) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).second;
            holder.jingxuan.setText(formatAdLabel(adDescription, item.ad_label));
            if (listType == 7) {
                holder.ad_invite_time.setVisibility(View.INVISIBLE);
            } else {
                holder.ad_invite_time.setText(formatBehotTime(item));
                holder.ad_invite_time.setVisibility(View.VISIBLE);
            }
            holder.ad_creative.setText(AdUtils.textOrDefault(ttFeedAd.getButtonText()));

            if (holder.imageViewQQLogo != null) {
                holder.imageViewQQLogo.setVisibility(View.VISIBLE);
                holder.imageViewQQLogo.setImageResource(R.drawable.toutiao_logo_small);
            }
        }
    }

    /**
     * Cuts the description to its first five characters, then appends the ad label and a fixed
     * read-count suffix. Example: "abcdefgh" with label "X" gives "abcdeX" plus the suffix. A null
     * or empty description gives the fixed fallback text alone.
     */
    private String formatAdLabel(String adDescription, String adLabel) {
        if (adDescription != null && adDescription.length() > 5) {
            adDescription = adDescription.substring(0, 5);
        }
        if (TextUtils.isEmpty(adDescription)) {
            return "广告 10W+阅读";
        } else {
            return TextUtils.isEmpty(adLabel) ? (adDescription + " 10W+阅读") : (adDescription + adLabel + " 10W+阅读");
        }
    }

    private void bindTtVideo(int position, View view) {
        RunUtils.runOnUiThread(() -> bindTtVideoNow(view, position));
    }

    /**
     * The SDK's ad view is attached only when it has no parent, because addView throws
     * IllegalStateException for a view that already has one. The detail button shows the
     * call-to-action text for interaction type 4 and is hidden otherwise.
     */
    private void bindTtVideoNow(View view, int position) {
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.ttFeedAd != null) {
            TTFeedAd ttFeedAd = item.adExpend.ttFeedAd;
            View adView = ttFeedAd.getAdView();
            if (adView != null && adView.getParent() == null) {
                holder.thumb.removeAllViews();
                holder.thumb.addView(adView);
            }

            List<View> clickViews = new ArrayList<>();
            clickViews.add(holder.thumb);

            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(holder.tv_detail);
            if (ttFeedAd.getInteractionType() == 4) {
                holder.tv_detail.setText(AdUtils.textOrDefault(ttFeedAd.getButtonText()));
            } else {
                holder.tv_detail.setVisibility(View.GONE);
            }
            holder.title.setText((CharSequence) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first);
            holder.desc.setText(App.getResString(R.string.video_ad_desc));
            if (!(view instanceof ViewGroup)) {
                new FrameLayout(view.getContext()).addView(view);
            }
            applyTitleStyle(holder.title);
            bindTtAd(item, view, holder.tv_detail, holder, ttFeedAd);
        }
    }

    /**
     * The task strip shows only while isTaskValid holds; StringUtils.toSpanned converts the task
     * title before it is shown.
     */
    private void bindTaskClick(Article article, View taskLayout, TextView taskContent) {
        boolean isShowTask = isTaskValid(article);
        taskLayout.setVisibility(isShowTask ? View.VISIBLE : View.GONE);
        if (isShowTask) {
            taskContent.setText(StringUtils.toSpanned(article.task_title));
        }
    }

    /**
     * Times are in seconds. A task is valid while task_time + task_expire - now >= 0, with
     * task_time defaulting to now and task_expire to 7200. Example: task_time 1000 with no expire
     * gives 200 at now 8000, so it is valid, and -1 at 8201, so it is not. With no task_time the
     * sum is 7200, always valid.
     */
    private boolean isTaskValid(Article article) {
        return !TextUtils.isEmpty(article.task_id) && !TextUtils.isEmpty(article.task_title)
                && BaseDataParse.parseLong(article.task_time, System.currentTimeMillis() / 1000L)
                + BaseDataParse.parseLong(article.task_expire, 7200L) - System.currentTimeMillis() / 1000L >= 0L;
    }

    /**
     * The request is tagged with this adapter, so release disposes it through
     * RxHttp.dispose(this).
     */
    private void claimTaskReward(Article article, View taskLayout, TextView taskContent) {
        if (isTaskValid(article)) {
            RxHttp.call(this, "mystery_callback", r -> onTaskRewardSuccess(taskLayout, article, r), (err, e) -> onTaskRewardError(err, e),
                    new Object[]{article.task_id, article.task_num});
        }
    }

    /**
     * A "score" in the response is shown as a coin toast. The strip is then hidden and the spent
     * task is stored in the background.
     */
    private static void onTaskRewardSuccess(View view, Article article, HttpResponse r) {
        String score = ObjectUtils.asString(JsonUtils.toMap(r.itemValue).get("score"));
        if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, "");
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        RunUtils.runInBackground(() -> saveTaskExpire(article));
    }

    /**
     * Updates the stored row matching a and id. An expire of "0" makes isTaskValid fail from then
     * on whenever task_time lies in the past.
     */
    private static void saveTaskExpire(Article article) {
        article.task_expire = "0";
        App.getAppResolver().update(MyTable.HOTSPOT_URI, article.getContentValues(), "a=? and id=?", new String[]{article.a, article.id});
    }

    private static void onTaskRewardError(boolean err, HttpException e) {
        Logcat.error(e, "领取失败");
    }

    /**
     * Shared tail of the NativeResponse binders. shownAds limits recordImpression to the first
     * bind of each response, while the click listener is replaced on every bind.
     */
    private void bindBaiduAd(Article item, View convertView, AdDownloadHolder holder, NativeResponse nativeResponse, boolean isLarge) {
        bindTaskClick(item, holder.reward_click_layout, holder.reward_click_text);
        if (shownAds.add(nativeResponse)) RunUtils.runInBackground(() -> recordBaiduImpression(nativeResponse, convertView));
        setAdLongClick(convertView, item.adExpend);

        if (item.adExpend != null) {
            if (item.adExpend.showReplaceAnim) {
                item.adExpend.showReplaceAnim = false;
                animateInsertAd(convertView);
            } else if (item.adExpend.showInsertAnim) {
                item.adExpend.showInsertAnim = false;
                playInsertAnim(convertView);
            }
        }

        convertView.setOnClickListener(v -> onBaiduClick(item, holder, nativeResponse, isLarge, v));
    }

    private static void recordBaiduImpression(NativeResponse nativeResponse, View convertView) {
        nativeResponse.recordImpression(convertView);
    }

    /**
     * App-download ads wait for confirmDownload; others open at once. Either way the click is
     * tracked after handleClick.
     */
    private void onBaiduClick(Article item, AdDownloadHolder holder, NativeResponse nativeResponse, boolean isLarge, View v) {
        claimTaskReward(item, holder.reward_click_layout, holder.reward_click_text);
        if (nativeResponse.isDownloadApp()) {
            confirmDownload(mContext, () -> handleBaiduClick(nativeResponse, v, isLarge));
        } else {
            nativeResponse.handleClick(v);
            SensorParam.create()
                    .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                    .put("adType", isLarge ? "大图" : "三图")
                    .put("adTitle", nativeResponse.getTitle())
                    .put("adSource", "百度联盟")
                    .put("adResourceID", "")
                    .track("adClick");
        }
    }

    private void handleBaiduClick(NativeResponse nativeResponse, View v, boolean isLarge) {
        nativeResponse.handleClick(v);
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", isLarge ? "大图" : "三图")
                .put("adTitle", nativeResponse.getTitle())
                .put("adSource", "百度联盟")
                .put("adResourceID", "")
                .track("adClick");
    }

    /**
     * Adds an unfolding mask overlay, on RelativeLayout rows only. The inner height is read now;
     * if it is still 0 because the row has not been laid out, it is read again on the next global
     * layout. The one-element array lets the anonymous listener update it. The listener removes
     * itself after its first run, so each call adds one overlay.
     */
    private void animateInsertAd(View convertView) {
        int[] measuredHeight = new int[]{convertView.getHeight() - convertView.getPaddingTop() - convertView.getPaddingBottom()};
        Logger.d("measuredHeight 1 %s", measuredHeight[0]);
        if (convertView instanceof RelativeLayout) {
            convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (measuredHeight[0] <= 0) {
                        measuredHeight[0] = convertView.getHeight() - convertView.getPaddingTop() - convertView.getPaddingBottom();
                    }
                    Logger.d("measuredHeight 2 %s", measuredHeight[0]);
                    RippleShadeUnfoldView unfoldView = new RippleShadeUnfoldView(convertView.getContext());
                    unfoldView.setMaskColor(Color.parseColor("#ffeceaea"));
                    unfoldView.setDefaultHeight(measuredHeight[0], false);
                    unfoldView.setMaskSpeed(16);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    unfoldView.setLayoutParams(layoutParams);
                    ((RelativeLayout) convertView).addView(unfoldView);
                    unfoldView.setId(R.id.home_list_insert_ad_anim_view);
                    convertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void bindBaiduThree(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.baiduNativeResponse != null) {
            RunUtils.runOnUiThread(() -> bindBaiduThreeNow(view, item));
        }
    }

    /**
     * All three thumbnails are sized, but images load only when at least three URLs exist; with
     * fewer, the views keep what they showed. The label comes from desc, or the brand name when
     * desc is empty.
     */
    private void bindBaiduThreeNow(View view, Article item) {
        BaiduThreeImageHolder holder = (BaiduThreeImageHolder) view.getTag();
        NativeResponse nativeResponse = item.adExpend.baiduNativeResponse;
        List<String> multiPicUrls = nativeResponse.getMultiPicUrls();
        ArticleThumbUtils.setThumbSize(holder.imageview1, 114f, 75f, false);
        ArticleThumbUtils.setThumbSize(holder.imageview2, 114f, 75f, false);
        ArticleThumbUtils.setThumbSize(holder.imageview3, 114f, 75f, false);
        if (!ListUtils.isEmpty(multiPicUrls) && multiPicUrls.size() >= 3) {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, multiPicUrls.get(0));
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, multiPicUrls.get(1));
            ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, multiPicUrls.get(2));
        }
        holder.tvBrandName.setText(!TextUtils.isEmpty(nativeResponse.getBrandName()) ? nativeResponse.getBrandName() : "");
        holder.title.setText((CharSequence) AdUtils.choosePair(nativeResponse.getTitle(), nativeResponse.getDesc()).first);
        applyTitleStyle(holder.title);
        String description = nativeResponse.getDesc();
        if (TextUtils.isEmpty(description)) {
            description = nativeResponse.getBrandName();
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));
        if (listType == 7) {
            holder.ad_invite_time.setVisibility(View.INVISIBLE);
        } else {
            holder.ad_invite_time.setText(formatBehotTime(item));
            holder.ad_invite_time.setVisibility(View.VISIBLE);
        }
        if (holder.imageViewQQLogo != null) {
            holder.imageViewQQLogo.setVisibility(View.VISIBLE);
            holder.imageViewQQLogo.setImageResource(R.drawable.baidu_logo);
        }
        bindBaiduAd(item, view, holder, nativeResponse, false);
        SensorParam.create()
                .put("adPosition", videoMode ? "视频feed流" : "文章feed流")
                .put("adType", "三图")
                .put("adTitle", nativeResponse.getTitle())
                .put("adSource", "百度联盟")
                .put("adResourceID", "")
                .track("adShow");
    }

    /**
     * Only holders extending AdDownloadHolder have the download views; other rows are skipped.
     */
    private void bindLocalDownload(View view, int position) {
        if (view.getTag() instanceof AdDownloadHolder) {
            RunUtils.runOnUiThread(() -> bindLocalDownloadNow(view, position));
        }
    }

    /**
     * Runs only for ads with a package, an app URL and a positive id. States are checked in order:
     * installed, active in DownSerivce.downInfos, finished APK on disk, partial temp file, nothing
     * yet.
     */
    private void bindLocalDownloadNow(View view, int position) {
        AdDownloadHolder holder = (AdDownloadHolder) view.getTag();
        Article article = getItem(position);
        if (article != null && article.adExpend != null && article.adExpend.localAd != null) {
            LocalAd localAd = article.adExpend.localAd;
            if (!TextUtils.isEmpty(localAd.appPackage) && !TextUtils.isEmpty(localAd.appUrl) && localAd.id > 0) {
                holder.progressBar.setScaleX(2.0F);
                boolean isInstall = PackageUtils.isPackageInstalled(localAd.appPackage);
                File downFile = DownManager.getApkFile(localAd.appUrl);
                if (PackageUtils.isPackageInstalled(localAd.appPackage)) {
                    holder.tvDownload.setText(R.string.open);
                } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(localAd.id) != null) {
                    setDownloadState(holder, true);
                    holder.tvDownload.setText(R.string.now_downloading);
                    holder.rate.setText(R.string.down_parse);
                    Loger.debug("handler:" + DownSerivce.downInfos.size());
                    DownInfo info = DownSerivce.downInfos.get(localAd.id);
                    Loger.debug("正在下载:" + localAd.id + " current:" + info.downloaded + " total:" + info.total);
                    if (0L != info.total && 0L != info.downloaded) {
                        // Percentage of bytes: 5 MB of 20 MB gives 5 * 1.0f / 20 * 100 = 25. If
                        // total or downloaded is 0, the else branch shows 0.
                        holder.progressBar.setProgress((int) (info.downloaded * 1.0f / info.total * 100.0f));
                        holder.rate.setText(FileUtils.formatSize(info.downloaded) + "/" + FileUtils.formatSize(info.total));
                    } else {
                        holder.progressBar.setProgress(0);
                    }
                } else if (downFile != null && downFile.exists()) {
                    Loger.debug("本地文件存在");
                    holder.tvDownload.setText(R.string.just_install_app);
                } else if (DownManager.getTempFile(localAd.appUrl).exists()) {
                    Loger.debug("文件未下载完");
                    setDownloadState(holder, true);
                    holder.tvDownload.setText(R.string.down_continue);
                } else {
                    Loger.debug("没有下载");
                    setDownloadState(holder, false);
                    holder.tvDownload.setText(isInstall ? App.getResString(R.string.already_install) : App.getResString(R.string.just_download_app));
                }

                // Installed apps open on tap. Otherwise a tap counts a click and a download and
                // starts the download. Both listeners replace the row listener the caller set just
                // before.
                if (isInstall) {
                    View.OnClickListener listener = v -> openLocalApp(localAd, v);
                    holder.tvDownload.setOnClickListener(listener);
                    view.setOnClickListener(listener);
                } else {
                    View.OnClickListener listener = v -> onLocalDownloadClick(article, localAd, v);
                    holder.tvDownload.setOnClickListener(listener);
                    view.setOnClickListener(listener);
                }
                attachDownloadListener(holder, position, localAd);
            }
        }
    }

    private static void openLocalApp(LocalAd localAd, View v) {
        PackageUtils.launchApp(localAd.appPackage);
    }

    /**
     * These counters are what uploadAdStats sends and resets.
     */
    private void onLocalDownloadClick(Article article, LocalAd localAd, View v) {
        article.adExpend.download++;
        article.adExpend.click++;
        downloadStarted = true;
        startLocalDownload(localAd);
    }

    /**
     * Public, so callers outside the list can start the same download; an empty appUrl does
     * nothing.
     */
    public void startLocalDownload(LocalAd localAd) {
        if (TextUtils.isEmpty(localAd.appUrl)) {
            return;
        }

        SpreadApp app = new SpreadApp();
        app.id = localAd.id;
        app.url = localAd.appUrl;
        app.pkg = localAd.appPackage;
        app.image = localAd.iconUrl;
        app.title = localAd.title;
        app.description = localAd.desc;
        // Source 2 when fromType is 2, otherwise 3, the same mapping as the ad reports.
        app.from = 2 == fromType ? 2 : 3;
        DownManager.startDownload(mParentView.getContext(), app);
        File file = DownManager.getTempFile(localAd.appUrl);
        // The click is reported only when no temp file exists right after startDownload returns.
        if (file != null && !file.exists()) {
            ServerUtils.reportAdCollect(2 == fromType ? 2 : 3, "click", 1, localAd.id);
        }
    }

    /**
     * Updates the item while its app download is running.
     */
    private void attachDownloadListener(AdDownloadHolder holder, int position, LocalAd localAd) {
        // A DownInfo holds a single callback, so the row bound last owns it. Most callbacks update
        // the holder captured here. onProgress instead looks up the row now showing this position,
        // because the captured holder may already belong to another row.
        if (DownSerivce.downInfos != null && localAd != null) {
            DownInfo info = DownSerivce.downInfos.get(localAd.id);
            if (info == null) {
                return;
            }
            info.callback = new OkDownloadEnqueueListener() {
                @Override
                public void onStart(int progress) {
                    downloadStarted = true;
                    setDownloadState(holder, true);
                    holder.status.setText(R.string.now_downloading);
                    holder.tvDownload.setText(R.string.down_parse);
                }

                @Override
                public void onProgress(int progress, long current, long total) {
                    if (listView == null) {
                        return;
                    }
                    int headerViewsCount = listView.getHeaderViewsCount();
                    // Child index is the adapter position minus the first visible list position
                    // plus the header count: with one header and first visible 3, position 4 is
                    // child 4 - 3 + 1 = 2.
                    int firstVisiblePosition = listView.getFirstVisiblePosition() - headerViewsCount;
                    if (firstVisiblePosition <= position && position <= listView.getLastVisiblePosition()) {
                        View currentView = listView.getChildAt(position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                        if (currentView == null) {
                            return;
                        }
                        Object tag = currentView.getTag();
                        if (tag instanceof AdDownloadHolder) {
                            AdDownloadHolder currentHolder = (AdDownloadHolder) tag;
                            // A zero progress or unknown total leaves the bar and the rate text as
                            // they were.
                            if (0L != total && progress != 0) {
                                currentHolder.progressBar.setProgress(progress);
                                currentHolder.rate.setText(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
                            }
                        }
                    }
                }

                @Override
                public void onResume() {
                    downloadStarted = true;
                    setDownloadState(holder, true);
                    holder.status.setText(R.string.now_downloading);
                    holder.tvDownload.setText(R.string.down_parse);
                }

                @Override
                public void onPause() {
                    holder.tvDownload.post(() -> resetDownloadHolder(holder));
                }

                private void resetDownloadHolder(AdDownloadHolder downloadHolder) {
                    downloadHolder.tvDownload.setText(R.string.down_continue);
                    downloadHolder.status.setText(R.string.down_parse);
                }

                @Override
                public void onFinish() {
                    // Stores the ad id under the package name's hashCode once the APK is in place,
                    // for any id of 0 or more.
                    if (!TextUtils.isEmpty(localAd.appPackage) && localAd.id >= 0) {
                        SP2Util.putString(String.valueOf(localAd.appPackage.hashCode()), String.valueOf(localAd.id));
                    }
                    setDownloadState(holder, false);
                    holder.tvDownload.setText(R.string.just_install_app);
                }

                @Override
                public void onCancel() {
                    setDownloadState(holder, false);
                }

                @Override
                public void onError(OkDownloadError error) {
                    setDownloadState(holder, false);
                }
            };
        }
    }

    /**
     * Stopping also clears the status, rate and progress. While a download is active, the progress
     * block takes the brand name's place.
     */
    private void setDownloadState(AdDownloadHolder holder, boolean start) {
        if (!start) {
            holder.status.setText(null);
            holder.rate.setText(null);
            holder.progressBar.setProgress(0);
        }
        holder.downloadProgress.setVisibility(start ? View.VISIBLE : View.GONE);
        holder.tvBrandName.setVisibility(start ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(start ? View.VISIBLE : View.GONE);
        holder.rate.setVisibility(start ? View.VISIBLE : View.GONE);
        holder.status.setVisibility(start ? View.VISIBLE : View.GONE);
    }

    private void bindBaiduSmall(View view, int position) {
        Article item = getItem(position);
        if (item != null && item.adExpend != null && item.adExpend.baiduNativeResponse != null) {
            RunUtils.runOnUiThread(() -> bindBaiduSmallNow(view, item));
        }
    }

    /**
     * Small NativeResponse row: the picture falls back to the icon, and the label comes from desc,
     * or the brand name when desc is empty.
     */
    private void bindBaiduSmallNow(View view, Article item) {
        QQHolder holder = (QQHolder) view.getTag();
        ArticleThumbUtils.setThumbSize(holder.thumb, 114f, 75f, false);
        NativeResponse request = item.adExpend.baiduNativeResponse;
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, !TextUtils.isEmpty(request.getImageUrl()) ? request.getImageUrl() :
                request.getIconUrl());
        holder.tvBrandName.setText(!TextUtils.isEmpty(request.getBrandName()) ? request.getBrandName() : "");
        String description = request.getDesc();
        if (TextUtils.isEmpty(description)) {
            description = request.getBrandName();
        }
        holder.jingxuan.setText(formatAdLabel(description, item.ad_label));

        holder.title.setText((CharSequence) AdUtils.choosePair(request.getTitle(), request.getDesc()).first);
        applyTitleStyle(holder.title);
        bindBaiduAd(item, view, holder, request, false);
    }

    /**
     * Shared article metadata. The sort number is 1-based and shown only for listType 2. listType
     * 0 dates items by behot_time, the other lists by parsed input_time, and 0 leaves the time
     * blank.
     */
    private void bindArticleInfo(int type, View view, ImageView artilceIcon, TextView spreadTitle, TextView catName, TextView sort, TextView title,
                                 TextView inviteTime, ImageView share, int position, Article article) {
        if (2 == listType) {
            sort.setVisibility(View.VISIBLE);
            sort.setText(String.valueOf(position + 1));
        } else {
            sort.setVisibility(View.GONE);
        }
        // && binds tighter than ||, so the time is hidden when listType is not 0, 3 or 1, and
        // always on ARTICLE rows.
        if (listType != 0 && 3 != listType && 1 != listType || type == 3) {
            inviteTime.setVisibility(View.GONE);
        } else {
            inviteTime.setVisibility(View.VISIBLE);
            if (listType == 0) {
                inviteTime.setText(0L == article.behot_time ? "" : DateUtils.getFriendlyTime(article.behot_time));
            } else {
                long inputTime = BaseDataParse.parseLong(article.input_time);
                inviteTime.setText(0L == inputTime ? "" : DateUtils.getFriendlyTime(inputTime));
            }
        }

        bindArticleFlags(artilceIcon, spreadTitle, article, catName);

        // Preference 169 names the category that gets a share button, "1" when unset. Preference
        // 170 makes the button visible or invisible. Preference 207 parsed as 0, also the
        // fallback, picks the timeline share; anything else picks the direct share.
        String shareCatId = PrefernceUtils.getString(169);
        if ((TextUtils.isEmpty(shareCatId) ? "1" : shareCatId).equals(article.catid) && listType != 7) {
            boolean isEnabled = PrefernceUtils.getBooleanOrDefault(170, true);
            boolean shareToTimeline = BaseDataParse.parseInt(PrefernceUtils.getString(207), 0) == 0;

            share.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            if (shareToTimeline) {
                share.setImageResource(R.drawable.pyq);
                share.setOnClickListener(v -> onShareTimelineClick(article, v));
            } else {
                share.setImageResource(R.drawable.share_weixin_list_icon);
                share.setOnClickListener(v -> onShareWeixinClick(article, v));
            }
        } else {
            share.setVisibility(View.GONE);
        }

        // Search results collect every em-tagged word, strip the tags from the shown title and
        // highlight those words. Only SEARCH_LIST and MY_POINTS_LIST reach the last line, which
        // hides the share button; every other list returns with the share choice made above.
        if (listType == 1) {
            Matcher m = highlightPattern.matcher(article.title);
            highlightWords.clear();
            while (m.find()) {
                highlightWords.add(m.group(1));
            }
            if (!TextUtils.isEmpty(article.title)) {
                // Removes opening and closing em tags in any letter case: "a <em>cat</em>" becomes
                // "a cat".
                title.setText(article.title.replaceAll("(?i)</?em>", ""));
            }
            if (!highlightWords.isEmpty()) {
                TextFontUtils.setHighlightStyle(title, App.getColorRes(R.color.search_color), 1,
                        highlightWords.toArray(new Object[highlightWords.size()]));
            }
        } else if (listType != 4) {
            return;
        }
        share.setVisibility(View.GONE);
    }

    private void onTimelineShareInfo(Article article, ShareInfo info) {
        shareToTimeline(article, info);
    }

    /**
     * The share info is fetched first; the timeline share runs once it arrives.
     */
    private void onShareTimelineClick(Article article, View v) {
        loadShareInfo(article, info -> onTimelineShareInfo(article, info));
    }

    private void onWeixinShareInfo(Article article, ShareInfo info) {
        shareToWeixin(article, info);
    }

    private void onShareWeixinClick(Article article, View v) {
        loadShareInfo(article, info -> onWeixinShareInfo(article, info));
    }

    private void bindNoImage(View view, int position) {
        RunUtils.runOnUiThread(() -> bindNoImageNow(view, position));
    }

    /**
     * A missing or non-numeric input_time is caught and left at 0, which clears the time text.
     */
    private void bindNoImageNow(View view, int position) {
        NoImageHolder holder = (NoImageHolder) view.getTag();
        if (holder == null) {
            return;
        }
        Article article = getItem(position);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTitleStyle(holder.title);
        holder.accountName.setText(article.account_name);
        holder.delete.setVisibility(View.GONE);
        holder.delete.setOnClickListener(v -> onNoImageDelete(view, position, article, v));
        if (2 == listType) {
            holder.sort.setVisibility(View.VISIBLE);
            holder.sort.setText(String.valueOf(position + 1));
        } else {
            holder.sort.setVisibility(View.GONE);
        }
        holder.readCount.setText(App.getResString(R.string.read_count_value, article.read_num));
        long inputTime = 0L;
        try {
            inputTime = Long.valueOf(article.input_time);
        } catch (Exception ignore) {
        }
        holder.inviteTime.setText(0L == inputTime ? null : DateUtils.getFriendlyTime(inputTime));
        bindArticleFlags(holder.artilceIcon, holder.articleFlag, article, holder.catName);
        setItemClick(position, view, holder.title, holder.readCount);
    }

    private void onNoImageDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    /**
     * Only the category badge depends on the data; the flag text and icon are hidden on every
     * call.
     */
    private void bindArticleFlags(ImageView articleThumb, TextView spreadTitle, Article article, TextView catName) {
        bindCatName(catName, article);
        spreadTitle.setVisibility(View.GONE);
        articleThumb.setVisibility(View.GONE);
    }

    private void bindCatName(TextView catName, Article article) {
        if (catName != null && article != null) {
            if (article.ctype == 1) {
                catName.setVisibility(View.VISIBLE);
                catName.setText("专题");
                catName.setTextColor(colorBlue);
                catName.setBackgroundDrawable(filterBlue);
                catName.setVisibility(View.GONE);
            } else if (article.ctype == 2) {
                catName.setVisibility(View.VISIBLE);
                catName.setText("活动");
                catName.setTextColor(colorWhite);
                catName.setBackgroundDrawable(filterRed);
                catName.setVisibility(View.GONE);
            } else if (!StringUtils.isEmptyOrBlank(article.catname) && StringUtils.isEqual(channelId, "0")) {
                if (!TextUtils.isEmpty(article.catname)) {
                    catName.setVisibility(View.VISIBLE);
                    // "置顶" gets the top style. "热点" or catid 25 gets the filterRed style. ctype 3
                    // gets filterOrange, and any other name ends hidden.
                    if ("置顶".equals(article.catname)) {
                        catName.setTextColor(colorApp);
                        catName.setBackgroundDrawable(filterTop);
                        catName.setVisibility(View.VISIBLE);
                    } else if (!"热点".equals(article.catname)
                            && (TextUtils.isEmpty(article.catid) || !"25".equals(article.catid))) {
                        if (article.ctype == 3) {
                            catName.setTextColor(colorDarkOrange);
                            catName.setBackgroundDrawable(filterOrange);
                        } else {
                            catName.setVisibility(View.GONE);
                            catName.setTextColor(colorGrey);
                            catName.setBackgroundDrawable(filterGrey);
                        }
                    } else {
                        catName.setTextColor(colorApp);
                        catName.setBackgroundDrawable(filterRed);
                    }
                    catName.setText(article.catname);
                }
            } else {
                catName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A tap anywhere on the row opens the article through OnDelayedClickListener; in debug builds
     * a long press shows the raw fields.
     */
    private void setItemClick(int position, View listItemView, TextView title, TextView readCount) {
        listItemView.setOnClickListener(new OnDelayedClickListener(v -> onItemClick(position, title, v)));
        if (App.isDebugMode()) {
            listItemView.setOnLongClickListener(v -> showArticleInfo(position, v));
        }
    }

    /**
     * The host receives a clone. For non-ad items, both the list item and the clone are marked
     * read, and the title turns selected. The em tags are stripped from the clone's title only,
     * and the clone is written to the database in the background. Items with an AdExpend go
     * through unchanged.
     */
    private void onItemClick(int position, TextView title, View v) {
        Article item = getItem(position);
        if (articleClickListener != null && item != null) {
            Article clone = item.clone();
            if (clone.adExpend == null) {
                item.is_read = true;
                clone.is_read = true;
                if (title != null) {
                    title.setSelected(clone.is_read);
                }
                if (!TextUtils.isEmpty(clone.title)) {
                    clone.title = clone.title.replaceAll("(?i)</?em>", "");
                }
                RunUtils.runInBackground(() -> markArticleRead(clone));
            }
            articleClickListener.onArticleClick(v, clone);
        }
    }

    /**
     * Updates the row matching a and id, then inserts a copy with a set to "-1". Working on the
     * clone leaves the list item's a as it was.
     */
    private static void markArticleRead(Article article) {
        ContentResolver resolver = App.getAppResolver();
        resolver.update(MyTable.HOTSPOT_URI, article.getContentValues(), "a=? and id=?", new String[]{article.a, article.id});
        article.a = "-1";
        resolver.insert(MyTable.HOTSPOT_URI, article.getContentValues());
    }

    /**
     * Keys and values are added in the same order, so ArticleInfoAdapter can pair them by index.
     * Returning false leaves the long click unconsumed.
     */
    private boolean showArticleInfo(int position, View lv) {
        Context context = mParentView.getContext();
        Article article = getItem(position);
        ListView detailList = (ListView) View.inflate(context, R.layout.fragment_list, null);
        ArrayList<String> infos = new ArrayList<>();
        infos.add(article.share_num);
        infos.add(article.op_mark_iurl);
        infos.add(article.idx);
        infos.add(article.op_mark_icolor);
        infos.add(article.account_id);
        infos.add(article.extra != null ? article.extra.toString() : "");
        infos.add(article.op_mark);
        infos.add(String.valueOf(article.article_type));
        infos.add(article.url);
        infos.add(article.catname);
        infos.add(article.account_name);
        infos.add(article.id);
        infos.add(article.title);
        infos.add(String.valueOf(article.is_cache));
        infos.add(article.input_time);
        infos.add(String.valueOf(article.image_type));
        infos.add(article.wurl);
        infos.add(String.valueOf(article.behot_time));
        infos.add(article.like_num);
        infos.add(article.read_num);
        infos.add(String.valueOf(article.isext));
        infos.add(article.thumb);
        infos.add(article.catid);
        infos.add(String.valueOf(article.step));
        infos.add(String.valueOf(article.video));

        ArrayList<String> keys = new ArrayList<>();
        keys.add("share_num=" + article.share_num);
        keys.add("op_mark_iurl=" + article.op_mark_iurl);
        keys.add("idx=" + article.idx);
        keys.add("op_mark_icolor=" + article.op_mark_icolor);
        keys.add("account_id=" + article.account_id);
        keys.add("extra=" + article.extra);
        keys.add("op_mark=" + article.op_mark);
        keys.add("article_type=" + article.article_type);
        keys.add("url=" + article.url);
        keys.add("catname=" + article.catname);
        keys.add("account_name=" + article.account_name);
        keys.add("id=" + article.id);
        keys.add("title=" + article.title);
        keys.add("is_cache=" + article.is_cache);
        keys.add("image_type=" + article.image_type);
        keys.add("wurl=" + article.wurl);
        keys.add("behot_time=" + article.behot_time);
        keys.add("like_num=" + article.like_num);
        keys.add("read_num=" + article.read_num);
        keys.add("isext=" + article.isext);
        keys.add("thumb=" + article.thumb);
        keys.add("catid=" + article.catid);
        keys.add("step=" + article.step);
        keys.add("video=" + article.video);

        ArticleInfoAdapter adapter = new ArticleInfoAdapter(context, keys, infos);
        detailList.setAdapter(adapter);
        new AlertDialog.Builder(context).setTitle(article.title).setView(detailList).show();
        return false;
    }

    private void setAdLongClick(View view, AdExpend expend) {
        if (App.isDebugMode()) {
            view.setOnLongClickListener(v -> showAdInfo(expend, v));
        }
    }

    /**
     * With no AdPosition, the dialog opens with an empty list.
     */
    private boolean showAdInfo(AdExpend expend, View v) {
        Context context = mParentView.getContext();
        ListView detailList = (ListView) View.inflate(context, R.layout.fragment_list, null);
        AdPosition ad = expend.adPosition;
        ArrayList<String> infos = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        if (ad != null) {
            infos.add(ad.appId);
            infos.add(ad.positionId);
            infos.add(ad.channel);
            infos.add(String.valueOf(ad.adCount));
            infos.add(String.valueOf(ad.minLimit));

            keys.add("appId=" + ad.appId);
            keys.add("positionId=" + ad.positionId);
            keys.add("channel=" + ad.channel);
            keys.add("adCount=" + ad.adCount);
            keys.add("minLimit=" + ad.minLimit);
        }
        ArticleInfoAdapter adapter = new ArticleInfoAdapter(context, keys, infos);
        detailList.setAdapter(adapter);
        new AlertDialog.Builder(context).setTitle("广告").setView(detailList).show();
        return false;
    }

    private void showDislikeWindow(View v, View content, int position, Article article) {
        // listType 3 (COLLECTION_LIST) offers removal from the collection; other lists offer the
        // not-interested option.
        String title = 3 != listType ? App.getResString(R.string.not_like) : App.getResString(R.string.cancel_collect);
        DislikePopupWindow window = new DislikePopupWindow(mParentView.getContext(), title);
        window.setOnClickLitener(w -> onDislikeClick(window, v, position, article, w));
        Context context = App.getAppContext();
        int width = window.getWidth();
        int dimen = UnitUtils.dip2px(context, 10f);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int itemType = article.item_type;
        // The popup's right edge lands 10dp right of the anchor's left edge. For anchor x 900,
        // popup width 300 and 10dp = 30px, x is 900 - 300 + 30 = 630.
        window.showAtLocation(content, 0, location[0] - width + dimen, location[1]);
        window.showAtLocation(content, 0, location[0] - width + dimen, location[1]);
    }

    private void onDislikeClick(DislikePopupWindow window, View v, int position, Article article, View clicked) {
        window.dismiss();
        if (null != articleClickListener) {
            articleClickListener.onArticleDislike(v, position, article);
        }
    }

    /**
     * Success and failure both dismiss the progress dialog and call back, so the caller always
     * gets a ShareInfo; only a successful reply carries a signature.
     */
    private void loadShareInfo(Article item, Action1<ShareInfo> call) {
        MyProgressDialog pDialog = new MyProgressDialog(mContext, "正在获取分享信息");
        pDialog.show();
        // The request carries the article id and the current user id.
        RxHttp.call(this, "article_geturl", r -> onShareInfoLoaded(pDialog, item, call, r),
                (err, e) -> onShareInfoError(pDialog, item, call, err, e), new Object[]{item.id, App.getUid()});
    }

    private static void onShareInfoLoaded(MyProgressDialog pDialog, Article item, Action1 call, HttpResponse r) {
        // If parsing fails, the error is printed and call runs with the local share URL.
        String signature = null;
        try {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Server values are written onto the list's own Article. The share_way flags become 0
            // when a value is missing or not numeric.
            Map<String, String> jObj = JsonUtils.toMap(r.itemValue);
            signature = jObj.get("signature");
            item.share_url = jObj.get("share_wx_url");
            item.share_friend_url = jObj.get("share_friend_url");
            item.share_to_other_url = jObj.get("share_url");
            item.share_way_wechat_timeline = BaseDataParse.parseInt(jObj.get("share_way_wechat_timeline"), 0);
            item.share_way_wechat = BaseDataParse.parseInt(jObj.get("share_way_wechat"), 0);
            item.share_way_qq = BaseDataParse.parseInt(jObj.get("share_way_qq"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        call.call(new ShareInfo(item, NetWorkConfig.getArticleUrl(item.id, signature), 0, 4));
    }

    /**
     * Falls back to the article URL built without a signature.
     */
    private static void onShareInfoError(MyProgressDialog pDialog, Article item, Action1 call, boolean result, HttpException e) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        call.call(new ShareInfo(item, NetWorkConfig.getArticleUrl(item.id, null), 0, 4));
    }

    public void shareToTimeline(Article article, ShareInfo info) {
        Context context = mParentView.getContext();
        ((WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID))
                .share((Activity) context, 1, info, null);
        ArticleUtils.reportShare(article.id, "WEIXIN_CIRCLE", fromType);
    }

    public void shareToWeixin(Article article, ShareInfo info) {
        Context context = mParentView.getContext();
        ((WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID))
                .share((Activity) context, 2, info, null);
        ArticleUtils.reportShare(article.id, "WEIXIN", fromType);
    }

    private <T> void bindSpread(View view, int position, boolean bigSpread) {
        if (view.getTag() instanceof SpreadHolder) {
            RunUtils.runOnUiThread(() -> bindSpreadNow(view, position, bigSpread));
        }
    }

    /**
     * Promoted app row. The big variant uses a 351:198 thumbnail, the small one a rounded image.
     * Download state is checked in the same order as bindLocalDownloadNow, keyed by ad_id and
     * download_url.
     */
    private void bindSpreadNow(View view, int position, boolean bigSpread) {
        SpreadHolder holder = (SpreadHolder) view.getTag();
        Article article = getItem(position);

        applyTitleStyle(holder.title);
        holder.title.setText(article.title);
        holder.appName.setText(article.app_name);
        if (bigSpread) {
            ArticleThumbUtils.setThumbSize(holder.thumb, 351f, 198f, true);
            ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);
        } else {
            ImageLoaderHelper.getInstance().displayRoundedImage(holder.thumb, article.thumb);
        }
        holder.accountName.setText(article.source);
        holder.spread.setText(article.ad_label);
        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(v -> onSpreadDelete(view, position, article, v));
        boolean isInstall = PackageUtils.isPackageInstalled(article.pkg);
        File downFile = DownManager.getApkFile(article.download_url);
        if (PackageUtils.isPackageInstalled(article.pkg)) {
            holder.download.setText(R.string.open);
        } else if (DownSerivce.downInfos != null && DownSerivce.downInfos.get(article.ad_id) != null) {
            setSpreadDownloadState(holder, true);
            holder.status.setText(R.string.now_downloading);
            holder.download.setText(R.string.down_parse);
            Loger.debug("handler:" + DownSerivce.downInfos.size());
            DownInfo info = DownSerivce.downInfos.get(article.ad_id);
            Loger.debug("正在下载:" + article.ad_id + " current:" + info.downloaded + " total:" + info.total);
            if (info != null && 0L != info.total && 0L != info.downloaded) {
                holder.progressBar.setProgress((int) (info.downloaded * 1.0f / info.total * 100.0f));
                holder.rate.setText(FileUtils.formatSize(info.downloaded) + "/" + FileUtils.formatSize(info.total));
            } else {
                holder.progressBar.setProgress(0);
            }
        } else if (downFile.exists()) {
            Loger.debug("本地文件存在");
            holder.download.setText(R.string.just_install_app);
        } else if (DownManager.getTempFile(article.download_url).exists()) {
            Loger.debug("文件未下载完");
            setSpreadDownloadState(holder, true);
            holder.download.setText(R.string.down_continue);
        } else {
            Loger.debug("没有下载");
            setSpreadDownloadState(holder, false);
            holder.download.setText(isInstall ? App.getResString(R.string.already_install) : App.getResString(R.string.just_download_app));
        }

        // Installed apps open on tap; otherwise a tap starts the download. The same listener goes
        // on the button and the whole row.
        if (isInstall) {
            View.OnClickListener listener = v -> openSpreadApp(article, v);
            holder.download.setOnClickListener(listener);
            view.setOnClickListener(listener);
        } else {
            View.OnClickListener listener = createSpreadClickListener(article, holder);
            holder.download.setOnClickListener(listener);
            view.setOnClickListener(listener);
        }
        attachSpreadDownloadListener(holder, position, article);

        // Reported on every bind, with source 2 when fromType is 2 and 3 otherwise.
        ServerUtils.reportAdCollect(2 != fromType ? 3 : 2, "show", 1, article.ad_id);
        bindArticleFlags(holder.artilceIcon, holder.articleFlag, article, holder.catName);
        bindRewardHint(article, holder.reward_read_hint_text);
    }

    private void onSpreadDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    private static void openSpreadApp(Article article, View v) {
        PackageUtils.launchApp(article.pkg);
    }

    private void bindHomeVideo(int type, View view, int position) {
        RunUtils.runOnUiThread(() -> bindHomeVideoNow(view, position, type));
    }

    /**
     * Home-feed video card with a 660:371 thumbnail, a duration hidden when empty, and the
     * play-count format. Metadata and click handling are shared with article rows.
     */
    private void bindHomeVideoNow(View view, int position, int type) {
        HomeVideoHolder holder = (HomeVideoHolder) view.getTag();
        Article article = getItem(position);
        holder.title.setText(article.title);
        holder.video_time.setVisibility(TextUtils.isEmpty(article.video_time) ? View.GONE : View.VISIBLE);
        holder.video_time.setText(article.video_time);
        holder.title.setText(article.title);
        holder.title.setSelected(article.is_read);
        applyTitleStyle(holder.title);
        ArticleThumbUtils.setThumbSize(holder.thumb, 660f, 371f, true);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);
        holder.spread.setText(article.ad_label);
        holder.videoFlag.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);

        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.account_name);
        holder.readCount.setText(App.getResString(R.string.video_play_num1, article.read_num));

        holder.delete.setOnClickListener(v -> onHomeVideoDelete(view, position, article, v));
        holder.delete.setVisibility(View.GONE);
        bindArticleInfo(type, view, holder.artilceIcon, holder.articleFlag, holder.catName, holder.sort, holder.title, holder.inviteTime,
                holder.delete, position, article);
        setItemClick(position, view, holder.title, holder.readCount);
        bindRewardHint(article, holder.reward_read_hint_text);
    }

    private void onHomeVideoDelete(View view, int position, Article article, View v) {
        showDislikeWindow(view, v, position, article);
    }

    private void bindListVideo(View view, int position) {
        RunUtils.runOnUiThread(() -> bindListVideoNow(view, position));
    }

    /**
     * List-mode video with a 580:326 thumbnail and a share icon that loads share info before
     * opening the share screen.
     */
    private void bindListVideoNow(View view, int position) {
        ListVideoHolder holder = (ListVideoHolder) view.getTag();
        Article article = getItem(position);
        holder.video_title.setText(article.title);
        holder.video_time.setVisibility(TextUtils.isEmpty(article.video_time) ? View.GONE : View.VISIBLE);
        holder.video_time.setText(article.video_time);
        holder.video_title.setSelected(article.is_read);
        ArticleThumbUtils.setVideoThumbSize(holder.thumb, 580f, 326f);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);

        holder.videoFlag.setVisibility(3 == article.ctype ? View.VISIBLE : View.GONE);
        holder.play_times.setText(App.getResString(R.string.video_play_num, article.read_num));
        holder.share_item.setOnClickListener(v -> onVideoShareClick(article, v));
        // article_type 5 hides the share icon but keeps its space.
        holder.share_item.setVisibility(article.article_type == 5 ? View.INVISIBLE : View.VISIBLE);

        applyTitleStyle(holder.video_title);
        setItemClick(position, view, holder.video_title, holder.play_times);
        bindRewardHint(article, holder.reward_read_hint_text);
    }

    /**
     * Logged-out users log in first; the share screen opens when the login flow calls back.
     */
    private void onVideoShareClick(Article article, View v) {
        if (App.isLoggedIn()) {
            loadShareInfo(article, info -> openShare(info));
        } else {
            LoginHelper.redirectToLogin(mContext, success -> onLoginResult(article, success));
        }
    }

    private void openShare(ShareInfo info) {
        mContext.startActivity(ShareActivity.createIntent((Activity) mContext, info));
    }

    private void onLoginResult(Article article, boolean success) {
        loadShareInfo(article, info -> openShareAfterLogin(info));
    }

    private void openShareAfterLogin(ShareInfo info) {
        mContext.startActivity(ShareActivity.createIntent((Activity) mContext, info));
    }

    /**
     * Reads the stored "hot_search" config and binds on the main thread; errors are only printed.
     */
    private void bindHotSearch(View view, int position) {
        DbHelper.getConfig("hot_search")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> bindHotSearchNow(view, t), e -> onHotSearchError(e));
    }

    /**
     * Up to six entries fill the six slots. With an odd count, the first empty slot is INVISIBLE
     * to keep the two-column grid even, and the rest are GONE. Three entries: slots 0 to 2
     * visible, 3 invisible, 4 and 5 gone. Four entries: 4 and 5 gone. No entries: all gone.
     */
    private void bindHotSearchNow(View view, String t) throws Exception {
        HotSearchHolder holder = (HotSearchHolder) view.getTag();
        holder.title.setText(App.getResString(R.string.search_real_time));
        FlagTextView[] searchItems = new FlagTextView[]{holder.searchItem1, holder.searchItem2, holder.searchItem3, holder.searchItem4, holder
                .searchItem5, holder.searchItem6};

        ArrayList hotSearches = JsonUtils.fromJsonList(t, HotSearchInfo.class);
        int length = hotSearches != null ? hotSearches.size() : 0;
        for (int i = 0; i < searchItems.length; i++) {
            if (i < length) {
                HotSearchInfo info = (HotSearchInfo) hotSearches.get(i);
                searchItems[i].setVisibility(View.VISIBLE);
                searchItems[i].setText(info.name);
                searchItems[i].setOnClickListener(v -> onHotSearchClick(info, v));
                // ishot "1" shows the hot flag; otherwise the flag is cleared so a reused slot
                // loses it.
                if (StringUtils.isEqual("1", info.ishot)) {
                    searchItems[i].setFlagRes(R.drawable.seacher_hot);
                } else {
                    searchItems[i].clearFlag();
                }
            } else if (i == length && 0 != length % 2) {
                searchItems[i].setVisibility(View.INVISIBLE);
            } else {
                searchItems[i].setVisibility(View.GONE);
            }
        }
        holder.flShowHint.setOnClickListener(this::onHotSearchHintClick);
    }

    private void onHotSearchClick(HotSearchInfo info, View v) {
        if (null != articleClickListener) {
            articleClickListener.onSearch(v, info.name);
        }
    }

    /**
     * setOnArticleClickListener must have been called first; the hint box searches with an empty
     * word.
     */
    private void onHotSearchHintClick(View v) {
        articleClickListener.onSearch(v, "");
    }

    private static void onHotSearchError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Updates the spread item while its app download is running.
     */
    private void attachSpreadDownloadListener(SpreadHolder holder, int position, Article article) {
        // Same scheme as attachDownloadListener, for promoted apps keyed by ad_id.
        if (DownSerivce.downInfos != null) {
            DownInfo info = DownSerivce.downInfos.get(article.ad_id);
            if (info != null) {
                info.callback = new OkDownloadEnqueueListener() {
                    @Override
                    public void onStart(int progress) {
                        downloadStarted = true;
                        setSpreadDownloadState(holder, true);
                        holder.status.setText(R.string.now_downloading);
                        holder.download.setText(R.string.down_parse);
                    }

                    @Override
                    public void onProgress(int progress, long current, long total) {
                        if (listView == null) {
                            return;
                        }
                        int headerViewsCount = listView.getHeaderViewsCount();
                        int firstVisiblePosition = listView.getFirstVisiblePosition() - headerViewsCount;
                        if (firstVisiblePosition <= position && position <= listView.getLastVisiblePosition()) {
                            View currentView = listView.getChildAt(position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                            if (currentView != null) {
                                Object tag = currentView.getTag();
                                if (tag instanceof SpreadHolder) {
                                    SpreadHolder currentHolder = (SpreadHolder) tag;
                                    if (0L != total && progress != 0) {
                                        currentHolder.progressBar.setProgress(progress);
                                        currentHolder.rate.setText(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResume() {
                        downloadStarted = true;
                        setSpreadDownloadState(holder, true);
                        holder.status.setText(R.string.now_downloading);
                        holder.download.setText(R.string.down_parse);
                    }

                    @Override
                    public void onPause() {
                        holder.download.post(() -> resetSpreadHolder(holder));
                    }

                    private void resetSpreadHolder(SpreadHolder spreadHolder) {
                        spreadHolder.download.setText(R.string.down_continue);
                        spreadHolder.status.setText(R.string.down_parse);
                    }

                    @Override
                    public void onFinish() {
                        setSpreadDownloadState(holder, false);
                        holder.download.setText(R.string.just_install_app);
                    }

                    @Override
                    public void onCancel() {
                        setSpreadDownloadState(holder, false);
                    }

                    @Override
                    public void onError(OkDownloadError error) {
                        setSpreadDownloadState(holder, false);
                    }
                };
            }
        }
    }

    private View.OnClickListener createSpreadClickListener(Article article, SpreadHolder holder) {
        return v -> onSpreadDownloadClick(article, v);
    }

    private void onSpreadDownloadClick(Article article, View v) {
        downloadStarted = true;
        startSpreadDownload(article);
    }

    /**
     * While a download is active, the button is selected and the hot label hidden; stopping clears
     * the status, rate and progress.
     */
    private void setSpreadDownloadState(SpreadHolder holder, boolean start) {
        if (!start) {
            holder.status.setText(null);
            holder.rate.setText(null);
            holder.progressBar.setProgress(0);
        }
        holder.download.setSelected(start);
        holder.hotLabel.setVisibility(start ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(start ? View.VISIBLE : View.GONE);
        holder.rate.setVisibility(start ? View.VISIBLE : View.GONE);
        holder.status.setVisibility(start ? View.VISIBLE : View.GONE);
    }

    /**
     * Source 2 when fromType is 2, otherwise 3; the click is reported only when no temp file
     * exists right after startDownload returns.
     */
    private void startSpreadDownload(Article article) {
        SpreadApp app = new SpreadApp();
        app.id = article.ad_id;
        app.url = article.download_url;
        app.pkg = article.pkg;
        app.image = article.thumb;
        app.title = article.title;
        app.description = article.description;
        app.from = 2 == fromType ? 2 : 3;
        DownManager.startDownload(mParentView.getContext(), app);
        File file = DownManager.getTempFile(article.download_url);
        if (file != null && !file.exists()) {
            ServerUtils.reportAdCollect(2 == fromType ? 2 : 3, "click", 1, article.ad_id);
        }
    }

    /**
     * In noImageMode, ARTICLE, MORE_IMAGE and BIG_IMAGE become DEFAULT_TYPE, so item_type 5 maps
     * to 6. Otherwise only values at or above VIEW_TYPE_COUNT are folded, so 60 maps to 6.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = getItem(position).item_type;
        return (noImageMode ? itemType == 3 || itemType == 4 || itemType == 5 : itemType >= getViewTypeCount()) ? DEFAULT_TYPE
                : itemType;
    }

    /**
     * The first item's oid as a string.
     */
    public String getFirstArticleId() {
        Article article = getItem(0);
        return null != article ? String.valueOf(article.oid) : null;
    }

    public String getLastArticleId() {
        Article article = getItem(getCount() - 1);
        return String.valueOf(null != article ? String.valueOf(article.oid) : null);
    }

    /**
     * First or last positive behot_time in the list: for times 0, 0, 500, 300 the first is 500 and
     * the last 300; -1 when no item has one.
     */
    public long getFirstBehotTime() {
        return findBehotTime(true, 0);
    }

    public long getLastBehotTime() {
        return findBehotTime(false, getCount() - 1);
    }

    /**
     * Each call moves one step toward the far end, so the recursion can go as deep as the list is
     * long.
     */
    private long findBehotTime(boolean isFirst, int i) {
        if (i < 0 || i >= getCount()) {
            return -1L;
        }
        Article article = getItem(i);
        if (article != null && article.behot_time > 0L) {
            return article.behot_time;
        }
        return findBehotTime(isFirst, isFirst ? i + 1 : i - 1);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Ad counters go first, and any failure there is swallowed so read counts still upload. Each
     * item with an id and a positive count adds "id-count,", such as "a1-2,a2-1,", and its count
     * is reset. The report source is "home" for channel "0", otherwise "cat".
     */
    public void uploadReadCounts() {
        try {
            uploadAdStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Article> items = getItems();
        String from = "0".equals(channelId) ? "home" : "cat";
        if (null != items && !items.isEmpty()) {
            int size = items.size();
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (int i = 0; i < size; i++) {
                Article article = items.get(i);
                if (!TextUtils.isEmpty(article.id) && article.count > 0) {
                    count++;
                    builder.append(article.id);
                    builder.append("-");
                    builder.append(article.count);
                    builder.append(",");
                    article.count = 0;
                    // Upload in batches of 50
                    if (count >= 50) {
                        submitCollect(from, builder);
                        count = 0;
                    }
                }
            }
            // Sends the last partial batch; submitCollect returns at once when the builder is
            // empty.
            submitCollect(from, builder);
        }
    }

    /**
     * Drops the trailing comma ("a1-2,a2-1," becomes "a1-2,a2-1"), sends the batch with no tag,
     * then empties the builder for the next batch.
     */
    private void submitCollect(String from, StringBuilder builder) {
        if (builder.length() == 0) {
            return;
        }
        builder.deleteCharAt(builder.length() - 1);
        Loger.debug("提交结果:" + builder.toString());
        RxHttp.call(null, "article_collect", builder.toString(), channelId, from);
        builder.delete(0, builder.length());
    }

    /**
     * Builds "localId-show-click-download;" entries for local ads shown at least once, resetting
     * each counter as it is read, in batches of 50.
     */
    private void uploadAdStats() {
        ArrayList<Article> items = getItems();
        if (null != items && !items.isEmpty()) {
            int size = items.size();
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (int i = 0; i < size; i++) {
                Article article = items.get(i);
                AdExpend adExpend = article.adExpend;
                if (null != adExpend && 0 != adExpend.show && null != adExpend.localAd) {
                    count++;
                    builder.append(adExpend.localAd.id);
                    builder.append("-");
                    builder.append(adExpend.show);
                    builder.append("-");
                    builder.append(adExpend.click);
                    builder.append("-");
                    builder.append(adExpend.download);
                    builder.append(";");
                    adExpend.show = 0;
                    adExpend.click = 0;
                    adExpend.download = 0;
                    if (count >= 50) {
                        flushAdStatsBuffer(builder);
                        count = 0;
                    }
                }
            }
            flushAdStatsBuffer(builder);
        }
    }

    private void flushAdStatsBuffer(StringBuilder builder) {
        if (builder.length() == 0) {
            return;
        }
    }

    /**
     * True once any download has been started or resumed through this adapter.
     */
    public boolean hasDownloadStarted() {
        return downloadStarted;
    }

    /**
     * Called when the list goes away: cancels the requests this adapter started and drops the
     * video ad view it kept.
     */
    public void release() {
        RxHttp.dispose(this);
        xNativeView = null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        articleClickListener = listener;
    }

    public void setAnimationUrlCallback(Action1<String> callback) {
        animationUrlCallback = callback;
    }

    // Inserted ads are shown without an animation
    private void playInsertAnim(View view) {
    }

    /**
     * ListView keeps one recycled-view pool per type, so this must exceed every value
     * getItemViewType can return.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public static class HotSearchHolder {
        RoundFrameLayout flShowHint;
        FlagTextView searchItem1;
        FlagTextView searchItem2;
        FlagTextView searchItem3;
        FlagTextView searchItem4;
        FlagTextView searchItem5;
        FlagTextView searchItem6;
        TextView title;
    }

    /**
     * Holds the container that receives the express ad view in bindGdtExpressNow.
     */
    public static class QQHolder2 {
        RelativeLayout ad_layout;
    }

    public static class QQHolder extends AdDownloadHolder {
        TextView ad_invite_time;
        View ad_layout;
        ImageView delete;
        TextView desc;
        TextView downloadLogo;
        ImageView imageViewQQLogo;
        ImageView thumb;
        TextView title;
    }

    public static class BaiduBigImageHolder extends AdDownloadHolder {
        RoundTextView ad_creative;
        LabelLinearLayout container;
        ImageView imageViewQQLogo;
        ImageView thumb;
        TextView title;
    }

    public static class BaiduThreeImageHolder extends AdDownloadHolder {
        RoundTextView ad_creative;
        TextView ad_invite_time;
        ImageView imageViewQQLogo;
        ImageView imageview1, imageview2, imageview3;
        TextView title;
    }

    /**
     * Base of every ad holder: download progress views, brand name, label and the task reward
     * strip used by bindTaskClick, claimTaskReward and setDownloadState.
     */
    public static class AdDownloadHolder {
        LinearLayout downloadProgress;
        RoundTextView jingxuan;
        ProgressBar progressBar;
        TextView rate;
        View reward_click_layout;
        TextView reward_click_text;
        RelativeLayout rlLayoutDownload;
        TextView status;
        TextView tvBrandName;
        TextView tvDownload;
    }

    public static class ListRewardVideoHolder {
        GlideImageView thumb;
    }

    public static class ListVideoHolder {
        LabelLinearLayout container;
        TextView play_times;
        TextView reward_read_hint_text;
        ImageView share_item;
        ImageView thumb;
        ImageView videoFlag;
        View video_bottom_layout;
        TextView video_time;
        TextView video_title;
    }

    public static class HomeVideoHolder extends BaseHolder {
        LabelLinearLayout container;
        ImageView thumb;
        ImageView videoFlag;
        TextView video_time;
    }

    public static class SpreadHolder extends BaseHolder {
        TextView appName;
        LabelRelativeLayout container;
        TextView download;
        TextView hotLabel;
        ProgressBar progressBar;
        TextView rate;
        TextView status;
        ImageView thumb;
    }

    public static class NoImageHolder {
        TextView accountName;
        TextView articleFlag;
        ImageView artilceIcon;
        TextView catName;
        LabelLinearLayout container;
        ImageView delete;
        TextView inviteTime;
        TextView readCount;
        TextView sort;
        TextView title;
    }

    public static class AdHolder {
        TextView accountName;
        TextView articleFlag;
        ImageView artilceIcon;
        LabelRelativeLayout container;
        ImageView delete;
        TextView spread;
        ImageView thumb;
        TextView title;
    }

    public static class BaiduVideoViewHolder extends AdDownloadHolder {
        TextView desc;
        View line;
        View ll_article_big;
        View ll_info;
        TextView title;
        XNativeView xNativeView;
    }

    public static class VideoViewHolder extends AdDownloadHolder {
        TextView desc;
        LinearLayout itemView;
        View line;
        FrameLayout thumb;
        TextView title;
        RoundTextView tv_detail;
    }

    public static class BigImageHolder extends BaseHolder {
        LabelLinearLayout container;
        ImageView thumb;
        ImageView videoFlag;
    }

    public static class MoreImageViewHolder extends BaseHolder {
        LabelRelativeLayout container;
        ImageView imageview1, imageview2, imageview3;
        View ll_image_layout;
        ImageView videoFlag;
    }

    public static class LuckyBagHolder {
        TextView listitem_lucky_action;
        TextView listitem_lucky_text;
    }

    public static class VideoRecommendHolder {
        TextView desc;
        ImageView thumb;
        TextView title;
        TextView video_time;
    }

    public static class ViewHolder extends BaseHolder {
        LabelRelativeLayout container;
        ImageView thumb;
        ImageView videoFlag;
    }

    /**
     * Fields shared by the article-style rows, filled by bindArticleInfo, bindArticleFlags and
     * bindRewardHint.
     */
    public static class BaseHolder {
        TextView accountName;
        TextView articleFlag;
        View article_des_layout;
        ImageView artilceIcon;
        TextView catName;
        ImageView delete;
        TextView inviteTime;
        TextView readCount;
        TextView reward_read_hint_text;
        TextView sort;
        TextView spread;
        TextView title;
    }

    /**
     * onArticleClick gets a clone for normal rows and the item itself for the lock-screen footer.
     * onArticleDislike comes from the popup. onSearch gets a hot word, or an empty string from the
     * hint box.
     */
    public interface OnArticleClickListener {
        void onArticleDislike(View v, int position, Article article);

        void onArticleClick(View v, Article article);

        void onSearch(View v, String word);
    }

    /**
     * Called when the READ_POSITION row is tapped.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public @interface ListType {}
}
