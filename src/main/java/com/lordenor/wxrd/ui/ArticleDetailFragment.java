/*
 * Shows one article or video in a BridgeWebView and runs everything around it: reading-time
 * rewards, comments, favourites, sharing and related articles. onCreate reads the article from the
 * arguments. onActivityCreated builds either a plain WebView or a native header pager with a
 * related list. loadArticle then configures the WebView, registers the JavaScript bridge handlers
 * and fetches detail data, whose reply fills the favourite, comment and share state on mArticle.
 * An ArticleRecordManager times reading: scrolls and in-page navigation call startReading, and
 * lifecycle and network events pause, resume or stop it. Two static collections shared by every
 * instance, RECENT_URLS and ARTICLE_CACHE, limit how many article pages stack up and let WebView
 * history re-fetch detail data.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedPackageEvent;
import cn.callerio.news.helper.AdInsertHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.github.lzyzsd.myjsbridge.video.SSWebChromeClient;
import com.google.gson.JsonObject;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.bean.LikeInterace;
import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.ArticleExtraRewardEvent;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.project.AbandonModule;
import com.lordenor.wxrd.project.Note;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.ArticleSettingDialog;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.maskComponent.ArticleIncomeComponent;
import com.lordenor.wxrd.ui.maskComponent.ArticleRecordComponent;
import com.lordenor.wxrd.ui.maskComponent.ArticleShareComponent;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.AndroidSound;
import com.lordenor.wxrd.util.ArticleRecordManager;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.lordenor.wxrd.widget.guideview.Guide;
import com.lordenor.wxrd.widget.guideview.GuideBuilder;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ArticleDetailFragment extends MyFragment implements View.OnClickListener, OperatListener {


    /**
     * Argument key for where the article was opened from. trackContent maps its value to an
     * analytics label, and the value "32" switches the page to the lock-screen layout and the
     * complete_article_lock task API.
     */
    public static final String LOOK_FROM_KEY = "article_look_from";
    /**
     * Request code for the login started by collect(); onActivityResult toggles the favourite only
     * when that login returns result code 100.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int STATE_THREE = 0x03;
    private static final int STATE_FOUR = 0x04;
    private static final int STATE_FIVE = 0x05;
    private static final int STATE_SIX = 0x06;
    private static final int STATE_SEVEN = 0x07;
    /**
     * Urls of article pages currently open, shared by all instances. onCreate adds, onDestroy
     * removes, and replaceArticle swaps one for another. openRelatedArticle opens a new page only
     * while fewer than three urls are listed; at three, the next related tap reuses a page
     * instead.
     */
    private static final LinkedList<String> RECENT_URLS = new LinkedList<>();
    /**
     * Maps a url to its article once that article's detail data has loaded. onPageFinished looks
     * the finished url up and, if the cached article differs from mArticle, re-fetches its detail
     * data and drops the entry.
     */
    private static final HashMap<String, Article> ARTICLE_CACHE = new HashMap<>();
    /**
     * 区分文章和视频文章.
     */
    private boolean mIsVideo;
    /**
     * Source of the page, read from LOOK_FROM_KEY; it is also sent as a parameter of the detail
     * requests.
     */
    private String mLookFrom = "others";
    /**
     * Scene parameter taken from the url's scene_type query. It is sent with shares, comments and
     * favourites, and is passed to the record manager.
     */
    private String mSceneType;
    /**
     * 当前的文章信息.
     */
    private Article mArticle;
    /**
     * Local reading record of this article. onArticleRecordLoaded replaces it with the database
     * row, or with a fresh record, and hands it to mRecordManager.
     */
    private ArticleRecord mArticleRecord = new ArticleRecord();
    /**
     * Ad app id bound to the WebView; initQueryParameter takes it from the url's baidu_appid query
     * when present.
     */
    private String mBaiduAppId;
    /**
     * Request code for article pages opened by startArticle. A RESULT_OK reply closes this page
     * too, so a chain of article pages closes one after another.
     */
    private int REQUEST_ARTICLE = 100;
    /**
     * Start of the current load in epoch milliseconds, taken from the "time" argument or reset on
     * reload; recordLoadTime logs the time elapsed since it.
     */
    private long mStartTime;
    /**
     * Counts back presses handled by goBack; once it is above zero, the next back finishes the
     * page.
     */
    private int mBackCount = 0;
    /**
     * True when the url carries t_tag=use_native. That selects the header pager, which holds a
     * native related-article list under the WebView.
     */
    private boolean useNative;
    private HeaderViewPager mHeaderViewPager;
    private ListView mListView;
    private HomeListAdapter mAdapter;
    /**
     * Set once related articles were requested or returned, so onProgressChanged starts that
     * request only once.
     */
    private boolean mRelatedLoaded;
    /**
     * Signature from article_geturl; it is combined with the article id to build the share url.
     */
    public String mSignature;
    BridgeWebView mWebView;
    ViewGroup article_extra_lucky_bag;
    ProgressBar article_extra_read_progress;
    View article_extra_reward_layout;
    TextView article_extra_reward_title;
    TextView tvTitle;
    ImageView ivBack;
    ImageView ivCollect;
    DivideRelativeLayout mTopView;
    FrameView mFrameView;
    BadgerImageView ivComment;
    private AndroidSound mSound;
    RelativeLayout news_income_container;
    TextView tvComment;
    TextView tvClose;
    View mBottomView;
    /** The bottom bar's visibility before a video went fullscreen, given back when it leaves. */
    private int mBottomVisibility = View.VISIBLE;
    ImageView ivShare;
    ImageView ivTopCollect;
    ImageView iv_top_more;
    ImageView iv_article_comment;
    ImageView ivFontSettingPrompt;
    ProgressBar mProgressBar;
    TextView mCommentCount;
    View fv_more;
    TextView article_record_hint_text;
    /**
     * Set by onPause and never cleared, so onResume refreshes the list ads only after the page has
     * been paused at least once.
     */
    boolean mHasPaused;
    ViewGroup from_lock_screen_bottom_layout;
    View lock_screen_open_app;
    ImageView share_reward_image;
    ImageView bottom_share_reward;
    ViewGroup videoLayout;
    ViewGroup nonVideoLayout;
    private SSWebChromeClient mChromeClient;
    /**
     * False until the first onResume, so the page's webOnResume handler is called only when the
     * user returns to the page, not on first display.
     */
    private boolean mWebResumed;
    // 记录分享的文章
    private ShareInfo mShareInfo;
    /**
     * Favourite state shown by both collect icons and passed to the comment page.
     */
    private boolean mCollected;
    /**
     * Kept as one instance so that requestAudioFocus and abandonAudioFocus in onDestroy refer to
     * the same listener object.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> onAudioFocusChange(focusChange);

    private TencentQQImpl mQqAuth;
    private WeixinImpl mWeixinAuth;
    /**
     * True between reloadArticle and loadArticle, so the already configured WebView is not set up
     * again and its bridge handlers are not registered twice.
     */
    private boolean mReloading;
    /**
     * 定时任务.
     */
    private Disposable mTimerDisposable;
    /**
     * Lets each detail request be retried once after a failure or an unsuccessful reply.
     */
    private boolean mRetried;
    private ArticleRecordManager mRecordManager;
    /**
     * Raw text the page sends through the articleInfo handler; startShare trims it into the share
     * description.
     */
    private String mArticleDescription;
    /**
     * Whether in-page links of article_type 0 or 5 may load inside this WebView. When false,
     * shouldOverrideUrlLoading opens them in WebAdFragment instead.
     */
    private boolean mRewardAd;
    /**
     * Id from the detail reply; when present, onDestroy reports it with article_count_time.
     */
    private String mRid;
    private AudioManager mAudioManager;
    private Guide mGuide;
    /**
     * 来自分享的来源.
     */
    int mShareSource = 4;
    /**
     * True between onPause and onResume; onAudioFocusChange re-requests focus only while this is
     * set.
     */
    private boolean mIsPaused = false;

    /**
     * Empty public constructor, which the framework needs to re-create the fragment; all input
     * arrives through the arguments.
     */
    public ArticleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup depends on the arguments. Without them mArticle stays null and
        // onActivityCreated returns early.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mArticle = mBundle.getParcelable("item");
            mIsVideo = mBundle.getBoolean("isVideo");
            // Defaults to the current time when the opener passed no start time.
            mStartTime = mBundle.getLong("time", System.currentTimeMillis());
            mLookFrom = mBundle.getString(LOOK_FROM_KEY, "others");
            if (mArticle != null) {
                String picUrl = mArticle.thumb;
                // Downloads the thumbnail only when its cache file is missing, so opening the same
                // article again does not fetch it twice.
                if (!TextUtils.isEmpty(picUrl) && !NetWorkConfig.getCacheFile(picUrl).exists()) {
                    // 如果不存在,才会走下方流程.
                    ArticleUtils.downloadImage(picUrl);
                }
            }
            // The two share helpers are looked up once here and used later by the bridge share
            // handlers.
            mQqAuth = (TencentQQImpl) AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
            mWeixinAuth = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
            if (mArticle != null && !TextUtils.isEmpty(mArticle.url)) {
                // Registers this page in RECENT_URLS; onDestroy removes the url again.
                RECENT_URLS.add(mArticle.url);
            }
        }
        // Coin sound handed to the record manager and released in onDestroyView.
        mSound = new AndroidSound(App.getAppContext(), R.raw.snd_pushs_coins);
        // The ad config arrives through a callback and sets both share-reward icons; a null config
        // hides them both.
        AdUtils.loadAdConfig((AdConfigNew acn) -> updateShareRewardView(acn));
        trackContent("viewContentDetail");
    }

    /**
     * 更新分享奖励图标的显示
     *
     * @param adConfigNew
     */
    private void updateShareRewardView(AdConfigNew adConfigNew) {
        boolean showTopShareIcon = adConfigNew != null && adConfigNew.isShowShareReward();
        boolean showBottomShareIcon = adConfigNew != null && adConfigNew.isShowBottomShareReward();
        share_reward_image.setVisibility(showTopShareIcon ? View.VISIBLE : View.GONE);
        bottom_share_reward.setVisibility(showBottomShareIcon ? View.VISIBLE : View.GONE);
    }

    @Note(module = AbandonModule.ShareTip, desc = "把‘分享得收益’文案修改成‘分享给好友’", version = "1.5.0")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Binding fills the view fields that every later step uses, so it must happen before
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an article nothing below runs, so the WebView, listeners and record manager are
        // never created.
        if (mArticle == null) {
            return;
        }
        mAudioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!mIsVideo) {
            // A ctype of 3 also marks the page as video, even when the opener did not say so.
            mIsVideo = mArticle.ctype == 3;
        }
        // The extra-reward banner is anchored to the top for video, whose header turns
        // transparent, and below the title bar for articles.
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) article_extra_reward_layout.getLayoutParams();
        initProgressView();
        article_extra_reward_layout.setVisibility(View.GONE);
        if (mIsVideo) {
            // 视频的头部改成透明
            RunUtils.runOnUiThread(() -> applyTransparentHeader());
            linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Video pages always use a plain WebView, inserted at index 0 so it sits behind the
            // other children.
            mWebView = new BridgeWebView(App.getAppContext());
            nonVideoLayout.addView(mWebView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            linearLayoutParams.addRule(RelativeLayout.BELOW, R.id.new_title);
            initContentView();
        }
        // Must run after the WebView exists, because it binds the ad app id to it, and before
        // initRecordManager, which reads mSceneType.
        initQueryParameter();
        initListener();
        loadArticle();
        // The comment box hint comes from a stored preference, with a fixed fallback text.
        tvComment.setText(StringUtils.toSpannedSafe(PrefernceUtils.getStringOrDefault(187, "写评论...")));
        // Failures in this block are logged and skipped, so the guides below still get a chance to
        // show.
        try {
            // Native pages start reading when the header pager scrolls, WebView pages when the
            // WebView scrolls; both ignore movements of 5 pixels or less.
            if (useNative && mHeaderViewPager != null) {
                mHeaderViewPager.setOnScrollListener((l, t) -> onHeaderScroll(l, t));
            } else {
                mWebView.setOnScrollChangedCallback((x, y) -> onWebScrollChanged(x, y));
            }
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            initRecordManager();
            loadExtraTask();
            // The look-from value "32" is the lock-screen entry. The share button and bottom bar
            // are hidden, and an open-app bar is shown instead.
            if (String.valueOf(32).equals(mLookFrom)) {
                fv_more.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                lock_screen_open_app.setOnClickListener((View v) -> onLockScreenOpenClick(v));
                from_lock_screen_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                from_lock_screen_bottom_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e, "initArticle");
        }
        // At most one guide is shown per page opening, in the order record, income, share. Each
        // flag is cleared before its guide shows, so every guide appears only once.
        boolean showArticleRecordGuideTask = SP2Util.getBoolean("showArticleRecordGuideTask_2");
        boolean showArticleReadIncomeGuideTask = SP2Util.getBoolean("showArticleReadIncomeGuideTask");
        boolean showArticleShareGuideTask = SP2Util.getBoolean("showArticleShareGuideTask_1");
        if (showArticleRecordGuideTask) {
            SP2Util.putBoolean("showArticleRecordGuideTask_2", false);
            SP2Util.putBoolean("showArticleRecordGuideTask_complete", true);
            showRecordGuide();
        } else if (showArticleReadIncomeGuideTask) {
            SP2Util.putBoolean("showArticleReadIncomeGuideTask", false);
            SP2Util.putBoolean("showArticleReadIncomeGuideTask_complete", true);
            showIncomeGuide();
        } else if (showArticleShareGuideTask) {
            SP2Util.putBoolean("showArticleShareGuideTask_1", false);
            // Finishing the share guide sets a follow-up flag under a second key.
            SP2Util.putBoolean("showArticleShareGuideTask_2", true);
            showShareGuide();
        }
    }

    /**
     * Makes the title bar overlay the video. Above KitKat the status bar turns transparent. The
     * back icon and close text turn white, the divider disappears, and the frame and progress
     * views move to the top edge.
     */
    private void applyTransparentHeader() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(getActivity(), App.getColorRes(com.solvatia.core.R.color.transparent), 100);
            StatusBarUtil.setDarkMode(getActivity().getWindow());
        }
        iv_top_more.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.ic_gf_white_back);
        tvClose.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
        mTopView.setDivideColor(App.getColorRes(com.solvatia.core.R.color.transparent));
        RelativeLayout.LayoutParams frameViewParams = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
        frameViewParams.removeRule(RelativeLayout.BELOW);
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressParams.removeRule(RelativeLayout.BELOW);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }


    /**
     * Starts the reading timer when the header pager reports a move of more than 5 pixels in its
     * first coordinate.
     */
    private void onHeaderScroll(int dx, int dy) {
        if (Math.abs(dx) > 5) {
            mRecordManager.startReading();
        }
    }

    /**
     * Starts the reading timer when the WebView scrolls vertically by more than 5 pixels.
     */
    private void onWebScrollChanged(int dx, int dy) {
        if (Math.abs(dy) > 5) {
            mRecordManager.startReading();
        }
    }

    /**
     * Lock-screen path: hands the article as JSON to the splash activity under
     * Lock_Screen_Article_Extra, then closes this page.
     */
    private void onLockScreenOpenClick(View v) {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        String artcile = JsonUtils.toJson(mArticle);
        intent.putExtra("Lock_Screen_Article_Extra", artcile);
        startActivity(intent);
        finishPage();
    }

    /**
     * Chooses the layout for non-video pages. A url whose t_tag query equals use_native gets the
     * header pager, holding both the WebView and a related-article ListView. Any other url, or one
     * that fails to parse, gets a plain WebView at index 0 of nonVideoLayout.
     */
    private void initContentView() {
        if (mArticle == null || TextUtils.isEmpty(mArticle.url)) {
            return;
        }
        try {
            Uri mUri = Uri.parse(mArticle.url);
            useNative = "use_native".equals(mUri.getQueryParameter("t_tag"));
        } catch (Exception e) {
            Logger.e(e, "initArticle getQueryParameter");
        }
        if (useNative) {
            mHeaderViewPager = (HeaderViewPager) LayoutInflater.from(getContext()).inflate(R.layout.layout_article_native_detail, null, false);
            nonVideoLayout.addView(mHeaderViewPager, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListView = (ListView) mHeaderViewPager.findViewById(R.id.lv_home_list);
            mWebView = (BridgeWebView) mHeaderViewPager.findViewById(R.id.bwv_article_detail);
            // The pager asks getScrollableView for its inner scroll target, which is always the
            // related ListView.
            mHeaderViewPager.setCurrentScrollableContainer(() -> this.getScrollableView());
            mHeaderViewPager.setMotionEventSplittingEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mAdapter = new HomeListAdapter(getActivity(), new ArrayList<Article>(), 0, 7, "", mListView);
            // Every detector callback is empty; only the base onScrollStateChanged runs.
            mListView.setOnScrollListener(new AbsListViewScrollDetector() {
                @Override
                protected void onScrollUp() {

                }

                @Override
                protected void onScrollDown() {

                }

                @Override
                public void onScrollToTop() {

                }

                @Override
                public void onScrollPositionChanged(int scrollX, int scrollY, int deltaX) {

                }

                @Override
                public void onScrollToBottom() {

                }

                @Override
                public boolean onScrollingChanged(boolean forward) {
                    return false;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                }
            });
            mAdapter.setVideoMode(mIsVideo);
            mAdapter.clear();
            mAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
                @Override
                public void onArticleDislike(View view, int position, Article article) {
                }

                @Override
                public void onArticleClick(View view, Article article) {
                    // Types other than 0, 2 and 5 open in WebAdFragment with title, url and thumb.
                    // For example, type 5 goes through openRelatedArticle, while type 1 opens as
                    // an ad page.
                    if (article.article_type != 0 && 2 != article.article_type && 5 != article.article_type) {
                        // 广告走自己的逻辑
                        Bundle args = new Bundle(4);
                        args.putString("title", article.title);
                        args.putString("url", article.url);
                        args.putString("webview_thumb", article.thumb);
                        MoreActivity.startFragment(ArticleDetailFragment.this.getActivity(), WebAdFragment.class, args);
                    } else {
                        ArticleDetailFragment.this.openRelatedArticle(article);
                    }
                }

                @Override
                public void onSearch(View view, String keyword) {

                }
            });
            // The adapter's subscriptions go into the fragment's compositeDisposable alongside the
            // fragment's own.
            mAdapter.setDisposables(compositeDisposable);
            mListView.setAdapter(mAdapter);
            // Starts empty. onProgressChanged requests related items once the page is past 85
            // percent.
            ArrayList<Article> emptyArticle = new ArrayList<>();
            mAdapter.setItems(emptyArticle);
            // The top offset is screen height minus 180 dp, e.g. 1920 - 540 = 1380 pixels at
            // density 3. onRelatedLoaded sets it to 0 once items arrive.
            mHeaderViewPager.setTopOffset((int) (App.screenHeight - UnitUtils.dip2px(getContext(), 180)));
        } else {
            mWebView = new BridgeWebView(App.getAppContext());
            nonVideoLayout.addView(mWebView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Scroll target the header pager hands its inner scrolling to.
     */
    private View getScrollableView() {
        return mListView;
    }

    /**
     * Requests relate_new_article_list for the current article id and routes the result to
     * onRelatedLoaded or onRelatedLoadFailed.
     */
    private void loadRelatedArticles(HomeListAdapter adapter) {
        RxHttp.callItems(this, "relate_new_article_list",
                Article.class,
                (items, cache, params) -> onRelatedLoaded(adapter, items, cache, params),
                (boolean isError, HttpException e) -> onRelatedLoadFailed(adapter, isError, e),
                mArticle.id);
    }

    /**
     * With items: filters them, appends a trailing Article built with 44 and sets the top offset
     * to 0. With none: the list holds only that trailing entry, and the offset goes back to screen
     * height minus 180 dp.
     */
    private void onRelatedLoaded(HomeListAdapter adapter, ArrayList items, Boolean cache, Map params) {
        mRelatedLoaded = true;
        if (!ListUtils.isEmpty(items)) {
            ArrayList<Article> mask = ArticleUtils.filterArticles(items, "0", false);
            mask.add(new Article(44));
            adapter.setItems(mask);
            mHeaderViewPager.setTopOffset(0);
        } else {
            ArrayList<Article> mask = new ArrayList<Article>();
            mask.add(new Article(44));
            adapter.setItems(mask);
            float offset = App.screenHeight - UnitUtils.dip2px(getContext(), 180);
            mHeaderViewPager.setTopOffset((int) offset);
        }
    }

    /**
     * Failure shows the same single trailing entry and offset as an empty reply. It marks loading
     * as done, so onProgressChanged does not request the list again.
     */
    private void onRelatedLoadFailed(HomeListAdapter adapter, boolean isError, HttpException e) {
        mRelatedLoaded = true;
        ArrayList<Article> mask = new ArrayList<Article>();
        mask.add(new Article(44));
        adapter.setItems(mask);
        float offset = App.screenHeight - UnitUtils.dip2px(getContext(), 180);
        mHeaderViewPager.setTopOffset((int) offset);
        Logger.e(e, "");
    }

    /**
     * 分享提示
     */
    private void showShareGuide() {
        // Waits for a layout pass so ivShare has a position, then highlights it with a guide.
        // Dismissing the guide performs a click on ivShare, which opens sharing.
        ivShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(ivShare)
                        .setAlpha(180)
                        .setHighTargetCorner(5)
                        .setHighTargetPadding(5)
                        .setHighTargetGraphStyle(1)
                        .setOverlayTarget(false)
                        .setOutsideTouchable(false)
                        .setAutoDismiss(false);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        ivShare.performClick();
                    }
                });
                builder.addComponent(new ArticleShareComponent());
                mGuide = builder.createGuide();
                mGuide.setShouldCheckLocInWindow(true);
                mGuide.show(ArticleDetailFragment.this.getActivity());
                news_income_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 收益提示
     */
    private void showIncomeGuide() {
        // Moves the income view to a fixed spot before highlighting it. Left is 18 dp; top is
        // screen height - 136 dp - 2 × 44 dp - status bar. E.g. 1920 px at density 3 with a 72 px
        // status bar gives 1920 - 408 - 264 - 72 = 1176.
        if (news_income_container != null) {
            FrameLayout.LayoutParams paramsIncome = (FrameLayout.LayoutParams) news_income_container.getLayoutParams();
            paramsIncome.leftMargin = UnitUtils.dip2px(getContext(), 18);
            paramsIncome.topMargin = (int) (App.screenHeight - UnitUtils.dip2px(getContext(), 136) - UnitUtils.dip2px(getContext(), 44) * 2 - StatusBarUtil.getStatusBarHeight(getContext()));
            paramsIncome.bottomMargin = 0;
            paramsIncome.rightMargin = 0;
            paramsIncome.gravity = -1;
            news_income_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(news_income_container)
                            .setAlpha(180)
                            .setHighTargetCorner(5)
                            .setHighTargetPadding(5)
                            .setHighTargetGraphStyle(1)
                            .setOverlayTarget(false)
                            .setOutsideTouchable(false)
                            .setAutoDismiss(false);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onDismiss() {
                            // Closing this guide performs a click on the income view.
                            news_income_container.performClick();
                        }
                    });
                    builder.addComponent(new ArticleIncomeComponent());
                    mGuide = builder.createGuide();
                    mGuide.setShouldCheckLocInWindow(true);
                    mGuide.show(ArticleDetailFragment.this.getActivity());
                    // Removes itself, so the guide is built only once per call.
                    news_income_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 文章记录时间提示
     */
    private void showRecordGuide() {
        // Same placement as showIncomeGuide. Here the guide's component closes it through
        // dismissGuide, and dismissing triggers no click.
        if (news_income_container != null) {
            FrameLayout.LayoutParams paramsIncome = (FrameLayout.LayoutParams) news_income_container.getLayoutParams();
            paramsIncome.leftMargin = UnitUtils.dip2px(getContext(), 18);
            paramsIncome.topMargin = (int) (App.screenHeight - UnitUtils.dip2px(getContext(), 136) - UnitUtils.dip2px(getContext(), 44) * 2 - StatusBarUtil.getStatusBarHeight(getContext()));
            paramsIncome.bottomMargin = 0;
            paramsIncome.rightMargin = 0;
            paramsIncome.gravity = -1;
            news_income_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(news_income_container)
                            .setAlpha(180)
                            .setHighTargetCorner(5)
                            .setHighTargetPadding(5)
                            .setHighTargetGraphStyle(1)
                            .setOverlayTarget(false)
                            .setOutsideTouchable(false)
                            .setAutoDismiss(false);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    builder.addComponent(new ArticleRecordComponent(ArticleDetailFragment.this::dismissGuide));
                    mGuide = builder.createGuide();
                    mGuide.setShouldCheckLocInWindow(true);
                    mGuide.show(ArticleDetailFragment.this.getActivity());
                    news_income_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Closes the guide currently shown, if any. mGuide holds the last guide built by any of the
     * three show methods.
     */
    private void dismissGuide() {
        if (mGuide != null) {
            mGuide.dismiss();
        }
    }

    /**
     * Reads scene_type, defaulting to "0", and binds an ad app id to the WebView. Precedence is an
     * mBaiduAppId already set, then the url's baidu_appid query, then a stored id chosen by page
     * kind. The kinds are video with article_type 5, other video, lock-screen article and normal
     * article. An empty stored id binds nothing.
     */
    private void initQueryParameter() {
        Uri mUri = Uri.parse(mArticle.url);
        mSceneType = mUri.getQueryParameter("scene_type");
        if (TextUtils.isEmpty(mSceneType)) {
            mSceneType = "0";
        }
        if (!TextUtils.isEmpty(mBaiduAppId)) {
            AdUtils.bindBaiduAppId(mBaiduAppId, mWebView);
        } else {
            try {
                if (mArticle != null && !TextUtils.isEmpty(mArticle.url)) {
                    mBaiduAppId = mUri.getQueryParameter("baidu_appid");
                    mSceneType = mUri.getQueryParameter("scene_type");
                    if (!TextUtils.isEmpty(mBaiduAppId)) {
                        AdUtils.bindBaiduAppId(mBaiduAppId, mWebView);
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "initQueryParameter getQueryParameter");
            }
            final String mBaiduArticleAppid = PrefernceUtils.getString(212);// 文章
            final String mBaiduVideoAppid = PrefernceUtils.getString(224);// 视频
            final String mBaiduLockScreenAppid = PrefernceUtils.getString(225);// 锁屏
            final String mBaiduOwnVideoAppid = PrefernceUtils.getString(226);// 自己人视频
            if (mIsVideo) {
                if (mArticle != null && mArticle.article_type == 5) {
                    //自己人视频走自己人的广告位
                    if (!TextUtils.isEmpty(mBaiduOwnVideoAppid)) {
                        AdUtils.bindBaiduAppId(mBaiduOwnVideoAppid, mWebView);
                    }

                } else {

                    if (!TextUtils.isEmpty(mBaiduVideoAppid)) {
                        AdUtils.bindBaiduAppId(mBaiduVideoAppid, mWebView);
                    }
                }
            } else {
                if (String.valueOf(32).equals(mLookFrom)) {
                    if (!TextUtils.isEmpty(mBaiduLockScreenAppid)) {
                        AdUtils.bindBaiduAppId(mBaiduLockScreenAppid, mWebView);
                    }
                } else {
                    if (!TextUtils.isEmpty(mBaiduArticleAppid)) {
                        AdUtils.bindBaiduAppId(mBaiduArticleAppid, mWebView);
                    }
                }
            }
        }
    }

    /**
     * Runs the timed extra task only when the article has an id, a task_id and a task_time above 0
     * seconds. It first calls the task API with "1" as second argument; the reply starts the
     * countdown in showTaskReward, which calls the same API with "2". Lock-screen pages use
     * complete_article_lock, others complete_article_extra.
     */
    private void loadExtraTask() {
        if (mArticle == null || TextUtils.isEmpty(mArticle.id)
                || TextUtils.isEmpty(mArticle.task_id)
                || TextUtils.isEmpty(mArticle.task_time)) {
            return;
        }
        // An unparsable task_time becomes 0, which skips the task.
        final int taskSeconds = BaseDataParse.parseInt(mArticle.task_time, 0);

        if (taskSeconds > 0) {
            final String apiName;
            if (String.valueOf(32).equals(mLookFrom)) {
                //  来自于锁屏
                apiName = "complete_article_lock";

            } else {
                apiName = "complete_article_extra";
            }
            RxHttp.call(this, apiName
                    , (HttpResponse response) -> showTaskReward(taskSeconds, apiName, response)
                    , (boolean isError, HttpException e) -> onExtraTaskFailed(isError, e)
                    , mArticle.id, "1", mIsVideo ? "2" : "1", mArticle.task_id);
        }
    }

    /**
     * Shows the award text, if any, then ticks once a second on the main thread. Interval emits 0
     * after the first second, so tick 31 arrives about 32 seconds in when taskSeconds is 30. That
     * tick stops the timer and claims the reward with "2" as second argument.
     */
    private void showTaskReward(int taskSeconds, String apiName, HttpResponse response) {
        Map<String, String> map = JsonUtils.toMap(response.itemValue);
        String award = map.get("award_text");
        if (!TextUtils.isEmpty(award)) {
            article_extra_reward_layout.setVisibility(View.VISIBLE);
            article_extra_reward_layout.setAlpha(0.8f);
            article_extra_reward_title.setText(award);
        }
        mTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long i) throws Exception {
                        // Progress is tick / taskSeconds × 100, cut to an int; with taskSeconds
                        // 30, tick 15 shows 50. On the last tick it can pass 100, e.g. 31 gives
                        // 103, which the bar clamps to its maximum.
                        article_extra_read_progress.setProgress((int) (i * 1f / taskSeconds * 100));
                        if (i > taskSeconds) {
                            // 计时结束，调用领取接口
                            if (mTimerDisposable != null) {
                                mTimerDisposable.dispose();
                            }
                            RxHttp.call(this, apiName, (HttpResponse response) -> onRewardReceived(response), (boolean isError, HttpException e) -> onRewardFailed(isError, e)
                                    , mArticle.id, "2", mIsVideo ? "2" : "1", mArticle.task_id);
                        }
                    }

                    // Shows the claimed award for 3 seconds and posts ArticleExtraRewardEvent; an
                    // empty award text does neither.
                    private void onRewardReceived(HttpResponse response) {
                        Map<String, String> map = JsonUtils.toMap(response.itemValue);
                        String award = map.get("award_text");
                        if (!TextUtils.isEmpty(award)) {
                            article_extra_reward_layout.setVisibility(View.VISIBLE);
                            article_extra_reward_layout.setAlpha(0.8f);
                            article_extra_reward_title.setText(award);
                            compositeDisposable.add(Observable.timer(3, TimeUnit.SECONDS)
                                    .compose(RxSchedulers.io_main())
                                    .subscribe((Long aLong) -> {
                                        article_extra_reward_layout.setVisibility(View.GONE);
                                    }));
                            BusProvider.post(new ArticleExtraRewardEvent());
                        }
                    }

                    private void onRewardFailed(boolean isError, HttpException e) {
                        Logcat.error(e, "");
                    }
                });
        // Tracked in compositeDisposable along with the fragment's other subscriptions.
        compositeDisposable.add(mTimerDisposable);
    }


    /**
     * A failed start call is only logged, and no countdown starts.
     */
    private static void onExtraTaskFailed(boolean isError, HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * Places a timed hint beside the anchor. Nothing happens if the anchor is not visible. If the
     * anchor has no x position yet (0 or less), positioning waits for the next layout pass, then
     * the listener unregisters itself.
     */
    private void showRecordHint(View anchorView, TextView hintView, int hintResId, boolean isBack) {
        if (anchorView.getVisibility() == View.VISIBLE) {
            if (anchorView.getX() > 0) {
                positionHint(anchorView, hintView, hintResId, isBack);
            } else {
                anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        positionHint(anchorView, hintView, hintResId, isBack);
                        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }


    /**
     * Anchors right of the screen centre get the _right background, with the hint 206 dp to their
     * left. Others get the hint just past their right edge. Both sit 4 dp lower. A hint already
     * visible is only moved, so a second call does not start another 3-second hide timer.
     */
    private void positionHint(View anchorView, TextView hintView, int hintResId, boolean isBack) {
        if (anchorView.getVisibility() == View.VISIBLE) {
            float x = anchorView.getX();
            float y = anchorView.getY();
            if (x > App.screenWidth / 2) {
                hintView.setBackground(App.getDrawableRes(R.drawable.article_record_hint_right_bg));
                hintView.setX(x - UnitUtils.dip2px(App.getAppContext(), 206f));
                hintView.setY(y + UnitUtils.dip2px(App.getAppContext(), 4f));
            } else {
                hintView.setBackground(App.getDrawableRes(R.drawable.article_record_hint_bg));
                hintView.setX(x + anchorView.getWidth());
                hintView.setY(y + UnitUtils.dip2px(App.getAppContext(), 4f));
            }
            if (hintView.getVisibility() != View.VISIBLE) {
                hintView.setText(App.getResString(hintResId));
                hintView.setVisibility(View.VISIBLE);
                anchorView.postInvalidate();
                compositeDisposable.add(Observable.timer(3, TimeUnit.SECONDS)
                        .compose(RxSchedulers.io_main())
                        .subscribe((Long aLong) -> {
                            hideHint(hintView, anchorView, aLong);
                        }));
            }
        }
    }

    /**
     * Hides the hint and invalidates the anchor so it redraws.
     */
    private static void hideHint(TextView hintView, View restoreView, Long aLong) throws Exception {
        hintView.setVisibility(View.GONE);
        restoreView.postInvalidate();
    }

    /**
     * Builds a fresh ArticleRecordManager for the current article, pausing any previous one first;
     * replaceArticle calls this again. Articles with from 11 start suspended. The saved record is
     * loaded only after ArticleRecordManager.fetchConfig calls back.
     */
    private void initRecordManager() {
        if (mArticle == null || TextUtils.isEmpty(mArticle.id)) {
            return;
        }
        if (mRecordManager != null) {
            mRecordManager.pauseReading();
        }
        news_income_container.setVisibility(View.INVISIBLE);
        if (!mIsVideo) {
            mIsVideo = mArticle.ctype == 3;
        }
        // The two runnables are the first-record hint and the read-limit hint, run when the
        // manager calls them.
        mRecordManager = new ArticleRecordManager(getActivity(), mIsVideo, mArticleRecord, mArticle.id, mArticle.article_type, mSound, news_income_container, () -> showFirstRecordHint(), () -> showReadLimitHint());
        mRecordManager.setExtraParam(mSceneType);
        if (mArticle.from == 11) {
            mRecordManager.setSuspended(true);
        }
        mRecordManager.setWelfareCallback(new Runnable() {
            @Override
            public void run() {
                // The welfare callback marks the home list for refresh and shows the lucky-bag
                // view.
                HomeFragment.needsRefresh = true;
                article_extra_lucky_bag.setVisibility(View.VISIBLE);
            }
        });
        ArticleRecordManager.fetchConfig((Action0) () -> loadArticleRecord());
    }

    private void showFirstRecordHint() {
        showRecordHint(news_income_container, article_record_hint_text, R.string.article_record_hint_2, true);
    }

    /**
     * Video and article read limits use different hint texts.
     */
    private void showReadLimitHint() {
        showRecordHint(news_income_container, article_record_hint_text, mIsVideo ? R.string.article_record_hint_5 : R.string.article_record_hint_3, false);
    }

    /**
     * Shows the first-time record hint while rewards are enabled and SPK.tryAcquireCount allows it
     * for its key with a limit of 5. Then it reads the article's row from the database. The read
     * limit is a stored int that defaults to 5.
     */
    private void loadArticleRecord() {
        if (mRecordManager.isRewardEnabled() && SPK.tryAcquireCount("article_record_hint_1", 5)) {
            showRecordHint(news_income_container, article_record_hint_text, R.string.article_record_hint_1, true);
        }
        final int read_time_limit = PrefernceUtils.getIntOrDefault(173, 5);
        DbHelper.queryListWithErrorHandler(mArticleRecord, "article_id=?", new String[]{mArticle.id}, null, databaseRecord -> onArticleRecordLoaded(read_time_limit, databaseRecord), (Throwable e) -> onArticleRecordError(e));
    }

    /**
     * With a stored row, this open is counted, and once click_times reaches the limit with rewards
     * on, the limit hint shows; e.g. limit 5 and a stored 4 becomes 5 and shows it. Without a row,
     * a new record starts with click_times 1. Both paths start the timer and save the record in
     * the background.
     */
    private void onArticleRecordLoaded(int read_time_limit, ArrayList databaseRecord) throws Exception {
        if (!ListUtils.isEmpty(databaseRecord)) {
            mArticleRecord = (ArticleRecord) databaseRecord.get(0);
            mArticleRecord.click_times++;
            mRecordManager.setArticleRecord(mArticleRecord);
            if (mArticleRecord.click_times >= read_time_limit && mRecordManager.isRewardEnabled()) {
                if (mIsVideo) {
                    showRecordHint(news_income_container, article_record_hint_text, R.string.article_record_hint_5, false);
                } else {
                    showRecordHint(news_income_container, article_record_hint_text, R.string.article_record_hint_3, false);
                }
            }
            mRecordManager.startTimer();
            if (mArticleRecord.click_times_hint) {
                // Rows flagged click_times_hint switch the progress view to the grey style.
                mRecordManager.applyGreyProgressStyle();
            }
        } else {
            mArticleRecord = new ArticleRecord();
            mArticleRecord.click_times++;
            mArticleRecord.article_id = mArticle.id;
            mRecordManager.setArticleRecord(mArticleRecord);
            mRecordManager.startTimer();
        }
        mRecordManager.saveRecordInBackground(mArticleRecord);
    }

    /**
     * Database errors are only logged, so no timer starts for this article.
     */
    private static void onArticleRecordError(Throwable e) {
        Logger.e(e, "");
    }


    /**
     * Switches this page to another article in the same WebView. It resets the load start time,
     * fetches a missing thumbnail, rebuilds the share info with the current signature and hides
     * the comment count. It then loads with mReloading set, so client and bridge setup are
     * skipped.
     */
    private void reloadArticle(Article article) {
        if (article == null) {
            return;
        }
        mArticle = article;
        mStartTime = System.currentTimeMillis();
        String picUrl = mArticle.thumb;
        if (!TextUtils.isEmpty(picUrl) && !NetWorkConfig.getCacheFile(picUrl).exists()) {
            // 如果不存在,才会走下方流程.
            ArticleUtils.downloadImage(picUrl);
        }
        // 记录分享
        mShareInfo = new ShareInfo(mArticle, NetWorkConfig.getArticleUrl(mArticle.id, mSignature), 0, 4);
        getShareImage(mShareInfo);
        // Stays hidden until applyArticleDetail fades in the new count.
        ViewCompat.setAlpha(mCommentCount, 0);
        mReloading = true;
        loadArticle();
        trackContent("viewContentDetail");
    }

    /**
     * Clicks on these views go to onClick. The close text instead finishes the activity directly,
     * bypassing goBack and the fullscreen check in finishPage.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivTopCollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        iv_article_comment.setOnClickListener(this);
        fv_more.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvClose.setOnClickListener((View v) -> {
            closeArticle(v);
        });

        // Non-video articles show the font-setting prompt once, as guarded by
        // SPK.checkAndMarkOnce, and hide it after 5 seconds.
        if (mArticle != null && mArticle.ctype != 3) {
            if (!SPK.checkAndMarkOnce("PROMPT_FONT_SETTING")) {
                ivFontSettingPrompt.setVisibility(View.VISIBLE);
                ivFontSettingPrompt.postDelayed(() -> hideFontSettingPrompt(), 5000);
            }
        }


        // The progress bar shows from the start; onProgressChanged fades it out at 95.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void closeArticle(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs 5 seconds later, so it does nothing when the activity is gone or finishing.
     */
    private void hideFontSettingPrompt() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFontSettingPrompt.setVisibility(View.GONE);
    }

    /**
     * Reads the count kept in tvComment's tag, where an empty or missing tag counts as "0". It
     * adds one when increase is set, then shows the count as a badge on ivComment unless it is
     * "0". E.g. tag "99" with increase becomes "100"; three or more digits get only vertical
     * padding. A non-numeric tag skips the increase.
     */
    private void updateCommentCount(boolean increase) {
        String mCommentCountText = "0";
        if (tvComment.getTag() != null) {
            mCommentCountText = tvComment.getTag().toString();
        }
        if (TextUtils.isEmpty(mCommentCountText)) {
            mCommentCountText = "0";
        }
        if (increase) {
            try {
                mCommentCountText = "" + (Integer.parseInt(mCommentCountText) + 1);
                tvComment.setTag(mCommentCountText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(mCommentCountText) && !"0".equals(mCommentCountText)) {
            ivComment.setText(mCommentCountText);
            if (mCommentCountText.length() < 3) {
                ivComment.setHorizontalPadding(UnitUtils.dip2px(getActivity(), 8f));
                ivComment.setVerticalPadding(UnitUtils.dip2px(getActivity(), 10f));
            } else {
                ivComment.setVerticalPadding(UnitUtils.dip2px(getActivity(), 10f));
            }
            ivComment.setBadgerEnable(true);
            ivComment.setTextSize(UnitUtils.sp2px(getContext(), 10f));
            ivComment.setTextLeftPadding(UnitUtils.dip2px(getContext(), 3f));
            ivComment.setTextRightPadding(UnitUtils.dip2px(getContext(), 3f));
            ivComment.setTextColor(getResources().getColor(com.solvatia.core.R.color.white));
            ivComment.setBadgerDrawable(getResources().getDrawable(R.drawable.red_oval_filter2));
            ivComment.setBadgerHeight(UnitUtils.dip2px(getActivity(), 7f));

        }
    }

    /**
     * Needs an article id and a WebView. On the first load it installs the WebView and Chrome
     * clients, settings, text zoom from the stored font size, layer type, download listener and
     * bridge handlers; a reload skips all of that. Every call then loads the url, if any, and
     * fetches the detail data.
     */
    private void loadArticle() {
        if (mArticle == null || TextUtils.isEmpty(mArticle.id) || mWebView == null) {
            return;
        }
        final String url = mArticle.url;
        // Passes the host part of the article url to the bridge WebView.
        mWebView.setServerUrl(StringUtils.extractUrlHost(mArticle.url));
        if (!mReloading) {
            setupWebViewClient(mWebView);
            // The runnable logs the load time when the first shifted progress above 70 is seen.
            setupChromeClient(mWebView, url, mProgressBar, () -> recordLoadTime(url));
            WebViewUtils.configureWebSettings(mWebView, false);
            WebViewUtils.applyTextZoom(mWebView, PrefernceUtils.getIntOrDefault(10, 1));
            // Native pages turn off layer rendering and the drawing cache, load in overview mode
            // and raise render priority. Other pages use hardware layers. Layer types change only
            // above API 19.
            if (useNative) {
                if (Build.VERSION.SDK_INT > 19) {
                    mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                mWebView.setDrawingCacheEnabled(false);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            } else {
                if (Build.VERSION.SDK_INT > 19) {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            // 自己人视频在WiFi下允许自动播放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mArticle.article_type == 5 && RxHttp.isWIFI(App.getAppContext())) {
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            WebViewUtils.setDownloadListener(getActivity(), mWebView);

            registerHandlers();
        }
        // Cleared before loading, so later in-page navigations see mReloading as false.
        mReloading = false;
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url, mArticle.article_type == 0);
        }
        loadArticleData(mArticle.id);
    }

    /**
     * Marks the url in WebViewUtils.cache, which stops onProgressChanged from calling this again
     * for the same url, and logs the milliseconds since mStartTime.
     */
    private void recordLoadTime(String url) {
        WebViewUtils.cache.put(url, true);
        Loger.error("线上加载:" + url + " \n用时:" + (System.currentTimeMillis() - mStartTime));
    }

    /**
     * Chooses the detail API. When the stored VIDEO_TYPE is "2" and the article has article_type 5
     * and ctype 3, it calls haotu_article_data with the article's metadata, and the share url
     * loads only after that reply because the reply may change the id. Otherwise a non-empty id
     * calls article_data and loads the share url at once.
     */
    private void loadArticleData(String id) {
        boolean isHaotu = "2".equals(SP2Util.getString("VIDEO_TYPE"));
        if (isHaotu && mArticle.article_type == 5 && mArticle.ctype == 3) {
            RxHttp.call(this, "haotu_article_data", (HttpResponse response) -> onHaotuDetailLoaded(id, response)
                    , (boolean z, HttpException e) -> onHaotuDetailFailed(id, z, e)
                    , id, mArticle.catid, mLookFrom, 1, mArticle.title, mArticle.url, mArticle.thumb, mArticle.behot_time / 1000, mArticle.video_time);
        } else if (!TextUtils.isEmpty(id)) {
            RxHttp.call(this, "article_data", (HttpResponse response) -> onArticleDetailLoaded(id, response)
                    , (boolean z, HttpException e) -> onArticleDetailFailed(id, z, e), id, mArticle.catid, mLookFrom, 1);
            loadShareUrl();
        }
    }


    /**
     * Ignored once detached. A successful reply with an article_id turns the page into a normal
     * article (id replaced, type 0). It then shows the share button and bottom bar, applies the
     * detail, loads the share url and caches the article by url. Otherwise it retries once, and a
     * second failure hides the share button and bottom bar.
     */
    private void onHaotuDetailLoaded(String id, HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        ArticleDetail mArticleDetail = JsonUtils.fromJson(response.result, ArticleDetail.class);
        if (mArticleDetail != null && mArticleDetail.success) {
            if (!TextUtils.isEmpty(mArticleDetail.article_id)) {
                mArticle.id = mArticleDetail.article_id;
                mArticle.article_type = 0;
            }
            fv_more.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
            applyArticleDetail(id, mArticleDetail);
            loadShareUrl();
            ARTICLE_CACHE.put(mArticle.url, mArticle);
        } else {
            if (!mRetried) {
                mRetried = true;
                loadArticleData(id);
            } else {
                fv_more.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A network failure follows the same retry-once rule and the same hiding on the second
     * failure.
     */
    private void onHaotuDetailFailed(String id, boolean z, HttpException e) {
        if (!mRetried) {
            mRetried = true;
            loadArticleData(id);
        } else {
            fv_more.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }


    /**
     * Success caches the article by url and applies the detail. An unsuccessful or unparsable
     * reply retries once, then leaves the page as it is.
     */
    private void onArticleDetailLoaded(String id, HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        ArticleDetail mArticleDetail = JsonUtils.fromJson(response.result, ArticleDetail.class);
        if (mArticleDetail != null && mArticleDetail.success) {
            ARTICLE_CACHE.put(mArticle.url, mArticle);
            applyArticleDetail(id, mArticleDetail);
        } else {
            if (!mRetried) {
                mRetried = true;
                loadArticleData(id);
            }
        }
    }

    private void onArticleDetailFailed(String id, boolean z, HttpException e) {
        if (!mRetried) {
            mRetried = true;
            loadArticleData(id);
        }
    }

    /**
     * Copies detail data to the page: reward-ad flag, rid, favourite state (flag "1" means
     * collected), comment count and share fields on mArticle. Share urls are replaced only when
     * the reply has them; the share_way values and description are always replaced. The comment
     * count goes into tvComment's tag ("0" when missing) so updateCommentCount can draw the badge.
     */
    private void applyArticleDetail(String id, ArticleDetail mArticleDetail) {
        mRewardAd = mArticleDetail.isRewardAd();
        mRid = mArticleDetail.rid;
        Loger.error(this, "加载文章相关数据成功:" + mArticle.title + " id:" + id);
        if (mArticleDetail.favorite != null && "1".equals(mArticleDetail.favorite.flag)) {
            ivCollect.setSelected(mCollected = true);
            ivTopCollect.setSelected(mCollected = true);
        } else {
            ivCollect.setSelected(mCollected = false);
            ivTopCollect.setSelected(mCollected = false);
        }
        if (mArticleDetail.cmt != null && !"0".equals(mArticleDetail.cmt.cmt_num)) {
            mCommentCount.setText(mArticleDetail.cmt.cmt_num);
            // Fades in the count that reloadArticle or goBack hid.
            ViewCompat.animate(mCommentCount).alpha(1).setDuration(300);
        }
        if (mArticleDetail.cmt != null && !TextUtils.isEmpty(mArticleDetail.cmt.cmt_num) && !"0".equals(mArticleDetail.cmt.cmt_num)) {
            tvComment.setTag(mArticleDetail.cmt.cmt_num);
        } else {
            tvComment.setTag("0");
        }
        if (!TextUtils.isEmpty(mArticleDetail.share_wx_url)) {
            mArticle.share_url = mArticleDetail.share_wx_url;
        }
        if (!TextUtils.isEmpty(mArticleDetail.share_url)) {
            mArticle.share_to_other_url = mArticleDetail.share_url;
        }
        mArticle.share_way_wechat = mArticleDetail.share_way_wechat;
        mArticle.share_way_wechat_timeline = mArticleDetail.share_way_wechat_timeline;
        mArticle.description = mArticleDetail.description;
        updateCommentCount(false);
    }

    /**
     * 初始化WebViewClient.
     */
    public void setupWebViewClient(BridgeWebView webView) {
        // Installs the page client. It autoplays the first video on Wi-Fi for article_type 5 and
        // re-fetches detail data when the WebView returns to a url cached for another article. It
        // shows the error view for main-frame failures, routes links and cancels loads with
        // certificate errors.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mArticle.article_type == 5 && RxHttp.isWIFI(App.getAppContext())) {
                    // Waits 500 ms after the page finishes before starting playback.
                    view.postDelayed(() -> playVideo(view), 500);
                }
                Article article = ARTICLE_CACHE.get(url);
                if (article != null && !TextUtils.isEmpty(article.id)) {
                    // E.g. when WebView history returns to a url cached for a different article
                    // id, that article's detail data is requested and the cache entry is removed.
                    if (mArticle == null || !article.id.equals(mArticle.id)) {
                        loadArticleData(article.id);
                        ARTICLE_CACHE.remove(url);
                    }
                }
            }

            private void playVideo(WebView view) {
                // The script plays the first video element if the page has one.
                String mJS = "javascript:"
                        + "var video = document.getElementsByTagName('video')[0];";
                mJS += "if (video != undefined) {";
                mJS += "video.play();";
                mJS += "}";
                view.loadUrl(mJS);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 主页面加载失败时显示错误页
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d("onReceivedError des-> %s errorCode-> %s", description, errorCode);
                // On API 23 and above, the newer overload handles errors, and its super call
                // forwards main-frame errors to this one; returning here avoids showing the error
                // view twice.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                showErrorView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("haotu shouldOverrideUrlLoading %s ", url);
                // For types other than 0 and 5, non-http urls go to an external app, while http(s)
                // urls load in place and start reading.
                if (mArticle.article_type != 0 && mArticle.article_type != 5) {
                    if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                        openExternalUrl(url);
                        return true;
                    }
                    mRecordManager.startReading();
                } else {
                    //自己人视频获取是否激励广告
                    if (mArticle.article_type == 5) {
                        // A url containing the fixed host substring counts as a reward ad; any
                        // other url takes the stored is_reward_haotu_ad flag.
                        if (!TextUtils.isEmpty(url) && url.contains("sv.yilan.tv")) {
                            mRewardAd = true;
                        } else {
                            mRewardAd = SP2Util.getBoolean("is_reward_haotu_ad", false);

                        }
                    }
                    if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                        openExternalUrl(url);
                        return true;
                    }
                    // Unless reloading, http links leave the WebView and open in WebAdFragment
                    // when there is no record manager or the page is not a reward ad. E.g. a type
                    // 0 article with mRewardAd false sends every such link there.
                    if (!mReloading && (mRecordManager == null || !mRewardAd)) {
                        openAdUrl(url);
                        return true;
                    }
                    mRecordManager.startReading();
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Offline at start shows the retry view at once; otherwise the content container is shown.
     */
    private void initProgressView() {
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            showErrorView();
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    /**
     * Shows the retry view with retryLoad as its action. On video pages the frame view goes back
     * below the title, undoing the top alignment from applyTransparentHeader.
     */
    private void showErrorView() {
        if (mFrameView != null) {
            mFrameView.setRepeatShown(true);
            if (mIsVideo) {
                ((RelativeLayout.LayoutParams) mFrameView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.new_title);
            }
            mFrameView.setRepeatRunnable(() -> this.retryLoad());
        }
    }

    /**
     * Retries the related list on native pages and reloads the WebView; if the device is still
     * offline, the retry view stays up.
     */
    private void retryLoad() {
        if (useNative) {
            if (mAdapter != null) {
                loadRelatedArticles(mAdapter);
            }
        }
        if (mWebView != null) {
            mWebView.reload();
        }
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            mFrameView.setRepeatShown(true);
        }
    }

    /**
     * Reports the ad click with fixed codes before opening the url in WebAdFragment.
     */
    private void openAdUrl(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ServerUtils.reportAdCollect(7, "click", 2, 0);
        MoreActivity.startFragment(getActivity(), WebAdFragment.class, args);
    }

    /**
     * Hands the url to whatever app handles ACTION_VIEW, in a new task; a missing handler or a bad
     * url is printed and ignored.
     */
    private void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化WebChromeClient.
     *
     * @param webView
     */
    public void setupChromeClient(BridgeWebView webView, String url, ProgressBar progressBar, Runnable runnable) {
        // Builds the Chrome client, which shows fullscreen video in videoLayout. Page progress is
        // shifted up by 10 to drive the bar and the staged work in onProgressChanged. New windows
        // opened by a user gesture go to WebAdFragment, and fullscreen toggles go to
        // onFullScreenChanged.
        mChromeClient = new SSWebChromeClient(videoLayout, this.mWebView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shifted by 10 so the bar moves early. E.g. real progress 62 shows 72, which is
                // past 70 and logs the load time for an uncached url.
                int fakeProgress = newProgress + 10;
                if (WebViewUtils.cache.get(url) == null && fakeProgress > 70) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                // The bar only moves forward; lower values are ignored.
                if (progressBar.getProgress() < fakeProgress) {
                    progressBar.setProgress(fakeProgress);
                }
                // Past 85 (real progress above 75) the content container is shown and, on native
                // pages, the related list is requested once.
                if (fakeProgress > 85) {
                    if (!mFrameView.isViewShown(0)) {
                        mFrameView.setContainerShown(true);
                    }
                    // 相关推荐列表为空时加载相关推荐
                    if (mAdapter != null && mAdapter.isEmpty() && !mRelatedLoaded) {
                        mRelatedLoaded = true;
                        loadRelatedArticles(mAdapter);
                    }
                }

                // At 95 (real progress 85) the bar fades out over 300 ms.
                if (fakeProgress >= 95) {
                    ViewCompat.animate(progressBar).alpha(0).setDuration(300);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message msg) {
                // A popup opened by a tap gets a throwaway WebView as the new window. Its first
                // http url opens in WebAdFragment and the view is destroyed, while returning true
                // from its shouldOverrideUrlLoading keeps anything from loading in it. Other
                // window requests get the default handling.
                if (!isDialog && isUserGesture) {
                    WebView newView = new WebView(view.getContext());
                    newView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (getActivity() != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                                Bundle args = new Bundle();
                                args.putString("url", url);
                                ServerUtils.reportAdCollect(4, "click", 2, 0);
                                MoreActivity.startFragment(getActivity(), WebAdFragment.class, args);
                                newView.destroy();
                            }
                            return true;
                        }
                    });
                    // The transport hands the new WebView back to the requesting page; sending the
                    // message completes window creation.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
                    transport.setWebView(newView);
                    msg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, msg);
            }

        };
        mChromeClient.setOnToggledFullscreen((boolean z) -> onFullScreenChanged(z));
        webView.setWebChromeClient(mChromeClient);
    }

    /**
     * Entering fullscreen sets the fullscreen and keep-screen-on flags, low-profile system UI and
     * landscape, and hides both bars. Leaving clears them, returns to portrait and restores the
     * bars.
     */
    private void onFullScreenChanged(boolean full) {
        if (full) {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            }
            // Bottom visibility is saved only while the top bar still shows, so a repeated enter
            // does not save GONE. E.g. a lock-screen page whose bottom bar was hidden gets it
            // hidden again on exit.
            if (mTopView.getVisibility() == View.VISIBLE) {
                mBottomVisibility = mBottomView.getVisibility();
            }
            mTopView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            }
            mTopView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(mBottomVisibility);
        }
    }

    /**
     * 注册网页可调用的方法.
     */
    private void registerHandlers() {
        // 点击打开原文
        mWebView.registerHandler("openSourceUrl", (String data, CallBackFunction function) -> openSourceUrl(data, function));
        // Runs once per WebView, from loadArticle. Each name is what page scripts call; data is
        // the raw string the page sends, and function replies to it. Only likeInterace,
        // relevantComment and getScreenSize ever reply.
        mWebView.registerHandler("openWebUrl", (String data, CallBackFunction function) -> openWebUrl(data, function));
        mWebView.registerHandler("openArticle", (String data, CallBackFunction function) -> openArticle(data, function));
        mWebView.registerHandler("downloadApp", (String data, CallBackFunction function) -> downloadApp(data, function));
        //  跳转到对应的频道
        mWebView.registerHandler("jumpToChannel", (String data, CallBackFunction function) -> jumpToChannel(data, function));
        mWebView.registerHandler("userAddMoney", (String data, CallBackFunction function) -> userAddMoney(data, function));
        mWebView.registerHandler("likeInterace", (String data, CallBackFunction function) -> likeInterace(data, function));
        mWebView.registerHandler("shareWxf", (String data, CallBackFunction function) -> shareWxf(data, function));
        mWebView.registerHandler("shareWxhy", (String data, CallBackFunction function) -> shareWxhy(data, function));
        mWebView.registerHandler("shareQzone", (String data, CallBackFunction function) -> shareQzone(data, function));
        mWebView.registerHandler("shareQqhy", (String data, CallBackFunction function) -> shareQqhy(data, function));
        mWebView.registerHandler("articleInfo", (String data, CallBackFunction function) -> articleInfo(data, function));
        mWebView.registerHandler("relevantComment", (String data, CallBackFunction function) -> relevantComment(data, function));
        // 打开文章评论
        mWebView.registerHandler("openArticleComment", (String data, CallBackFunction function) -> openArticleComment(data, function));
        // 点击图片查看大图
        mWebView.registerHandler("onImgClick", (String data, CallBackFunction function) -> onImgClick(data, function));
        mWebView.registerHandler("openShare", (String data, CallBackFunction function) -> openShare(data, function));
        mWebView.registerHandler("login", (String data, CallBackFunction function) -> login(data, function));
        mWebView.registerHandler("share2WeChatTimelineByOneKey", (String data, CallBackFunction function) -> share2WeChatTimelineByOneKey(data, function));
        mWebView.registerHandler("share2WeChatFriendsByOneKey", (String data, CallBackFunction function) -> share2WeChatFriendsByOneKey(data, function));

        mWebView.registerHandler("shareQhyPic", (String data, CallBackFunction function) -> shareQhyPic(data, function));
        mWebView.registerHandler("systemShare", (String data, CallBackFunction function) -> systemShare(data, function));
        mWebView.registerHandler("openNewUrl", (String data, CallBackFunction function) -> openNewUrl(data, function));
        mWebView.registerHandler("shareMiniProgram", (String data, CallBackFunction function) -> shareMiniProgram(data, function));
        mWebView.registerHandler("toPostComment", (String data, CallBackFunction function) -> toPostComment(data, function));

        mWebView.registerHandler("getScreenSize", (String data, CallBackFunction function) -> getScreenSize(data, function));
        mWebView.registerHandler("mystery_callback", (String data, CallBackFunction function) -> mysteryCallback(data, function));
    }

    /**
     * Passes the raw data unchanged to WebViewFragment.openUrlByParams.
     */
    private void openSourceUrl(String data, CallBackFunction function) {
        WebViewFragment.openUrlByParams(getContext(), data);
    }

    /**
     * Expects JSON with url, title and thumb; only urls starting with http open, in
     * WebViewFragment.
     */
    private void openWebUrl(String data, CallBackFunction function) {
        Map<String, String> mWebMap = JsonUtils.toMap(data);
        if (mWebMap == null) {
            return;
        }
        String url = mWebMap.get("url");
        String title = mWebMap.get("title");
        String thumb = mWebMap.get("thumb");
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("webview_thumb", thumb);
        MoreActivity.startFragment(getActivity(), WebViewFragment.class, args);
    }

    /**
     * Parses the data as an Article and opens it the same way as a related item.
     */
    private void openArticle(String data, CallBackFunction function) {
        if (data == null) {
            return;
        }
        Article router = JsonUtils.fromJson(data, Article.class);
        if (router != null) {
            openRelatedArticle(router);
        }
    }

    /**
     * Parses a SpreadApp and downloads it, marked from 4. The toast shows only when online, but
     * the download starts either way, and the click is reported with the app id.
     */
    private void downloadApp(String data, CallBackFunction function) {
        if (data == null) {
            return;
        }
        SpreadApp download = JsonUtils.fromJson(data, SpreadApp.class);
        if (download == null || TextUtils.isEmpty(download.url)) {
            return;
        }
        download.from = 4;
        if (NetCheckUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastAsync(App.getResString(R.string.download_app, download.title));
        }
        DownManager.startDownload((Context) getActivity(), download);
        ServerUtils.reportAdCollect(4, "click", 1, download.id);
    }

    /**
     * Needs a positive catid. It brings MainActivity to the top with CLEAR_TOP, then posts
     * ChannelSelectedEvent for that channel.
     */
    private void jumpToChannel(String data, CallBackFunction function) {
        if (getActivity() == null) {
            return;
        }
        Map<String, String> mWebMap = JsonUtils.toMap(data);
        if (mWebMap == null) {
            return;
        }
        if (!mWebMap.containsKey("catid")) {
            return;
        }
        int catid = BaseDataParse.parseInt(mWebMap.get("catid"));
        if (catid <= 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BusProvider.post(new ChannelSelectedEvent(catid));
    }

    /**
     * Toasts the action and the score on two lines; e.g. action "read" with score "10" shows
     * "read", a line break, then "+10".
     */
    private static void userAddMoney(String data, CallBackFunction function) {
        Map<String, String> mWebMap = JsonUtils.toMap(data);
        if (mWebMap == null) {
            return;
        }
        String score = mWebMap.get("score");
        String actinon = mWebMap.get("action") + "\n" + "+" + score;
        ToastUtils.showToastAsync(actinon);
    }

    /**
     * Sends the like to the server and replies to the page with JSON holding "sucess" (the result)
     * and "is_like" (action == 1); a failure sends no reply.
     */
    private void likeInterace(String data, CallBackFunction callback) {
        if (data == null) {
            return;
        }
        final LikeInterace like = JsonUtils.fromJson(data, LikeInterace.class);
        if (like != null) {
            ServerUtils.likeInterest(like, new RunTaskListener<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("sucess", object);
                    params.put("is_like", like.action == 1);
                    callback.onCallBack(JsonUtils.toJson(params));
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Timeline share: needs login. It records the analytics event, then waits for
     * ShareUtils.checkShareAllowed, called with stored limits, before sharing.
     */
    private void shareWxf(String data, CallBackFunction function) {
        if (!App.isLoggedIn()) {
            LoginActivity.start(getActivity());
            return;
        }
        onShareEvent();
        ShareUtils.checkShareAllowed(PrefernceUtils.getIntOrDefault(112, 5), PrefernceUtils.getIntOrDefault(116, 10), PrefernceUtils.getIntOrDefault(111, 0), mArticle.id, 1, (UserInfo info) -> onShareRewardChecked(data, info));
    }

    /**
     * Reports the share, shares with type 1, and on success reports again and saves a ShareRecord
     * for the user and article.
     */
    private void onShareRewardChecked(String data, UserInfo info) {
        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.reportShare(shareInfo.id, "WEIXIN_CIRCLE", shareInfo.from, mSceneType);
        mWeixinAuth.share(getActivity(), 1, shareInfo, () -> onTimelineShared());
    }

    private void onTimelineShared() {
        ArticleUtils.reportShare(mArticle.id, "WEIXIN_CIRCLE", mArticle.from, mSceneType);
        ShareRecord mRecord = new ShareRecord(Long.valueOf(App.getUid()), mArticle.id, 1);
        mRecord.save();
    }

    /**
     * Friend share with type 2. Unlike shareWxf, it skips the allowance check and saves no
     * ShareRecord.
     */
    private void shareWxhy(String data, CallBackFunction function) {
        if (!App.isLoggedIn()) {
            LoginActivity.start(getActivity());
            return;
        }
        onShareEvent();

        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from, mSceneType);
        mWeixinAuth.share(getActivity(), 2, shareInfo, () -> onFriendShared());
    }

    private void onFriendShared() {
        ArticleUtils.reportShare(mArticle.id, "WEIXIN", mArticle.from, mSceneType);
    }

    private void shareQzone(String data, CallBackFunction function) {
        shareToQQ(data, "QZONE");
    }

    private void shareQqhy(String data, CallBackFunction function) {
        shareToQQ(data, "QQ");
    }

    /**
     * Stores the page's article text for startShare.
     */
    private void articleInfo(String data, CallBackFunction function) {
        mArticleDescription = data;
    }

    /**
     * Opens a reply dialog for the given comment. The posted comment's data goes back to the page;
     * a null result sends nothing.
     */
    private void relevantComment(String data, CallBackFunction callback) {
        if (data == null) {
            return;
        }
        RelevantComment relevantComment = JsonUtils.fromJson(data, RelevantComment.class);
        if (relevantComment != null) {
            showRelevantComment(relevantComment, new RunTaskListener<String>() {
                @Override
                public void onSuccess(String object) {
                    if (object != null) {
                        callback.onCallBack(object);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private void openArticleComment(String data, CallBackFunction function) {
        openComments(mArticle.id);
    }

    /**
     * Expects urls as a JSON list and pos as an index into it; an empty list does nothing.
     */
    private void onImgClick(String data, CallBackFunction function) {
        Map<String, String> mWebMap = JsonUtils.toMap(data);
        if (mWebMap == null) {
            return;
        }
        ArrayList mPicList = JsonUtils.fromJsonList(mWebMap.get("urls"), String.class);
        if (mPicList != null && mPicList.size() > 0) {
            int pos = Integer.valueOf(mWebMap.get("pos"));
            ImageUtils.showWebImage(this, mWebView, mPicList, pos);
        }
    }

    private void openShare(String data, CallBackFunction function) {
        share();
    }

    /**
     * Logged-in users get a toast; others are sent to LoginActivity.
     */
    private void login(String data, CallBackFunction function) {
        if (App.isLoggedIn()) {
            ToastUtils.showToastRes(R.string.has_join_activity);
        } else {
            LoginActivity.start(getActivity());
        }
    }

    /**
     * One-key shares report and share without the login check; type 1 is paired with WEIXIN_CIRCLE
     * here and type 2 with WEIXIN in the next handler.
     */
    private void share2WeChatTimelineByOneKey(String data, CallBackFunction function) {
        ShareInfo mShareInfo = parseShareInfo(data);
        if (mShareInfo != null) {
            ArticleUtils.reportShare(mShareInfo.id, "WEIXIN_CIRCLE", mShareInfo.from, mSceneType);
            mWeixinAuth.shareOneKey(getActivity(), 1, mShareInfo, null);
        }
    }

    private void share2WeChatFriendsByOneKey(String data, CallBackFunction function) {
        ShareInfo mShareInfo = parseShareInfo(data);
        if (mShareInfo != null) {
            ArticleUtils.reportShare(mShareInfo.id, "WEIXIN", mShareInfo.from, mSceneType);
            mWeixinAuth.shareOneKey(getActivity(), 2, mShareInfo, null);
        }
    }

    /**
     * Shares through mQqAuth with type 10; a failure toasts share_fail.
     */
    private void shareQhyPic(String data, CallBackFunction function) {
        ShareInfo mShareInfo = parseShareInfo(data);
        if (mShareInfo != null) {
            ArticleUtils.reportShare(mShareInfo.id, "QQ", mShareInfo.from, mSceneType);
            mQqAuth.setAuthListener(new AuthListener() {
                @Override
                public void onComplete(Object object) {

                }

                @Override
                public void onFail(boolean isDenied, Exception e) {
                    ToastUtils.showToastRes(R.string.share_fail);
                }
            });
            mQqAuth.share(getActivity(), 10, mShareInfo, null);
        }
    }

    /**
     * Sends the raw data as a plain-text ACTION_SEND intent; a failure to start it is printed and
     * ignored.
     */
    private void systemShare(String data, CallBackFunction function) {
        try {
            Intent mShareIntent = new Intent(Intent.ACTION_SEND);
            mShareIntent.putExtra(Intent.EXTRA_TEXT, data);
            mShareIntent.setType("text/plain");
            startActivity(mShareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * http(s) urls load in this WebView and count as reading; anything else goes to an external
     * app. Missing data ends in the catch.
     */
    private void openNewUrl(String data, CallBackFunction function) {
        try {
            Map<String, String> mWebMap = JsonUtils.toMap(data);
            String url = mWebMap.get("url");
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                mRecordManager.startReading();
                mWebView.loadUrl(url);
            } else {
                openExternalUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares through mWeixinAuth with type 2, without a report or a login check.
     */
    private void shareMiniProgram(String data, CallBackFunction function) {
        ShareInfo mShareInfo = parseShareInfo(data);
        if (mShareInfo == null) {
            return;
        }
        mWeixinAuth.share(getActivity(), 2, mShareInfo, null);
    }

    private void toPostComment(String data, CallBackFunction function) {
        showPostCommentDialog();
    }

    /**
     * Replies with the screen size in pixels as JSON, e.g. {"width":1080,"height":1920}.
     */
    private static void getScreenSize(String data, CallBackFunction function) {
        JsonObject object = new JsonObject();
        object.addProperty("width", (int) App.screenWidth);
        object.addProperty("height", (int) App.screenHeight);
        function.onCallBack(object.toString());
    }

    /**
     * Posts task_id and task_num to mystery_callback. A reply with a score shows a coin toast; a
     * failure shows a fixed message.
     */
    private void mysteryCallback(String data, CallBackFunction function) {
        try {
            Map<String, String> mWebMap = JsonUtils.toMap(data);
            String taskId = mWebMap.get("task_id");
            String taskNum = mWebMap.get("task_num");
            RxHttp.call(this, "mystery_callback", (HttpResponse response) -> onMysteryRewarded(response)
                    , (boolean z, HttpException e) -> onMysteryFailed(z, e)
                    , taskId, taskNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onMysteryRewarded(HttpResponse response) {
        Map<String, String> map = JsonUtils.toMap(response.itemValue);
        String score = ObjectUtils.asString(map.get("score"));
        if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, "");
        }
    }

    private static void onMysteryFailed(boolean z, HttpException e) {
        ToastUtils.showToastAsync("领取失败，请联系客服");
        Logcat.error(e, "领取失败");
    }

    /**
     * Shared path for the QQ and QZONE channels. When SPK.isNewDay reports a new day for its key,
     * the user is sent to login and nothing is shared. Otherwise it reports the share, reports
     * success on completion, and shares with type 5 for "QQ" and 4 for "QZONE".
     */
    private void shareToQQ(String data, final String shareChannel) {
        if (SPK.isNewDay("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
            return;
        }
        onShareEvent();

        ShareInfo shareInfo = parseShareInfo(data);
        if (shareInfo == null) {
            return;
        }
        ArticleUtils.reportShare(shareInfo.id, shareChannel, shareInfo.from, mSceneType);
        mQqAuth.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
                ArticleUtils.reportShareSuccess(mArticle.id, shareChannel, mArticle.from, (Runnable) null);
            }

            @Override
            public void onFail(boolean isDenied, Exception e) {
            }
        });
        mQqAuth.share(getActivity(), shareChannel.equals("QQ") ? 5 : 4, shareInfo, null);
    }

    /**
     * Builds share data from page JSON and fills gaps from mShareInfo. Empty title, description,
     * thumb, url and share_friend_url are copied, an empty id takes the article id, and from 0
     * becomes 4. A thumb the page did supply is pre-downloaded if not cached. Empty data returns
     * mShareInfo itself; while mShareInfo is still null, the parsed data comes back unfilled.
     */
    private ShareInfo parseShareInfo(String data) {
        ShareInfo shareInfo;
        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtils.fromJson(data, ShareInfo.class);
            if (shareInfo == null || mShareInfo == null) {
                return shareInfo;
            }
            if (TextUtils.isEmpty(shareInfo.title)) {
                shareInfo.title = mShareInfo.title;
            }
            if (TextUtils.isEmpty(shareInfo.description)) {
                shareInfo.description = mShareInfo.description;
            }
            if (TextUtils.isEmpty(shareInfo.id) && mArticle != null) {
                shareInfo.id = mArticle.id;
            }
            if (shareInfo.from == 0) {
                shareInfo.from = 4;
            }
            if (TextUtils.isEmpty(shareInfo.thumb)) {
                shareInfo.thumb = mShareInfo.thumb;
            } else {
                String picUrl = shareInfo.thumb;
                if (!TextUtils.isEmpty(picUrl) && !NetWorkConfig.getCacheFile(picUrl).exists()) {
                    // 如果不存在,才会走下方流程.
                    ArticleUtils.downloadImage(picUrl);
                }
            }
            if (TextUtils.isEmpty(shareInfo.url)) {
                shareInfo.url = mShareInfo.url;
            }
            if (TextUtils.isEmpty(shareInfo.share_friend_url)) {
                shareInfo.share_friend_url = mShareInfo.share_friend_url;
            }
        } else {
            shareInfo = mShareInfo;
        }
        return shareInfo;
    }

    /**
     * 跳转到评论列表.
     *
     * @param articleId
     */
    private void openComments(String articleId) {
        // The comment page gets the article, scene, signature and favourite state.
        Bundle args = new Bundle();
        args.putString("articleid", articleId);
        args.putString("scene_type", mSceneType);
        args.putString("signature", mSignature);
        args.putBoolean("isCollected", mCollected);
        args.putParcelable("article", mArticle);
        MoreActivity.startFragment(getActivity(), ArticleCommentFragment.class, args);
    }

    /**
     * Ad items (non-empty ad_label) open in WebAdFragment and report the click. For articles, a
     * new page opens while fewer than three are open; at three or more, a native page first
     * finishes the top activity. Video pages, and non-native article pages at the limit, replace
     * this page's content.
     */
    private void openRelatedArticle(Article item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.ad_label)) {
            Bundle mArgs = new Bundle();
            mArgs.putString("title", item.title);
            mArgs.putString("url", item.url);
            MoreActivity.startFragment(getActivity(), WebAdFragment.class, mArgs);
            ServerUtils.reportAdCollect(6, "click", 1, item.ad_id);
        } else if (!mIsVideo && RECENT_URLS.size() < 3) {
            startArticle(item);
        } else if (!mIsVideo && useNative) {
            ActivityManager.getInstance().finishTop();
            startArticle(item);
        } else {
            replaceArticle(item);
        }
    }

    /**
     * Opens the item in a new WebViewActivity, marked from 4, with this page's video flag and the
     * current time. REQUEST_ARTICLE lets a RESULT_OK reply close this page too.
     */
    private void startArticle(Article item) {
        Bundle mArgs = new Bundle();
        item.from = 4;
        mArgs.putParcelable("item", item);
        mArgs.putBoolean("isVideo", mIsVideo);
        mArgs.putLong("time", System.currentTimeMillis());
        WebViewActivity.startForResult(this, mArgs, REQUEST_ARTICLE);
    }

    /**
     * Swaps the old url for the new one in RECENT_URLS, so the open count stays the same, and
     * drops the old load-time mark. It then rebuilds the record manager, clears the badge and
     * reloads in place.
     */
    private void replaceArticle(Article item) {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.url)) {
            RECENT_URLS.remove(mArticle.url);
            WebViewUtils.cache.remove(mArticle.url);
        }
        // mArticle must be set before initRecordManager, which reads its id.
        mArticle = item;
        initRecordManager();
        RECENT_URLS.add(item.url);
        ivComment.setText("");
        reloadArticle(item);
    }

    /**
     * 显示相关评论.
     */
    private void showRelevantComment(RelevantComment relevantComment, RunTaskListener listener) {
        // The dialog is shown through RunUtils.runOnUiThread.
        RunUtils.runOnUiThread((Runnable) () -> showCommentDialog(listener, relevantComment));
    }

    private void showCommentDialog(RunTaskListener listener, RelevantComment relevantComment) {
        if (getActivity() == null) {
            return;
        }
        CommentDialog dialog = new CommentDialog(getActivity(), (CommentDialog di, ProgressBar bar, String comment) -> submitComment(listener, relevantComment, di, bar, comment));
        // The hint is the postcomment text followed by the commenter's nickname.
        dialog.setHint(App.getResString(R.string.postcomment) + relevantComment.nickname);
        dialog.show();

    }

    /**
     * 回复评论.
     */
    private void submitComment(RunTaskListener listener, RelevantComment relevantComment, CommentDialog dialog, ProgressBar bar, String comment) {
        // A reply uses the commented item's id as its reply id.
        postComment(dialog, bar, listener, relevantComment.id, comment);
    }

    /**
     * Needs a logged-in uid and an article. It requests article_geturl, and errors are ignored.
     */
    private void loadShareUrl() {
        final String uid = App.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        final Article article = mArticle;
        if (article == null) {
            return;
        }
        RxHttp.call(this, "article_geturl", (HttpResponse response) -> onShareUrlLoaded(response)
                , (boolean z, HttpException e) -> ignoreError(z, e)
                , article.id
                , uid);
    }

    /**
     * Stores the signature, every share url and every share_way value on mArticle; missing ways
     * become 0. It rebuilds mShareInfo from them and sets up the top-right more icon on the UI
     * thread. A parse failure is printed and stops at the failing step.
     */
    private void onShareUrlLoaded(HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        try {
            Map<String, String> map = JsonUtils.toMap(response.itemValue);
            mSignature = map.get("signature");
            mArticle.share_url = map.get("share_wx_url");
            mArticle.share_to_other_url = map.get("share_url");
            mArticle.share_friend_url = map.get("share_friend_url");
            mArticle.share_way_wechat_timeline = BaseDataParse.parseInt(map.get("share_way_wechat_timeline"), 0);
            mArticle.share_way_wechat = BaseDataParse.parseInt(map.get("share_way_wechat"), 0);
            mArticle.share_way_qq = BaseDataParse.parseInt(map.get("share_way_qq"), 0);
            mArticle.share_way_qq_zone = BaseDataParse.parseInt(map.get("share_way_qq_zone"), 0);
            mShareInfo = new ShareInfo(mArticle, NetWorkConfig.getArticleUrl(mArticle.id, mSignature), 0, 4);
            RunUtils.runOnUiThread((Runnable) () -> initTopMore(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * web_info is nested JSON with url and icon. An empty icon hides the button; a click opens
     * url.
     */
    private void initTopMore(Map<String, String> map) {
        Map<String, String> mWebMap = JsonUtils.toMap(map.get("web_info"));
        String url = mWebMap.get("url");
        String icon = mWebMap.get("icon");
        iv_top_more.setVisibility(!TextUtils.isEmpty(icon) ? View.VISIBLE : View.GONE);
        ImageLoaderHelper.getInstance().displayDefaultImage(iv_top_more, icon);
        iv_top_more.setOnClickListener((View v) -> onTopMoreClick(url, v));
    }

    private void onTopMoreClick(String url, View v) {
        openWebView(getActivity(), url);
    }

    /**
     * Only notify type 5 is handled; it runs goBack, just as onClick does for the back buttons.
     */
    @Override
    public void onOperate(int notifyType, Bundle args) {
        if (notifyType == 5) {
            goBack();
        }
    }

    /**
     * The first back steps back in WebView history when possible: it re-shows the close text,
     * clears the favourite icons, hides the count and restarts reading. With no history it
     * finishes. Any later back finishes with RESULT_OK, which also closes the opener through
     * onActivityResult.
     */
    private void goBack() {

        // 连续第二次返回时关闭页面
        if (mBackCount > 0) {
            mBackCount = 0;
            getActivity().setResult(Activity.RESULT_OK);
            finishPage();
            return;
        }
        mBackCount++;

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            tvClose.setVisibility(View.VISIBLE);
            ivCollect.setSelected(mCollected = false);
            ivTopCollect.setSelected(mCollected = false);
            ViewCompat.animate(mCommentCount).alpha(0);
            if (mRecordManager != null) {
                mRecordManager.startReading();
            }
        } else {
            finishPage();
        }

    }

    /**
     * Resumes reading once the record exists and tells the page about the return (but not on first
     * display). It reloads the share url for articles and, after a pause, replaces list ads on
     * native pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
        // article_id is set only once the record has loaded, so nothing resumes before that.
        if (mRecordManager != null && mArticleRecord.article_id != null) {
            mRecordManager.resumeReading();
        }

        if (mWebResumed && mWebView != null) {
            mWebView.callHandler("webOnResume", null, null);
        } else {
            mWebResumed = true;
        }
        if (!mIsVideo) {
            loadShareUrl();
        }
        if (mHasPaused && mListView != null && mAdapter != null && useNative) {
            AdInsertHelper.getInstance().replaceListAds(compositeDisposable,
                    mAdapter, mListView, mIsVideo, mIsVideo ? "VIDEO_ARTICLE" : "ARTICLE");
        }

        try {
            mWebView.onResume();
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses reading unless it is already paused, then pauses the WebView; failures there are
     * printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
        mHasPaused = true;
        if (mRecordManager != null && !mRecordManager.isPaused()) {
            mRecordManager.pauseReading();
        }
        try {
            mWebView.onPause();
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the url from RECENT_URLS and drops its load-time mark, stops the timer and saves the
     * record, and disposes this fragment's requests. It then reports the reading session when a
     * rid arrived, releases audio focus and destroys the WebView.
     */
    @Override
    public void onDestroy() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.url)) {
            RECENT_URLS.remove(mArticle.url);
            WebViewUtils.cache.remove(mArticle.url);
        }
        if (mRecordManager != null) {
            mRecordManager.stopTimerAndSave();
        }
        RxHttp.dispose(this);
        PrefernceUtils.putBoolean(26, Boolean.TRUE);
        if (!TextUtils.isEmpty(mRid)) {
            RxHttp.call(this, "article_count_time", mRid, mArticle.id);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        trackContent("exitContentDetail");
        super.onDestroy();
    }

    /**
     * Releases the coin sound, clears the login listener that startShare may set, and releases the
     * WebView through WebViewUtils.
     */
    @Override
    public void onDestroyView() {
        if (mSound != null) {
            mSound.release();
        }
        LoginSingleton.getInstance().clear();
        WebViewUtils.releaseWebView(mWebView);
        super.onDestroyView();
    }

    /**
     * While the page is paused, a permanent focus loss makes it ask for transient focus again.
     */
    private void onAudioFocusChange(int focusChange) {
        if (mIsPaused && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            requestAudioFocus();
        }
    }

    /**
     * Requests transient focus on the music stream with the shared listener; only a granted result
     * is logged.
     */
    private void requestAudioFocus() {
        int result = mAudioManager.requestAudioFocus(mFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.d((Object) "audio focus been granted");
        }
    }

    /**
     * The comment entries need login. The badge icon opens the comment list, the back ids run
     * goBack, the share button and more view share, and both collect icons toggle the favourite.
     * The bare ids 1, 5, 6 and 7 route to share, share, settings and collect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_article_comment:
            case R.id.tv_comment:
                if (App.isLoggedIn()) {
                    showPostCommentDialog();
                } else {
                    ToastUtils.showToastAsync("需要登录后才能评论哦~");
                    LoginHelper.redirectToLogin(getContext(), null);
                }
                break;
            case R.id.iv_comment:
                openComments(mArticle.id);
                break;
            case R.id.titlebar_back:
            case R.id.titlebar_home:
            case R.id.iv_back_533:
                onOperate(5, null);
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_collect:
            case R.id.iv_top_collect:
                collect();
                break;
            case R.id.fv_more:
                share();
                break;
            case 1:
                share();
                break;
            case 7:
                collect();
                break;
            case 5:
                share();
                break;
            case 6:
                showSettingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A new top-level comment, posted with reply id "-1". On success the server's item goes to the
     * page's addCommentNew handler.
     */
    private void showPostCommentDialog() {
        CommentDialog dialog = new CommentDialog(getActivity(), (CommentDialog di, ProgressBar bar, String comment) -> postArticleComment(di, bar, comment));
        dialog.show();
    }

    private void postArticleComment(CommentDialog dialog, ProgressBar bar, String comment) {
        postComment(dialog, bar, new RunTaskListener() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    return;
                }
                mWebView.callHandler("addCommentNew", object.toString(), null);
            }

            @Override
            public void onFail() {
            }
        }, "-1", comment);
    }

    /**
     * 显示文章设置对话框.
     */
    private void showSettingDialog() {
        if (getActivity() == null) {
            return;
        }
        // The font-size and day-mode choices are applied by the two callbacks below.
        ArticleSettingDialog dialog = new ArticleSettingDialog(getActivity(), (int fontSize, String conetntFontFamily) -> onFontSizeChanged(fontSize, conetntFontFamily), (Boolean isDay) -> onDayModeChanged(isDay));
        dialog.show();
    }

    /**
     * 修改字体大小.
     */
    private void onFontSizeChanged(int fontSize, String conetntFontFamily) {
        // Stores the size under the same preference loadArticle reads for text zoom, applies it
        // now, and tells other screens through FontSizeChangeEvent.
        PrefernceUtils.putInt(10, fontSize);
        WebViewUtils.applyTextZoom(mWebView, fontSize);
        BusProvider.post(new FontSizeChangeEvent());
    }

    /**
     * Day true sends 0 and false sends 1 to the page's article.setDayMode.
     */
    private void onDayModeChanged(Boolean isDay) {
        int dayMode = !isDay ? 1 : 0;
        mWebView.loadUrl(String.format("javascript:article.setDayMode(%d);", dayMode));
    }

    /**
     * 提交评论.
     */
    private void postComment(final Dialog dialog, final ProgressBar bar, final RunTaskListener listener, final String reply_id, final String comment) {
        // Posts the comment with the article id, reply id and scene. A successful reply with
        // params toasts the score, closes the dialog, passes itemValue to the listener and adds
        // one to the count. An unsuccessful reply passes null and posts ButtonStateEvent(1, true),
        // leaving the dialog open. A network error toasts no_network and keeps the dialog; a
        // server error toasts its message or comment_post_fail and closes it.
        RxHttp.call(this, "post_comment", new Action1() {
                    @Override
                    public void call(Object o) {
                        onPosted((HttpResponse) o);
                    }

                    public void onPosted(HttpResponse response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                        }
                        final Map<String, String> map = response.params;
                        if (!response.success || map == null) {
                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                            BusProvider.post(new ButtonStateEvent(1, true));
                        } else {
                            final int score = BaseDataParse.parseInt(map.get("score"));
                            ToastUtils.showCommentScore(getActivity(), score);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onSuccess(response.itemValue);
                            }
                            updateCommentCount(true);
                        }
                    }
                }
                , new HttpAction() {
                    @Override
                    public void call(boolean isError, HttpException e) {
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            listener.onFail();
                        }
                        if (isError) {
                            BusProvider.post(new ButtonStateEvent(1, true));

                            ToastUtils.showToastAsync(App.getResString(R.string.no_network));
                        } else {
                            String message = e.message;
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToastAsync(message);
                            } else {
                                ToastUtils.showToastAsync(App.getResString(R.string.comment_post_fail));
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, mArticle.id, reply_id, comment, "", mSceneType);
    }

    /**
     * Logged in, it toggles at once. Otherwise it starts login with REQUEST_LOGIN, and a result of
     * 100 toggles later.
     */
    private void collect() {
        if (App.isLoggedIn()) {
            toggleCollect();
        } else {
            ToastUtils.showToastAsync("需要登录后才可以收藏哦~");
            LoginActivity.startForResult(this, REQUEST_LOGIN);
        }
    }

    /**
     * 分享.
     */
    private void share() {
        startShare(false);

    }

    /**
     * from true, after a new favourite, sets source 10, otherwise 4. On a new day per
     * SPK.isNewDay, it opens login and sets a listener that calls share() afterwards, so that
     * retry uses source 4. Otherwise it builds the share info and opens ShareActivity with request
     * code 2 and a bottom slide.
     */
    private void startShare(boolean from) {
        mShareSource = from ? 10 : 4;
        if (SPK.isNewDay("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
            LoginSingleton.getInstance().setListener(login -> onLoginResult(login));
            return;
        }
        onShareEvent();
        if (mArticle == null) {
            return;
        }

        ShareInfo shareInfo = new ShareInfo(mArticle, NetWorkConfig.getArticleUrl(mArticle.id, mSignature), 0, mShareSource);
        String mArticleDescription = this.mArticleDescription;
        if (!TextUtils.isEmpty(mArticleDescription)) {
            // Removes all whitespace, then keeps at most the first 100 characters; a non-empty
            // share_description below still overrides it.
            mArticleDescription = mArticleDescription.replaceAll(" ", "").
                    replaceAll("\\s+", "").
                    trim();
            if (mArticleDescription.length() > 100) {
                mArticleDescription = mArticleDescription.substring(0, 100);
            }
            shareInfo.description = mArticleDescription;
            Logcat.log(mArticleDescription);
        }
        if (!TextUtils.isEmpty(mArticle.share_description)) {
            shareInfo.description = mArticle.share_description;
        }
        shareInfo.scene_type = mSceneType;
        Intent intent = ShareActivity.createIntent(getActivity(), shareInfo);
        intent.putExtra("article", mArticle);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void onLoginResult(boolean login) {
        share();
    }

    private String getShareImage(ShareInfo shareInfo) {
        String mImagePath = null;
        if (TextUtils.isEmpty(shareInfo.thumb) && !TextUtils.isEmpty(mImagePath)) {
            shareInfo.thumb = mImagePath;
        }
        return mImagePath;
    }

    /**
     * Analytics share event, tagged with the category name when the article has one.
     */
    private void onShareEvent() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.catname)) {
            UMUtils.onEvent("home_share", mArticle.catname);
        } else {
            UMUtils.onEvent("home_share");
        }
    }

    /**
     * A login started for favouriting sets RESULT_FIRST_USER on the activity and toggles on result
     * 100. An article page closed with RESULT_OK passes RESULT_OK on and closes this page, so the
     * chain unwinds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (requestCode == REQUEST_LOGIN) {
            activity.setResult(Activity.RESULT_FIRST_USER);
            if (resultCode == 100) {
                toggleCollect();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ARTICLE) {
            activity.setResult(Activity.RESULT_OK);
            finishPage();
        }
    }

    /**
     * Sends a content analytics event. search, top, collect, special, account and recommend each
     * map to their own label; home, cat and any other value use the feed label. read_time is
     * always sent as 30.
     */
    private void trackContent(String action) {
        if (mArticle == null) {
            return;
        }
        String origin_from = "feed流";
        if (!"home".equals(mLookFrom) && !"cat".equals(mLookFrom)) {
            if ("search".equals(mLookFrom)) {
                origin_from = "搜索流";
            } else if ("top".equals(mLookFrom)) {
                origin_from = "置顶";
            } else if ("collect".equals(mLookFrom)) {
                origin_from = "我的收藏";
            } else if ("special".equals(mLookFrom)) {
                origin_from = "专题";
            } else if ("account".equals(mLookFrom)) {
                origin_from = "公共账号";
            } else if ("recommend".equals(mLookFrom)) {
                origin_from = "相关推荐";
            }

        }
        SensorParam.create().put("contentType", mIsVideo ? "视频" : "文章")
                .put("contentID", mArticle.id)
                .put("contentTitle", mArticle.title)
                .put("contentChannel", mArticle.account_name)
                .put("read_time", 30)
                .put("is_haotu", mArticle.article_type == 5 && mArticle.ctype == 3)
                .put("exposureFrom", origin_from)
                .track(action);
    }

    /**
     * Flips the favourite on the server; the new state comes back to onCollectChanged.
     */
    private void toggleCollect() {
        if (mArticle == null || mArticle.id == null) {
            return;
        }
        ArticleUtils.favoriteArticle(mArticle.id, mSceneType, (Object object) -> onCollectChanged(object));
    }

    /**
     * Expects a Boolean. It updates both icons and toasts; a new favourite also opens sharing with
     * source 10. It then posts FavoriteEvent and animates both icons.
     */
    private void onCollectChanged(Object object) {
        mCollected = (Boolean) object;
        ivCollect.setSelected(mCollected);
        ivTopCollect.setSelected(mCollected);
        if (mCollected) {
            ToastUtils.showCenter(App.getResString(R.string.collect_success));
            startShare(true);
        } else {
            ToastUtils.showCenter(App.getResString(R.string.collect_success_cancle));
        }
        BusProvider.post(new FavoriteEvent(true, mCollected));
        AnimationUtils.animateDrawableBounds(ivCollect);
        AnimationUtils.animateDrawableBounds(ivTopCollect);
    }

    /**
     * 退出页面，全屏播放视频时先退出全屏.
     */
    private void finishPage() {
        // While a video is fullscreen, this only swaps the layouts back, so the page stays open
        // and a later call closes it.
        if (mChromeClient != null && mChromeClient.isVideoFullscreen()) {
            nonVideoLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Events not raised by this page toggle the favourite through the server. Only ivCollect then
     * takes the event's state here.
     */
    @Subscribe
    public void favoriteEvent(FavoriteEvent event) {
        if (!event.isSelf) {
            toggleCollect();
        }
        ivCollect.setSelected(mCollected = event.isCollect);
    }

    /**
     * Opens the settings dialog on any non-null FontSettingEvent.
     */
    @Subscribe
    public void fontSetting(FontSettingEvent event) {
        if (event != null) {
            showSettingDialog();
        }
    }

    /**
     * Only a lost connection is handled; reconnecting resumes nothing here.
     */
    @Subscribe
    public void onNetChange(NetEvent event) {
        if (event != null && !NetCheckUtils.isNetworkAvailable(getContext())) {
            // 网络断开时暂停，便于计时器停止.
            if (mRecordManager != null)
                mRecordManager.pauseReading();
        }
    }

    /**
     * Shows or hides the host activity's red-packet view according to event.isHide.
     */
    @Subscribe
    public void resfreshRedpackage(RedPackageEvent event) {
        if (getActivity() != null && event != null) {
            getActivity().findViewById(R.id.rl_red_packet).setVisibility(event.isHide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Error handler for loadShareUrl that does nothing.
     */
    private static void ignoreError(boolean z, HttpException e) {
    }
}
