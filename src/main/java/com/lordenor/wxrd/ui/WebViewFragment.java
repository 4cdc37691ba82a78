/*
 * Hosts a BridgeWebView page and gives its JavaScript dozens of named native handlers for sharing,
 * downloads, ads, cash-out, navigation and permission checks. Each handler answers through the
 * page's CallBackFunction or by calling a page handler with webView.callHandler. onCreateView
 * reads the arguments and decides whether the view is wrapped in pull-to-refresh.
 * onActivityCreated then sets up settings and clients, loads the URL, registers the handlers and
 * starts task timing, so the view must exist before anything else runs. One-second Rx intervals
 * fill a circular progress bar and report task_record_start and task_record_end, while a stay
 * countdown and a five-second timer after link clicks report task_ad_callback. Lifecycle callbacks
 * pause and resume these timers, shake detection and the web view, and release sounds, sticky
 * download events and the view on destroy.
 */
package com.lordenor.wxrd.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.CallBackSingleton;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.lzyzsd.myjsbridge.BridgeWebChromeClient;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.ldzs.stepcount.step.UpdateUiCallBack;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.BindPhone1Activity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.activity.WithdrawalsActivity;
import com.lordenor.wxrd.ad.ClickAdContainerDialog;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.MiniProgram;
import com.lordenor.wxrd.bean.Poster;
import com.lordenor.wxrd.bean.ShowRewardModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.Text;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownInfo;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.ui.dialog.OpenApiAd2Dialog;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.AndroidBug5497Workaround;
import com.lordenor.wxrd.util.AndroidSound;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PermissionTools;
import com.lordenor.wxrd.util.RewardAdHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShakeUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshWebView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.xianwan.sdklibrary.util.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网页分享Fragment
 */
public class WebViewFragment extends MyFragment implements OperatListener {

    /**
     * Value of the "from" argument that makes initTaskRecord announce a task through top_count
     * instead of the task_record_start RxHttp call. It is a mutable public static, so reassigning
     * it anywhere changes that comparison for every instance.
     */
    public static String homeListFrom = "HomeList";
    /**
     * Request code checked in onActivityResult; a result with this code has its repairAdPosition
     * extra loaded as a one-off ad chosen by channel.
     */
    private static final int REQUEST_REPAIR_RECORD = 1001;
    /**
     * Banner shown only while a page-stay reward counts down; handleSetClickAdRewardAttr reveals
     * it and the stay timer hides it when the count reaches zero.
     */
    @BindView(R.id.article_record_hint_layout)
    RelativeLayout article_record_hint_layout;
    @BindView(R.id.article_record_hint_text)
    TextView article_record_hint_text;
    /**
     * Holds the remaining stay seconds as plain text. The stay timer parses this text back on
     * every tick, so the displayed number is the real countdown state and must stay an integer
     * string.
     */
    @BindView(R.id.article_stay_time_text)
    TextView article_stay_time_text;
    protected ArrayList<String> urlHistory = new ArrayList<>();
    /**
     * Forwards step counts to the page as {"stepCount": n} through the updateStepCount handler.
     * onResume installs it in App.stepCountCallback, and onDestroy removes it only if it is still
     * the installed one, so a newer fragment's callback is left in place.
     */
    private UpdateUiCallBack stepUpdateCallback = new UpdateUiCallBack() {
        @Override
        public void updateUi(int stepNum) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("stepCount", stepNum);
            webView.callHandler("updateStepCount", JsonUtils.toJson(jsonObject), null);
        }
    };
    /**
     * Current page URL. loadUrlInternal replaces it only with non-empty values, and
     * pull-to-refresh, login events, bindBaiduAd and hasWebContent all reuse it.
     */
    private String url;
    /**
     * Share thumbnail from the webview_thumb argument; onActivityCreated replaces an empty value
     * with a fixed default and prefetches it.
     */
    private String thumbUrl;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.frameview)
    FrameView mFrameView;
    @BindView(R.id.new_title)
    View new_title;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvClose)
    TextView tvClose;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.external_title_text)
    TextView external_title_text;
    @BindView(R.id.right_textView)
    TextView right_textView;
    /**
     * Container for the circular reading indicator; shown only when a task id exists and
     * is_show_time_record is "1", and hidden when the record completes.
     */
    @BindView(R.id.news_income_container)
    ViewGroup news_income_container;
    /**
     * Runs from 0 to 100. In slide mode a reading of exactly 100 is the signal that sends
     * task_record_end, so anything else setting it to 100 would end the task early.
     */
    @BindView(R.id.circle_progress_bar)
    CircleProgressBar circleProgressBar;
    /**
     * Padding view sized to the status bar height. It is visible only for external pages on API
     * levels above KitKat, and the setStatusBarColor handler recolours it.
     */
    @BindView(R.id.fake_status_bar)
    View fake_status_bar;
    /**
     * Parent that receives the web view, or its pull-to-refresh wrapper, at index 0 in
     * onCreateView.
     */
    @BindView(R.id.nonVideoLayout)
    ViewGroup nonVideoLayout;
    private TencentQQImpl qqAuthorizer;
    private WeixinImpl weixinAuthorizer;
    /**
     * Set from the task_id argument in initTaskRecord; together with recordTime it decides
     * isRecordEnabled, which also changes how http links are handled.
     */
    private String taskId = "";
    //任务记录
    private boolean rewardedClickAd;
    /**
     * Stay-reward seconds sent by the page. Each stay tick overwrites it with the number parsed
     * from article_stay_time_text, so after a pause it holds the remaining count and a resume
     * continues from there.
     */
    private long pageDetentionSeconds;
    /**
     * One-second read-record subscription. The interval disposes it itself once the record is
     * reported, and onDestroy disposes it if it is still active.
     */
    private Disposable recordDisposable;
    private Disposable pendingDisposable;
    /**
     * Required reading seconds from the record_time argument, read with getInt; zero or less turns
     * record timing off.
     */
    private int recordTime;

    /**
     * Epoch seconds of the last counted activity: a scroll callback with |t| above 5, or an
     * in-view http navigation while recording. Slide mode only counts ticks while this is less
     * than five seconds old.
     */
    private long lastScrollTime;
    /**
     * Seconds of active reading counted in slide mode; it only increases and is compared with
     * recordTime to compute progress.
     */
    int tickCount;

    /**
     * Stay-countdown subscription. Each start replaces it, pausing disposes it, and it is also
     * added to compositeDisposable.
     */
    private Disposable stayTimeDisposable;
    /**
     * Pending five-second report timer started by link navigation when rewardedClickAd is set. A
     * newer navigation disposes the previous timer, so only the last navigation in a burst
     * reports.
     */
    private Disposable adCallbackDisposable;
    private String from = "";
    /**
     * Created in onCreateView and used by almost every handler and lifecycle method; most call
     * sites do not check it for null.
     */
    private BridgeWebView webView;
    /**
     * Set only for external pages; the null checks on it decide whether refresh completion and the
     * onOperate reload apply.
     */
    private PullToRefreshWebView pullToRefreshWebView;
    private MyProgressDialog progressDialog;
    /**
     * From is_external. It decides pull-to-refresh wrapping, fake status bar visibility, which
     * title bar shows and whether the keyboard workaround is attached.
     */
    private boolean isExternal = false;
    /**
     * Passed to BridgeWebView.loadUrl on every load; readArguments defaults it to true when the
     * argument is absent.
     */
    private boolean needParam = true;
    /**
     * Filled by bindBaiduAd from the URL's baidu_appid query parameter or from the argument of the
     * same name.
     */
    private String baiduAppId;
    /**
     * Task whose end is reported on the next onResume; set together with needResumeTask by the ad
     * dialog handlers.
     */
    private String taskRecordId;
    /**
     * Makes the next onResume send task_record_end for taskRecordId once, after which it is
     * cleared.
     */
    private boolean needResumeTask;
    /**
     * URLs whose sticky DownloadCallbackEnqueueEvent this fragment posted with its own listener;
     * onDestroy removes a sticky entry for each. The same URL can appear more than once.
     */
    private List<String> downloadUrls = new ArrayList<>();

    /**
     * False until the first onResume, so the page receives webOnResume only on later resumes and
     * not on the first display.
     */
    private boolean hasResumed;

    private AndroidSound coinSound;
    private AndroidSound shakeSound;
    /**
     * Shake detector created in initJsHandlers. onResume starts it unless the API ad dialog is
     * showing; onPause and that dialog stop it.
     */
    private ShakeUtils shakeUtils;
    private Dialog bindPhoneDialog;
    private OpenApiAd2Dialog openApiAdDialog;
    /**
     * Set by the page through agentBackEvent, where only "1" enables it. When true, back with no
     * web history and the close button call the page's clickBack handler instead of finishing.
     */
    private boolean agentBackEnabled;

    /**
     * Builds an external-mode instance: is_external is true, so the view gets pull-to-refresh and
     * the fake status bar, and need_param falls back to true because it is not set.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle bd = new Bundle(3);
        bd.putBoolean("is_external", true);
        bd.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Both branches create a fresh BridgeWebView. The external branch also wraps it in a
     * PullToRefreshWebView whose refreshable view is that same object, so handlers, clients and
     * pull-to-refresh all act on one view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jsbridge_webview, container, false);
        ButterKnife.bind(this, root);
        // Arguments must be read here, before the isExternal check below, because that flag
        // chooses the layout.
        RunUtils.runSafely(this::readArguments);
        if (isExternal) {
            webView = new BridgeWebView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            pullToRefreshWebView = new PullToRefreshWebView(getContext()) {

                // Returns the bridge view created just above instead of letting the wrapper make
                // its own, so the refreshable view is the one that clients and handlers are
                // attached to.
                @Override
                protected WebView createRefreshableView(Context context, AttributeSet attrs) {
                    return webView;
                }
            };
            // Links the bridge view back to its wrapper; only the external branch does this.
            webView.setPullToRefreshBase(pullToRefreshWebView);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pullToRefreshWebView.setLayoutParams(params1);
            pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                    Logger.d((Object) "onPullUpToRefresh");
                }

                // Pull-down reloads the stored url through loadUrl, which also adds the JavaScript
                // interface again; the spinner is ended later by onPageFinished or by progress
                // reaching the fade threshold.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                    Logger.d((Object) "onPullDownToRefresh");
                    if (webView != null) {
                        loadUrl(url);
                    }
                }
            });
            // Index 0 puts the page first among nonVideoLayout's children, so later children draw
            // on top of it.
            nonVideoLayout.addView(pullToRefreshWebView, 0, params);
        } else {
            webView = new BridgeWebView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            nonVideoLayout.addView(webView, 0, params);
        }
        return root;
    }

    /**
     * getArguments() must be non-null here. need_param defaults to true and is_external to false;
     * url, webview_thumb and from stay null when absent.
     */
    private void readArguments() {
        url = getArguments().getString("url");
        thumbUrl = getArguments().getString("webview_thumb");
        from = getArguments().getString("from");
        isExternal = getArguments().getBoolean("is_external");
        needParam = getArguments().getBoolean("need_param", true);
    }

    /**
     * Order matters: the web view gets its settings and both clients before the first load,
     * handlers are registered after the load call, and initTaskRecord runs last because it reads
     * the view and arguments again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility is first set from the mode and then forced to GONE on KitKat and below, so
        // those versions never show the fake bar.
        fake_status_bar.setVisibility(isExternal ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = fake_status_bar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        fake_status_bar.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            fake_status_bar.setVisibility(View.GONE);
        }
        if (isExternal) {
            fake_status_bar.setBackgroundColor(App.getColorRes(R.color.color_ff3e3f));
            new_title.setVisibility(View.GONE);
        } else {
            new_title.setVisibility(View.VISIBLE);
        }
        // An empty thumbnail is replaced by a fixed default before prefetching, so share handlers
        // always have a thumbUrl.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = "http://cdn.example/share.png";
        }
        // Only pages whose URL contains "user/helpcente" get the feedback action on the right text
        // view, which opens FeedbackFragment after a login check.
        if (!TextUtils.isEmpty(url) && url.contains("user/helpcente")) {
            right_textView.setText("反馈");
            right_textView.setOnClickListener(view -> {
                UMUtils.onEvent("user_feedback");
                startFragmentCheckLogin(FeedbackFragment.class, false, null);
            });
        }
        ArticleUtils.downloadImage(thumbUrl);
        final long start = System.currentTimeMillis();
        // Both authorizers are kept in fields because the share, mini-program and open-id handlers
        // below all reuse them.
        qqAuthorizer = AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
        weixinAuthorizer = AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
        WebViewUtils.configureWebSettings(webView);
        configureWebChromeClient(webView, start);
        configureWebViewClient(webView);
        WebViewUtils.setDownloadListener(getActivity(), webView);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(view -> {
            handleBack();
        });
        tvClose.setOnClickListener(this::onCloseClick);
        bindBaiduAd();
        // An empty URL loads about:blank directly instead of going through loadUrl, so url stays
        // empty and hasWebContent returns false.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("about:blank");
        } else {
            loadUrl(url);
        }
        //点金币音效
        coinSound = new AndroidSound(App.getAppContext(), R.raw.snd_pushs_coins);
        //摇一摇音效
        shakeSound = new AndroidSound(App.getAppContext(), R.raw.shake_sound_male);
        progressDialog = new MyProgressDialog(getContext(), R.string.commiting);

        // Handler registration needs progressDialog, created just above, because the shared
        // WebViewUtils registration receives it.
        initJsHandlers();
        refreshNetworkFrame();
        initTaskRecord();
    }

    /**
     * Close button: if the page enabled agent back, it gets clickBack; otherwise the activity
     * finishes even when web history exists, unlike the back arrow.
     */
    private void onCloseClick(View view) {
        if (agentBackEnabled && webView != null) {
            webView.callHandler("clickBack", null, null);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Resolves baiduAppId in order: the field if already set, then the baidu_appid query parameter
     * of url, then the baidu_appid argument; the first non-empty value is bound to the view. For
     * example a URL ending in ?baidu_appid=123 binds 123 even if the argument holds another id. A
     * parse failure leaves the query value null and falls through to the argument.
     */
    private void bindBaiduAd() {
        if (!TextUtils.isEmpty(baiduAppId)) {
            AdUtils.bindBaiduAppId(baiduAppId, webView);
        } else {
            String tempBaiduStr = null;
            try {
                Uri uri = Uri.parse(url);
                tempBaiduStr = uri.getQueryParameter("baidu_appid");
            } catch (Exception e) {
                tempBaiduStr = null;
            }
            // The assignment inside the condition stores the query value in baiduAppId even when
            // it is empty; the else branch then overwrites it with the argument.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(baiduAppId = tempBaiduStr)) {
                AdUtils.bindBaiduAppId(baiduAppId, webView);
            } else if (getArguments() != null && !TextUtils.isEmpty(baiduAppId = getArguments().getString("baidu_appid"))) {
                AdUtils.bindBaiduAppId(baiduAppId, webView);
            }
        }
    }

    /**
     * With a task id it first announces the task start, through top_count for home-list entries or
     * task_record_start otherwise, and shows the indicator if asked. Timing then runs only when
     * isRecordEnabled. need_slide chooses between an activity-gated timer and a plain elapsed
     * timer, and both send task_record_end once the bar reaches 100.
     */
    private void initTaskRecord() {
        taskId = getArguments().getString("task_id");
        boolean isShowTimeRecord = "1".equals(getArguments().getString("is_show_time_record"));
        // need_slide defaults to "1", so the activity-gated timer is the default; any other value
        // selects the plain elapsed timer.
        String needSlidStr = getArguments().getString("need_slide", "1");
        boolean needSlide = "1".equals(needSlidStr);
        recordTime = getArguments().getInt("record_time");
        if (!TextUtils.isEmpty(taskId)) {
            if (homeListFrom.equals(from)) {
                RestApi.getApiService().top_count(taskId).compose(RxSchedulers.io_main())
                        .subscribe(new RxActionSubscriber());
            } else {
                RxHttp.call(this, "task_record_start", response -> {
                    if (!TextUtils.isEmpty(response.result)) {
                        Logcat.log(response.result);
                    }
                }, (fromCash, e) -> Logcat.error(e, ""), taskId);
            }
            if (isShowTimeRecord) {
                news_income_container.setVisibility(View.VISIBLE);
            }
        }
        if (!isRecordEnabled()) {
            return;
        }
        // Starts the activity clock at now, so the first five seconds count even without any
        // scrolling.
        lastScrollTime = System.currentTimeMillis() / 1000;
        if (needSlide) {
            // Any scroll callback whose t value exceeds 5 in magnitude refreshes the activity
            // clock; smaller values are ignored.
            webView.setOnScrollChangedCallback((l, t) -> {
                if (Math.abs(t) > 5)
                    lastScrollTime = System.currentTimeMillis() / 1000;
            });
            // Each tick either finishes or counts. If the bar already reads 100 it hides the
            // indicator, disposes the interval and reports; otherwise the tick counts only when
            // the last activity was under five seconds ago. With recordTime 10, the first counted
            // tick gives progress (1+1)*100/10 = 20, tickCount 9 gives 100, and the tick after
            // that reports.
            recordDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                    .subscribe(aLong -> {
                        // Seconds since the last scroll or in-view navigation; a value of 5 or
                        // more means the user is idle and the tick is skipped.
                        long t = System.currentTimeMillis() / 1000 - lastScrollTime;
                        if (circleProgressBar.getProgress() == 100) {
                            news_income_container.setVisibility(View.INVISIBLE);
                            if (recordDisposable != null) {
                                recordDisposable.dispose();
                            }
                            // The response's item value holds score and desc; a coin toast appears
                            // only when score is non-empty.
                            RxHttp.call(this, "task_record_end", response -> {
                                Map<String, String> itemsMap = JsonUtils.toMap(response.itemValue);
                                String score = ObjectUtils.asString(itemsMap.get("score"));
                                String desc = ObjectUtils.asString(itemsMap.get("desc"));
                                if (!TextUtils.isEmpty(score)) {
                                    ToastUtils.showCoinToast(score, desc);
                                }
                            }, (fromCash, e) -> Logcat.error(e, ""), taskId);
                        } else if (t < 5) {
                            tickCount++;
                            if (recordTime > tickCount) {
                                circleProgressBar.setProgress((int) ((tickCount + 1) * 100 / recordTime));
                            } else {
                                circleProgressBar.setProgress(100);
                            }
                        }
                    }, throwable -> Logcat.error(throwable, ""));
        } else {
            // aLong counts from 0 once per second regardless of user activity. With recordTime 10,
            // ticks 0 to 9 set progress 10 to 100, and tick 10 sets 100, hides the indicator and
            // reports. The subscription is disposed in that same tick, so the report is sent once.
            recordDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                    .subscribe(aLong -> {
                        if (recordTime > aLong) {
                            circleProgressBar.setProgress((int) ((aLong + 1) * 100 / recordTime));
                        } else {
                            circleProgressBar.setProgress(100);
                            news_income_container.setVisibility(View.INVISIBLE);
                            if (recordDisposable != null) {
                                recordDisposable.dispose();
                            }
                            RxHttp.call(this, "task_record_end", response -> {
                                Map<String, String> itemsMap = JsonUtils.toMap(response.itemValue);
                                String score = ObjectUtils.asString(itemsMap.get("score"));
                                String desc = ObjectUtils.asString(itemsMap.get("desc"));
                                if (!TextUtils.isEmpty(score)) {
                                    ToastUtils.showCoinToast(score, desc);
                                }
                            }, (fromCash, e) -> Logcat.error(e, ""), taskId);
                        }
                    }, throwable -> Logcat.error(throwable, ""));
        }
    }

    /**
     * Record timing needs a non-empty task id and a positive recordTime. shouldOverrideUrlLoading
     * also uses this to decide whether http links stay in this view.
     */
    private boolean isRecordEnabled() {
        return !TextUtils.isEmpty(taskId) && recordTime > 0;
    }

    /**
     * Public entry used for the first load, pull-to-refresh and login reloads; the work runs
     * inside RunUtils.runSafely.
     */
    public void loadUrl(String url) {
        RunUtils.runSafely(() -> loadUrlInternal(url));
    }

    /**
     * A non-empty argument becomes the stored url. The host taken from the stored url is given to
     * the bridge view before loading, and the load passes needParam.
     */
    private void loadUrlInternal(String url) {
        if (!TextUtils.isEmpty(url))
            this.url = url;
        webView.setServerUrl(StringUtils.extractUrlHost(this.url));
        if (webView != null) {
            webView.loadUrl(url, needParam);
            // Exposes JavaSpriptInterface to page scripts under the name "listener"; it is added
            // again on every load.
            webView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
        }
        // The keyboard-resize workaround is attached only for non-external pages and only while an
        // activity is present.
        if (!isExternal && getActivity() != null)
            AndroidBug5497Workaround.attach(getActivity());
    }

    /**
     * Back order: web history first, which also reveals the close button; then the page's
     * clickBack when agentBackEnabled; then relaunching the app for push-opened pages when no
     * MainActivity exists; and finally finishing the activity.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else if (agentBackEnabled && webView != null) {
            webView.callHandler("clickBack", null, null);
        } else if ("PUSH".equals(from) && !ActivityManager.getInstance().hasMainActivity()) {
            PackageUtils.launchApp(PackageUtils.getAppPackageName());
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Variant for the host activity that only steps back in web history and returns whether it
     * did; agent back and finishing are left to the caller.
     */
    public boolean tryGoBack() {
        boolean handled = false;
        if (webView != null) {
            if (handled = webView.canGoBack()) {
                webView.goBack();
                tvClose.setVisibility(View.VISIBLE);
            }
        }
        return handled;
    }

    /**
     * Registers every named bridge handler; each lambda passes the page's data string and reply
     * function to a handle method. The shake listener is created here but starts only in onResume.
     * The shared WebViewUtils registration runs last and needs progressDialog and
     * compositeDisposable to exist already.
     */
    private void initJsHandlers() {
        //摇一摇
        shakeUtils = new ShakeUtils(App.getAppContext());
        shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            // Time of the last shake sound, used to play it at most once per 1500 ms.
            long lastShakeTime;

            // Shake events are moved to the UI thread before touching the web view; when the
            // fragment has no activity the shake is dropped.
            @Override
            public void onShake() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(this::sendMobileShake);
                }
            }

            // The shake sound plays from the page's reply to onMobileShake, so no sound plays
            // unless the page answers.
            private void sendMobileShake() {
                webView.callHandler("onMobileShake", "onMobileShake", this::playShakeSound);
            }

            // audio_off set to "1" mutes the sound; when unset it reads as "0".
            private void playShakeSound(String data) {
                if ("1".equals(SP2Util.getString("audio_off", "0"))) {
                    return;
                }
                // Shakes answered at 0 ms and 1000 ms play the sound once; one at 1600 ms plays it
                // again, because more than 1500 ms have passed since 0.
                if (System.currentTimeMillis() - lastShakeTime > 1500) {
                    lastShakeTime = System.currentTimeMillis();
                    shakeSound.play();
                }
            }
        });
        webView.registerHandler("downloadApp", (data, function) -> handleDownloadApp(data, function));
        webView.registerHandler("downloadAppWithCallback", (data, function) -> handleDownloadAppWithCallback(data, function));
        webView.registerHandler("isDownloadComplete", (data, function) -> handleIsDownloadComplete(data, function));
        webView.registerHandler("get_download_state", (data, function) -> handleGetDownloadState(data, function));
        webView.registerHandler("openSourceUrl", (data, function) -> handleOpenSourceUrl(data, function));
        webView.registerHandler("closeWindow", (data, function) -> handleCloseWindow(data, function));
        webView.registerHandler("shareWxf", (data, function) -> handleShareWxf(data, function));
        webView.registerHandler("shareWxhy", (data, function) -> handleShareWxhy(data, function));
        webView.registerHandler("share2WeChatTimelineByOneKey", (data, function) -> handleShareTimelineOneKey(data, function));
        webView.registerHandler("share2WeChatFriendsByOneKey", (data, function) -> handleShareFriendsOneKey(data, function));
        webView.registerHandler("share2WeChatFriendsImageByOneKey", (data, function) -> handleShareFriendsImageOneKey(data, function));
        webView.registerHandler("shareImgWxf", (data, function) -> handleShareImageTimeline(data, function));
        webView.registerHandler("shareImgWx", (data, function) -> handleShareImageFriends(data, function));
        webView.registerHandler("shareQzone", (data, function) -> handleShareQzone(data, function));
        webView.registerHandler("shareQhy", (data, function) -> handleShareQq(data, function));
        webView.registerHandler("shareQhyPic", (data, function) -> handleShareQqPic(data, function));
        webView.registerHandler("saveSunIncome", (data, function) -> handleSaveSunIncome(data, function));
        webView.registerHandler("shareSunIncome", (data, function) -> handleShareSunIncome(data, function));
        webView.registerHandler("shareQQZonePic", (data, function) -> handleShareQqzonePic(data, function));
        webView.registerHandler("openRecord", (data, function) -> handleOpenRecord(data, function));
        webView.registerHandler("bindPhoneNumber", (data, function) -> handleBindPhoneNumber(data, function));
        webView.registerHandler("startWx", (data, function) -> handleStartWx(data, function));
        webView.registerHandler("jumpUpper", (data, function) -> handleJumpUpper(data, function));
        webView.registerHandler("bindWeixin", (data, function) -> handleBindWeixin(data, function));
        webView.registerHandler("bindWeixin_specify_appid", (data, function) -> handleBindWeixinSpecifyAppid(data, function));
        webView.registerHandler("toExchange", (data, function) -> handleToExchange(data, function));
        webView.registerHandler("to_home_page", (data, function) -> handleToHomePage(data, function));
        webView.registerHandler("to_video_page", (data, function) -> handleToVideoPage(data, function));
        webView.registerHandler("to_task_page", (data, function) -> handleToTaskPage(data, function));
        webView.registerHandler("to_user_center_page", (data, function) -> handleToUserCenterPage(data, function));
        webView.registerHandler("reward_feedback", (data, function) -> handleRewardFeedback(data, function));
        webView.registerHandler("chat_with_qq", (data, function) -> handleChatWithQq(data, function));
        webView.registerHandler("joinQQGroup", (data, function) -> handleJoinQqGroup(data, function));
        webView.registerHandler("startSetting", (data, function) -> handleStartSetting(data, function));
        webView.registerHandler("getWechatOpenId", (data, function) -> handleGetWechatOpenId(data, function));
        webView.registerHandler("jumpToWeChatWithdraw", (data, function) -> handleJumpWechatWithdraw(data, function));
        webView.registerHandler("playCoinSound", (data, function) -> handlePlayCoinSound(data, function));
        webView.registerHandler("jumpToChannel", (data, function) -> handleJumpToChannel(data, function));
        webView.registerHandler("openArticle", (data, function) -> handleOpenArticle(data, function));
        webView.registerHandler("showSignInDialog", (data, function) -> handleShowSignInDialog(data, function));
        webView.registerHandler("showBaiDuBigAdDialog", (data, function) -> handleShowBaiduBigAdDialog(data, function));
        webView.registerHandler("goBack", (data, function) -> handleGoBack(data, function));
        webView.registerHandler("goBackAndOpenNew", (data, function) -> handleGoBackAndOpenNew(data, function));
        webView.registerHandler("setClickAdRewardAttr", (data, function) -> handleSetClickAdRewardAttr(data, function));
        webView.registerHandler("jumpToWeapp", (data, function) -> handleJumpToWeapp(data, function));
        webView.registerHandler("shareMiniProgram", (data, function) -> handleShareMiniProgram(data, function));
        webView.registerHandler("setStatusBarColor", (data, function) -> handleSetStatusBarColor(data, function));
        webView.registerHandler("hasSdCardPermission", (data, function) -> handleHasSdCardPermission(data, function));
        webView.registerHandler("hasReadPhoneStatePermission", (data, function) -> handleHasPhoneStatePermission(data, function));
        webView.registerHandler("gotoAppDetailSetting", (data, function) -> handleGotoAppDetailSetting(data, function));
        webView.registerHandler("showApiAdDialog", (data, function) -> handleShowApiAdDialog(data, function));
        webView.registerHandler("setTitle", (data, function) -> handleSetTitle(data, function));
        webView.registerHandler("video_ready_state", (data, function) -> handleVideoReadyState(data, function));
        webView.registerHandler("showRewardVideo_v540", (data, function) -> handleShowRewardVideo(data, function));
        webView.registerHandler("user_cash", (data, function) -> handleUserCash(data, function));
        webView.registerHandler("show_full_screen_ad", (data, function) -> handleShowFullScreenAd(data, function));
        webView.registerHandler("showAdMobileDialog", (data, function) -> handleShowAdMobileDialog(data, function));
        webView.registerHandler("showXiaoMiClickAdDialog", (data, function) -> handleShowXiaomiClickAdDialog(data, function));
        webView.registerHandler("showRewardDialog", (data, function) -> handleShowRewardDialog(data, function));
        // Returning false leaves long presses to the web view's default handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        webView.registerHandler("agentBackEvent", (data, function) -> handleAgentBackEvent(data, function));
        WebViewUtils.getInstance().registerJsHandlers(webView, this, progressDialog, compositeDisposable);
    }

    /**
     * Starts a download for a SpreadApp JSON and reports an ad click with the app id. Empty data
     * is ignored, no reply is sent, and parse errors are logged.
     */
    private void handleDownloadApp(String data, CallBackFunction function) {
        if (TextUtils.isEmpty(data))
            return;
        try {
            SpreadApp app = JsonUtils.fromJson(data, SpreadApp.class);
            downloadSpreadApp(app);
            ServerUtils.reportAdCollect(4, "click", 1, app.id);
        } catch (Exception e) {
            Logger.e(e, "downloadApp");
        }
    }

    /**
     * Unlike downloadApp, it replies with a msg when parsing fails or the url is empty. It also
     * sets app.id to url.hashCode(), so the DownSerivce listener uses the same key that
     * handleGetDownloadState registers under. Progress then reaches the page through
     * download_callback, not the reply function.
     */
    private void handleDownloadAppWithCallback(String data, CallBackFunction function) {
        if (TextUtils.isEmpty(data))
            return;
        try {
            SpreadApp app = JsonUtils.fromJson(data, SpreadApp.class);

            if (null == app) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("msg", "传入的参数转json错误");
                function.onCallBack(JsonUtils.toJson(jsonObject));
                return;
            }
            String url = app.url;

            if (TextUtils.isEmpty(url)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("msg", "下载url为null");
                function.onCallBack(JsonUtils.toJson(jsonObject));
                return;
            }
            boolean hasTitle = !TextUtils.isEmpty(app.title);
            // The same URL always maps to the same listener id; two different URLs with equal hash
            // codes would share one.
            app.id = url.hashCode();
            OkDownloadEnqueueListener downloadEnqueueListener = createDownloadListener(url);

            DownSerivce.registerListener(app.id, downloadEnqueueListener);
            DownManager.startDownloadIfAllowed(getActivity(), app, true, false, hasTitle);
            // Recorded so onDestroy removes the sticky event posted for this URL.
            downloadUrls.add(url);
            RxStickyBus.getInstance().postSticky(new DownloadCallbackEnqueueEvent(url, downloadEnqueueListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies {"isDownloadComplete":"1"} when the APK file for the URL exists and "0" otherwise.
     * Empty data or an empty url sends no reply.
     */
    private static void handleIsDownloadComplete(String data, CallBackFunction function) {
        if (TextUtils.isEmpty(data))
            return;
        try {
            SpreadApp app = JsonUtils.fromJson(data, SpreadApp.class);
            String url = app.url;
            if (!TextUtils.isEmpty(url)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isDownloadComplete", DownManager.getApkFile(url).exists() ? "1" : "0");
                function.onCallBack(JsonUtils.toJson(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data is the plain URL, not JSON. The method looks it up in DownSerivce.downInfos; an unknown
     * URL or an entry with zero downloaded or total bytes sends nothing. A partial download gets a
     * new listener and restarts, and progress is downloaded*100/total, so 30 of 120 bytes gives
     * 25. A finished one reports onFinish. The answer goes to download_callback, not the reply
     * function.
     */
    private void handleGetDownloadState(String data, CallBackFunction function) {
        if (DownSerivce.downInfos == null) {
            return;
        }
        // Walks the entries by index and fetches each by its key; entries without a url are
        // skipped.
        for (int i = 0; i < DownSerivce.downInfos.size(); i++) {
            int key = DownSerivce.downInfos.keyAt(i);
            DownInfo info = DownSerivce.downInfos.get(key);
            if (info == null || TextUtils.isEmpty(info.url)) {
                continue;
            }
            if (info.url.equals(data)) {
                if (info.downloaded <= 0 || info.total <= 0) {
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                if (info.downloaded < info.total) {
                    jsonObject.addProperty("url", info.url);
                    jsonObject.addProperty("state", "onProgress");
                    // Multiplying by 100L keeps the arithmetic in long, so large byte counts do
                    // not overflow before the division.
                    jsonObject.addProperty("progress", info.downloaded * 100L / info.total);
                    jsonObject.addProperty("text", "下载中");
                    OkDownloadEnqueueListener downloadEnqueueListener = createDownloadListener(info.url);

                    DownSerivce.registerListener(info.url.hashCode(), downloadEnqueueListener);
                    DownManager.startDownloadIfAllowed(getActivity(), info.app, true, false, false);
                    downloadUrls.add(info.url);
                    RxStickyBus.getInstance().postSticky(new DownloadCallbackEnqueueEvent(info.url, downloadEnqueueListener));
                } else {
                    jsonObject.addProperty("url", info.url);
                    jsonObject.addProperty("state", "onFinish");
                    jsonObject.addProperty("progress", 100);
                    jsonObject.addProperty("text", "立即安装");
                }
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                return;
            }
        }
    }

    /**
     * data must be a JSON object with a url key and optional task fields, as read by
     * openUrlByParams.
     */
    private void handleOpenSourceUrl(String data, CallBackFunction function) {
        openUrlByParams(getContext(), data);
    }

    private void handleCloseWindow(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Share handlers share one pattern: parseShareInfo returns null for empty data, which makes
     * the call do nothing; otherwise the share is recorded with ArticleUtils under a channel name
     * and handed to the authorizer with a numeric type.
     */
    private void handleShareWxf(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        //保存分享链接
        ArticleUtils.shareArticle(info.id, "WEIXIN_CIRCLE", info.from);
        weixinAuthorizer.share(getActivity(), 1, info, null);
    }

    private void handleShareWxhy(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        //保存分享链接
        ArticleUtils.shareArticle(info.id, "WEIXIN", info.from);
        weixinAuthorizer.share(getActivity(), 2, info, null);
    }

    private void handleShareTimelineOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.shareArticle(info.id, "WEIXIN_CIRCLE", info.from);
        weixinAuthorizer.shareOneKey(getActivity(), 1, info, true);
    }

    private void handleShareFriendsOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.shareArticle(info.id, "WEIXIN", info.from);
        weixinAuthorizer.shareOneKey(getActivity(), 2, info, null);
    }

    private void handleShareFriendsImageOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.shareArticle(info.id, "WEIXIN", info.from);
        weixinAuthorizer.shareOneKey(getActivity(), 8, info, null);
    }

    /**
     * Uses the first entry of thumbs when thumb is empty, then shares only after
     * ArticleUtils.loadCover succeeds. Once the share reports back, the page is told through
     * shareCallback; a load failure shows a share_fail toast. No share record is written for image
     * shares.
     */
    private void handleShareImageTimeline(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.thumb) && !ListUtils.isEmpty(info.thumbs))
            info.thumb = info.thumbs.get(0);
        ArticleUtils.loadCover(info.thumb, new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isNetworkBody,
                                  int noticeinfo, Map<String, String> header, String cover) {
                weixinAuthorizer.share(getActivity(),
                        8, info, this::notifyShareCallback);
            }

            private void notifyShareCallback() {
                webView.callHandler("shareCallback", "", null);
            }

            @Override
            public void onFail(boolean isCache, Exception e) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
    }

    private void handleShareImageFriends(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.thumb) && !ListUtils.isEmpty(info.thumbs))
            info.thumb = info.thumbs.get(0);
        ArticleUtils.loadCover(info.thumb, new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isNetworkBody,
                                  int noticeinfo, Map<String, String> header, String cover) {
                weixinAuthorizer.share(getActivity(), 6, info, this::notifyShareCallback);
            }

            private void notifyShareCallback() {
                webView.callHandler("shareCallback", "", null);
            }

            @Override
            public void onFail(boolean isCache, Exception e) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
    }

    /**
     * A fresh AuthListener is set before each share because qqAuthorizer is shared by all the QQ
     * handlers; only failures are surfaced, as a share_fail toast.
     */
    private void handleShareQzone(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.shareArticle(info.id, "QZONE", info.from);
        qqAuthorizer.setAuthListener(new AuthListener() {

            @Override
            public void onComplete(Object object) {
            }

            @Override
            public void onFail(boolean isCache, Exception object) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
        qqAuthorizer.share(getActivity(), 4, info, null);
    }

    private void handleShareQq(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        qqAuthorizer.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
            }

            @Override
            public void onFail(boolean isCache, Exception object) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
        ArticleUtils.shareArticle(info.id, "QQ", info.from);
        qqAuthorizer.share(getActivity(), 5, info, null);
    }

    private void handleShareQqPic(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        qqAuthorizer.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
            }

            @Override
            public void onFail(boolean isCache, Exception object) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
        // Unlike the WeChat image shares, there is no fallback to thumbs here; the share waits for
        // loadCover of info.thumb.
        ArticleUtils.loadCover(info.thumb, new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isNetworkBody, int noticeinfo,
                                  Map<String, String> header, String body) {
                qqAuthorizer.share(getActivity(), 10, info, null);
            }

            @Override
            public void onFail(boolean isCache, Exception e) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
    }

    /**
     * Expects {"img_info": poster JSON}. The poster needs at least two compose_info entries,
     * because both text overlays read entries 0 and 1; fewer entries do nothing.
     */
    private void handleSaveSunIncome(String data, CallBackFunction function) {
        if (data != null) {
            Map<String, String> requestJson = JsonUtils.toMap(data);
            Poster poster = JsonUtils.fromJson(requestJson.get("img_info"), Poster.class);
            if (poster != null && poster.getCompose_info() != null && poster.getCompose_info().size() > 1) {
                saveComposedPoster(poster);
            }
        }
    }

    /**
     * Same poster checks as saveSunIncome; share_text is copied to the clipboard and shared with
     * the composed image.
     */
    private void handleShareSunIncome(String data, CallBackFunction function) {
        if (data != null) {
            Map<String, String> requestJson = JsonUtils.toMap(data);
            Poster poster = JsonUtils.fromJson(requestJson.get("img_info"), Poster.class);
            if (poster != null && poster.getCompose_info() != null && poster.getCompose_info().size() > 1) {
                String share_text = requestJson.get("share_text");
                shareComposedPoster(poster, share_text);
            }
        }
    }

    private void handleShareQqzonePic(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        qqAuthorizer.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
            }

            @Override
            public void onFail(boolean isCache, Exception object) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
        ArticleUtils.loadCover(info.thumb, new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isNetworkBody, int noticeinfo,
                                  Map<String, String> header, String body) {
                qqAuthorizer.share(getActivity(), 9, info, null);
            }

            @Override
            public void onFail(boolean isCache, Exception e) {
                ToastUtils.showToastRes(R.string.share_fail);
            }
        });
    }

    /**
     * 兑换记录
     */
    private void handleOpenRecord(String data, CallBackFunction function) {
        // Opens another WebViewFragment on the exchange record URL after a login check; need_param
        // is not set, so it defaults to true there.
        Bundle bd = new Bundle();
        bd.putString("title", "兑换记录");
        bd.putString("url", NetWorkConfig.exchangeRecordUrl);
        startFragmentCheckLogin(WebViewFragment.class, true, bd);
    }

    /**
     * 绑定手机
     */
    private void handleBindPhoneNumber(String data, CallBackFunction function) {
        // The loading dialog is kept in a field so onDestroy can dismiss it if the permission flow
        // is still open.
        bindPhoneDialog = CustomDialog.create(getContext()).showLoading();
        BindPhone1Activity.requestPhoneStatePermission(getActivity(), bindPhoneDialog, compositeDisposable, 0);
    }

    private void handleStartWx(String data, CallBackFunction function) {
        weixinAuthorizer.openApp(getActivity());
    }

    private void handleJumpUpper(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void handleBindWeixin(String data, CallBackFunction function) {
        // 绑定微信
        if (getActivity() != null)
            new WeixinLoginHelper(getActivity(), false).login();

    }

    /**
     * Binds only when both wechat_auth_appid and wechat_auth_appsecret are stored in SP2Util;
     * otherwise the page gets no reply. The reply function is handed to the helper, which answers
     * later.
     */
    private void handleBindWeixinSpecifyAppid(String data, CallBackFunction function) {
        // 绑定微信
        Map<String, String> requestJson = JsonUtils.toMap(data);
        String user_name = requestJson.get("user_name");
        String auth_appid = SP2Util.getString("wechat_auth_appid");
        String auth_secret = SP2Util.getString("wechat_auth_appsecret");
        if (!TextUtils.isEmpty(auth_appid) && !TextUtils.isEmpty(auth_secret) && getActivity() != null) {
            new WeixinLoginHelper(getActivity(), false).bindWechatAccount(auth_appid, auth_secret, user_name, function);
        }
    }

    /**
     * callIfLoggedIn gates the withdrawals screen.
     */
    private void handleToExchange(String data, CallBackFunction function) {
        callIfLoggedIn(() -> openWithdrawals());
    }

    private void openWithdrawals() {
        Intent intent = new Intent(getContext(), WithdrawalsActivity.class);
        startActivity(intent);
    }

    /**
     * The home, video, task and user-center handlers all start MainActivity and then post a
     * CheckTapEvent with a tab name on BusProvider; switching tabs depends on a subscriber
     * receiving that event.
     */
    private void handleToHomePage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("HOME"));
    }

    private void handleToVideoPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("VIDEO"));
    }

    private void handleToTaskPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("TASK_CENTER"));
    }

    private void handleToUserCenterPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("USER_CENTER"));
    }

    private void handleRewardFeedback(String data, CallBackFunction function) {
        MoreActivity.startFragment(getActivity(), FeedbackFragment.class, null);
    }

    private void handleChatWithQq(String data, CallBackFunction function) {
        chatWithQq(data);
    }

    /**
     * An empty group key does nothing; otherwise joinQqGroup builds the deep link.
     */
    private void handleJoinQqGroup(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            joinQqGroup(data);
        }
    }

    private void handleStartSetting(String data, CallBackFunction function) {
        Logcat.log("startSetting----");
        PackageUtils.openSystemSettings(getActivity());
    }

    private void handleGetWechatOpenId(String data, CallBackFunction function) {
        requestWechatOpenId(function);
    }

    private void handleJumpWechatWithdraw(String data, CallBackFunction function) {
        MoreActivity.startFragment(getActivity(), WechatPayFragment.class, null);
    }

    /**
     * Plays only when preference key 168 is true, which it is by default when unset, and only
     * while the sound is loaded.
     */
    private void handlePlayCoinSound(String data, CallBackFunction function) {
        if (PrefernceUtils.getBooleanOrDefault(168, true)) {
            if (coinSound != null) {
                coinSound.play();
            }
        }
    }

    /**
     * Requires JSON with a catid that parses to a positive number. For {"catid":"12"} it clears
     * the stack above MainActivity, starts it and posts ChannelSelectedEvent(12). A missing key or
     * a value of zero or less returns silently.
     */
    private void handleJumpToChannel(String data, CallBackFunction function) {
        if (getActivity() == null) {
            return;
        }
        Map<String, String> requestJson = JsonUtils.toMap(data);
        if (requestJson == null) {
            return;
        }
        if (!requestJson.containsKey("catid")) {
            return;
        }
        int catId = BaseDataParse.parseInt(requestJson.get("catid"));
        if (catId <= 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BusProvider.post(new ChannelSelectedEvent(catId));
    }

    /**
     * Opens the parsed article in WebViewActivity with request code 1; the arguments carry the
     * current time, the Article and a fixed source marker.
     */
    private void handleOpenArticle(String data, CallBackFunction function) {
        if (data == null)
            return;
        Article article = JsonUtils.fromJson(data, Article.class);
        if (article != null) {
            Bundle args = new Bundle(4);
            args.putLong("time", System.currentTimeMillis());
            args.putParcelable("item", article);
            args.putString("article_look_from", "others");
            WebViewActivity.startForResultWithStat(this, getActivity(), args,
                    1);
        }
    }

    /**
     * pop_type chooses the action: "activity_dialog" shows the first-prompt dialog with image,
     * url, jump and the raw data, and "ad_dialog" loads a reward ad for score. Other values do
     * nothing. The shared TimePeriodRewardManager receives this fragment's compositeDisposable
     * first.
     */
    private void handleShowSignInDialog(String data, CallBackFunction function) {
        if (data == null)
            return;
        Map<String, String> requestJson = JsonUtils.toMap(data);

        if (requestJson != null) {
            TimePeriodRewardManager timePeriodRewardManager = TimePeriodRewardManager.getInstance();
            timePeriodRewardManager.setCompositeDisposable(compositeDisposable);
            boolean status = "1".equals(requestJson.get("status"));
            String score = requestJson.get("score");
            String popType = requestJson.get("pop_type");
            int jump = BaseDataParse.parseInt(requestJson.get("jump"));
            if ("activity_dialog".equals(popType)) {
                String img = requestJson.get("image");
                String dialogUrl = requestJson.get("url");
                int type = BaseDataParse.parseInt(requestJson.get("type"));
                CustomDialog.create(getActivity()).showFirstPromptDialog(img, dialogUrl, jump, data);
            } else if ("ad_dialog".equals(popType)) {
                timePeriodRewardManager.loadRewardAd(getActivity(), score);
            }
        }
    }

    /**
     * Both baidu_ad_app_id and baidu_ad_position_id are required; if either is missing a toast is
     * shown and nothing loads.
     */
    private void handleShowBaiduBigAdDialog(String data, CallBackFunction function) {
        if (data == null)
            return;
        Map<String, String> requestJson = JsonUtils.toMap(data);

        if (requestJson != null) {
            String score = requestJson.get("score");
            String desc = requestJson.get("title");
            String baiduAppId = requestJson.get("baidu_ad_app_id");
            String baiduPosId = requestJson.get("baidu_ad_position_id");
            if (TextUtils.isEmpty(baiduAppId) || TextUtils.isEmpty(baiduPosId)) {
                ToastUtils.showToastAsync("参数不能为空");
                return;
            }
            TimePeriodRewardManager timePeriodRewardManager = TimePeriodRewardManager.getInstance();
            timePeriodRewardManager.setCompositeDisposable(compositeDisposable);
            timePeriodRewardManager.loadBaiduAd(getActivity(), baiduAppId, baiduPosId, desc, score);
        }
    }

    private void handleGoBack(String data, CallBackFunction function) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Needs non-empty data; the new page is opened before finishing, while the context is still
     * live.
     */
    private void handleGoBackAndOpenNew(String data, CallBackFunction function) {
        if (getActivity() != null && !TextUtils.isEmpty(data)) {
            openUrlByParams(getContext(), data);
            getActivity().finish();
        }
    }

    /**
     * Sets rewardedClickAd from isRewardedClickAd == "1" and pageDetentionSeconds from
     * pageDetentionRewarded, defaulting to 0. A positive value such as 15 shows the hint with 15
     * in it and starts the stay countdown. If data does not parse, pageDetentionSeconds keeps its
     * old value.
     */
    private void handleSetClickAdRewardAttr(String data, CallBackFunction function) {
        try {
            Map<String, String> requestJson = JsonUtils.toMap(data);
            if (requestJson != null) {
                rewardedClickAd = "1".equals(requestJson.get("isRewardedClickAd"));
                pageDetentionSeconds = BaseDataParse.parseInt(requestJson.get("pageDetentionRewarded"), 0);
            }
            if (pageDetentionSeconds > 0) {
                article_record_hint_layout.setVisibility(View.VISIBLE);
                article_record_hint_text.setText(MessageFormat.format("在页面停留{0}s，即可获得奖励", pageDetentionSeconds));
                //开启停留计时
                startStayTimer(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse errors are printed and ignored; a null MiniProgram does nothing.
     */
    private void handleJumpToWeapp(String data, CallBackFunction function) {
        try {
            MiniProgram mp = JsonUtils.fromJson(data, MiniProgram.class);
            if (mp != null) {
                weixinAuthorizer.jumpToWeapp(mp.appId, mp.serid, mp.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other share handlers, no share record is written.
     */
    private void handleShareMiniProgram(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        weixinAuthorizer.share(getActivity(), 2, info, null);
    }

    /**
     * data is a colour string for Color.parseColor, such as "#FF3E3F"; an unparseable value throws
     * IllegalArgumentException, which is caught and printed.
     */
    private void handleSetStatusBarColor(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            try {
                fake_status_bar.setBackgroundColor(Color.parseColor(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reply is the plain string "1" or "0", not JSON; the phone-state check below follows the
     * same form.
     */
    private void handleHasSdCardPermission(String data, CallBackFunction function) {
        function.onCallBack(PermissionTools.hasStoragePermission(getContext()) ? "1" : "0");
    }

    private void handleHasPhoneStatePermission(String data, CallBackFunction function) {
        function.onCallBack(PermissionTools.hasPhoneStatePermission(getContext()) ? "1" : "0");
    }

    private void handleGotoAppDetailSetting(String data, CallBackFunction function) {
        DeviceUtils.openAppSettings(getActivity());
    }

    /**
     * The dialog opens only after WebViewUtils.checkAllPermissions calls back; empty data does
     * nothing.
     */
    private void handleShowApiAdDialog(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            WebViewUtils.getInstance().checkAllPermissions(this, false, () -> showApiAdDialogNow(data, function), compositeDisposable);
        }
    }

    private void showApiAdDialogNow(String data, CallBackFunction function) {
        showOpenApiAdDialog(data, function);
    }

    /**
     * Sets both title views to the full text, without the 12-character cut that onReceivedTitle
     * applies.
     */
    private void handleSetTitle(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            txtTitle.setText(data);
            external_title_text.setText(data);
        }
    }

    /**
     * Each cache key is split on "-" and used only when it has exactly three parts. Key "A-B-C"
     * with value 1 becomes "A":{"channal":"A","appId":"B","positionId":"C","status":"1"}; any
     * other value gives status "0". Keys that share a first part replace each other, so the last
     * one iterated wins. Any exception means the page gets no reply.
     */
    private static void handleVideoReadyState(String data, CallBackFunction function) {
        try {
            // Iterates over a copy of the cache, so changes to the manager's map during the loop
            // do not affect it.
            Map<String, Integer> cacheMap = new HashMap<>(RewardVideoAdManager.getInstance().getRewardVideoCache());
            JsonObject rootJson1 = new JsonObject();
            for (Map.Entry<String, Integer> entry : cacheMap.entrySet()) {
                String key = entry.getKey();
                JsonObject childJson = new JsonObject();
                String[] arr = key.split("-");
                if (arr.length == 3) {
                    childJson.addProperty("channal", arr[0]);
                    childJson.addProperty("appId", arr[1]);
                    childJson.addProperty("positionId", arr[2]);
                    childJson.addProperty("status", entry.getValue() != null && entry.getValue() == 1 ? "1" : "0");
                    rootJson1.add(arr[0], childJson);
                }
            }
            String value = rootJson1.toString();
            function.onCallBack(value);
            Logger.d("video_ready_state %s ", value);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the single brand AdPosition in a list. show_toast defaults to 0 and run_callback to 1;
     * when run_callback is 0 the reply function is withheld, so the page gets no answer.
     */
    private void handleShowRewardVideo(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            Map<String, String> requestJson = JsonUtils.toMap(data);
            boolean isShowToast = 1 == BaseDataParse.parseInt(requestJson.get("show_toast"), 0);
            boolean run_callback = 1 == BaseDataParse.parseInt(requestJson.get("run_callback"), 1);
            List<AdPosition> adPositions = new ArrayList<>();
            AdPosition json = JsonUtils.fromJson(requestJson.get("brand"), AdPosition.class);
            adPositions.add(json);
            RewardVideoAdManager.getInstance().showRewardVideo(adPositions, getActivity(), run_callback ? function : null, isShowToast, requestJson.get("v_type"));
        }
    }

    /**
     * cash_type chooses the endpoint: "0" calls wechat_user_cash with score and user_name, "1"
     * calls alipay_user_cash when alipay_account is set, and "2" calls phone_cash when mobile is
     * set. Other combinations send nothing. Replies are serialized HttpResponse objects.
     */
    private void handleUserCash(String data, CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            Map<String, String> requestJson = JsonUtils.toMap(data);
            String cash_type = requestJson.get("cash_type");
            String score = requestJson.get("score");
            String user_name = requestJson.get("user_name");
            String alipay_account = requestJson.get("alipay_account");
            String mobile = requestJson.get("mobile");
            if ("0".equals(cash_type)) {// 微信
                RxHttp.call("wechat_user_cash", response -> notifyWechatCashSuccess(function, response),
                        (fromCash, e) -> notifyWechatCashError(function, fromCash, e), score, user_name);
            } else if ("1".equals(cash_type) && !TextUtils.isEmpty(alipay_account)) {// 支付宝
                RxHttp.call("alipay_user_cash", response -> notifyAlipayCashSuccess(function, response),
                        (fromCash, e) -> notifyAlipayCashError(function, fromCash, e), score, alipay_account, user_name);
            } else if ("2".equals(cash_type) && !TextUtils.isEmpty(mobile)) {// 充值手机
                RxHttp.call("phone_cash", response -> notifyPhoneCashSuccess(function, response),
                        (fromCash, e) -> notifyPhoneCashError(function, fromCash, e), score, mobile);
            }
        }
    }

    /**
     * Replies only when response.success is true; an unsuccessful response sends nothing and
     * leaves the dialog as it is. A detached fragment skips everything.
     */
    private void notifyWechatCashSuccess(CallBackFunction function, HttpResponse response) {
        if (isDetached())
            return;
        if (response.success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    /**
     * Replies with HttpResponse(false, message), using a fixed failure text when the exception
     * carries no message.
     */
    private void notifyWechatCashError(CallBackFunction function, boolean fromCash, HttpException e) {
        if (isDetached())
            return;
        if (progressDialog != null)
            progressDialog.dismiss();
        String msg = e.message;
        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    /**
     * Same rule as the wechat success path: only a successful response dismisses the dialog and
     * replies.
     */
    private void notifyAlipayCashSuccess(CallBackFunction function, HttpResponse response) {
        if (isDetached())
            return;
        if (response.success) {
            if (progressDialog != null)
                progressDialog.dismiss();
            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    /**
     * Replies with the exception message, or the fixed failure text when it is empty.
     */
    private void notifyAlipayCashError(CallBackFunction function, boolean fromCash, HttpException e) {
        if (isDetached())
            return;
        if (progressDialog != null)
            progressDialog.dismiss();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String msg = e.message;
        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    /**
     * Only a successful response dismisses the dialog and replies.
     */
    private void notifyPhoneCashSuccess(CallBackFunction function, HttpResponse response) {
        if (isDetached())
            return;
        if (response.success) {
            if (progressDialog != null)
                progressDialog.dismiss();
            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    /**
     * Replies with the exception message, or the fixed failure text when it is empty.
     */
    private void notifyPhoneCashError(CallBackFunction function, boolean fromCash, HttpException e) {
        if (isDetached())
            return;
        if (progressDialog != null)
            progressDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        String msg = e.message;
        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    /**
     * Reads three AdPosition JSON strings, and ad_position with a non-empty channel is required.
     * The channel picks the first loader, and each loader gets a fallback runnable: BAIDU falls
     * back to the Toutiao position, TOUTIAO to the Baidu position, the listed API channels to a
     * random pick, and QQ to Baidu and then Toutiao. Unknown channels do nothing.
     */
    private void handleShowFullScreenAd(String data, CallBackFunction function) {
        try {
            Map<String, String> strMap = JsonUtils.toMap(data);
            String adPositionStr = strMap.get("ad_position");
            String baiduAdPositionStr = strMap.get("baidu_ad_position");
            String toutiaoAdPositionStr = strMap.get("toutiao_ad_position");
            AdPosition adPosition = JsonUtils.fromJson(adPositionStr, AdPosition.class);
            AdPosition baiduAdPosition = JsonUtils.fromJson(baiduAdPositionStr, AdPosition.class);
            AdPosition toutiaoAdPosition = JsonUtils.fromJson(toutiaoAdPositionStr, AdPosition.class);
            if (adPosition == null || TextUtils.isEmpty(adPosition.channel)) {
                return;
            }
            // A new helper is built per request and given the disposables and this fragment before
            // any load.
            RewardAdHelper rewardAdHelper = RewardAdHelper.newInstance(getActivity());
            rewardAdHelper.setDisposables(compositeDisposable);
            rewardAdHelper.setFragment(this);
            if (adPosition.channel.equals("BAIDU")) {
                rewardAdHelper.loadBaiduAd(adPosition,
                        () -> playAdPositionFirst(toutiaoAdPosition, rewardAdHelper, function), function);
            } else if (adPosition.channel.equals("TOUTIAO")) {
                rewardAdHelper.loadToutiaoAd(adPosition,
                        () -> playAdStringVariant(baiduAdPositionStr, rewardAdHelper, baiduAdPosition, function), function);
            } else if (adPosition.channel.equals("JiaTou")
                    || adPosition.channel.equals("XinYi")
                    || adPosition.channel.equals("FanWei")
                    || adPosition.channel.equals("BeiYe")
                    || adPosition.channel.equals("ZhiHe")
                    || adPosition.channel.equals("WangMai")
                    || adPosition.channel.equals("YingNa")
                    || adPosition.channel.equals("Vlion")
                    || adPosition.channel.equals("HuZhong")
                    || adPosition.channel.equals("BeiAi")
                    || adPosition.channel.equals("DianGuan") ) {
                rewardAdHelper.loadApiAd(adPosition,
                        () -> playAdRandomFallback(baiduAdPosition, rewardAdHelper, function, toutiaoAdPosition), function);
            } else if (adPosition.channel.equals("QQ")) {
                rewardAdHelper.loadQqAd(adPosition,
                        () -> playAdQqFallback(baiduAdPositionStr, rewardAdHelper, baiduAdPosition, function, toutiaoAdPosition), function);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback after a BAIDU load: tries the Toutiao position once, with no further fallback.
     */
    private static void playAdPositionFirst(AdPosition toutiaoAdPosition, RewardAdHelper rewardAdHelper,
                                            CallBackFunction function) {
        if (toutiaoAdPosition != null) {
            rewardAdHelper.loadToutiaoAd(toutiaoAdPosition, null, function);
        }
    }

    /**
     * Fallback after a TOUTIAO load: tries the Baidu position when its JSON string was present,
     * with no further fallback.
     */
    private static void playAdStringVariant(String baiduAdPositionStr, RewardAdHelper rewardAdHelper,
                                            AdPosition baiduAdPosition, CallBackFunction function) {
        if (baiduAdPositionStr != null) {
            //加头条失败加载百度的数据
            rewardAdHelper.loadBaiduAd(baiduAdPosition, null, function);
        }
    }

    /**
     * Math.random() at or below 0.5 prefers Baidu, otherwise Toutiao. Each side falls back to the
     * other when its position is null, and nothing loads when both are null.
     */
    private static void playAdRandomFallback(AdPosition baiduAdPosition, RewardAdHelper rewardAdHelper,
                                             CallBackFunction function, AdPosition toutiaoAdPosition) {
        //加载穿山甲或者百度
        if (Math.random() <= 0.5d) {
            if (baiduAdPosition != null) {
                rewardAdHelper.loadBaiduAd(baiduAdPosition, null, function);
            } else if (toutiaoAdPosition != null) {
                rewardAdHelper.loadToutiaoAd(toutiaoAdPosition, null, function);
            }
        } else {
            if (toutiaoAdPosition != null) {
                rewardAdHelper.loadToutiaoAd(toutiaoAdPosition, null, function);
            } else if (baiduAdPosition != null) {
                rewardAdHelper.loadBaiduAd(baiduAdPosition, null, function);
            }
        }
    }

    /**
     * Fallback after a QQ load: prefers the Baidu position when its JSON string was present,
     * otherwise the Toutiao position when it parsed.
     */
    private static void playAdQqFallback(String baiduAdPositionStr, RewardAdHelper rewardAdHelper,
                                         AdPosition baiduAdPosition, CallBackFunction function, AdPosition toutiaoAdPosition) {
        if (baiduAdPositionStr != null) {
            //如果腾讯的广告返回为空，尝试获取百度的广告
            rewardAdHelper.loadBaiduAd(baiduAdPosition, null, function);
        } else if (toutiaoAdPosition != null) {
            rewardAdHelper.loadToutiaoAd(toutiaoAdPosition, null, function);
        }
    }

    /**
     * Needs task_id. The info-flow ad marks the task pending, so task_record_end is sent on the
     * next onResume, and its second callback sends webOnResume to the page.
     */
    private void handleShowAdMobileDialog(String data, CallBackFunction function) {
        //用于显示对应的“移动广告” dialog 展示
        Map<String, String> requestParams = JsonUtils.toMap(data);
        String taskId = requestParams.get("task_id");
        if (!TextUtils.isEmpty(taskId)) {
            RewardAdHelper rewardAdHelper = RewardAdHelper.newInstance(getActivity());
            rewardAdHelper.setDisposables(compositeDisposable);
            rewardAdHelper.setFragment(this);
            rewardAdHelper.loadInfoFlowAd(taskId, () -> markPendingTask(taskId), this::sendWebOnResume);
        }
    }

    /**
     * Stores the task for reportTaskEnd; a later call replaces an earlier pending task.
     */
    private void markPendingTask(String taskId) {
        needResumeTask = true;
        this.taskRecordId = taskId;
    }

    private void sendWebOnResume() {
        webView.callHandler("webOnResume", null, null);
    }

    /**
     * Same pending-task flow as showAdMobileDialog, but through ClickAdContainerDialog. When the
     * dialog closes, the page gets webOnResume with the handler name as data.
     */
    private void handleShowXiaomiClickAdDialog(String data, CallBackFunction function) {
        Map<String, String> requestParams = JsonUtils.toMap(data);
        String taskId = requestParams.get("task_id");
        String strAdPosition = requestParams.get("adPosition");
        AdPosition adPosition = JsonUtils.fromJson(strAdPosition, AdPosition.class);
        if (!TextUtils.isEmpty(taskId)) {
            //展示小米广告
            ClickAdContainerDialog clickAdContainerDialog = new ClickAdContainerDialog(getActivity(), adPosition, taskId,
                    () -> markPendingTaskAd(taskId));
            clickAdContainerDialog.setOnDismissListener(dialog -> {
                //发送onResume回调
                onXiaomiDialogDismiss(dialog);
            });
            clickAdContainerDialog.show();
        }
    }

    private void markPendingTaskAd(String taskId) {
        needResumeTask = true;
        this.taskRecordId = taskId;
    }

    private void onXiaomiDialogDismiss(DialogInterface dialog) {
        webView.callHandler("webOnResume", "showXiaoMiClickAdDialog", null);
    }

    /**
     * Unparseable data is reported to MobclickAgent with the raw data and uid, and no dialog is
     * shown.
     */
    private void handleShowRewardDialog(String data, CallBackFunction function) {
        ShowRewardModel showRewardModel = JsonUtils.fromJson(data, ShowRewardModel.class);
        if (showRewardModel == null) {
            MobclickAgent.reportError(App.getAppContext(), "ErrorType-> showRewardModel errorMsg ->"
                    + data + " uid ->" + App.getUid());
            return;
        }
        WebViewUtils.showRewardDialog(getActivity(), webView, showRewardModel);
    }

    /**
     * Any value other than "1", including null, turns agent back off.
     */
    private void handleAgentBackEvent(String data, CallBackFunction function) {
        agentBackEnabled = "1".equals(data);
    }

    /**
     * Each event is serialized as {url, state, text} plus progress or msg where relevant and sent
     * to the page's download_callback; onPause is only logged. The url is captured per listener,
     * so one fragment can follow several downloads.
     */
    private OkDownloadEnqueueListener createDownloadListener(String url) {
        return new OkDownloadEnqueueListener() {
            @Override
            public void onStart(int id) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onStart");
                // onStart sends progress as the string "0", while onProgress and onFinish send
                // numbers.
                jsonObject.addProperty("progress", "0");
                jsonObject.addProperty("text", "开始下载");
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                Logger.t("download_callback").json(result);
            }

            @Override
            public void onProgress(int progress, long current, long total) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onProgress");
                jsonObject.addProperty("progress", progress);
                jsonObject.addProperty("text", "下载中");
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                Logger.t("download_callback").json(result);
            }

            @Override
            public void onResume() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onRestart");
                jsonObject.addProperty("text", "继续下载");
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                Logger.t("download_callback").json(result);
            }

            // Pause is logged but not sent to the page, so the page keeps showing the last
            // progress state.
            @Override
            public void onPause() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onPause");
                jsonObject.addProperty("text", "暂停下载");
                String result = JsonUtils.toJson(jsonObject);
                // 暂停状态只写日志，不回调给网页
                Logger.t("download_callback").json(result);
            }

            @Override
            public void onFinish() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onFinish");
                jsonObject.addProperty("progress", 100);
                jsonObject.addProperty("text", "下载完成");
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                Logger.t("download_callback").json(result);
            }

            @Override
            public void onCancel() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onCancel");
                jsonObject.addProperty("text", "取消");
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                Logger.t("download_callback").json(result);
            }

            // After telling the page, it deletes the temp file for this URL when one exists; a
            // failure while deleting is contained by runSafely.
            @Override
            public void onError(OkDownloadError error) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("url", url);
                jsonObject.addProperty("state", "onError");
                jsonObject.addProperty("text", "下载出错");
                jsonObject.addProperty("msg", error.getMessage());
                String result = JsonUtils.toJson(jsonObject);
                if (webView != null) {
                    webView.callHandler("download_callback", result, null);
                }
                RunUtils.runSafely(() -> deleteTempFile(url));

                Logger.t("download_callback").json(result);
            }

            private void deleteTempFile(String url) {
                File file = DownManager.getTempFile(url);
                if (file != null && file.exists())
                    file.delete();
            }
        };
    }

    /**
     * Reads the ad position list from dialogAdPosition and the dialog settings; ad_click_able must
     * be 1 to make the ad clickable. Shaking stops while the dialog is open and restarts when it
     * is dismissed, and onResume also skips restarting it while the dialog shows. The dialog
     * answers the page through the reply function.
     */
    private void showOpenApiAdDialog(String data, CallBackFunction function) {
        Map<String, String> requestData = JsonUtils.toMap(data);
        String str_ad_position = requestData.get("dialogAdPosition");
        ArrayList<AdPosition> adPosition = JsonUtils.fromJsonList(str_ad_position, AdPosition.class);
        String default_image = requestData.get("default_image");
        String default_url = requestData.get("default_url");
        String url_type = requestData.get("url_type");
        String coin = requestData.get("coin");
        String taskId = ObjectUtils.asString(requestData.get("task_id"));
        int count_down_time = BaseDataParse.parseInt(requestData.get("count_down_time"));
        boolean isAdClickable = 1 == BaseDataParse.parseInt(requestData.get("ad_click_able"));
        if (shakeUtils != null) {
            shakeUtils.stop();
        }
        openApiAdDialog = new OpenApiAd2Dialog(getActivity(), default_image,
                default_url, adPosition, count_down_time, coin,
                isAdClickable, url_type, function::onCallBack, taskId);
        openApiAdDialog.setOnDismissListener(dialog -> onOpenApiDialogDismiss(dialog));
        openApiAdDialog.show();
    }

    private void onOpenApiDialogDismiss(DialogInterface dialog) {
        if (shakeUtils != null) {
            shakeUtils.start();
        }
    }

    /**
     * Maps the page's JSON keys onto openWebPage. need_param is true only when it parses to 1, so
     * a missing key gives false, unlike the fragment argument default of true; type defaults to 0
     * when absent.
     */
    public static void openUrlByParams(Context context, String data) {
        Map<String, String> requestJson = JsonUtils.toMap(data);
        if (requestJson == null)
            return;
        String url = requestJson.get("url");
        String task_id = requestJson.get("task_id");
        String hot_id = requestJson.get("hot_id");
        String record_time = requestJson.get("record_time");
        String is_show_time_record = requestJson.get("is_show_time_record");
        String is_reward_read = requestJson.get("is_reward_read");
        String need_slide = requestJson.get("need_slide");
        String baidu_appid = requestJson.get("baidu_appid");
        String urlType = requestJson.get("url_type");
        String needParam = requestJson.get("need_param");
        int type = 0;
        if (requestJson.containsKey("type")) {
            type = BaseDataParse.parseInt(requestJson.get("type"));
        }
        openWebPage(context, url, task_id, hot_id, record_time,
                is_show_time_record, is_reward_read, need_slide, urlType, 1 == BaseDataParse.parseInt(needParam), type, baidu_appid);
    }

    /**
     * Does nothing for an empty url. Type 0 opens this fragment in MoreActivity, type 1 opens
     * WebAdFragment (for result with request code 1 when context is a FragmentActivity), and type
     * 2 fires an ACTION_VIEW intent. Other types are ignored.
     */
    public static void openWebPage(Context context, String url, String taskId, String hotId,
                                   String recordTime, String isShowTimeRecord, String isRewardRead,
                                   String needSlide, String urlType, boolean needParam, int type, String baiduId) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", url);
            bundle.putBoolean("need_param", needParam);
            bundle.putString("task_id", taskId);
            bundle.putString("hot_id", hotId);
            bundle.putString("is_show_time_record", isShowTimeRecord);
            bundle.putString("is_reward_read", isRewardRead);
            bundle.putString("need_slide", needSlide);
            bundle.putString("url_type", urlType);
            bundle.putString("baidu_appid", baiduId);
            // Stored with putInt because initTaskRecord reads record_time with getInt; a string
            // value under that key would read as 0 and turn timing off.
            bundle.putInt("record_time", BaseDataParse.parseInt(recordTime));
            if (type == 0) {
                MoreActivity.startFragment(context, WebViewFragment.class, bundle);
            } else if (type == 1) {
                if (context instanceof FragmentActivity) {
                    MoreActivity.startFragmentFromActivity((FragmentActivity) context, WebAdFragment.class, bundle, 1);
                } else {
                    MoreActivity.startFragment(context, WebAdFragment.class, bundle);
                }
            } else if (type == 2) {
                RunUtils.runSafely(() -> startViewIntent(url, context));
            }
        }
    }

    /**
     * Plain ACTION_VIEW for the URL, so the system picks the handling app.
     */
    private static void startViewIntent(String url, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Accepts only URLs starting with "http". need_param is true only for type 0, and no task
     * arguments are passed, so the opened page records nothing.
     */
    public static void openUrlByType(Context context, String url, int type) {

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", url);
            bundle.putBoolean("need_param", type == 0);
            if (type == 0) {
                MoreActivity.startFragment(context, WebViewFragment.class, bundle);
            } else if (type == 1) {
                if (context instanceof FragmentActivity) {
                    MoreActivity.startFragmentFromActivity((FragmentActivity) context, WebAdFragment.class, bundle, 1);
                } else {
                    MoreActivity.startFragment(context, WebAdFragment.class, bundle);
                }
            } else if (type == 2) {
                RunUtils.runSafely(() -> openUrlWithViewIntent(url, context));
            }
        }
    }

    private static void openUrlWithViewIntent(String url, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * true restarts the countdown from pageDetentionSeconds, and false only stops it. Each tick
     * parses the shown number and decrements it; with 3 the display goes 2, 1, 0, and the fourth
     * tick hides the hint, stops and reports task_ad_callback with "1","0". Because pause keeps
     * the remaining count, a resume continues where it stopped, and after a report the count is 0,
     * so later resumes do nothing.
     */
    private void startStayTimer(boolean isStart) {
        if (isStart) {
            if (stayTimeDisposable != null) {
                stayTimeDisposable.dispose();
            }
            if (this.pageDetentionSeconds > 0) {
                //指定停留时间大于零才开启任务
                article_stay_time_text.setText(String.valueOf(pageDetentionSeconds));
                // Any earlier countdown is disposed first, so at most one stay timer runs.
                stayTimeDisposable = Observable.interval(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        onStayTick(value);
                    }

                    public void onStayTick(Long aLong) {
                        // The displayed text is the source of the count; text that fails to parse
                        // gives 0, which ends the countdown and reports.
                        pageDetentionSeconds = BaseDataParse.parseInt(article_stay_time_text.getText().toString(), 0);
                        if (pageDetentionSeconds > 0) {
                            pageDetentionSeconds--;
                            article_stay_time_text.setText(String.valueOf(pageDetentionSeconds));
                        } else {
                            article_record_hint_layout.setVisibility(View.GONE);
                            if (stayTimeDisposable != null)
                                stayTimeDisposable.dispose();
                            //上报任务接口
                            RxHttp.call(this, "task_ad_callback", response -> showAdCallbackResponse(response),
                                    (fromCash, e) -> logAdCallbackError(fromCash, e), "1", "0");
                        }
                    }

                    private void showAdCallbackResponse(HttpResponse response) {
                        Map<String, String> itemsMap = JsonUtils.toMap(response.itemValue);
                        String score = ObjectUtils.asString(itemsMap.get("score"));
                        String desc = ObjectUtils.asString(itemsMap.get("desc"));
                        if (!TextUtils.isEmpty(score)) {
                            ToastUtils.showCoinToast(score, desc);
                        }
                    }

                    private void logAdCallbackError(boolean fromCash, HttpException e) {
                        Logcat.error(e, "");
                    }
                });
                compositeDisposable.add(stayTimeDisposable);
            }
        } else {
            if (stayTimeDisposable != null) {
                stayTimeDisposable.dispose();
            }
        }
    }

    /**
     * Every result first goes to the gallery or camera helper when one is active. For
     * REQUEST_REPAIR_RECORD it then loads one ad for repairAdPosition by channel, BAIDU, TOUTIAO
     * or QQ, with no fallback and no page callback. A null data intent throws and is swallowed by
     * the empty catch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (WebViewUtils.getInstance().getTakeGalleryOrCamera() != null) {
            WebViewUtils.getInstance().getTakeGalleryOrCamera().onActivityResult(requestCode, resultCode, data);
        }
        // The helper is created before the detached and null checks, so it is built even when
        // nothing loads.
        if (requestCode == REQUEST_REPAIR_RECORD) {
            try {
                AdPosition repairAdPosition = data.getParcelableExtra("repairAdPosition");
                RewardAdHelper rewardAdHelper = RewardAdHelper.newInstance(getActivity());
                rewardAdHelper.setDisposables(compositeDisposable);
                rewardAdHelper.setFragment(this);
                if (repairAdPosition != null && !isDetached()) {
                    if (repairAdPosition.channel.equals("BAIDU")) {
                        rewardAdHelper.loadBaiduAd(repairAdPosition, null, null);
                    } else if (repairAdPosition.channel.equals("TOUTIAO")) {
                        rewardAdHelper.loadToutiaoAd(repairAdPosition, null, null);
                    } else if (repairAdPosition.channel.equals("QQ")) {
                        rewardAdHelper.loadQqAd(repairAdPosition, null, null);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends the key to a fixed deep link; if no app handles it, startActivity throws and a toast
     * asks for the app to be installed.
     */
    public void joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastAsync("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }

    /**
     * An empty uid uses the built-in default link; a missing handler app leads to the same install
     * toast as joinQqGroup.
     */
    private void chatWithQq(String uid) {
        try {
            String url = TextUtils.isEmpty(uid) ? "mqqwpa://im/chat?chat_type=wpa&uin=100000001" : "mqqwpa://im/chat?chat_type=wpa&uin=" + uid;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showToastAsync("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }

    /**
     * Sets the client that tracks page loading, shows the retry frame on errors, routes link
     * clicks and starts the click-reward timer.
     */
    public void configureWebViewClient(final BridgeWebView bridgeWebView) {
        bridgeWebView.setWebViewClient(new WebViewClient() {

            // Resets and shows the progress bar for each new page; onProgressChanged fades it out
            // again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setProgress(0);
                mProgressBar.setAlpha(1f);
            }

            // Ends a running pull-to-refresh; onProgressChanged can also end it earlier.
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                if (pullToRefreshWebView != null && pullToRefreshWebView.isRefreshing()) {
                    pullToRefreshWebView.onRefreshComplete();
                }
            }

            // Only main-frame failures show the retry frame, so failing images or scripts are
            // ignored. The retry action reloads and shows the frame again if the network is still
            // down.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                super.onReceivedError(view, request, webResourceError);
                // 加载网页发生错误
                if (request.isForMainFrame() && mFrameView != null) {
                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable(() -> {
                        webView.reload();
                        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
                            mFrameView.setRepeatShown(true);
                        }
                    });
                }
            }

            // On API 23 and later the request-based overload above handles errors, so this one
            // returns early there to avoid setting up the retry frame twice.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d("onReceivedError des-> %s errorCode-> %s", description, errorCode);
                // Android M 以上忽略
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // 加载网页发生错误
                if (mFrameView != null) {
                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable(() -> {
                        webView.reload();
                        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
                            mFrameView.setRepeatShown(true);
                        }
                    });
                }
            }

            // Returns false for http(s) links only while record timing is enabled, keeping them in
            // this view and counting them as activity; otherwise they open in a new WebAdFragment.
            // Other schemes go to an ACTION_VIEW intent. When rewardedClickAd is set, each
            // navigation also starts a five-second timer that reports task_ad_callback with
            // "1","1", and a newer navigation cancels the older timer.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHandled = true;
                if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    if (isRecordEnabled()) {
                        lastScrollTime = System.currentTimeMillis() / 1000;
                        isHandled = false;
                    } else {
                        isHandled = true;
                        openAdPage(url);
                    }
                } else {
                    isHandled = true;
                    openIntentUrl(url);
                }
                // The reward timer runs for every handled navigation, in-view or not; the report
                // is sent only if five seconds pass without another navigation.
                if (rewardedClickAd) {
                    if (adCallbackDisposable != null) {
                        adCallbackDisposable.dispose();
                    }
                    adCallbackDisposable = Observable.timer(5, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long value) throws Exception {
                                    onCallbackTimeout(value);
                                }

                                public void onCallbackTimeout(Long aLong) throws Exception {
                                    if (adCallbackDisposable != null) {
                                        adCallbackDisposable.dispose();
                                    }
                                    RxHttp.call(this, "task_ad_callback", response -> showAdCallbackResponse(response),
                                            (fromCash, e) -> logAdCallbackError(fromCash, e), "1", "1");
                                }

                                private void showAdCallbackResponse(HttpResponse response) {
                                    Map<String, String> itemsMap = JsonUtils.toMap(response.itemValue);
                                    String score = ObjectUtils.asString(itemsMap.get("score"));
                                    String desc = ObjectUtils.asString(itemsMap.get("desc"));
                                    if (!TextUtils.isEmpty(score)) {
                                        ToastUtils.showCoinToast(score, desc);
                                    }
                                }

                                private void logAdCallbackError(boolean fromCash, HttpException e) {
                                    Logcat.error(e, "");
                                }
                            });
                    compositeDisposable.add(adCallbackDisposable);
                }
                return isHandled;
            }

            // Cancelling makes the load fail on any certificate error instead of continuing.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    /**
     * When no app handles the scheme, the exception is printed and the navigation is dropped.
     */
    private void openIntentUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAdPage(String url) {
        Bundle bd = new Bundle();
        bd.putString("url", url);
        ServerUtils.reportAdCollect(7, "click", 2, 0);
        MoreActivity.startFragment(getActivity(), WebAdFragment.class, bd);
    }

    /**
     * Unlike handleDownloadAppWithCallback, it keeps app.id, registers no DownSerivce listener and
     * does not add the URL to downloadUrls; the sticky event carries a listener built by
     * DownManager.
     */
    private void downloadSpreadApp(SpreadApp app) {
        if (app == null) return;
        if (TextUtils.isEmpty(app.url)) return;
        boolean hasTitle = !TextUtils.isEmpty(app.title);
        DownManager.startDownloadIfAllowed(getActivity(), app, true, false, hasTitle);
        RxStickyBus.getInstance().postSticky(new DownloadCallbackEnqueueEvent(app.url, DownManager.createEnqueueListener(getActivity(), app)));
    }

    /**
     * Sets the chrome client that handles titles, the progress bar, refresh completion and popup
     * windows.
     */
    public void configureWebChromeClient(BridgeWebView bridgeWebView, final long start) {
        bridgeWebView.setWebChromeClient(new BridgeWebChromeClient() {
            // Titles longer than 12 characters are cut to the first 12 plus "...", so a
            // 20-character title shows 12 characters and the ellipsis; empty titles leave the
            // views unchanged.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (title.length() > 12) {
                        txtTitle.setText(title.substring(0, 12) + "...");
                        external_title_text.setText(title.substring(0, 12) + "...");
                    } else {
                        txtTitle.setText(title);
                        external_title_text.setText(title);
                    }
                }
            }

            // Adds 10 so the bar moves at once. When the reported progress reaches 85 (95 after
            // the offset), it fades the bar over 300 ms, ends any refresh and checks the network
            // frame again; for example 90 becomes 100 and triggers the fade.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                newProgress += 10;
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 95) {
                    ViewCompat.animate(mProgressBar).alpha(0).setDuration(300);
                    if (pullToRefreshWebView != null && pullToRefreshWebView.isRefreshing()) {
                        pullToRefreshWebView.onRefreshComplete();
                    }
                    refreshNetworkFrame();
                }
            }

            // Only user-initiated non-dialog popups are taken over. A temporary WebView receives
            // the popup's navigation; an http URL opens in WebAdFragment and the temporary view is
            // destroyed. Other requests go to the superclass.
            @Override
            public boolean onCreateWindow(final WebView view, boolean dialog, final boolean userGesture, Message resultMsg) {
                if (dialog || !userGesture) {
                    return super.onCreateWindow(view, dialog, userGesture, resultMsg);
                }
                WebView destView = new WebView(view.getContext());
                destView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                        if (getActivity() != null && !TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("http")) {
                            Bundle bd = new Bundle();
                            bd.putString("url", requestUrl);
                            ServerUtils.reportAdCollect(4, "click", 2, 0);
                            MoreActivity.startFragment(getActivity(), WebAdFragment.class, bd);
                            destView.destroy();
                        }
                        // Returning true for every URL keeps the temporary view from loading
                        // anything itself.
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(destView);
                resultMsg.sendToTarget();
                return true;
            }
        });
    }

    /**
     * Offline shows the retry frame, whose action reloads the page; online shows the content
     * container. It runs at startup and each time progress passes the fade threshold.
     */
    private void refreshNetworkFrame() {
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            mFrameView.setRepeatShown(true);
            mFrameView.setRepeatRunnable(() -> reloadWebView());
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    private void reloadWebView() {
        webView.reload();
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            mFrameView.setRepeatShown(true);
        }
    }

    /**
     * Requests storage permission, then on an IO thread downloads the image with Glide, draws both
     * text overlays and writes a JPEG; results come back on the main thread. A denied permission
     * or a null bitmap becomes an error that ends in a save_pic_failed toast.
     */
    private void saveComposedPoster(Poster poster) {
        Disposable disposable = new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .flatMap(granted -> fetchPosterImage(poster, granted))
                .flatMap(bitmap -> composeFirstTextOverlay(poster, bitmap))
                .flatMap(bitmap -> composeSecondTextOverlay(poster, bitmap))
                .flatMap(bitmap -> saveComposedPosterFile(poster, bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageSaved, throwable -> logImageSaveError(throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Glide's submit().get() blocks, so this must run off the main thread, which the
     * observeOn(Schedulers.io()) before it arranges.
     */
    private ObservableSource<Bitmap> fetchPosterImage(Poster poster, Boolean granted) throws Exception {
        Bitmap bitmap = null;
        if (granted) {
            bitmap = Glide.with(getActivity()).asBitmap().load(poster.getImg_url()).submit().get();
            if (bitmap != null) {
                return Observable.just(bitmap);
            } else {
                return Observable.error(new Throwable(App.getResString(R.string.save_pic_failed)));
            }
        } else {
            return Observable.error(new Throwable(App.getResString(R.string.no_write_permission)));
        }
    }

    /**
     * font_color is decimal "r,g,b", so "255,62,63" gives Color.rgb(255, 62, 63). Fewer than three
     * parts or non-numeric parts throw and end the chain with the failure toast.
     */
    private static ObservableSource<Bitmap> composeFirstTextOverlay(Poster poster, Bitmap overview) throws Exception {
        Text text1 = poster.getCompose_info().get(0);
        String[] color1 = text1.getFont_color().split(",");
        int colorInt1 = Color.rgb(Integer.parseInt(color1[0]), Integer.parseInt(color1[1]),
                Integer.parseInt(color1[2]));
        overview = BitmapUtils.drawText(overview, text1.getText(), true, colorInt1,
                text1.getFont_size(), text1.getPosition_y());
        return Observable.just(overview);
    }

    private static ObservableSource<Bitmap> composeSecondTextOverlay(Poster poster, Bitmap bitmap) throws Exception {
        Text text2 = poster.getCompose_info().get(1);
        String[] color2 = text2.getFont_color().split(",");
        int colorInt2 = Color.rgb(Integer.parseInt(color2[0]), Integer.parseInt(color2[1]),
                Integer.parseInt(color2[2]));
        bitmap = BitmapUtils.drawText(bitmap, text2.getText(), true, colorInt2,
                text2.getFont_size(), text2.getPosition_y());
        return Observable.just(bitmap);
    }

    /**
     * Writes into image/<app name> under external storage, naming the file after the last path
     * segment of img_url, so a poster with the same image name overwrites the earlier file. The
     * JPEG uses quality 100, and the stream is closed even when compress throws.
     */
    private static ObservableSource<File> saveComposedPosterFile(Poster poster, Bitmap overview) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "image" + File.separator + App.getResString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // If the directory could not be created, the stream constructor below throws and the chain
        // ends in an error.
        File file2 = new File(dir, poster.getImg_url()
                .substring(poster.getImg_url().lastIndexOf("/") + 1));
        FileOutputStream fos2 = new FileOutputStream(file2);
        try {
            overview.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
            fos2.flush();
        } finally {
            fos2.close();
        }
        return Observable.just(file2);
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file so the media scanner indexes
     * it.
     */
    private void onImageSaved(File file) throws Exception {
        if (file.exists()) {
            ToastUtils.showToastRes(R.string.save_image_success_2);
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(intent);
        } else {
            ToastUtils.showToastRes(R.string.save_pic_failed);
        }
    }

    private static void logImageSaveError(Throwable throwable) throws Exception {
        ToastUtils.showToastRes(R.string.save_pic_failed);
    }

    /**
     * Copies share_text to the clipboard first, then after a two-second delay builds the same
     * composed bitmap without asking for any permission and shares it as an image. Errors are only
     * logged.
     */
    private void shareComposedPoster(Poster poster, final String share_text) {
        if (!TextUtils.isEmpty(share_text)) {
            TextUtil.copyTextWithMessage(share_text, App.getResString(R.string.copy_share_message));
        }
        Disposable disposable = Observable.just(true)
                .delay(2000, TimeUnit.MILLISECONDS)
                .flatMap(granted -> fetchPosterBitmap(poster, granted))
                .flatMap(bitmap -> composeFirstTextOverlayAlt(poster, bitmap))
                .flatMap(bitmap -> composeSecondTextOverlayAlt(poster, bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> shareBitmapPoster(share_text, bitmap), throwable -> Logcat.error(throwable, ""));
        compositeDisposable.add(disposable);
    }

    /**
     * Blocking Glide load on the IO scheduler; a null bitmap here would make Observable.just
     * throw.
     */
    private ObservableSource<Bitmap> fetchPosterBitmap(Poster poster, Boolean aBoolean) throws Exception {
        return Observable.just(Glide.with(getActivity()).asBitmap().load(poster.getImg_url()).submit().get());
    }

    private static ObservableSource<Bitmap> composeFirstTextOverlayAlt(Poster poster, Bitmap overview) throws Exception {
        Text text1 = poster.getCompose_info().get(0);
        String[] color1 = text1.getFont_color().split(",");
        int colorInt1 = Color.rgb(Integer.parseInt(color1[0]), Integer.parseInt(color1[1]),
                Integer.parseInt(color1[2]));
        overview = BitmapUtils.drawText(overview, text1.getText(), true,
                colorInt1, text1.getFont_size(), text1.getPosition_y());
        return Observable.just(overview);
    }

    private static ObservableSource<Bitmap> composeSecondTextOverlayAlt(Poster poster, Bitmap bitmap) throws Exception {
        Text text2 = poster.getCompose_info().get(1);
        String[] color2 = text2.getFont_color().split(",");
        int colorInt2 = Color.rgb(Integer.parseInt(color2[0]), Integer.parseInt(color2[1]),
                Integer.parseInt(color2[2]));
        bitmap = BitmapUtils.drawText(bitmap, text2.getText(), true, colorInt2,
                text2.getFont_size(), text2.getPosition_y());
        return Observable.just(bitmap);
    }

    /**
     * Builds a ShareInfo from the bitmap and text; a null bitmap shares nothing.
     */
    private void shareBitmapPoster(final String share_text, Bitmap bitmap) throws Exception {
        if (bitmap != null) {
            ShareInfo info = new ShareInfo(bitmap, share_text);
            weixinAuthorizer.share(getActivity(), 8, info, null);
        }
    }

    /**
     * 封装的解析分享实体数据
     */
    private ShareInfo parseShareInfo(String shareJson) {
        // Empty input returns null, which makes every share handler stop; a parsed info with a
        // thumb starts downloading that thumb.
        if (!TextUtils.isEmpty(shareJson)) {
            ShareInfo info = JsonUtils.fromJson(shareJson, ShareInfo.class);
            if (info != null && !TextUtils.isEmpty(info.thumb)) {
                ArticleUtils.downloadImage(info.thumb);
            }
            return info;
        }
        return null;
    }

    /**
     * Restarts the stay countdown, installs the step callback, tells the page about every resume
     * after the first, restarts shaking unless the API ad dialog is open, sends a pending task end
     * once and resumes the web view. An exception anywhere in the try skips the remaining steps.
     */
    @Override
    public void onResume() {
        super.onResume();
        startStayTimer(true);
        try {
            App.stepCountCallback = stepUpdateCallback;
            if (hasResumed) {
                webView.callHandler("webOnResume", null, null);
            } else {
                hasResumed = true;
            }
            if (openApiAdDialog == null || !openApiAdDialog.isShowing()) {
                if (shakeUtils != null) {
                    shakeUtils.start();
                }
            }
            if (needResumeTask) {
                reportTaskEnd();
                needResumeTask = false;
            }
            // Calls WebView.onResume through reflection on the runtime class of the view.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onPageStart("WebViewPage");
    }

    /**
     * Sends task_record_end for the task stored by the ad dialogs; the response is handled inside
     * RunUtils.runSafely.
     */
    private void reportTaskEnd() {
        RxHttp.call(this, "task_record_end", response -> scheduleTaskResponse(response),
                (fromCash, e) -> logRewardCallbackError(fromCash, e), taskRecordId);
    }

    private void scheduleTaskResponse(HttpResponse response) {
        RunUtils.runSafely(() -> handleTaskEndResponse(response));
    }

    /**
     * A popup_data model that has adPosition1 takes priority and shows the reward dialog;
     * otherwise a non-empty score shows a coin toast. In both cases the page then gets
     * webOnResume.
     */
    private void handleTaskEndResponse(HttpResponse response) {
        Map<String, String> itemsMap = JsonUtils.toMap(response.params.get("items"));
        String score = itemsMap.get("score");
        String desc = itemsMap.get("desc");
        String popupData = itemsMap.get("popup_data");
        ShowRewardModel showRewardModel = JsonUtils.fromJson(popupData, ShowRewardModel.class);
        if (showRewardModel != null && showRewardModel.adPosition1 != null) {
            WebViewUtils.showRewardDialog(getActivity(), webView, showRewardModel);
        } else if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, desc);
        }
        webView.callHandler("webOnResume", null, null);
    }

    private static void logRewardCallbackError(boolean fromCash, HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * True only when url is non-empty and the view exists; about:blank startup pages report false.
     */
    public boolean hasWebContent() {
        return TextUtils.isEmpty(url) ? false : webView != null;
    }

    /**
     * Stops the stay timer, whose remaining count stays in pageDetentionSeconds, stops shake
     * detection and pauses the web view through reflection.
     */
    @Override
    public void onPause() {
        super.onPause();
        startStayTimer(false);
        try {
            if (shakeUtils != null) {
                shakeUtils.stop();
            }
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd("WebViewPage");
    }

    /**
     * Type 4 shows the refresh spinner and reloads, but only for pull-to-refresh pages; type 5
     * runs the same back logic as the back arrow; other types are ignored.
     */
    @Override
    public void onOperate(int type, Bundle data) {
        switch (type) {
            case 4:
                if (pullToRefreshWebView != null) {
                    pullToRefreshWebView.setRefreshing(true);
                    if (webView != null) {
                        webView.reload();
                    }
                }
                break;
            case 5:
                handleBack();
                break;
        }
    }

    /**
     * The flow has three steps. An auth listener turns the SendAuth response into a user-info
     * request tagged "binding-wechat-pay", a request listener sends a non-empty network body to
     * getWechatOpenIdCallBack, and authorize starts it. A failed info request sends an empty
     * string to the same page handler, and auth failures are silent.
     */
    private void requestWechatOpenId(CallBackFunction function) {
        ToastUtils.showToastAsync("正在打开微信...");
        weixinAuthorizer.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object object) {
                handleAuthResponse((SendAuth.Resp) object);
            }

            public void handleAuthResponse(SendAuth.Resp result) {
                if (result != null) {
                    weixinAuthorizer.requestUserInfo(getActivity(), result, "binding-wechat-pay");
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isCache, Exception object) {
            }
        });

        weixinAuthorizer.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isNetworkBody, int noticeInfo, Map<String, String> header, String body) {
                // Cached bodies, where isNetworkBody is false, are ignored, so the page hears only
                // about fresh responses.
                if (isNetworkBody) {
                    if (!TextUtils.isEmpty(body)) {
                        webView.callHandler("getWechatOpenIdCallBack", body, null);
                    }
                }
            }

            @Override
            public void onFail(boolean isCache, Exception e) {
                ToastUtils.showToastAsync("没有获取到OpenID");
                webView.callHandler("getWechatOpenIdCallBack", "", null);
            }
        });
        weixinAuthorizer.authorize(getActivity());
    }

    /**
     * Reloads the stored url so the page is requested again after login.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (webView != null) {
            loadUrl(url);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (!RxHttp.checkNetWork()) {
        }
    }

    /**
     * Removes the sticky download events this fragment posted, clears the login and callback
     * singletons, stops record timing, releases both sounds, unhooks the step callback only if it
     * is still this one, and destroys the web view, all before super.
     */
    @Override
    public void onDestroy() {
        urlHistory.clear();
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
        if (!ListUtils.isEmpty(downloadUrls)) {
            for (int i = 0; i < downloadUrls.size(); i++) {
                RxStickyBus.getInstance().removeSticky(downloadUrls.get(i));
            }
        }
        LoginSingleton.getInstance().clear();
        CallBackSingleton.getInstance().clear();
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
        }
        if (coinSound != null) {
            coinSound.release();
        }
        if (shakeSound != null) {
            shakeSound.release();
        }
        // Compared by identity so a callback installed by another fragment is kept.
        if (App.stepCountCallback == stepUpdateCallback) {
            App.stepCountCallback = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs before onDestroy in the fragment lifecycle, so the view is released here first and
     * destroyed later in onDestroy.
     */
    @Override
    public void onDestroyView() {
        WebViewUtils.releaseWebView(webView);
        super.onDestroyView();
    }

    public class JavaSpriptInterface {
        /**
         * WebView calls this on its own background thread, not the UI thread. It reports message,
         * opens the app through a freshly fetched WeixinImpl, copies a non-empty message with the
         * legacy android.text ClipboardManager and shows a toast; getActivity() must be non-null
         * when it runs.
         */
        @JavascriptInterface
        public void toWx(String message) {
            FragmentActivity context = getActivity();
            ServerUtils.collectFlower(message);
            WeixinImpl authorizer = AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
            authorizer.openApp(getActivity());
            final ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(message)) {
                clip.setText(message);
            }
            ToastUtils.showToastAsync("微信号已复制");
        }
    }

}
