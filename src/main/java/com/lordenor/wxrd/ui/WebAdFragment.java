/*
 * Hosts a WebView that loads an ad or article page from the fragment arguments and turns what the
 * user does there into reward-task progress reported through RxHttp. The inputs are scrolls,
 * clicks, link navigations and time spent on the page. The "url_type" argument picks the mode. "0"
 * to "3" count pages read against rule thresholds, "4" runs a per-second timer that only advances
 * while the user stays active and follows links, and "9", "10" and "12" use a scroll timer plus an
 * override-rule check. Server replies are parsed into ruleRecord, which most counters, hints and
 * timers read. Timers are RxJava intervals collected in compositeDisposable, each navigation is
 * pushed onto history, and finishing a round can relaunch this fragment through MoreActivity with
 * the same or rewritten arguments before closing the current host.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.lzyzsd.myjsbridge.video.SSWebView;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ArticleActionRecordRule;
import com.lordenor.wxrd.bean.HotArticle;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.ExitConfirmDialog;
import com.lordenor.wxrd.ui.dialog.LookApiAdRewardDialog;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleActionRecordRuleManager;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.MenuPopup;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Receives host operations through OperatListener, where operation type 5 is treated as a back
 * press.
 */
public class WebAdFragment extends MyFragment implements OperatListener {
    /**
     * URL of the page most recently navigated to; its hashCode is the key in
     * ArticleActionRecordRuleManager.recordedUrls, so a page counts toward a reward at most once
     * per key.
     */
    private String currentUrl;
    /**
     * Per-second stay timer created by startRecordTimer; each tick raises stayTime until a record
     * rule is met.
     */
    private Disposable playTimer;
    /**
     * True only when the "is_reward_read" argument is "1"; both the stay-timer submission and
     * queryRecordStatus do nothing without it.
     */
    private boolean isRewardRead;
    /**
     * Jump-mode timer created when play_type is 1; goBack treats a live recordTimer as an
     * unfinished task and asks before leaving.
     */
    private Disposable recordTimer;
    /**
     * Timed-mode timer whose tick count becomes stopTime for isOverrideRuleMet.
     */
    private Disposable scrollTimer;
    /**
     * Non-null and not yet disposed while a "task_ad_callback" request is in flight; checkCallback
     * uses it to keep to one request at a time.
     */
    private Disposable callbackDisposable;
    private LookApiAdRewardDialog lookApiDialog;
    private String htmlData;
    /**
     * Mode string from the "url_type" argument; every is...Mode predicate compares it against
     * fixed literals.
     */
    private String urlType;

    /**
     * stayTime, clickCount and moveCount are compared with RuleBean thresholds by isRecordRuleMet
     * and are all zeroed by startRecordTimer.
     */
    private int stayTime;
    private int clickCount;
    private int moveCount;
    /**
     * In jump mode, true while the user has followed a link for the current checkpoint;
     * onRecordTick only counts seconds while it is true.
     */
    private boolean needJump = true;
    /**
     * One flag per jump checkpoint, sized in updateRecordHint. It starts empty, so the bounds
     * checks in onUrlOverridden and onRecordTick ignore writes and reads until the jump
     * configuration arrives.
     */
    private boolean[] jumpSteps = new boolean[0];
    /**
     * Every URL loaded in this fragment, starting with the initial one; a size of 1 means the user
     * is still on the first page, which isFirstPageValid relies on.
     */
    private Stack<String> history = new Stack<>();
    /**
     * Script text returned by AdUtils.loadBridgeScript; it stays null for other URLs, which keeps
     * injectSearchJs inert.
     */
    private String searchJs;
    /**
     * Each pending flag lets the script run once, when load progress first reaches 15, 30, 70 or
     * 85.
     */
    private boolean isSearchJsPending15;
    private boolean isSearchJsPending30;
    private boolean isSearchJsPending70;
    private boolean isSearchJsPending85;

    /**
     * Sets result code 1 on the host activity before closing it, so the caller can tell an
     * explicit close from a back press.
     */
    private void onCloseClick(View v) {
        getActivity().setResult(1);
        finishParentActivity();
    }

    DivideRelativeLayout newTitle;
    TextView ivBack;
    ImageView more;

    private void onBackClick(View v) {
        goBack();
    }

    TextView tvTitle;
    TextView tvClose;
    private String url;

    private void onMoreClick(View v) {
        new MenuPopup(getActivity(), R.layout.menu_setting, this::onMenuItemClick, null).showAsDropDown(more);
    }

    /**
     * Handles the popup menu: refresh reloads the current page, and the browser item hands the
     * page URL to an external viewer on the UI thread.
     */
    private void onMenuItemClick(View view) {
        if (view.getId() == R.id.tv_refresh) {
            this.webView.reload();
        } else if (view.getId() == R.id.tv_browser) {
            RunUtils.runOnUiThread(this::openInBrowser);
        }
    }

    /**
     * Opens whatever URL the WebView currently shows, not the original argument, through a generic
     * ACTION_VIEW intent.
     */
    private void openInBrowser() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(this.webView.getUrl()));
        startActivity(intent);
    }

    public static Fragment newInstance() {
        return new WebAdFragment();
    }

    /**
     * Callback from AdUtils.loadBridgeScript. Loading of a marker URL waits until this runs. An
     * empty script shows a "no result, try again" toast and closes the host without loading
     * anything, and a non-empty one stores the script and starts loadContent.
     */
    private void setSearchJs(String w) {
        String s = w;
        searchJs = s;
        if (TextUtils.isEmpty(searchJs)) {
            ToastUtils.showToastAsync("暂无结果，请重试");
            finishParentActivity();
            return;
        }
        loadContent();
    }

    ProgressBar task_progress;
    TextView ad_record_hint_text;
    DivideRelativeLayout ad_record_hint_layout;
    ViewGroup news_income_container;
    ImageView web_ad_redpacket;
    TextView ad_record_progress_text;
    TextView ad_record_time_text;
    TextView whole_website_mode_text;
    View whole_website_mode_hint_layout;
    TextView article_record_hint_text;
    RelativeLayout article_record_hint_layout;

    CircleProgressBar circleProgressBar;
    ProgressBar mProgressBar;
    private String taskId = "";
    private String hotId = "";
    FrameView mFrameView;
    private ArticleActionRecordRule ruleRecord;
    private SSWebView webView;
    ViewGroup nonVideoLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_webview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Setup order matters here. The WebView is built and attached, arguments are read, the clients
     * are installed, and only then is content loaded, so the first page's callbacks reach the
     * handlers below. initArguments runs last and may start server requests and timers before the
     * page finishes loading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "web_ad_use_alone_process" preference picks the WebView context: the host activity
        // when set, otherwise the application context.
        if (SP2Util.getBoolean("web_ad_use_alone_process")) {
            this.webView = new SSWebView(getActivity());
        } else {
            this.webView = new SSWebView(App.getAppContext());
        }
        // Inserted at index 0 so it sits beneath the other children of nonVideoLayout; -1 by -1
        // fills the parent in both directions.
        this.nonVideoLayout.addView(this.webView, 0, new RelativeLayout.LayoutParams(-1, -1));
        // "url" and "html_data" are read here, but initArguments reads the remaining keys and may
        // be called again after a navigation.
        this.url = getArguments().getString("url");
        this.htmlData = getArguments().getString("html_data");
        this.tvClose.setOnClickListener(this::onCloseClick);
        this.ivBack.setOnClickListener(this::onBackClick);
        this.more.setOnClickListener(this::onMoreClick);
        WebViewUtils.configureWebSettings(this.webView);
        WebViewUtils.setDownloadListener(getActivity(), this.webView);
        this.webView.setWebViewClient(new WebViewClient() {

            // Each new page shows the top progress bar again from zero at full opacity.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebAdFragment.this.mProgressBar.setProgress(0);
                WebAdFragment.this.mProgressBar.setAlpha(1.0f);
            }

            // Counts every intercepted navigation for isOverrideRuleMet and records it as
            // currentUrl, then hands the bookkeeping to onUrlOverridden on the UI thread.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebAdFragment.this.overrideUrlCount++;
                WebAdFragment.this.currentUrl = url;
                RunUtils.runOnUiThread(() -> {
                    onUrlOverridden(url);
                });
                // Plain http or https links that are not .apk files stay in the WebView (returning
                // false) and count as user activity. Any other scheme, or an .apk link, is passed
                // to the system instead.
                if (!TextUtils.isEmpty(url) && !url.endsWith(".apk") && (url.startsWith("http:") || url.startsWith("https:"))) {
                    WebAdFragment.this.lastActionTime = System.currentTimeMillis() / 1000;
                    return false;
                }
                // Returning true in both branches stops the WebView from trying to load a scheme
                // it cannot handle, even when no external app accepts the intent.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addFlags(268435456);
                    WebAdFragment.this.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            // Runs per navigation. It records history, restarts the stay timer in reward-read
            // mode, rechecks the callback rule in timed modes, marks the current jump checkpoint
            // as satisfied, and resets the progress bar.
            private void onUrlOverridden(String url) {
                WebAdFragment.this.history.push(url);
                if (WebAdFragment.this.isRewardRead) {
                    WebAdFragment.this.startRecordTimer();
                }
                if (WebAdFragment.this.isTimedMode()) {
                    WebAdFragment.this.checkCallback();
                }
                if (WebAdFragment.this.isJumpMode() && WebAdFragment.this.ruleRecord != null) {
                    // The checkpoint index is the one the next multiple of the interval will
                    // check. With override_url_interval 10 and recordCounter 14, (14 - 1) / 10 =
                    // 1, the same step onRecordTick checks at recordCounter 20. At recordCounter
                    // 0, integer division gives -1 / 10 = 0.
                    int index = (WebAdFragment.this.recordCounter - 1) / WebAdFragment.this.ruleRecord.override_url_interval;
                    if (-1 < index && index < WebAdFragment.this.jumpSteps.length) {
                        WebAdFragment.this.jumpSteps[index] = true;
                    }
                    if (WebAdFragment.this.ad_record_hint_text != null && !TextUtils.isEmpty(WebAdFragment.this.ruleRecord.default_hint)) {
                        WebAdFragment.this.ad_record_hint_text.setTextColor(App.getColorRes(R.color.title_font_color));
                        WebAdFragment.this.ad_record_hint_text.setText(WebAdFragment.this.ruleRecord.default_hint);
                    }
                    WebAdFragment.this.needJump = true;
                }
                WebAdFragment.this.mProgressBar.setProgress(0);
                WebAdFragment.this.mProgressBar.setAlpha(1.0f);
                // Set by applyRewardResult when a reward was granted without leaving the page; the
                // next navigation reruns initArguments so a fresh status request and timers start
                // for the new page.
                if (WebAdFragment.this.isHintPending) {
                    WebAdFragment.this.initArguments();
                    WebAdFragment.this.isHintPending = false;
                }
                // Look and task modes also treat a navigation as activity for the inactivity
                // checks.
                if (WebAdFragment.this.isLookMode() || WebAdFragment.this.isTaskMode()) {
                    WebAdFragment.this.lastActionTime = System.currentTimeMillis() / 1000;
                }
            }

            // The request-based overload only reacts to main-frame failures, so a broken image or
            // script inside the page does not show the retry screen.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows the retry view and sets its action to reload.
                if (request.isForMainFrame() && WebAdFragment.this.mFrameView != null) {
                    WebAdFragment.this.mFrameView.setRepeatShown(true);
                    WebAdFragment.this.mFrameView.setRepeatRunnable(this::retryMainFrame);
                }
            }

            private void retryMainFrame() {
                WebAdFragment.this.webView.reload();
                if (!NetCheckUtils.isNetworkAvailable(WebAdFragment.this.getActivity())) {
                    WebAdFragment.this.mFrameView.setRepeatShown(true);
                }
            }

            // Legacy error callback. From API 23 on, the request-based overload above is the one
            // used, so this returns early rather than showing the retry screen a second time.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d("onReceivedError des-> %s errorCode-> %s", description, Integer.valueOf(errorCode));
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                if (WebAdFragment.this.mFrameView != null) {
                    WebAdFragment.this.mFrameView.setRepeatShown(true);
                    WebAdFragment.this.mFrameView.setRepeatRunnable(this::retryLoad);
                }
            }

            private void retryLoad() {
                WebAdFragment.this.webView.reload();
                if (!NetCheckUtils.isNetworkAvailable(WebAdFragment.this.getActivity())) {
                    WebAdFragment.this.mFrameView.setRepeatShown(true);
                }
            }

            // The final page title replaces the header unless it looks like a URL; long titles are
            // cut by shortenTitle.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (!title.startsWith("http")) {
                        WebAdFragment.this.tvTitle.setText(WebAdFragment.this.shortenTitle(title));
                    }
                }
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            // Applies the same title rule as onPageFinished, so the header updates as soon as a
            // title arrives.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (!title.startsWith("http")) {
                        WebAdFragment.this.tvTitle.setText(WebAdFragment.this.shortenTitle(title));
                    }
                }
            }

            // Drives script injection and the top bar. The bar is offset by 10 so it is visible as
            // soon as loading starts.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                WebAdFragment.this.injectSearchJs(progress);
                // With page progress 85, i becomes 95, which reaches the threshold below; the bar
                // fades over 300 ms and the network state is checked again.
                int i = progress + 10;
                WebAdFragment.this.mProgressBar.setProgress(i);
                if (i >= 95) {
                    ViewCompat.animate(WebAdFragment.this.mProgressBar).alpha(0.0f).setDuration(300);
                    WebAdFragment.this.checkNetwork();
                }
            }
        });
        // URLs containing the marker substring arm all four injection points and defer loading
        // until setSearchJs receives the script.
        if (isLinYuanUrl()) {
            this.isSearchJsPending15 = true;
            this.isSearchJsPending30 = true;
            this.isSearchJsPending70 = true;
            this.isSearchJsPending85 = true;
            AdUtils.loadBridgeScript(this::setSearchJs);
        } else {
            loadContent();
        }
        // These run whether or not loading was deferred, so the retry view and the task requests
        // do not wait for the script.
        checkNetwork();
        initArguments();
    }

    /**
     * Source priority is html_data, then url, then about:blank. Cookie clearing only applies to
     * the url path, and each load is posted to the UI thread.
     */
    private void loadContent() {
        if (!TextUtils.isEmpty(this.htmlData)) {
            Logger.d("webad html_data: %s", this.htmlData);
            RunUtils.runOnUiThread(this::loadHtmlData);
        } else if (!TextUtils.isEmpty(this.url)) {
            clearCookies();
            Logger.d("webad url: %s", this.url);
            RunUtils.runOnUiThread(this::loadUrlContent);
        } else {
            RunUtils.runOnUiThread(this::loadBlankPage);
        }
        // currentUrl becomes the url argument even when html_data was loaded, or "" when there is
        // none. That value is the first history entry and the first key checked against
        // recordedUrls.
        String str = "";
        this.currentUrl = !TextUtils.isEmpty(this.url) ? this.url : str;
        this.history.push(this.currentUrl);
    }

    private void loadHtmlData() {
        this.webView.loadDataWithBaseURL(null, this.htmlData, "text/html", "utf-8", null);
    }

    private void loadUrlContent() {
        this.webView.loadUrl(this.url);
    }

    private void loadBlankPage() {
        String str = "about:blank";
        this.webView.loadUrl(str);
    }

    /**
     * True only for a non-empty url that contains the marker substring.
     */
    private boolean isLinYuanUrl() {
        String str = this.url;
        String str2 = "linyuan";
        return !TextUtils.isEmpty(str) && this.url.contains(str2);
    }

    /**
     * Each threshold fires at most once per fragment, but they are checked independently. If a
     * single progress callback jumps from 10 to 90, all four flags are still pending and the
     * script is injected four times in that one call. Before searchJs is set, no flag is cleared.
     */
    private void injectSearchJs(int progress) {
        if (progress >= 15 && !TextUtils.isEmpty(this.searchJs) && this.isSearchJsPending15) {
            this.isSearchJsPending15 = false;
            Logger.t("loadLinYuanSearchJs").d((Object) "isLoadLinYuanSearchJs_15 ");
            this.webView.loadUrl("javascript:" + this.searchJs);
        }
        if (progress >= 30 && !TextUtils.isEmpty(this.searchJs) && this.isSearchJsPending30) {
            this.isSearchJsPending30 = false;
            Logger.t("loadLinYuanSearchJs").d((Object) "isLoadLinYuanSearchJs_30 ");
            this.webView.loadUrl("javascript:" + this.searchJs);
        }
        if (progress >= 70 && !TextUtils.isEmpty(this.searchJs) && this.isSearchJsPending70) {
            this.isSearchJsPending70 = false;
            Logger.t("loadLinYuanSearchJs").d((Object) "isLoadLinYuanSearchJs_70 ");
            this.webView.loadUrl("javascript:" + this.searchJs);
        }
        if (progress >= 85 && !TextUtils.isEmpty(this.searchJs) && this.isSearchJsPending85) {
            this.isSearchJsPending85 = false;
            Logger.t("loadLinYuanSearchJs").d((Object) "isLoadLinYuanSearchJs_85 ");
            this.webView.loadUrl("javascript:" + this.searchJs);
        }
    }

    /**
     * The first_page_valid setting only matters while history has exactly one entry and a rule is
     * loaded; on later pages, or without a rule, the page always counts.
     */
    private boolean isFirstPageValid() {
        if (this.history.size() == 1) {
            ArticleActionRecordRule z = this.ruleRecord;
            if (z != null) {
                return z.first_page_valid == 1;
            }
        }
        return true;
    }

    /**
     * A positive record_time only enables the circle or progress timers when a task id is present.
     */
    private boolean hasRecordTime() {
        return !TextUtils.isEmpty(this.taskId) && this.recordTime > 0;
    }

    private int recordTime;
    /**
     * Mode values: "1" is read mode, "0" look mode, "2" or "3" task mode, "4" jump mode, and "9",
     * "10" and "12" the timed modes. Each predicate treats a null or empty urlType as false.
     */
    private boolean isReadMode() {
        String str = this.urlType;
        String str2 = "1";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    private boolean isLookMode() {
        String str = this.urlType;
        String str2 = "0";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    private boolean isTaskMode() {
        String str = this.urlType;
        String str2 = "3";
        return !TextUtils.isEmpty(str) && (str2.equals(this.urlType) || "2".equals(this.urlType));
    }

    private boolean isJumpMode() {
        String str = this.urlType;
        String str2 = "4";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    private boolean isNineMode() {
        String str = this.urlType;
        String str2 = "9";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    private boolean isTenMode() {
        String str = this.urlType;
        String str2 = "10";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    private boolean isTwelveMode() {
        String str = this.urlType;
        String str2 = "12";
        return !TextUtils.isEmpty(str) && str2.equals(this.urlType);
    }

    /**
     * Groups the three values handled by the scroll timer and checkCallback instead of the
     * per-page read counting.
     */
    private boolean isTimedMode() {
        return !TextUtils.isEmpty(this.urlType) && ("10".equals(this.urlType) || "9".equals(this.urlType) || "12".equals(this.urlType));
    }

    /**
     * Reloads task settings from the arguments and starts the matching server request and local
     * timer. It is called once at setup and again after a navigation when isHintPending is set,
     * which is why each timer is disposed before it is replaced.
     */
    private void initArguments() {
        this.urlType = getArguments().getString("url_type");
        this.recordTime = getArguments().getInt("record_time");
        this.taskId = getArguments().getString("task_id");
        this.hotId = getArguments().getString("hot_id");
        boolean showTimeRecord = "1".equals(getArguments().getString("is_show_time_record"));
        this.isRewardRead = "1".equals(getArguments().getString("is_reward_read"));
        // "need_slide" defaults to "1" when absent, so the activity-gated circle timer is the
        // default.
        boolean needSlideInput = "1".equals(getArguments().getString("need_slide", "1"));
        this.recordTime = getArguments().getInt("record_time");
        // Without a task id no start or status request is sent and the income container stays as
        // laid out.
        if (!TextUtils.isEmpty(this.taskId)) {
            if (isJumpMode()) {
                RxHttp.call(this, "task_red_start", this::onTaskStartResponse, WebAdFragment::logTaskStartError, this.taskId, this.urlType, this.hotId);
            } else {
                String request_type;
                // Timed, read, look and task modes ask for the current ad status; any other
                // non-jump mode starts a record with "task_record_start".
                if (isTimedMode() || isReadMode() || isLookMode() || isTaskMode()) {
                    request_type = "task_ad_status";
                } else {
                    request_type = "task_record_start";
                }
                RxHttp.call(this, request_type, this::onStatusResponse, WebAdFragment::logStatusError, this.taskId, "1", this.hotId);
            }
            if (showTimeRecord) {
                news_income_container.setVisibility(View.VISIBLE);
            }
        }
        // lastActionTime is set to now first, so the first ticks of the circle timer count as
        // active.
        if (hasRecordTime()) {
            this.lastActionTime = System.currentTimeMillis() / 1000;
            // The circle timer advances only while the user keeps scrolling, and the return below
            // skips the plain progress timer.
            if (needSlideInput) {
                this.webView.setOnScrollChangedCallback(this::onCircleScrollChecked);
                if (this.circleTimer != null) {
                    this.circleTimer.dispose();
                }
                // interval(1, 1) emits its first value one second after subscribing; io_main is
                // expected to deliver the ticks on the main thread, where the views are updated.
                this.circleTimer = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(this::onCircleTick, WebAdFragment::logCircleError);
                this.compositeDisposable.add(this.circleTimer);
                return;
            }
            // Plain countdown used when sliding is not required; it advances every second
            // regardless of activity.
            if (this.progressTimer != null) {
                this.progressTimer.dispose();
            }
            this.progressTimer = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(this::onProgressTick, WebAdFragment::logProgressError);
            if (this.progressTimer != null) {
                this.compositeDisposable.add(this.progressTimer);
            }
        }
    }

    /**
     * Logs the raw result and parses it on the UI thread, since the parse updates views.
     */
    private void onTaskStartResponse(HttpResponse response) {
        if (!TextUtils.isEmpty(response.result)) {
            Logcat.log(response.result);
        }
        RunUtils.runOnUiThread(() -> {
            onRecordConfigResponse(response);
        });
    }

    /**
     * Reads the rule from the "items" parameter, shows the completed and total counts, and in jump
     * mode forces play_type to 1 so updateRecordHint takes the jump-timer branch.
     */
    private void onRecordConfigResponse(HttpResponse t) {
        this.ruleRecord = JsonUtils.fromJson((String) t.params.get("items"), ArticleActionRecordRule.class);
        this.ad_record_progress_text.setText(MessageFormat.format("完成{0}次,共{1}次", Integer.valueOf(this.ruleRecord.user_read_num), Integer.valueOf(this.ruleRecord.max_time)));
        if (isJumpMode()) {
            this.ruleRecord.play_type = 1;
        }
        updateRecordHint();
    }

    private static void logTaskStartError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private void onStatusResponse(HttpResponse response) {
        if (!TextUtils.isEmpty(response.result)) {
            Logcat.log(response.result);
        }
        RunUtils.runOnUiThread(() -> {
            onRecordResponse(response);
        });
    }

    /**
     * Timed modes skip the read-count hint. Mode 9 starts the rotating hints, mode 12 shows either
     * the task hint or the finished-for-today text, and every timed mode then starts the scroll
     * timer. Other modes show counts and call updateRecordHint.
     */
    private void onRecordResponse(HttpResponse response) {
        this.ruleRecord = JsonUtils.fromJson((String) response.params.get("items"), ArticleActionRecordRule.class);
        if (isTimedMode()) {
            if (isNineMode()) {
                startHintTimer();
            }
            if (isTwelveMode()) {
                if (this.ruleRecord == null || !this.ruleRecord.isComplete()) {
                    this.article_record_hint_layout.setVisibility(View.VISIBLE);
                    this.article_record_hint_text.setText("向上滑动并认真阅读一段时间即可获得金币奖励");
                } else {
                    this.article_record_hint_text.setText("今日任务已完成，请明日再来！");
                }
            }
            startScrollTimer();
        } else {
            String str = "完成{0}次,共{1}次";
            this.ad_record_progress_text.setText(MessageFormat.format(str, Integer.valueOf(this.ruleRecord.user_read_num), Integer.valueOf(this.ruleRecord.max_time)));
            updateRecordHint();
        }
    }

    private static void logStatusError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * A scroll event whose old offset exceeds 5 pixels in either direction counts as user
     * activity.
     */
    private void onCircleScrollChecked(int t, int oldt) {
        if (Math.abs(oldt) > 5) {
            this.lastActionTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * The check for 100 comes before the activity test. Once the bar has reached 100, the next
     * tick hides the container, stops the timer and sends "task_record_end", whether or not the
     * user was active.
     */
    private void onCircleTick(Long step) throws Exception {
        String str = "task_record_end";
        long dur = (System.currentTimeMillis() / 1000) - this.lastActionTime;
        int index = 1;
        if (this.circleProgressBar.getProgress() == 100) {
            this.news_income_container.setVisibility(View.INVISIBLE);
            if (this.circleTimer != null) {
                this.circleTimer.dispose();
            }
            String str2 = "0";
            RxHttp.call(this, str, WebAdFragment::onCircleEndResponse, WebAdFragment::logCircleEndError, this.taskId, str2, this.hotId);
        } else if (dur < 5) {
            // Only seconds within 5 seconds of the last activity are counted. With recordTime 30,
            // counter 14 gives (14 + 1) * 100 / 30 = 50, and counter 29 already gives 100.
            this.recordCounter += 1;
            if (this.recordTime > this.recordCounter) {
                int progress = (this.recordCounter + index) * 100 / this.recordTime;
                this.circleProgressBar.setProgress(progress);
            } else {
                this.circleProgressBar.setProgress(100);
            }
        }
    }

    /**
     * Reads score and desc from the reply and shows a coin toast only when score is non-empty.
     */
    private static void onCircleEndResponse(HttpResponse response) {
        Map<String, String> params = JsonUtils.toMap(response.itemValue);
        String score = ObjectUtils.asString(params.get("score"));
        String desc = ObjectUtils.asString(params.get("desc"));
        if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, desc);
        }
    }

    private static void logCircleEndError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private static void logCircleError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * count is the interval index, 0 on the first tick one second after subscribing. With
     * recordTime 10, count 0 shows 10 percent, count 9 shows 100, and count 10 ends the task and
     * sends "task_record_end".
     */
    private void onProgressTick(Long count) throws Exception {
        String str = "task_record_end";
        int index = 1;
        if (recordTime <= count) {
            circleProgressBar.setProgress(100);
            news_income_container.setVisibility(View.INVISIBLE);
            if (progressTimer != null) {
                progressTimer.dispose();
            }
            String str2 = "0";
            RxHttp.call(this, str, WebAdFragment::onProgressEndResponse, WebAdFragment::logProgressEndError, taskId, str2, hotId);
        } else {
            // Integer division, so with recordTime 3, count 0 shows (0 + 1) * 100 / 3 = 33.
            circleProgressBar.setProgress((int) ((count + index) * 100 / recordTime));
        }
    }

    private static void onProgressEndResponse(HttpResponse response) {
        Map<String, String> params = JsonUtils.toMap(response.itemValue);
        String score = ObjectUtils.asString(params.get("score"));
        String desc = ObjectUtils.asString(params.get("desc"));
        if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, desc);
        }
    }

    private static void logProgressEndError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private static void logProgressError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * Builds the hint texts from ruleRecord and then configures one of two tracking styles.
     * play_type 0 counts pages through scroll, click and stay thresholds; play_type 1 runs the
     * jump timer.
     */
    private void updateRecordHint() {
        String format = "看{0}篇可得{1}金币,已看{2}篇,加油！";
        String format1 = "已观看{0}篇,任务完成！";
        String format2 = "看{0}篇可得{1}金币,已看{2}篇,剩余{3}篇,加油！";
        int see_num = this.ruleRecord.see_num;
        int task_score = this.ruleRecord.task_score;
        int reward_num = this.ruleRecord.reward_num;
        // Pages still allowed after this one, e.g. max_read_num 10 and reward_num 3 give 7.
        int remain_num = this.ruleRecord.max_read_num - this.ruleRecord.reward_num;
        String desc_1 = MessageFormat.format(format1, see_num);
        // Read mode reports reward_num as the number seen; the other modes report read_num.
        String desc_2 = MessageFormat.format(format, see_num, task_score, isReadMode() ? reward_num : this.ruleRecord.read_num);
        String desc_3 = MessageFormat.format(format2, see_num, task_score, isReadMode() ? reward_num : this.ruleRecord.read_num, remain_num);
        // The jump-mode banner is shown only in mode 4 and the article hint only when reward
        // reading is on; both are hidden otherwise.
        this.ad_record_hint_layout.setVisibility(isJumpMode() ? View.VISIBLE : View.GONE);
        this.article_record_hint_layout.setVisibility(this.isRewardRead ? View.VISIBLE : View.GONE);
        if (this.ruleRecord != null) {
            // Finished tasks get a done message (task modes a short one, look and read modes a
            // come-back-tomorrow one, other modes the seen count). Otherwise the progress hint is
            // shown. Listeners and the stay timer are attached in both cases.
            if (this.ruleRecord.play_type == 0) {
                if (this.ruleRecord.isComplete()) {
                    if (isLookMode() || isReadMode() || isTaskMode()) {
                        if (isTaskMode()) {
                            this.article_record_hint_text.setText("任务已完成");
                        } else {
                            this.article_record_hint_text.setText("今日任务已完成,请明日再来");
                        }
                    } else {
                        this.article_record_hint_text.setText(desc_1);
                    }
                } else {
                    // desc_3 includes the remaining count and is used in read mode; desc_2 is used
                    // in the other modes.
                    Runnable showUnCompleteHintR = () -> {
                        showArticleHint(desc_3, desc_2);
                    };
                    if (this.ruleRecord.read_num < see_num) {
                        showUnCompleteHintR.run();
                    } else {
                        if (this.ruleRecord.isComplete()) {
                            if (isLookMode() || isReadMode() || isTaskMode()) {
                                if (isTaskMode()) {
                                    this.article_record_hint_text.setText("任务已完成");
                                } else {
                                    this.article_record_hint_text.setText("今日任务已完成,请明日再来");
                                }
                            } else {
                                this.article_record_hint_text.setText(desc_1);
                            }
                        } else {
                            showUnCompleteHintR.run();
                        }
                    }
                }
                this.webView.setOnScrollChangedCallback(this::onWebScrollMoved);
                this.webView.setOnClickListener(this::onWebClick);
                startRecordTimer();
            } else if (this.ruleRecord.play_type == 1) {
                // Shows the default hint in the title color, which onRecordTick compares against
                // to decide whether to shake the banner.
                this.ad_record_hint_text.setTextColor(App.getColorRes(R.color.title_font_color));
                this.ad_record_hint_text.setText(this.ruleRecord.default_hint);
                this.webView.setOnScrollChangedCallback(this::onWebScrollChecked);
                // One checkpoint per interval. total_times 60 with override_url_interval 20 gives
                // 3 flags, checked at recordCounter 20, 40 and 60.
                this.jumpSteps = new boolean[(this.ruleRecord.total_times / this.ruleRecord.override_url_interval)];
                if (this.recordTimer != null) {
                    this.recordTimer.dispose();
                }
                // doOnSubscribe stamps lastActionTime so the first second is treated as active
                // before any scroll arrives.
                this.recordTimer = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable o) throws Exception {
                        onSubscribed(o);
                    }

                    public void onSubscribed(Disposable disposable) throws Exception {
                        WebAdFragment.this.lastActionTime = System.currentTimeMillis() / 1000;
                    }
                }).subscribe(this::onRecordTick, WebAdFragment::logRecordError);
                this.compositeDisposable.add(this.recordTimer);
            }
        }
    }

    /**
     * Read mode shows the text with the remaining count. Look mode with no pages yet may first
     * show a tip toast, using the rule's look_ad_hint_1 or a default, when SPK.tryAcquireCount
     * with limit 3 allows it.
     */
    private void showArticleHint(String hintText_1, String hintText_2) {
        if (isReadMode()) {
            this.article_record_hint_text.setText(hintText_1);
        } else {
            if (isLookMode()) {
                // SPK.tryAcquireCount is called only when read_num is 0, so look mode checks its
                // quota only before the first counted page.
                if (this.ruleRecord.read_num == 0 && SPK.tryAcquireCount("look_ad_hint_1", 3)) {
                    ToastUtils.showToastAsync(
                            !TextUtils.isEmpty(this.ruleRecord.look_ad_hint_1)?this.ruleRecord.look_ad_hint_1 : "上下滑动并认真浏览即可完成一篇");
                }
            }
            this.article_record_hint_text.setText(hintText_2);
        }
    }

    /**
     * Records activity, counts scrolls larger than 10 pixels, and submits once the page counts and
     * a rule is met. startRecordTimer runs first and zeroes the counters, so the next submission
     * needs a fresh set of actions.
     */
    private void onWebScrollMoved(int t, int oldt) {
        onCircleScrollChecked(t, oldt);
        if (Math.abs(oldt) > 10) {
            this.moveCount++;
        }
        // isFirstPageValid is checked first, so on a first page that does not count, no rule check
        // or submission happens.
        if (isFirstPageValid() && isRecordRuleMet()) {
            startRecordTimer();
            submitRecord();
        }
    }

    /**
     * Same flow as a scroll, with clicks as the counted action.
     */
    private void onWebClick(View view) {
        this.clickCount++;
        if (isFirstPageValid() && isRecordRuleMet()) {
            startRecordTimer();
            submitRecord();
        }
    }

    /**
     * Jump-mode activity detector; it only refreshes lastActionTime and counts nothing.
     */
    private void onWebScrollChecked(int t, int oldt) {
        if (Math.abs(oldt) > 5) {
            this.lastActionTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Seconds since the epoch of the latest user action; the timers subtract it from the current
     * time to measure idleness.
     */
    private long lastActionTime;

    /**
     * Active seconds counted by the jump timer and the circle timer; onUrlOverridden also derives
     * the jump checkpoint index from it.
     */
    private int recordCounter;

    /**
     * Runs each second in jump mode. Full progress claims the red packet. While needJump is set,
     * an active second advances the counter and may close a checkpoint. An idle second shows the
     * default hint. A missed checkpoint shows the override hint in red until a link is followed.
     */
    private void onRecordTick(Long count) throws Exception {
        long dur = (System.currentTimeMillis() / 1000) - this.lastActionTime;
        // A zero gap is forced to 1 and lastActionTime is moved back a second to match, so the
        // logged value and the comparison below never see 0.
        if (dur == 0) {
            this.lastActionTime--;
            dur = 1;
        }
        Logger.d("interval_time %s", Long.valueOf(dur));
        String str2 = "task_red_callback";
        // Reaching 100 sends "task_red_callback" and stops the timer, so the claim is made once
        // from here.
        if (this.task_progress.getProgress() == 100) {
            RxHttp.call(this, str2, this::onRedPacketResponse, WebAdFragment::logRedPacketError, this.taskId, this.urlType, this.hotId);
            if (this.recordTimer != null) {
                this.recordTimer.dispose();
            }
        } else if (this.needJump) {
            // A second counts only if the gap since the last action is within once_record_times.
            if (dur <= this.ruleRecord.once_record_times) {
                this.recordCounter++;
                int i;
                // At each multiple of the interval, the counter only keeps running if a link was
                // followed for that checkpoint. With interval 20, recordCounter 40 checks step 1;
                // if jumpSteps[1] is false, needJump turns off.
                if (this.recordCounter % this.ruleRecord.override_url_interval == 0) {
                    // Steps outside jumpSteps leave isNeedOverrideUrl false, which pauses
                    // counting.
                    int step = (this.recordCounter / this.ruleRecord.override_url_interval) - 1;
                    boolean isNeedOverrideUrl = false;
                    for (i = 0; i < this.jumpSteps.length; i++) {
                        Logger.d(
                                "need_junmp_step %s : %s", Integer.valueOf(i), Boolean.valueOf(this.jumpSteps[i]));
                    }
                    // The bounds test keeps an empty or short jumpSteps array from throwing.
                    if (-1 < step && step < this.jumpSteps.length) {
                        isNeedOverrideUrl = this.jumpSteps[step];
                    }
                    this.needJump = isNeedOverrideUrl;
                }
                this.ad_record_time_text.setText(DateUtils.formatTime(this.recordCounter * 1000));
                // Progress is integer percent of total_times, e.g. counter 15 of 60 gives 25, and
                // it is capped at 100 once the counter reaches total_times.
                if (this.ruleRecord.total_times > this.recordCounter) {
                    this.task_progress.setProgress((this.recordCounter * 100) / this.ruleRecord.total_times);
                } else {
                    this.task_progress.setProgress(100);
                }
            } else {
                // The banner shakes only when it currently shows something other than the default
                // hint, such as the red jump prompt, so the user notices the switch back.
                String default_hint = this.ruleRecord.default_hint;
                String current_hint = this.ad_record_hint_text.getText().toString();
                if (!TextUtils.isEmpty(current_hint)) {
                    if (!current_hint.equals(default_hint)) {
                        AnimationUtils.shakeView(App.getAppContext(), this.ad_record_hint_text);
                    }
                }
                this.ad_record_hint_text.setTextColor(App.getColorRes(R.color.title_font_color));
                this.ad_record_hint_text.setText(default_hint);
            }
        } else {
            // While paused, the banner shakes every other tick (even counts) and shows
            // override_url_hint in the earn color until onUrlOverridden sets needJump again.
            String hint1 = this.ruleRecord.override_url_hint;
            if (!TextUtils.isEmpty(this.ad_record_hint_text.getText().toString()) && count % 2 == 0) {
                AnimationUtils.shakeView(App.getAppContext(), this.ad_record_hint_text);
            }
            this.ad_record_hint_text.setTextColor(App.getColorRes(R.color.earn_coin_red));
            this.ad_record_hint_text.setText(hint1);
        }
    }

    /**
     * Set after an in-place reward in read mode; onUrlOverridden clears it after rerunning
     * initArguments.
     */
    boolean isHintPending;

    /**
     * Marks the red packet opened, updates the completed count from the server, and chooses the
     * next step. is_continue reopens the same arguments. Otherwise the next article opens through
     * a titled dialog, a reward dialog when comtele_state is 1, or directly after a coin toast.
     */
    private void onRedPacketResponse(HttpResponse response) {
        this.task_progress.setProgress(100);
        this.web_ad_redpacket.setImageResource(R.drawable.web_ad_redpacket_open);
        Map<String, String> params = JsonUtils.toMap(response.itemValue);
        final String score = ObjectUtils.asString(params.get("score"));
        final String desc = ObjectUtils.asString(params.get("desc"));
        String reward_num = ObjectUtils.asString(params.get("user_read_num"));
        this.ad_record_progress_text.setText(MessageFormat.format("完成{0}次,共{1}次", reward_num, Integer.valueOf(this.ruleRecord.max_time)));
        String popupTitle = ObjectUtils.asString(params.get("popup_title"));
        String titleSubText = ObjectUtils.asString(params.get("title_2"));
        // Both flags default to 0, so a missing field means not complete and not continue.
        boolean comtele_state = BaseDataParse.parseInt(params.get("comtele_state"), 0) == 1;
        boolean isContinue = BaseDataParse.parseInt(params.get("is_continue"), 0) == 1;
        final HotArticle nextHotArticle2 = (HotArticle) JsonUtils.fromJson(params.get("next"), HotArticle.class);
        // The titled dialog runs the follow-up on confirm; without a title, a non-empty score only
        // adds a toast before continuing at once.
        if (isContinue) {
            Runnable continueReadingR = () -> {
                continueReading();
            };
            if (!TextUtils.isEmpty(popupTitle)) {
                CustomDialog.create(getContext()).showFirstRewardReadPromptDialog(score, popupTitle, titleSubText, continueReadingR);
            } else {
                if (!TextUtils.isEmpty(score)) {
                    ToastUtils.showCoinToast(score, "继续阅读再赚" + score + "金币");
                }
                continueReadingR.run();
            }
        } else {
            // When moving to the next article, a titled dialog takes precedence over the
            // completion dialog.
            Runnable jumpReadingR = () -> {
                scheduleNextArticle(nextHotArticle2);
            };
            if (!TextUtils.isEmpty(popupTitle)) {
                CustomDialog.create(getContext()).showFirstRewardReadPromptDialog(score, popupTitle, titleSubText, () -> {
                    runSafely(jumpReadingR);
                });
            } else if (comtele_state) {
                // Any reward dialog still showing is dismissed before the new one replaces it in
                // lookApiDialog.
                if (this.lookApiDialog != null && this.lookApiDialog.isShowing()) {
                    this.lookApiDialog.dismiss();
                }
                FragmentActivity activity = getActivity();
                Action0 action = jumpReadingR::run;
                this.lookApiDialog = new LookApiAdRewardDialog(activity, "4", score, desc, popupTitle, this.hotId, true, false, action);
                this.lookApiDialog.show();
            } else {
                if (!TextUtils.isEmpty(score)) {
                    ToastUtils.showCoinToast(score, "继续阅读再赚" + score + "金币");
                }
                jumpReadingR.run();
            }
        }
    }

    /**
     * Starts a new host with the same argument bundle and then closes the current one, so every
     * counter and timer starts again from scratch.
     */
    private void continueReading() {
        Bundle bundle = getArguments();
        if (getActivity()!=null){
            MoreActivity.startFragment(getActivity(),WebAdFragment.class,bundle);
            finishParentActivity();
        }
    }

    /**
     * Posts to the UI thread because it starts an activity and finishes the host.
     */
    private void scheduleNextArticle(HotArticle nextArticle) {
        RunUtils.runOnUiThread(() -> {
            openHotArticle(nextArticle);
        });
    }

    /**
     * Needs a next article with both hot_id and hot_url; otherwise nothing happens and the user
     * stays on the current page.
     */
    private void openHotArticle(HotArticle nextArticle) {
        if (!(nextArticle == null) && !TextUtils.isEmpty(nextArticle.hot_id)&& !TextUtils.isEmpty(nextArticle.hot_url)){
            Bundle webArguments = getArguments();
            if (!(webArguments == null)){
                // Rewrites url and hot_id in this fragment's own argument bundle, which is then
                // passed unchanged to the next fragment along with the other task keys.
                webArguments.remove("url");
                webArguments.remove("hot_id");
                webArguments.putString("url", nextArticle.hot_url);
                webArguments.putString("hot_id", nextArticle.hot_id);
            }
            if (getActivity()!=null){
                MoreActivity.startFragment(getActivity(),WebAdFragment.class,webArguments);
                if (getActivity()!=null){
                    finishParentActivity();
                }
            }
        }
    }

    /**
     * Runs the runnable directly on the calling thread.
     */
    private static void runSafely(Runnable runnable) {
        runnable.run();
    }

    private static void logRedPacketError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private static void logRecordError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * Zeroes the click, move and stay counters and replaces any stay timer. A new timer only
     * starts outside timed modes, with a rule loaded, for a URL not yet recorded, and where
     * isFirstPageValid allows it.
     */
    private void startRecordTimer() {
        // The chained assignment sets clickCount to 0, and that 0 is then copied to moveCount and
        // stayTime.
        int stayTime = this.clickCount = 0;
        this.moveCount = stayTime;
        this.stayTime = stayTime;
        if (this.playTimer != null) {
            this.playTimer.dispose();
        }
        // Timed modes rely on the scroll timer, so no stay timer runs there.
        if (!isTimedMode()) {
            // The recorded flag defaults to false when the URL's hash has no entry.
            Boolean accept = ArticleActionRecordRuleManager.getInstance().recordedUrls.get(this.currentUrl.hashCode(), false);
            if (!(this.ruleRecord == null)) {
                if (!(accept)) {
                    if (isFirstPageValid()) {
                        this.playTimer = Observable.interval(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(this::onStayTick);
                        this.compositeDisposable.add(this.playTimer);
                    }
                }
            }
        }
    }

    /**
     * Counts one second of stay. Once a rule is met in reward-read mode, it restarts and submits.
     * startRecordTimer replaces playTimer first, so the dispose below stops the fresh timer, and
     * staying alone counts no further until startRecordTimer runs again.
     */
    private void onStayTick(Long time) throws Exception {
        this.stayTime++;
        if (isRecordRuleMet() && this.isRewardRead){
            startRecordTimer();
            submitRecord();
            this.playTimer.dispose();
        }
    }

    /**
     * Posts the status query to the UI thread, since the stay timer, scroll listener and click
     * listener all call it.
     */
    private void submitRecord() {
        RunUtils.runOnUiThread(() -> {
            queryRecordStatus();
        });
    }

    /**
     * Skips URLs already recorded and everything when reward reading is off. When the rule is
     * complete and read_num has reached see_num, no request is sent; otherwise a per-page status
     * request is sent and its reply is handled by onAdRecordResponse.
     */
    private void queryRecordStatus() {
        String ad_status_type = "task_ad_status";
        String article_record_status = "task_article_record";
        String ad_callback_type = "task_ad_callback";
        String record_end_type = "task_record_end";
        String state = "0";
        Boolean accept = ArticleActionRecordRuleManager.getInstance().recordedUrls.get(this.currentUrl.hashCode(), false);
        // Boolean unboxing here reads the recorded flag for currentUrl, which onAdRecordResponse
        // and applyRewardResult set after a reply.
        if (!(accept) && this.isRewardRead) {
            int see_num = this.ruleRecord.see_num;
            int reward_num = this.ruleRecord.reward_num;
            int task_score = this.ruleRecord.task_score;
            if (!(!this.ruleRecord.isComplete()) && !(this.ruleRecord.read_num < see_num)) {
                if (!this.ruleRecord.isComplete()) {
                    RxHttp.call(this, isReadMode() || isLookMode() || isTaskMode()?ad_callback_type:record_end_type, response -> onRecordStatusResponse(see_num, response), WebAdFragment::logCallbackError, this.taskId, state, this.hotId);
                }
            } else {
                // Read, look and task modes report with "task_ad_status"; other modes use
                // "task_article_record".
                RxHttp.call(this, isReadMode() || isLookMode() || isTaskMode()?ad_status_type:article_record_status, response -> onAdRecordResponse(see_num, task_score, reward_num, response), WebAdFragment::logAdRecordError, this.taskId, state, this.hotId);
            }
        }
    }

    /**
     * Counts the page locally and marks its URL as recorded. It refreshes the hint and, once
     * read_num reaches see_num while the task is incomplete, sends the callback that claims the
     * reward. With see_num 3, the third recorded page triggers it.
     */
    private void onAdRecordResponse(int see_num, int task_score, int reward_num, HttpResponse response) {
        if (!TextUtils.isEmpty(response.result)) {
            Logcat.log(response.result);
        }
        // Marking the URL here makes the next scroll, click or stay tick on the same page skip the
        // query.
        ArticleActionRecordRuleManager.getInstance().recordedUrls.put(this.currentUrl.hashCode(), true);
        this.ruleRecord.read_num++;
        // The extra -1 counts the page just recorded, e.g. max_read_num 10 and reward_num 3 give
        // 6.
        int remain_num = this.ruleRecord.max_read_num - this.ruleRecord.reward_num - 1;
        String desc_1 = MessageFormat.format("看{0}篇可得{1}金币,已看{2}篇,加油！", see_num, task_score, isReadMode() ? reward_num : this.ruleRecord.read_num);
        String desc_2 = MessageFormat.format("看{0}篇可得{1}金币,已看{2}篇,剩余{3}篇,加油！", see_num, task_score, isReadMode() ? reward_num : this.ruleRecord.read_num, remain_num);
        String lookHint = "点击广告进入一个页面,认真浏览即可获得奖励";

        if (isReadMode()) {
            this.article_record_hint_text.setText(desc_2);
        } else {
            if (isLookMode() && this.ruleRecord.read_num == 1 && SPK.tryAcquireCount("look_ad_hint_2", 3)) {
                ToastUtils.showToastAsync(
                        !TextUtils.isEmpty(this.ruleRecord.look_ad_hint_2) ? this.ruleRecord.look_ad_hint_2 : "点击广告进入一个页面,认真浏览即可获得奖励");
            }
            this.article_record_hint_text.setText(desc_1);
        }
        // The claim goes through "task_ad_callback" in read, look and task modes and
        // "task_record_end" in the others; the reply goes to applyRewardResult.
        if (!this.ruleRecord.isComplete() && this.ruleRecord.read_num >= see_num) {
            String record_type = "task_record_end";
            String record_type_2 = "task_ad_callback";
            String state = "0";
            RxHttp.call(this, (isReadMode() || isLookMode() || isTaskMode())?record_type_2:record_type, response1 -> onTaskCallbackResponse(see_num, response1), WebAdFragment::logTaskCallbackError, this.taskId, state, this.hotId);
        }
    }

    /**
     * Hands the callback reply to applyRewardResult along with the see_num captured when the page
     * was recorded.
     */
    private void onTaskCallbackResponse(int see, HttpResponse response) {
        applyRewardResult(response.itemValue, see);
    }

    private static void logTaskCallbackError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private static void logAdRecordError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    private void onRecordStatusResponse(int see, HttpResponse response) {
        applyRewardResult(response.itemValue, see);
    }

    private static void logCallbackError(boolean force, HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * Applies a reward reply. It updates the local completion state, marks the URL and shows the
     * completion hint. Look mode then shows a reward dialog, read mode reopens or advances, and
     * other modes show a titled dialog that closes the host, or a coin toast.
     */
    private void applyRewardResult(String result, int see) {
        Map<String, String> params = JsonUtils.toMap(result);
        String score = ObjectUtils.asString(params.get("score"));
        String desc = ObjectUtils.asString(params.get("desc"));
        String popupTitle = ObjectUtils.asString(params.get("popup_title"));
        String titleSubText = ObjectUtils.asString(params.get("title_2"));
        // Missing numeric fields default to 0 for these flags.
        boolean isContinue = BaseDataParse.parseInt(params.get("is_continue"), (int) 0) == 1;
        boolean completeState = BaseDataParse.parseInt(params.get("comtele_state"), (int) 0) == 1;
        boolean rewarded = BaseDataParse.parseInt(params.get("reward_status"), (int) 0) == 1;
        boolean isCompleted = completeState || rewarded;
        this.ruleRecord.comtele_state = isCompleted ? 1 : 0;
        // need_jump defaults to 1, so without it read mode reopens the page after a continue
        // reward.
        boolean needJumpNext = BaseDataParse.parseInt(params.get("need_jump"), (int) 1) == 1;
        // Marked again here so the rewarded URL is skipped even if the path through
        // onAdRecordResponse was not taken.
        ArticleActionRecordRuleManager.getInstance().recordedUrls.put(this.currentUrl.hashCode(), true);
        if (isCompleted) {
            if (isLookMode() || isReadMode() || isTaskMode()) {
                if (rewarded) {
                    this.article_record_hint_text.setText("本次奖励已获得");
                } else {
                    this.article_record_hint_text.setText("今日任务已完成,请明日再来");
                }
            } else {
                String str = "已观看{0}篇,任务完成！";
                this.article_record_hint_text.setText(MessageFormat.format(str, Integer.valueOf(see)));
            }
        }
        // Look mode always ends in the reward dialog; the final argument tells the dialog whether
        // the task is still open.
        if (isLookMode()) {
            if (this.lookApiDialog != null && this.lookApiDialog.isShowing()) {
                this.lookApiDialog.dismiss();
            }
            FragmentActivity activity = getActivity();
            LookApiAdRewardDialog lookApiDialog = new LookApiAdRewardDialog(activity, score, desc, popupTitle, true, !isCompleted);
            this.lookApiDialog = lookApiDialog;
            this.lookApiDialog.show();
        } else if (isReadMode()) {
            // Parsed only in read mode; a missing or incomplete next article makes
            // reloadHotArticle do nothing.
            HotArticle nextHotArticle = (HotArticle) JsonUtils.fromJson(params.get("next"), HotArticle.class);
            Runnable jumpToNextArticle = () -> {
                scheduleReloadArticle(nextHotArticle);
            };
            // Continue replies keep the same article set: they reopen the current arguments or,
            // when need_jump is 0, stay on the page with an updated hint.
            if (isContinue) {
                Runnable reopenCurrentPage = () -> {
                    reopenPage();
                };
                if (!TextUtils.isEmpty(popupTitle)) {
                    CustomDialog.create(getContext()).showFirstRewardReadPromptDialog(score, popupTitle, titleSubText, reopenCurrentPage);
                } else {
                    // Counts include the reward just granted, e.g. max_read_num 5 and reward_num 2
                    // show 3 read and 2 remaining.
                    int remain_num = this.ruleRecord.max_read_num - this.ruleRecord.reward_num - 1;
                    int reward_num = this.ruleRecord.reward_num + 1;
                    if (!TextUtils.isEmpty(score)) {
                        ToastUtils.showCoinToast(score, "继续阅读再赚" + score + "金币");
                    }
                    // Reopening restarts the fragment; staying sets isHintPending so the next link
                    // followed reruns initArguments.
                    if (needJumpNext) {
                        reopenCurrentPage.run();
                    } else {
                        this.article_record_hint_text.setText(MessageFormat.format("看{0}篇可得{1}金币,已看{2}篇,剩余{3}篇,加油！", Integer.valueOf(see), score, Integer.valueOf(reward_num), Integer.valueOf(remain_num)));
                        // Consumed by onUrlOverridden on the next navigation.
                        this.isHintPending = true;
                    }
                }
            } else {
                // Non-continue replies move to the next article, behind a titled dialog, a reward
                // dialog when complete, or a toast.
                if (!TextUtils.isEmpty(popupTitle)) {
                    CustomDialog.create(getContext()).showFirstRewardReadPromptDialog(score, popupTitle, titleSubText, () -> {
                        runTaskSafely(jumpToNextArticle);
                    });
                } else if (isCompleted) {
                    if (this.lookApiDialog != null && this.lookApiDialog.isShowing()) {
                        this.lookApiDialog.dismiss();
                    }
                    FragmentActivity activity = getActivity();
                    Action0 action = jumpToNextArticle::run;
                    this.lookApiDialog = new LookApiAdRewardDialog(activity, score, desc, popupTitle, this.hotId, true, !isCompleted, action);
                    this.lookApiDialog.show();
                } else {
                    if (!TextUtils.isEmpty(score)) {
                        ToastUtils.showCoinToast(score, "继续阅读再赚" + score + "金币");
                    }
                    jumpToNextArticle.run();
                }
            }
        } else if (!TextUtils.isEmpty(popupTitle)) {
            // Outside look and read modes, a titled reply closes the host after confirmation;
            // otherwise only the toast is shown.
            CustomDialog.create(getContext()).showFirstRewardReadPromptDialog(score, popupTitle, titleSubText, () -> {
                finishIfAlive();
            });
        } else if (!TextUtils.isEmpty(score)) {
            ToastUtils.showCoinToast(score, desc);
        }
    }

    /**
     * Same relaunch as continueReading, with an extra activity check before finishing.
     */
    private void reopenPage() {
        Bundle bundle = getArguments();
        if (getActivity()!=null){
            MoreActivity.startFragment(getActivity(),WebAdFragment.class,bundle);
            if (getActivity()!=null){
                finishParentActivity();
            }
        }
    }

    private void scheduleReloadArticle(HotArticle article) {
        RunUtils.runOnUiThread(() -> {
            reloadHotArticle(article);
        });
    }

    /**
     * Same rewrite-and-relaunch as openHotArticle, used by the read-mode reward flow.
     */
    private void reloadHotArticle(HotArticle article) {
        if (!(article == null) && !TextUtils.isEmpty(article.hot_id)) {
            if(!TextUtils.isEmpty(article.hot_url)) {
                Bundle bundle = getArguments();
                if (!(bundle == null)) {
                    bundle.remove("url");
                    bundle.remove("hot_id");
                    bundle.putString("url", article.hot_url);
                    bundle.putString("hot_id", article.hot_id);
                }
                if (getActivity()!=null){
                    MoreActivity.startFragment(getActivity(),WebAdFragment.class,bundle);
                    if (getActivity()!=null){
                        finishParentActivity();
                    }
                }
            }
        }
    }

    private static void runTaskSafely(Runnable runnable) {
        runnable.run();
    }

    /**
     * Closes the host only while this fragment is still attached.
     */
    private void finishIfAlive() {
        if (getActivity()!=null){
            finishParentActivity();
        }
    }

    /**
     * Navigations intercepted since setup or since the last rule refresh in mode 10; compared with
     * override_url_num.
     */
    private int overrideUrlCount;

    /**
     * Rules are alternatives: the first bean whose move, stay and click minimums are all reached
     * makes this true. With move_num 3, stop_time 10 and click_num 0, three large scrolls and ten
     * seconds are enough. No rule, or an empty list, gives false.
     */
    private boolean isRecordRuleMet() {
        if (this.ruleRecord != null && !ListUtils.isEmpty(this.ruleRecord.rule)) {
            for (int i = 0; i < this.ruleRecord.rule.size(); i++) {
                ArticleActionRecordRule.RuleBean bean = (ArticleActionRecordRule.RuleBean) this.ruleRecord.rule.get(i);
                // Every comparison is inclusive, so reaching a threshold exactly counts.
                if (this.moveCount >= bean.move_num && this.stayTime >= bean.stop_time && this.clickCount >= bean.click_num) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Latest scroll-timer count; it starts at 0 on the first tick and is reset to 0 in mode 10.
     */
    private long stopTime;

    /**
     * Scrolls larger than 10 pixels in timed modes; it is not reset when mode 10 installs new
     * rules.
     */
    private int scrollMoveCount;

    /**
     * Timed-mode rule check. Any bean counts if the stop time is strictly greater than stop_time
     * and the navigation and scroll counts reach their minimums. With stop_time 10, stopTime must
     * be 11, which arrives on the twelfth second of the scroll timer.
     */
    private boolean isOverrideRuleMet() {
        if (this.ruleRecord != null && !ListUtils.isEmpty(this.ruleRecord.rule)) {
            for (int i = 0; i < this.ruleRecord.rule.size(); i++) {

                ArticleActionRecordRule.RuleBean bean = (ArticleActionRecordRule.RuleBean) this.ruleRecord.rule.get(i);
                // Null beans are skipped rather than failing the loop.
                if (bean != null && this.stopTime > bean.stop_time && this.overrideUrlCount >= bean.override_url_num && this.scrollMoveCount >= bean.move_num) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Only for URLs containing one particular domain: an existing cookie for that URL is
     * overwritten with an empty value before loading.
     */
    private void clearCookies() {
        if (!TextUtils.isEmpty(this.url) && this.url.contains(".ele.me")) {
            String cookieStr = CookieManager.getInstance().getCookie(this.url);
            if (!TextUtils.isEmpty(cookieStr)) {
                CookieManager.getInstance().setCookie(this.url, "");
            }
        }
    }

    private Disposable progressTimer;
    private Disposable circleTimer;
    /**
     * Index of the next hint to show; showNextHint advances it, and the timer stops advancing once
     * it passes the end.
     */
    int hintIndex;

    /**
     * Shows the first hint at once, then checks each second whether the next one is due. A hint
     * appears once the count passes its own time, and the last hint also needs isOverrideRuleMet.
     * With times 0, 5 and 20, the second hint shows at count 6 and the third after 20 once the
     * rule holds.
     */
    private void startHintTimer() {
        List<ArticleActionRecordRule.HintRule> hintList;
        // A missing or empty server list falls back to the default hints from
        // ArticleActionRecordRule.getHintRule.
        if (this.ruleRecord == null || ListUtils.isEmpty(this.ruleRecord.hintRule)) {
            hintList = ArticleActionRecordRule.getHintRule();
        } else {
            hintList = this.ruleRecord.hintRule;
        }
        showNextHint(hintList);
        List<ArticleActionRecordRule.HintRule> hints = hintList;
        // interval(0, 1) emits immediately and then every second; this subscription is not stored
        // in a field and is only disposed through compositeDisposable.
        this.compositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(new Consumer<Long>() {

            @Override
            public void accept(Long count){
                try {
                    // Once hintIndex reaches the list size, every tick does nothing.
                    if (WebAdFragment.this.hintIndex < hints.size()) {
                        // The time compared belongs to the hint about to be shown, not the one on
                        // screen.
                        if (count > hints.get(WebAdFragment.this.hintIndex).time && WebAdFragment.this.hintIndex < hints.size() - 1) {
                            WebAdFragment.this.showNextHint(hints);
                        } else if (count > hints.get(WebAdFragment.this.hintIndex).time && WebAdFragment.this.hintIndex == hints.size() - 1 && WebAdFragment.this.isOverrideRuleMet()) {
                            WebAdFragment.this.showNextHint(hints);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }));
    }

    /**
     * Shows the hint at hintIndex in the mode banner, rendered as spanned text, and moves the
     * index forward.
     */
    private void showNextHint(List<ArticleActionRecordRule.HintRule> hintList) {
        ArticleActionRecordRule.HintRule hint = hintList.get(this.hintIndex);
        this.whole_website_mode_hint_layout.setVisibility(View.VISIBLE);
        this.whole_website_mode_text.setText(StringUtils.toSpannedSafe(hint.hint));
        this.hintIndex++;
    }

    /**
     * Replaces the scroll callback and any earlier scroll timer, so mode 10 can start a new round
     * with counters cleared by its caller.
     */
    private void startScrollTimer() {
        this.webView.setOnScrollChangedCallback(this::onScrollCounted);
        if (this.scrollTimer != null) {
            this.scrollTimer.dispose();
        }
        this.scrollTimer = Observable.interval(1, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(this::onScrollTick, WebAdFragment::logScrollError);
        this.compositeDisposable.add(this.scrollTimer);
    }

    /**
     * Every scroll refreshes activity, large scrolls are counted, and the callback rule is
     * rechecked without waiting for the next tick.
     */
    private void onScrollCounted(int t, int old) {
        onCircleScrollChecked(t, old);
        if (Math.abs(old) > 10) {
            this.scrollMoveCount++;
        }
        checkCallback();
    }

    /**
     * Stores the tick count as the stay time and rechecks the rule each second.
     */
    private void onScrollTick(Long count) throws Exception {
        this.stopTime = count;
        checkCallback();
    }

    private static void logScrollError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * Sends "task_ad_callback" once the override rule holds and the task is not complete. A
     * request already in flight blocks another; the response or error handler clears
     * callbackDisposable to allow the next one.
     */
    private void checkCallback() {
        String callback_type = "task_ad_callback";
        String state = "0";
        // ruleRecord is null-checked after isOverrideRuleMet, which already returns false without
        // a rule.
        if (isOverrideRuleMet() && this.ruleRecord != null && !this.ruleRecord.isComplete() && (this.callbackDisposable == null || this.callbackDisposable.isDisposed())) {
            this.callbackDisposable = RxHttp.callObservable(this, callback_type, this.taskId, state, this.hotId).compose(RxSchedulers.io_main()).subscribe(this::onCallbackResponse, this::onCallbackError);
            this.compositeDisposable.add(this.callbackDisposable);
        }
    }

    /**
     * Stops the scroll timer. In mode 10 it may start a new round using the rules in the reply. In
     * mode 12 it marks completion and shows the result. Clearing callbackDisposable at the end
     * allows a later callback.
     */
    private void onCallbackResponse(HttpResponse response) throws Exception {
        if (this.scrollTimer != null) {
            this.scrollTimer.dispose();
        }
        Map<String, String> params = JsonUtils.toMap(response.itemValue);
        boolean state_2 = BaseDataParse.parseInt(params.get("comtele_state"), 0) == 1;
        final String score = ObjectUtils.asString(params.get("score"));
        final String desc = ObjectUtils.asString(params.get("desc"));
        // Mode 10 replaces ruleRecord with a fresh object holding only the new rules, resets
        // stopTime and overrideUrlCount, and restarts the scroll timer, unless comtele_state says
        // the task is finished.
        if (isTenMode()) {
            ArrayList<ArticleActionRecordRule.RuleBean> rules = JsonUtils.fromJsonList(ObjectUtils.asString(params.get("rule")), ArticleActionRecordRule.RuleBean.class);
            if (!ListUtils.isEmpty(rules)) {
                // An empty or missing rule list leaves the scroll timer stopped.
                if(!state_2) {
                    ArticleActionRecordRule rule = new ArticleActionRecordRule();
                    rule.rule = rules;
                    this.ruleRecord = rule;
                    this.stopTime = 0;
                    this.overrideUrlCount = 0;
                    startScrollTimer();
                }
            }
        } else if (isTwelveMode()) {
            // Mode 12 sets completion locally so later checks stop sending callbacks, then posts
            // the toast and hint.
            if (this.ruleRecord != null){
                this.ruleRecord.comtele_state = 1;
            }
            RunUtils.post(() -> {
                showCompleteHint(score, desc, state_2);
            });
        }
        // Disposing is harmless after completion and keeps isDisposed true if the reference were
        // kept.
        if (this.callbackDisposable != null) {
            this.callbackDisposable.dispose();
        }
        this.callbackDisposable = null;
    }

    /**
     * Always shows the coin toast; the hint says finished for today when comtele_state was 1, or
     * this round complete otherwise.
     */
    private void showCompleteHint(String score, String desc, boolean isComplete) {
        ToastUtils.showCoinToast(score, desc);
        this.article_record_hint_layout.setVisibility(View.VISIBLE);
        if (isComplete) {
            this.article_record_hint_text.setText("今日任务已完成，请明日再来！");
        } else {
            this.article_record_hint_text.setText("本次已完成！");
        }
    }

    /**
     * On failure the in-flight marker is cleared, so the next scroll or tick retries the callback.
     */
    private void onCallbackError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
        if (this.callbackDisposable != null) {
            this.callbackDisposable.dispose();
        }
        this.callbackDisposable = null;
    }

    /**
     * Without a network the retry view is shown with reloadPage as its action; otherwise the
     * content container is shown.
     */
    private void checkNetwork() {
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            this.mFrameView.setRepeatShown(true);
            this.mFrameView.setRepeatRunnable(this::reloadPage);
            return;
        }
        this.mFrameView.setContainerShown(true);
    }

    /**
     * Reloads and keeps the retry view up if the network is still unavailable.
     */
    private void reloadPage() {
        this.webView.reload();
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            this.mFrameView.setRepeatShown(true);
        }
    }

    /**
     * Keeps at most 10 characters and appends an ellipsis, e.g. a 15-character title becomes its
     * first 10 characters plus "...".
     */
    private String shortenTitle(String s) {
        int max_length = 10;
        String str2 = "...";
        if (s.length() > max_length) {
            return s.substring(0, max_length) + str2;
        }
        return s;
    }

    /**
     * The WebView is released before the base class runs its own teardown.
     */
    @Override
    public void onDestroy() {
        WebViewUtils.releaseWebView(this.webView);
        super.onDestroy();
    }

    /**
     * Only type 5 is handled, as a back action.
     */
    @Override 
    public void onOperate(int type, Bundle extras) {
        if (type == 5) {
            goBack();
        }
    }

    /**
     * Walks back inside the WebView when it can. Otherwise non-reward modes close at once, while
     * reward modes close only if the page count is reached (or there is no rule) and the jump
     * timer is not running; in every other case a confirmation dialog asks before leaving.
     */
    private void goBack() {
        // The history entry is removed before knowing whether the WebView can go back, so history
        // may shrink even when the host then closes.
        if (!this.history.empty()) {
            this.history.pop();
        }
        // After going back, the close button is shown, currentUrl is taken from the top of
        // history, and the stay timer restarts for that page.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            this.tvClose.setVisibility(View.VISIBLE);
            if (!this.history.empty()) {
                int last = this.history.size() - 1;
                this.currentUrl = this.history.get(last);
            }
            startRecordTimer();
        } else if (!isLookMode() && !isReadMode() && !isTaskMode() && !isJumpMode()) {
            // Any mode other than look, read, task or jump closes directly, as long as the
            // fragment is still attached.
            if (!(getActivity() == null)) {
                finishParentActivity();
            }
        } else if ((this.ruleRecord == null || !(this.ruleRecord.read_num < this.ruleRecord.see_num)) && (this.recordTimer == null || this.recordTimer.isDisposed())) {
            // In reward modes, leaving without a prompt needs both conditions: no unfinished page
            // count and no running jump timer.
            if (!(getActivity() == null)) {
                finishParentActivity();
            }
        } else {
            // Leaving mid-task asks for confirmation instead.
            new ExitConfirmDialog(getActivity()).show();
        }
    }

    /**
     * Otto subscriber for network changes; it reloads the page only when RxHttp.checkNetWork
     * reports a usable connection and a WebView exists.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (!RxHttp.checkNetWork()) {
            return;
        }
        if (!(this.webView == null)) {
            this.webView.reload();
        }
    }
}
