/*
 * Shows one news or video channel as a pull-to-refresh article list. Loads run through
 * loadChannel, scheduleLoad, loadWithConfig and requestArticleIds. They then either query the
 * local article table through buildQueryAndLoad or fetch from the server in requestNetworkList;
 * server rows are bulk-inserted and read back through the same query, so the adapter is only
 * filled from the table. Pull-down and pull-up page by the first or last row's behot_time, and
 * each direction keeps its own server step. Event-bus subscribers and onOperate drive channel
 * selection, forced refreshes, network recovery, reward rows and the click guide.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RefreshEvent;
import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.helper.AdInsertHelper;
import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.helper.SPHelper;
import cn.callerio.news.net.NetHelper;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.PlayerActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleExtraReward;
import com.lordenor.wxrd.bean.CenterPopup;
import com.lordenor.wxrd.bean.LastArticleConfig;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.RefreshRewardVideoEvent;
import com.lordenor.wxrd.bean.ShowClickArcileGuideEvent;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ArticleExtraRewardEvent;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.maskComponent.ArticleListItemClickComponent;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.guideview.Guide;
import com.lordenor.wxrd.widget.guideview.GuideBuilder;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeListFragment extends MyFragment implements View.OnClickListener, OperatListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    /**
     * Id of the home channel. Saved articles, the reward row, the extra-reward config, click
     * reporting and mListSource all apply or differ only when mChannelId equals it.
     */
    public static final String HOME_CHANNEL_ID = "0";
    public static final String DEFAULT_ID = "-1";
    public static final int PAGE_SIZE = 10;
    /**
     * A channel with this id is marked loaded as soon as loadChannel sees it. requestNetworkList
     * also sends this value as the ctypes argument for video lists and as the id argument for
     * other lists.
     */
    public static final String SPECIAL_CHANNEL_ID = "1453";
    /**
     * Request code for the PlayerActivity started from the adapter's animation callback;
     * onActivityResult matches on it.
     */
    public static final int REQUEST_PLAYER = 11000;
    private static final long REFRESH_DELAY = 1000L;

    /**
     * Refresh modes kept in mRefreshMode. onPullDownToRefresh reads them to pick mInsertPosition
     * and then resets the mode to TYPE_DEFAULT; mode 4 is handled there as a literal and gives the
     * same position as TYPE_DEFAULT.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_PULL_DOWN = 1;
    private static final int TYPE_PULL_UP = 2;
    private static final int TYPE_RESET = 3;

    /**
     * Row built as new Article(12) that showArticles places next to the banner row; the reference
     * is kept so the next pull-down can remove the old one before inserting again.
     */
    private Article mTipArticle;
    private HomeListAdapter mAdapter;
    private String mChannelId, mChannelName;
    /**
     * Gate for loadChannel: nothing is requested until this is true, which happens for
     * SPECIAL_CHANNEL_ID or when onOperate selects this channel. onDetach clears it so a
     * re-attached fragment loads afresh.
     */
    private boolean mDataLoaded;
    private Runnable mAutoRefreshTask;
    /**
     * Set by autoRefresh so the automatic refresh triggered by an expired channel time runs at
     * most once per fragment instance.
     */
    private boolean mAutoRefreshed;
    private int mRefreshMode;
    /**
     * 2 for the home channel, 1 otherwise; passed to the adapter and copied into Article.from
     * before an article is opened.
     */
    private int mListSource;
    private Runnable mRetryTask;
    /**
     * Counts the empty results handled in saveAndShowArticles; isFirstPage uses it to decide
     * whether an empty initial load is retried or shows the empty view.
     */
    private int mLoadCount;
    /**
     * behot_time of the last pull-up request. A second pull-up with the same positive value only
     * ends the refresh, so the same page is not requested twice; onNetEvent resets it to -1.
     */
    private long mLastMoreId;

    @BindView(R.id.list)
    PullToRefreshListView mListView;
    @BindView(R.id.empty)
    FrameView mFrameView;

    /**
     * Set in onPause; once true, every later onResume replaces the ads in the visible list.
     */
    private boolean mPaused;
    /**
     * True only while the current load has neither a behot_time nor a refresh-time cursor, that
     * is, the first page; autoRefresh skips its refresh while this is set.
     */
    private boolean mInitialLoad;
    /**
     * Index among the existing rows where showArticles inserts the banner row on pull-down; -1
     * means no banner is inserted.
     */
    private int mInsertPosition;
    /**
     * Banner row (new Article(9)) from the last pull-down, kept so it can be removed before a new
     * one is placed.
     */
    private Article mBannerArticle;
    private boolean mIsVideo;
    ViewGroup mPromptContainer;
    // 头条存储的第一次step
    private int mTopStep = -1;
    // 上拉加载使用的step
    private int mBottomStep = -1;


    /**
     * Set when the click guide was requested while the list was away from the top; the next
     * downward scroll shows the guide and clears it.
     */
    private boolean mNeedScrollGuide;
    protected boolean mActivityCreated = false;

    /**
     * Channel id and name travel in the arguments under the keys "action" and "name"; onCreate
     * reads them back and onOperate compares against "action".
     */
    public static HomeListFragment newInstance(String mChannelId, String mChannelName) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", mChannelId);
        bundle.putString("name", mChannelName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance but also stores the "video" flag, which switches request ids, ad scenes,
     * reward config and click extras to video mode.
     */
    public static HomeListFragment newVideoInstance(String mChannelId, String mChannelName, boolean isVideo) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", mChannelId);
        bundle.putString("name", mChannelName);
        bundle.putBoolean("video", isVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the channel id and name stay null, and loadChannel then does nothing
        // because it needs a non-empty id.
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getString("action");
            mChannelName = args.getString("name");
            mIsVideo = args.getBoolean("video", false);
            mListSource = HOME_CHANNEL_ID.equals(mChannelId) ? 2 : 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshlist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setContainer(ViewGroup promptContainer) {
        mPromptContainer = promptContainer;
    }

    private void onFallbackAction() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivityCreated = true;
        // Mode BOTH enables pull-down for newer articles and pull-up for older ones; this fragment
        // receives both through onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        ((PullToRefreshListView.InternalListView) mListView.getRefreshableView()).setDividerHeight(0);
        // The empty and error views call back into onClick, which reloads the channel when the
        // empty container is tapped; the progress view stays up until a list is built.
        mFrameView.setEmptyInfo(R.string.empty_channel_list_info);
        mFrameView.setEmptyListener(this);
        mFrameView.setErrorListener(this);
        mFrameView.setProgressShown(true);
        mListView.setOnScrollListener(new AbsListViewScrollDetector() {

            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollToTop() {

            }

            // While the list is scrolling, the three ad scenes are paused with the flag passed in,
            // and they are resumed when it stops.
            @Override
            public boolean onScrollingChanged(boolean j) {
                AdHelper.forScene("KS_Little_Video").setPaused(j);
                AdHelper.forScene("VIDEO_ARTICLE").setPaused(j);
                AdHelper.forScene("ARTICLE").setPaused(j);
                return false;
            }

            // Shows the deferred click guide once the user scrolls, after
            // onShowClickArcileGuideEvent found the list away from the top.
            @Override
            protected void onScrollDown() {
                if (mNeedScrollGuide && mListView != null) {
                    mNeedScrollGuide = false;
                    showClickGuide((PullToRefreshListView.InternalListView) mListView.getRefreshableView());
                }
            }

            // When the first visible row reaches the adapter's last-read position or the row after
            // it, a RefreshEvent is posted; a last-read position of 0 and video lists never post
            // it. Example: lastReadPosition 8 posts for first visible row 8 or 9.
            @Override
            public void onScrollPositionChanged(final int mFirstItem, final int itemCount, final int j) {
                if (mAdapter != null && mAdapter.lastReadPosition != 0 && !mIsVideo && (mFirstItem == mAdapter.lastReadPosition || mFirstItem == mAdapter.lastReadPosition + 1)) {
                    BusProvider.post(new RefreshEvent(true, mIsVideo));
                }
                if (mAdapter != null && mAdapter.getXNativeView() != null) {
                    mAdapter.getXNativeView().onScroll();
                }
            }

            @Override
            protected void onScrollUp() {

            }

            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                super.onScrollStateChanged(absListView, scrollState);
                if (mAdapter != null && mAdapter.getXNativeView() != null) {
                    mAdapter.getXNativeView().onScrollStateChanged(scrollState);
                }
            }
        });
        // loadChannel only requests data if mDataLoaded is already set; otherwise the first load
        // waits for onOperate to select this channel.
        loadChannel(mChannelId);
        scheduleAutoRefresh();
    }

    /**
     * Every 60 seconds this uploads the adapter's read counts and then schedules itself again, so
     * one timer chain runs for the fragment. Each timer's Disposable is added to
     * compositeDisposable. An error is only logged, and because the error branch does not
     * reschedule, it also ends the chain.
     */
    private void scheduleAutoRefresh() {
        Disposable repairDisposable = Observable.timer(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mAdapter != null) {
                        mAdapter.uploadReadCounts();
                    }
                    scheduleAutoRefresh();
                }, throwable -> Logcat.error(throwable, "sendArticleRecord"));
        compositeDisposable.add(repairDisposable);
    }

    /**
     * Starts a load for id, but only with an attached activity, a non-empty id and mDataLoaded
     * set. A pending delayed load is cancelled first, so repeated calls leave one scheduled load.
     * The channel's last-article config then feeds scheduleLoad.
     */
    private void loadChannel(String id) {
        if (!TextUtils.isEmpty(id) && id.equals(SPECIAL_CHANNEL_ID)) {
            mDataLoaded = true;
        }
        if (getActivity() != null && !TextUtils.isEmpty(id)) {
            if (mDataLoaded) {
                Loger.i("加载数据:" + mChannelName);
                if (null != mDelayedLoadTask) {
                    mListView.removeCallbacks(mDelayedLoadTask);
                }
                Disposable disposable = ArticleUtils.loadLastArticleConfig(id).subscribe(lastArticleConfig -> scheduleLoad(id, lastArticleConfig), throwable -> logCheckLoadError(throwable));
                compositeDisposable.add(disposable);
            }
        }
    }

    private Runnable mDelayedLoadTask;

    /**
     * Posts the load 500 ms later on the list view and keeps the Runnable so loadChannel,
     * onDestroyView and removeActionEvent can cancel it.
     */
    private void scheduleLoad(final String id, final LastArticleConfig lastArticleConfig) throws Exception {
        mDelayedLoadTask = () -> loadWithConfig(id, lastArticleConfig);
        mListView.postDelayed(mDelayedLoadTask, 500);
    }

    /**
     * With no user id yet, the request waits for UserServerUtils to finish initialising. Success
     * runs the same request; failure arms the frame view's retry, which calls loadChannel again.
     * The first request always asks for 10 rows using the saved config's behot_time, oid and step,
     * with no refresh-time cursor.
     */
    private void loadWithConfig(final String id, final LastArticleConfig lastArticleConfig) {
        if (TextUtils.isEmpty(App.getUid())) {
            UserServerUtils.addInitListener(new OnInitListener() {

                @Override
                public void onSuccess() {
                    requestArticleIds(id, lastArticleConfig.behot_time, -1, lastArticleConfig.oid, null, 10, lastArticleConfig.step);
                }

                @Override
                public void onFail(final String str) {
                    mFrameView.setRepeatRunnable(() -> retryLoad(id));
                }

                private void retryLoad(final String mChannelId2) {
                    mFrameView.setProgressShown(true);
                    loadChannel(mChannelId2);
                }
            });
            UserServerUtils.initUserId();
        } else {
            requestArticleIds(id, lastArticleConfig.behot_time, -1, lastArticleConfig.oid, null, 10, lastArticleConfig.step);
        }
    }

    private static void logCheckLoadError(final Throwable e) throws Exception {
        Logger.e(e, "checkLoadData getLastAritcle");
    }

    /**
     * Entry point for user-driven loads: behotTime set means pull-down, refreshTime set means
     * pull-up, and both -1 means the first page. Example: a pull-up passes (-1, 1700), so the
     * footer shows and mInitialLoad becomes false. The first page passes (-1, -1), so the progress
     * view shows and mInitialLoad becomes true. With network the server is asked, otherwise the
     * local table is read.
     */
    private void loadList(final String id, final long behotTime, final long refreshTime, final String oid, final String min, final int load_type, final int step) {
        if (-1 == refreshTime && -1 == behotTime) {
            mFrameView.setProgressShown(true);
        }
        if (-1 != refreshTime) {
            mListView.setFooterShown(true);
        }
        mInitialLoad = -1 != behotTime || -1 != refreshTime ? false : true;
        if (RxHttp.checkNetWork()) {
            requestNetworkList(id, behotTime, refreshTime, oid, min, step);
        } else {
            loadListWithDefaults(id, behotTime, refreshTime, load_type, oid, min, step);
        }
    }


    /**
     * The step for the requested direction is recorded before the request; onStepLoaded overwrites
     * it with the server's step once a response arrives. The channel's stored time then decides
     * between server and local data in onRefreshTimeLoaded.
     */
    private void requestArticleIds(final String id, final long behotTime, final long refreshTime, final String oid, final String min, final int load_type, final int step) {
        // 保存当前次数
        if (-1 != behotTime) {
            mTopStep = step;
        } else if (-1 != refreshTime) {
            mBottomStep = step;
        }
        Disposable disposable = ArticleUtils.loadArticleTime(id).subscribe(refreshTime1 -> onRefreshTimeLoaded(id, behotTime, refreshTime, oid, min, step, load_type, refreshTime1), throwable -> logRefreshTimeError(throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Only an expired channel with network goes to the server; a fresh channel, or no network,
     * reads the local table. If the fragment lost its activity meanwhile, nothing happens.
     */
    private void onRefreshTimeLoaded(final String id, final long behotTime, final long refreshTime, final String oid, final String min, final int step, final int load_type, final Long aLong) throws Exception {
        if (getActivity() == null) {
            return;
        }
        if (ArticleUtils.isArticleExpired(mChannelName, aLong)) {
            if (RxHttp.checkNetWork()) {
                requestNetworkList(id, behotTime, refreshTime, oid, min, step);
            } else {
                loadListWithDefaults(id, behotTime, refreshTime, load_type, oid, min, step);
            }
        } else {
            loadListWithDefaults(id, behotTime, refreshTime, load_type, oid, min, step);
        }
    }

    private static void logRefreshTimeError(final Throwable e) throws Exception {
        Logger.e(e, "refreshLoadData getRefreshTime");
    }

    /**
     * Builds the local query for one of three cases and hands it to saveAndShowArticles. load_type
     * is the row limit, and strCtypes, when given, is a list of ids to exclude. Rows are always
     * ordered newest behot_time first.
     */
    private void buildQueryAndLoad(final String id, final long behotTime, final long refreshtime, final int load_type, final String oid, final String min, final int step, final boolean canceled, final String strCtypes) {
        final String[] args;
        String selection, limit;
        if (-1 != behotTime && null != mAdapter) {
            // Pull-down fetches rows newer than the first shown row. Example: behotTime 500,
            // load_type 10 and strCtypes "a,b" give "a=? and behot_time>? and id not in(a,b)" with
            // limit 10.
            selection = "a=? and behot_time>? " + (!TextUtils.isEmpty(strCtypes) ? "and id not in(" + strCtypes + ")" : "");
            args = new String[]{id, String.valueOf(behotTime)};
            limit = "behot_time DESC limit " + load_type + " offset 0";
            saveAndShowArticles(id, behotTime, refreshtime, selection, args[1], limit, oid, min, step, canceled);
            Loger.error(this, "下拉刷新列表");
        } else if (-1 != refreshtime && null != mAdapter) {
            Loger.error(this, "上拉加载列表");
            limit = "behot_time DESC limit " + load_type + " offset 0";
            selection = "a=? and behot_time<?";
            args = new String[2];
            args[0] = id;
            args[1] = String.valueOf(refreshtime);
            saveAndShowArticles(id, behotTime, refreshtime, selection, args[1], limit, oid, min, step, canceled);
        } else {// 刷新加载最新列表
            Loger.error(this, "初始化刷新加载列表");
            // Covers the initial load and any load made before the adapter exists. The condition
            // repeats the channel id so there are still two arguments, the form
            // saveAndShowArticles always builds.
            args = new String[]{id, id};
            selection = "a=? and a=? " + (!TextUtils.isEmpty(strCtypes) ? "and id not in(" + strCtypes + ")" : "");// 初次加载
            limit = "behot_time DESC limit " + load_type + " offset 0";
            saveAndShowArticles(id, behotTime, refreshtime, selection, args[1], limit, oid, min, step, canceled);
        }
    }

    /**
     * Local-only path: the server was not asked, so canceled is false, no update prompt is shown
     * and nothing is excluded.
     */
    private void loadListWithDefaults(final String id, final long behotTime, final long refreshTime, final int load_type, final String oid, final String min, final int step) {
        buildQueryAndLoad(id, behotTime, refreshTime, load_type, oid, min, step, false, null);
    }

    /**
     * Runs after the server rows were stored. pair.first becomes the row limit and pair.second the
     * id exclusion list, and canceled is true so the update prompt is shown.
     */
    private void onCachedLoaded(final String id, final long behotTime, final long refreshTime, final String oid, final String min, final int step, final Pair pair) throws Exception {
        if (!isDetached()) {
            buildQueryAndLoad(id, behotTime, refreshTime, (Integer) pair.first, oid, min, step, true, (String) pair.second);
        }
    }

    /**
     * A failed server request falls back to the local table with 10 rows, so the list still
     * updates from stored data.
     */
    private void onLoadError(final String id, final long behotTime, final long refreshTime, final String oid, final String min, final int step, final boolean canceled, final HttpException e) {
        loadListWithDefaults(id, behotTime, refreshTime, 10, oid, min, step);
    }

    /**
     * Reads rows from the local table, using the channel id and args as the two selection
     * arguments, and routes them: without an adapter setupAdapter builds one, otherwise
     * showArticles merges them in. After new rows arrive, ad rows beyond the first are dropped,
     * reward marks are refreshed and ad placeholders are added.
     */
    private void saveAndShowArticles(final String id, final long behotTime, final long refreshtime, final String selection, final String args, final String limit, final String oid, final String min, final int step, final boolean canceled) {
        if (!TextUtils.isEmpty(args)) {
            DbHelper.queryListWithArgs(new Article(), selection, new String[]{id, args}, limit, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleArticles((ArrayList<Article>) o);
                }

                public void handleArticles(ArrayList<Article> list) throws Exception {
                    if (list != null && list.size() > 0) {
                        // a pull-up appends: its ad positions count on from the rows already shown
                        int shown = mAdapter != null && -1 == behotTime && -1 != refreshtime ? mAdapter.getCount() : 0;
                        // Example for the shown count: 25 rows on screen and a pull-up returning
                        // 10 rows give placeholders offset 25 and count 10; a pull-down or first
                        // load uses offset 0.
                        if (mAdapter == null) {
                            setupAdapter(list, canceled);

                        } else {
                            showArticles(behotTime, refreshtime, list, id, canceled);
                        }
                        removeAdItems(false);
                        loadExtraConfig();
                        // ad placeholder rows among the new ones; each fetches its ad when it shows
                        if (mAdapter != null) {
                            AdInsertHelper.getInstance().addAdPlaceholders(mAdapter.getItems(), mIsVideo, shown, list.size(), mChannelId, false, items -> mAdapter.notifyDataSetChanged());
                        }
                    } else {
                        // An empty pull-up hides the footer when online, since there is nothing
                        // older; offline, the footer offers a retry through loadList.
                        if (-1 == behotTime && (-1 != refreshtime || -1 != behotTime)) {//无数据加载更多时
                            if (RxHttp.checkNetWork()) {
                                mListView.setFooterShown(false);
                            } else {
                                mListView.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        HomeListFragment.this.loadList(id, behotTime, refreshtime, oid, min, 10, step);
                                    }
                                });
                            }
                        } else {
                            // An empty first load with no adapter, when online, runs another
                            // server load while mLoadCount is 0 or 1. After that the empty view
                            // appears with tap-to-reload and the counter restarts at 0. Offline,
                            // the frame view's retry runs loadList.
                            if (mAdapter == null) {
                                if (RxHttp.checkNetWork()) {
                                    if (isFirstPage()) {
                                        loadList(id, behotTime, refreshtime, oid, min, 10, step);
                                    } else {
                                        mLoadCount = 0;
                                        mFrameView.setEmptyShown(true);
                                        mFrameView.setEmptyListener(new OnDelayedClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                HomeListFragment.this.loadList(id, behotTime, refreshtime, oid, min, 10, step);
                                            }
                                        }));
                                    }
                                } else {
                                    mFrameView.setRepeatRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            HomeListFragment.this.loadList(id, behotTime, refreshtime, oid, min, 10, step);
                                        }
                                    });
                                }
                            } else {
                                // An empty pull-down on a list that already has rows only shows a
                                // prompt, chosen by network state.
                                if (!RxHttp.checkNetWork()) {
                                    PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.no_network_info), mPromptContainer);
                                } else {
                                    PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.update_no_item), mPromptContainer);
                                }
                            }
                            ArticleUtils.refreshChannelTime(id);
                        }
                        // Every empty result ends the refresh indicator, bumps mLoadCount and
                        // posts ListLoadCompleteEvent, even when a retry was just started.
                        mListView.onRefreshComplete();
                        mLoadCount++;
                        BusProvider.post(new ListLoadCompleteEvent(mIsVideo));
                    }
                }
            });
        }
    }

    /**
     * isDown is false only for a pull-up (behotTime -1, refreshTime set); the first page counts as
     * a pull-down. It picks direction 0 or 1, the cursor (behotTime or refreshTime) and the id
     * marker (oid or min). Video channels send the channel id minus 10000 as id with
     * SPECIAL_CHANNEL_ID as ctypes. Other channels send the channel id as ctypes and
     * SPECIAL_CHANNEL_ID as id. Example: video channel "10005" sends id "5".
     */
    private void requestNetworkList(final String requestId, final long behotTime, final long refreshTime, final String oid, final String min, final int step) {
        boolean isDown = !(-1 == behotTime && (-1 != refreshTime || -1 != behotTime));
        boolean isVideo = mIsVideo;
        String id;
        String ctypes;
        if (isVideo) {
            id = "" + (BaseDataParse.parseInt(requestId) - 10000);
            ctypes = SPECIAL_CHANNEL_ID;
        } else {
            ctypes = requestId;
            id = SPECIAL_CHANNEL_ID;

        }
        long index = isDown ? behotTime : refreshTime;
        String tmp = isDown ? oid : min;
        // Success goes to onStepLoaded and failure to onLoadError; the trailing values are the
        // request parameters in the order the "new_article_list" call takes them.
        RxHttp.callItems(this, "new_article_list", Article.class, (list, canceled, values) -> onStepLoaded(behotTime, refreshTime, requestId, oid, min, step, (ArrayList<Article>) list, (Boolean) canceled, (Map) values), (k, h) -> onLoadError(requestId, behotTime, refreshTime, oid, min, step, k, h), App.getUid(true), ctypes, isDown ? 0 : 1, index, tmp, step, id);

        // 启动时，请求广告

        if (!isVideo && HOME_CHANNEL_ID.equals(requestId)) {
            // Only the home article list primes the reward-video config, and it does so on each of
            // its server requests.
            RewardVideoAdManager.getInstance().initRewardVideoConfig(getActivity());
        }
    }

    /**
     * Saves the server's next step for the requested direction, then bulk-inserts the prepared
     * rows into the article table and reads them back through onCachedLoaded; nothing is stored
     * once the fragment is detached. Example: a pull-down whose response carries step "4" sets
     * mTopStep to 4, so the next pull-down sends 4.
     */
    private void onStepLoaded(final long behotTime, final long refreshTime, final String id, final String oid, final String min, final int step, final ArrayList<Article> list, final Boolean canceled, final Map values) {
        int nextStep = BaseDataParse.parseInt((String) values.get("step"));
        if (-1 != behotTime) {
            mTopStep = nextStep;
            Loger.i(this, "下拉记录step:" + nextStep);
        } else if (-1 != refreshTime) {
            mBottomStep = nextStep;
            Loger.i(this, "上拉记录step:" + nextStep);
        }
        if (!isDetached()) {
            Disposable disposable = DbHelper.bulkInsert(MyTable.HOTSPOT_URI, () -> loadCachedArticles(list, id)).subscribe(pair -> onCachedLoaded(id, behotTime, refreshTime, oid, min, step, pair));
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Runs inside the bulk insert; ArticleUtils.prepareArticles turns the server list into rows
     * for this channel.
     */
    private static List<Article> loadCachedArticles(final ArrayList<Article> list, final String channelid) {
        return ArticleUtils.prepareArticles(list, channelid);
    }

    /**
     * Merges freshly queried rows into an existing adapter; a pull-up simply appends them. Any
     * other load rebuilds the top. Old banner and tip rows are removed, new ones are placed at
     * mInsertPosition among the old rows, saved articles and the allowed reward row go ahead of
     * the new rows, and the new rows go on top. showPrompt controls only the update croutons.
     */
    private void showArticles(final long behotTime, final long refreshTime, final ArrayList<Article> list, final String channelId, boolean showPrompt) {
        boolean isPull = (-1 == behotTime && (-1 != refreshTime || -1 != behotTime));
        // size is taken before saved articles and the reward row are added, so the prompt counts
        // only the queried rows. Example: 7 queried rows plus 2 saved articles prompt with 7.
        int size = list != null ? list.size() : 0;
        if (size > 0) {
            if (null != mAdapter) {
                mAdapter.getCount();
                if (isPull) {
                    mAdapter.addItems(list);
                } else {
                    if (null != mAdapter) {
                        ArrayList<Article> articles = mAdapter.getItems();
                        if (mBannerArticle != null) {
                            articles.remove(mBannerArticle);
                        }
                        if (mTipArticle != null) {
                            articles.remove(mTipArticle);
                        }
                        if (mInsertPosition >= 0) {
                            mBannerArticle = new Article(9);
                            // The tip row is inserted at the same index after the banner, so it
                            // ends up just ahead of the banner.
                            articles.add(mInsertPosition, mBannerArticle);
                            // The tip row is added only when preference 99 equals "1", and only
                            // for the home channel.
                            if (StringUtils.isEqual("1", PrefernceUtils.getString(99))) {
                                if ("0".equals(channelId)) {
                                    mTipArticle = new Article(12);
                                    articles.add(mInsertPosition, mTipArticle);
                                }
                            }
                        }
                        insertSavedArticles(list);
                        mAdapter.notifyDataSetChanged();
                        // Old reward rows are removed in both branches. When the reward video
                        // should show, one new Article(37) goes first in the incoming list so that
                        // it sits at the very top after the add.
                        if (shouldShowRewardVideo()) {
                            removeRewardVideoItems();
                            list.add(0, new Article(37));
                        } else {
                            removeRewardVideoItems();
                            Logger.t("RewardVideo").d((Object) " removeRewardVideo 1");
                        }

                        mAdapter.addItemsToTop(list);
                        if (showPrompt) {
                            PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.update_item, size), mPromptContainer);
                        }
                        ArticleUtils.refreshChannelTime(channelId);
                    }
                }
            }
        } else if (null != mAdapter) {
            if (!isPull) {
                ArticleUtils.refreshChannelTime(channelId);
                if (showPrompt) {
                    PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.update_no_item), mPromptContainer);
                }
            } else {
                Loger.v("加载更多数据时,无数据:" + list.size());
            }
        }
        // Rendering of the native ad view is posted to the list, so it runs after the current
        // adapter update.
        if (mListView != null && mAdapter != null && mAdapter.getXNativeView() != null) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.getXNativeView().render();
                }
            });
        }
        // Ends the refresh indicator in every case, including an empty result.
        mListView.onRefreshComplete();
    }

    // 加入自定义私有文章
    private void insertSavedArticles(final ArrayList<Article> list) {
        // Applies to the home channel only. Each saved article is stamped with the channel id, an
        // adjusted behot_time and its computed type, then inserted at index 0, so the saved
        // articles end up in reverse order ahead of list. Example: saved [A, B] in front of [x]
        // gives [B, A, x].
        if (!HOME_CHANNEL_ID.equals(mChannelId)) {
            return;
        }
        ArrayList<Article> savedArticles = SPHelper.getSavedArticles();
        if (ListUtils.isEmpty(savedArticles)) {
            return;
        }
        int size = savedArticles.size();
        for (int i = 0; i < size; i++) {
            final Article item = savedArticles.get(i);
            final int play_type = ArticleUtils.getItemType(savedArticles.get(i));
            item.a = mChannelId;
            item.behot_time = DateUtils.adjustTime(item.behot_time);
            item.item_type = play_type;
            item.change_type = play_type;
            list.add(0, item);
        }
    }


    /**
     * Reads an article stored as JSON under preference 155; returns null when nothing is stored.
     */
    private Article loadSavedArticle() {
        String savedArticleJson = PrefernceUtils.getString(155);
        Article savedArticle = null;
        if (!TextUtils.isEmpty(savedArticleJson)) {
            savedArticle = JsonUtils.fromJson(savedArticleJson, Article.class);
        }
        return savedArticle;
    }


    /**
     * Builds the adapter from the first non-empty query result and wires its callbacks; it does
     * nothing without an activity. Saved articles and the reward row are added first, and the
     * prompt count includes the saved articles but not the reward row.
     */
    private void setupAdapter(final ArrayList<Article> list, boolean showPrompt) {
        if (getActivity() == null) {
            return;
        }
        final PullToRefreshListView.InternalListView internalListView = (PullToRefreshListView.InternalListView) mListView.getRefreshableView();
        // The dismiss helper wraps the internal list view; its callback removes the row through
        // dismissItem.
        final DismissListView dismissListView = new DismissListView(internalListView);

        insertSavedArticles(list);
        final int size = list != null && list.size() > 0 ? list.size() : 0;

        if (!ListUtils.isEmpty(list) && shouldShowRewardVideo()) {
            list.add(0, new Article(37));
        }

        // 第一次添加数据
        mAdapter = new HomeListAdapter(getActivity(), list, mListSource, 0, mChannelId, internalListView);
        // The adapter shares this fragment's composite disposable, so its subscriptions are
        // collected together with the fragment's own.
        mAdapter.setDisposables(compositeDisposable);
        mAdapter.setVideoMode(mIsVideo);
        mAdapter.refreshTextSize();
        mListView.setAdapter(mAdapter);
        dismissListView.setOnDismissListener((position) -> dismissItem(position));
        // A refresh requested by the adapter sets mRefreshMode to TYPE_PULL_UP before showing the
        // refresh state. The mode switch in onPullDownToRefresh has no case for that value, so
        // mInsertPosition keeps its last value.
        mAdapter.setOnRefreshListener(new HomeListAdapter.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mRefreshMode = TYPE_PULL_UP;
                mListView.setRefreshing(true);
            }
        });
        mAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {

            // Routes a click by the article's fields, and ctype 2 opens its url in
            // WebViewFragment. Only items without special_id go further; items with one do nothing
            // here. Among those, item types 2, 13, 14 and 15 are handed to their Baidu native
            // response when one is present. Every other row branches on article_type.
            @Override
            public void onArticleClick(View view, final Article article) {
                if (article.ctype == 2) {
                    if (!TextUtils.isEmpty(article.url)) {
                        UMUtils.onEvent("home_read");
                        Bundle bundle = new Bundle(4);
                        bundle.putString("title", article.title);
                        bundle.putString("url", article.url);
                        bundle.putString("task_id", article.id);
                        bundle.putString("from", WebViewFragment.homeListFrom);
                        MoreActivity.startFragment(getActivity(), WebViewFragment.class, bundle);
                    }
                } else if (TextUtils.isEmpty(article.special_id)) {
                    if (2 == article.item_type || 13 == article.item_type || 15 == article.item_type || 14 == article.item_type) {
                        if (article.adExpend != null && article.adExpend.baiduNativeResponse != null) {
                            if (article.adExpend != null) {
                                if (article.adExpend.baiduNativeResponse != null) {
                                    try {
                                        article.adExpend.baiduNativeResponse.handleClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    UMUtils.onEvent("home_ad");
                                } else if (article.adExpend.localAd != null) {
                                    LocalAd ad = article.adExpend.localAd;
                                    article.adExpend.click++;
                                    if (!ad.isDownloadApp && !TextUtils.isEmpty(ad.wapUrl)) {
                                        MyFragment.openWebViewWithTitle(getActivity(), ad.title, ad.wapUrl);
                                    }
                                }
                            }
                        }
                    } else {
                        // article_type 3 opens the url in WebViewFragment with the record time,
                        // and 0, 2 and 5 open WebViewActivity with the whole article. Type 4 jumps
                        // to a WeChat mini program. Any other type opens WebAdFragment and reports
                        // an ad click, tagged 2 for the home channel and 3 otherwise.
                        if (3 == article.article_type) {
                            if (!TextUtils.isEmpty(article.url)) {
                                UMUtils.onEvent("home_read");
                                Bundle bundle = new Bundle(5);
                                bundle.putString("title", article.title);
                                bundle.putString("url", article.url);
                                bundle.putString("task_id", article.id);
                                bundle.putString("from", WebViewFragment.homeListFrom);
                                bundle.putInt("record_time", BaseDataParse.parseInt(article.record_time));
                                MoreActivity.startFragment(getActivity(), WebViewFragment.class, bundle);
                            }
                        } else if (article.article_type == 0 || 2 == article.article_type || 5 == article.article_type) {
                            Bundle bundle = new Bundle(4);
                            // from and catid are set on the article before it is parcelled, so the
                            // reader screen receives the list source and the channel.
                            article.from = mListSource;
                            article.catid = mChannelId;
                            bundle.putLong("time", System.currentTimeMillis());
                            bundle.putParcelable("item", article);
                            bundle.putBoolean("isVideo", mIsVideo);
                            bundle.putString("article_look_from", HOME_CHANNEL_ID.equals(mChannelId) ? "home" : "cat");
                            WebViewActivity.startForResultWithStat(HomeListFragment.this, getActivity(), bundle, 1);
                            // The title and channel name are stored in BaiduHelper's static fields
                            // after the reader is started.
                            BaiduHelper.articleTitle = article.title;
                            BaiduHelper.channelName = mChannelName;
                        } else if (4 == article.article_type) {// 小程序顶部文章
                            try {
                                WeixinImpl weixin = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
                                String appId = article.appid;
                                String userName = article.serid;
                                String path = article.path;
                                // The jump needs all three of appid, serid and path; the analytics
                                // event is sent even when one of them is missing.
                                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
                                    weixin.jumpToWeapp(appId, userName, path);
                                }
                                UMUtils.onEvent("mini_program_top", appId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Bundle bundle = new Bundle(4);
                            bundle.putString("title", article.title);
                            bundle.putString("url", article.url);
                            bundle.putString("webview_thumb", article.thumb);
                            MoreActivity.startFragment(getActivity(), WebAdFragment.class, bundle);
                            ServerUtils.reportAdCollect(!HOME_CHANNEL_ID.equals(mChannelId) ? 3 : 2, "click", 1, article.ad_id);
                        }
                    }
                }
            }

            // Dislike animates the row out through ArticleUtils.dismissItem; the dismiss callback
            // then runs dismissItem for that position.
            @Override
            public void onArticleDislike(final View view, final int position, final Article data) {
                ArticleUtils.dismissItem(dismissListView, view, position, data.id);
            }

            @Override
            public void onSearch(final View view, final String hotWord) {
                Bundle extras = new Bundle();
                extras.putString("word", hotWord);
                MoreActivity.startFragment(getActivity(), ComprehensiveSearchFragment.class, extras);
            }
        });

        // From here the list replaces the progress view. The refresh indicator is ended, and the
        // prompt shows either the row count or the no-update text.
        mFrameView.setContainerShown(true);
        mListView.onRefreshComplete();
        if (size > 0) {// 第一页可能没有数据哦
            if (showPrompt) {
                PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.update_item, size), mPromptContainer);
            }
        } else {
            if (showPrompt) {
                PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.update_no_item), mPromptContainer);
            }
        }

        // The animation callback passes a source string. A non-empty one opens PlayerActivity with
        // a CenterPopup whose lottie_loop is false, and the result returns to onActivityResult
        // under REQUEST_PLAYER.
        mAdapter.setAnimationUrlCallback(new Action1() {
            @Override
            public void call(Object value) {
                openPlayer((String) value);
            }

            public void openPlayer(String sanjiaojing) {
                if (!TextUtils.isEmpty(sanjiaojing)) {
                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                    CenterPopup centerPopup = new CenterPopup();
                    centerPopup.lottie_loop = false;
                    centerPopup.source = sanjiaojing;
                    intent.putExtra("item", centerPopup);
                    startActivityForResult(intent, REQUEST_PLAYER);
                } else {
                    onFallbackAction();
                }
            }
        });


        ArticleUtils.refreshChannelTime(mChannelId);
        BusProvider.post(new ListLoadCompleteEvent(mIsVideo));
    }


    /**
     * Removes a dismissed row. The adapter row goes at once, while the matching row of this
     * channel is deleted from the article table on a background thread. The item is read before
     * removeItem so its id is still available.
     */
    private void dismissItem(final int position) {
        ToastUtils.showToastRes(R.string.dismiss_info);
        final Article item = (Article) mAdapter.getItem(position);
        RunUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (null != item) {
                    App.getAppContext().getContentResolver().delete(MyTable.HOTSPOT_URI, "a=? and id=?", new String[]{mChannelId, item.id});
                }
            }
        });
        mAdapter.removeItem(position);
    }

    /**
     * 移除广告缓存文章
     *
     * @param all 是否将全部广告都移除
     */
    private void removeAdItems(boolean all) {
        // Scans at most the first 60 rows for article_type 6. With all false the first such row is
        // kept and later ones are removed; with all true every one is removed. After a removal, i
        // and maxlen step back so the row that moved into the same index is checked. Each removal
        // also deletes the article_type 6 rows from the table. Example: type 6 rows at indexes 3
        // and 10 keep 3 and remove 10. Exceptions for a row are ignored.
        if (null != mAdapter) {
            int maxlen = 60;
            if (mAdapter.getCount() <= 60) {
                maxlen = mAdapter.getCount();
            }
            int count = 0;
            Article article;
            for (int i = 0; i < maxlen; i++) {
                try {
                    article = (Article) mAdapter.getItem(i);
                    if (article != null && 6 == article.article_type) {
                        if (all || count > 0) {
                            mAdapter.removeItem(i);
                            i--;
                            maxlen--;
                            article.delete("article_type=? ", new String[]{"6"});
                        }
                        count++;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Applies to the home and featured channels only. It clears reward marks (task_id and
     * task_title) on the first 30 rows of article types 0, 2 and 5, then asks the server for the
     * current extra-reward config, which onExtraConfig applies.
     */
    private void loadExtraConfig() {
        if (HOME_CHANNEL_ID.equals(mChannelId) || Constans.featuredChannelId.equals(mChannelId)) {
            if (null != mAdapter) {
                int maxlen = 30;
                if (mAdapter.getCount() <= 30) {
                    maxlen = mAdapter.getCount();
                }
                Article article;
                for (int i = 0; i < maxlen; i++) {
                    article = (Article) mAdapter.getItem(i);
                    if ((article.article_type == 0 || 2 == article.article_type || 5 == article.article_type)
                            && !TextUtils.isEmpty(article.task_id) && !TextUtils.isEmpty(article.task_title)) {
                        article.task_id = null;
                        article.task_title = null;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            // 获取首页动态奖励配置
            RxHttp.call(this, "get_article_extra_config", response -> onExtraConfig(response), (s, h) -> logExtraConfigError(s, h));

        }
    }

    /**
     * Server positions are 1-based, and the flag and position for the current video or article
     * mode are used. When the first row is an item_type 37 row, the index moves down by one.
     * Example: article_position 3 gives index 2, or 3 with that row at the top. A flag other than
     * 1, or a position of 0 or less, applies nothing.
     */
    private void onExtraConfig(final HttpResponse response) {
        ArticleExtraReward reward = JsonUtils.fromJson(response.itemValue, ArticleExtraReward.class);
        if (null != reward) {
            boolean show = false;
            if (mIsVideo) {
                show = 1 == reward.video_show;
            } else {
                show = 1 == reward.article_show;
            }
            int task_pos;
            if (mIsVideo) {
                task_pos = reward.video_position - 1;
            } else {
                task_pos = reward.article_position - 1;
            }
            if (show && task_pos >= 0) {
                Article article = (Article) mAdapter.getItem(0);
                if (article.item_type == 37) {
                    task_pos++;
                }
                applyReward(reward, task_pos);
            }
        }
    }

    private static void logExtraConfigError(final boolean canceled, final HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * Marks the first row from position onward whose article_type is 0, 2 or 5, moving down one
     * row per recursive call. Any exception, such as running past the end, stops it silently. The
     * stored task_id is the 1-based position from the config, not the row index.
     */
    private void applyReward(ArticleExtraReward reward, int position) {
        try {
            Article article = (Article) mAdapter.getItem(position);
            if ((article.article_type == 0 || 2 == article.article_type || 5 == article.article_type)) {
                if (mIsVideo) {
                    article.task_id = String.valueOf(reward.video_position);
                    article.task_time = String.valueOf(reward.video_read_time);
                    article.task_title = String.valueOf(reward.video_button_text);
                } else {
                    article.task_id = String.valueOf(reward.article_position);
                    article.task_time = String.valueOf(reward.article_read_time);
                    article.task_title = String.valueOf(reward.article_button_text);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                applyReward(reward, position + 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The pull-up cursor is the last row's behot_time together with the last article id, and the
     * bottom step from the previous pull-up goes along with them. Without an adapter the indicator
     * is simply ended.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (null != mAdapter) {
            long behotTime = mAdapter.getLastBehotTime();
            Loger.i("上拉加载更多列表:" + behotTime);
            if (behotTime > 0 && behotTime == mLastMoreId) {
                if (null != mListView) {
                    mListView.onRefreshComplete();
                }
            } else {
                mLastMoreId = behotTime;
                Loger.error(this, "上拉加载更多列表");
                loadList(mChannelId, -1, behotTime, null, mAdapter.getLastArticleId(), 10, mBottomStep);
            }
        } else {
            if (null != mListView) {
                mListView.onRefreshComplete();
            }
        }
        if (mIsVideo && "2".equals(SP2Util.getString("VIDEO_TYPE"))) {
            SensorParam.create().put("video_event", "refresh").track("videoModule");
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Needs both network and an adapter. The mode picks where the banner goes: TYPE_DEFAULT
        // and 4 put it at 0, TYPE_PULL_DOWN at the first visible row minus the header views, and
        // TYPE_RESET nowhere. The mode is then reset, and the first row's behot_time and id plus
        // the top step drive the request. Example: first visible 5 with 1 header gives index 4.
        if (RxHttp.checkNetWork() && null != mAdapter) {
            switch (mRefreshMode) {
                case TYPE_DEFAULT:
                    mInsertPosition = 0;
                    break;
                case TYPE_PULL_DOWN:
                    mInsertPosition = ((PullToRefreshListView.InternalListView) mListView.getRefreshableView()).getFirstVisiblePosition() - ((PullToRefreshListView.InternalListView) mListView.getRefreshableView()).getHeaderViewsCount();
                    break;
                case TYPE_RESET:
                    mInsertPosition = -1;
                    break;
                case 4:
                    mInsertPosition = 0;
                    break;
            }
            mRefreshMode = 0;
            long behotTime = mAdapter.getFirstBehotTime();
            loadList(mChannelId, behotTime, -1, mAdapter.getFirstArticleId(), null, 10, mTopStep);
            Loger.v(this, "下拉刷新列表");
            if (mIsVideo && "2".equals(SP2Util.getString("VIDEO_TYPE"))) {
                SensorParam.create().put("video_event", "loadMore").track("videoModule");
            }

            //记录头条刷新列表
            NetHelper.articleTop();

        } else {
            // Without network or an adapter, after 300 ms the offline prompt shows and the
            // indicator ends. The task is kept in mRetryTask so onDestroyView can cancel it.
            if (mListView != null) {
                mListView.postDelayed(mRetryTask = new Runnable() {
                    @Override
                    public void run() {
                        ArticleUtils.refreshChannelTime(mChannelId);
                        PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.no_network_info), mPromptContainer);
                        mListView.onRefreshComplete();
                    }
                }, 300);
            }
        }
    }

    /**
     * Cancels posted Runnables on the list view; it has no effect while the view is not bound.
     */
    private void removeTasks(Runnable... arg) {
        if (mListView != null) {
            Loger.error(this, "移除事件体" + mChannelName + " 时间:" + System.currentTimeMillis());
            if (arg != null)
                for (int i = 0; i < arg.length; i++) {
                    mListView.removeCallbacks(arg[i]);
                }
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners and pending posted tasks are cleared before the view goes away, so none of
        // them runs against the destroyed list.
        if (mListView != null) {
            mListView.setOnRefreshListener(null);
            mListView.setOnScrollListener(null);
            mListView.setOnTouchListener(null);
        }
        if (mFrameView != null) {
            mFrameView.setEmptyListener(null);
            mFrameView.setErrorListener(null);
        }
        removeTasks(mAutoRefreshTask);
        removeTasks(mDelayedLoadTask);
        removeTasks(mRetryTask);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // mDataLoaded is reset, so a re-attached fragment waits for selection again. Cached ad
        // workers still held by their soft references are recycled and the cache is emptied. Read
        // counts are uploaded before the adapter is released and dropped.
        mDataLoaded = false;
        if (mAdapter != null) {
            try {
                SparseArray arrays = mAdapter.getAdWorkerCache();
                if (arrays != null) {
                    for (int i = 0; i < arrays.size(); i++) {
                        SoftReference item = (SoftReference) arrays.valueAt(i);
                        if (item != null && item.get() != null) {
                            ((SoftReference<IAdWorker>) item).get().recycle();
                        }
                    }
                    arrays.clear();
                }
            } catch (Exception e) {
            }
            mAdapter.uploadReadCounts();
            mAdapter.release();
            mAdapter = null;
        }
        super.onDetach();
    }

    /**
     * 显示进度,重新加载频道
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.empty_container:
                mFrameView.setProgressShown(true);
                loadChannel(mChannelId);
                break;
        }
    }

    /**
     * True while mLoadCount is 0 or 1.
     */
    private boolean isFirstPage() {
        return mLoadCount <= 1;
    }

    @Override
    public void onOperate(final int operation, final Bundle data) {
        // Operation 3 scrolls to the top and refreshes when the bundle names this channel.
        // Operation 2 follows a network change: it re-arms the footer and then falls through into
        // 1. Operation 1 selects a channel, starting the load the first time and running
        // reloadChannel's expiry check afterwards. Operation 4 requests a pull-down that places
        // the banner at the first visible row.
        switch (operation) {
            case 3:
                if (null != data && getArguments().getString("action").equals(data.getString("id"))) {
                    ((PullToRefreshListView.InternalListView) mListView.getRefreshableView()).setSelection(0);
                    mListView.setRefreshing(true);
                }
                break;
            case 2:// 重置ListView状态
                // Without an adapter the channel is marked unloaded, so the fall-through into case
                // 1 loads it from scratch.
                if (null == mAdapter) {
                    mDataLoaded = false;
                }
                Loger.v("网络变化,重置ListView状态");
                if (null != mListView) {
                    if (RxHttp.checkNetWork()) {
                        mListView.post(mRetryTask = new Runnable() {
                            @Override
                            public void run() {
                                mListView.setFooterShown(true);
                                mListView.onRefreshComplete();
                            }
                        });
                    }
                }
                // 继续执行 case 1
            case 1:
                if (null != data) {
                    String action = data.getString("name");
                    String id = data.getString("id");
                    data.getBoolean("force_refresh");
                    if (mChannelId != null && mChannelId.equals(id)) {
                        Loger.error(this, "进入分栏:" + action);
                        if (!mDataLoaded) {
                            Loger.error(this, "初始化列表:" + action);
                            mDataLoaded = true;
                            loadChannel(mChannelId);
                        } else {
                            reloadChannel();

                        }
                    }
                }
                break;
            case 4:
                if (null != mListView) {
                    mRefreshMode = TYPE_PULL_DOWN;
                    mListView.post(mRetryTask = new Runnable() {
                        @Override
                        public void run() {
                            mListView.setRefreshing(true);
                        }
                    });
                }
                break;
        }

    }

    /**
     * Reads the channel's stored time, and onRefreshRequest refreshes only if it has expired.
     * ListLoadCompleteEvent is posted at once, without waiting for that check.
     */
    private void reloadChannel() {
        Disposable disposable = ArticleUtils.loadArticleTime(mChannelId).subscribe(aLong -> onRefreshRequest(aLong), throwable -> logAutoRefreshError(throwable));
        compositeDisposable.add(disposable);
        BusProvider.post(new ListLoadCompleteEvent(mIsVideo));
    }

    /**
     * An expired list that already has rows refreshes after 1 second through autoRefresh. The
     * Runnable is kept so removeActionEvent and onDestroyView can cancel it.
     */
    private void onRefreshRequest(final Long aLong) throws Exception {
        if (getActivity() == null) {
            return;
        }
        if (null != mAdapter && !mAdapter.isEmpty()) {
            if (ArticleUtils.isArticleExpired(mChannelName, aLong)) {
                mListView.postDelayed(mAutoRefreshTask = () -> autoRefresh(), 1000);
            } else {
                Loger.error(this, mChannelName + "手动添加刷新,但未到刷新时间,不刷新");
            }
        }
    }

    /**
     * Refreshes at most once per fragment, never while the first page is loading, and only with
     * network. TYPE_RESET makes the following pull-down skip the banner. mInitialLoad is cleared
     * on every call.
     */
    private void autoRefresh() {

        if (!mInitialLoad && !mAutoRefreshed && RxHttp.checkNetWork()) {
            mAutoRefreshed = true;
            mRefreshMode = TYPE_RESET;
            Loger.debug(this, "首次加载数据时刷新列表:" + mChannelName + " 刷新时间:" + System.currentTimeMillis());
            mListView.setRefreshing(true);
        }
        Loger.error(this, "初次刷新:" + mInitialLoad);
        mInitialLoad = false;
    }

    private static void logAutoRefreshError(final Throwable e) throws Exception {
        Logger.e(e, "autoRefreshList getRefreshTime");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The native ad view resumes with the fragment; after any earlier pause, the list's ads
        // are replaced for the video or article scene.
        if (mAdapter != null && mAdapter.getXNativeView() != null) {
            mAdapter.getXNativeView().resume();
        }
        if (mPaused && mListView != null && mAdapter != null) {
            AdInsertHelper.getInstance().replaceListAds(compositeDisposable, mAdapter, (ListView) mListView.getRefreshableView(), mIsVideo, mIsVideo ? "VIDEO_ARTICLE" : "ARTICLE");
        }
        MobclickAgent.onPageStart("文章列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The native ad view pauses, and mPaused makes later resumes replace the list ads.
        if (mAdapter != null && mAdapter.getXNativeView() != null) {
            mAdapter.getXNativeView().pause();
        }
        mPaused = true;
        MobclickAgent.onPageEnd("文章列表");
    }

    /**
     * Only REQUEST_PLAYER is matched, and its result goes to onFallbackAction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PLAYER: {
                onFallbackAction();
            }
            break;
        }
    }

    /**
     * Ignored while still offline. Once online, a selected channel whose list is missing or empty
     * reloads, and mLastMoreId is cleared so the next pull-up may ask for the same page again.
     */
    @Subscribe
    public void onNetEvent(final NetEvent event) {
        Loger.v("网络变化:");
        if (!RxHttp.checkNetWork()) {
            return;
        }
        Loger.i("网络变化:" + mChannelName + " " + (null == mAdapter));
        if ((null == mAdapter || mAdapter.isEmpty()) && mDataLoaded) {
            loadChannel(mChannelId);
        }
        if (null != mListView) {
            mLastMoreId = -1;
            mListView.setFooterShown(true);
            mListView.onRefreshComplete();
        }
    }

    /**
     * 移除对应事件体的 Runnable
     */
    @Subscribe
    public void removeActionEvent(final RemoveActionEvent event) {
        // For the matching channel, the pending auto-refresh and delayed load are cancelled. The
        // channel stays marked loaded only if rows are already shown, so an empty one loads again
        // on its next selection.
        if (null != event && !TextUtils.isEmpty(mChannelId) && mChannelId.equals(String.valueOf(event.id))) {
            if (null != mListView) {
                Loger.error(this, "移除事件:" + mChannelName + " 时间:" + System.currentTimeMillis());
                mListView.removeCallbacks(mAutoRefreshTask);
                mListView.removeCallbacks(mDelayedLoadTask);
                mDataLoaded = mAdapter == null || mAdapter.isEmpty() ? false : true;
            }
        }
    }

    // 下载队列有变化,刷新对应列表
    @Subscribe
    public void onStartDownEvent(final StartDownEvent event) {
        // The rows are refreshed only when the adapter reports a started download.
        if (null != mAdapter && mAdapter.hasDownloadStarted()) {
            Loger.v("通知刷新下载列表");
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 修改文章字体
     */
    @Subscribe
    public void fontSetting(final FontSizeChangeEvent event) {
        if (null != event && null != mAdapter) {
            mAdapter.refreshTextSize();
        }

    }

    /**
     * Clears reward marks on the first 20 rows of the home or featured channel, notifying the
     * adapter after each one cleared.
     */
    @Subscribe
    public void onArticleExtraRewardEvent(final ArticleExtraRewardEvent event) {
        if (HOME_CHANNEL_ID.equals(mChannelId) || Constans.featuredChannelId.equals(mChannelId)) {
            if (null != mAdapter) {
                int maxlen = 20;
                if (mAdapter.getCount() <= 20) {
                    maxlen = mAdapter.getCount();
                }
                Article article;
                for (int i = 0; i < maxlen; i++) {
                    article = (Article) mAdapter.getItem(i);
                    if ((article.article_type == 0 || 2 == article.article_type || 5 == article.article_type)
                            && !TextUtils.isEmpty(article.task_id) && !TextUtils.isEmpty(article.task_title)) {
                        article.task_id = null;
                        article.task_title = null;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * The reward row is kept in step with ad readiness only for the home channel.
     */
    @Subscribe
    public void onRewardVideoReadyEvent(RefreshRewardVideoEvent event) {
        if (event != null) {
            if (HOME_CHANNEL_ID.equals(mChannelId)) {
                refreshRewardVideo();
            }
        }
    }

    /**
     * Runs only while the first guide flag is set, and it then swaps that flag for the second one.
     * The list scrolls to the top; the guide shows now if the list was already at the top,
     * otherwise on the next downward scroll.
     */
    @Subscribe
    public void onShowClickArcileGuideEvent(ShowClickArcileGuideEvent event) {
        if (event != null) {
            if (null != mAdapter && mListView != null) {
                if (SP2Util.getBoolean("showArticleRecordGuideTask_1")) {
                    SP2Util.putBoolean("showArticleRecordGuideTask_1", false);
                    SP2Util.putBoolean("showArticleRecordGuideTask_2", true);
                    PullToRefreshListView.InternalListView listView = (PullToRefreshListView.InternalListView) mListView.getRefreshableView();
                    int p = listView.getFirstVisiblePosition();
                    listView.smoothScrollToPosition(0);
                    mAdapter.notifyDataSetChanged();
                    if (p == 0) {
                        showClickGuide(listView);
                    } else {
                        mNeedScrollGuide = true;
                    }
                }
            }
        }
    }

    /**
     * Targets visible child 2 when the first row is an item_type 37 row, otherwise child 1, so the
     * highlight skips that row. Dismissing the guide performs a click on the target view. No guide
     * shows if that child is not laid out.
     */
    private void showClickGuide(PullToRefreshListView.InternalListView listView) {
        Article article = (Article) mAdapter.getItem(0);
        int position = article.item_type == 37 ? 2 : 1;
        View targetView = listView.getChildAt(position);
        if (targetView != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(targetView).setAlpha(168).setHighTargetCorner(25).setHighTargetGraphStyle(2).setHighTargetPadding(0).setOffset(mAdapter.getMeasuredItemHeight());
            builder.setOverlayTarget(false).setOutsideTouchable(false).setAutoDismiss(false);
            GuideBuilder.OnVisibilityChangedListener listener = new GuideBuilder.OnVisibilityChangedListener() {

                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    targetView.performClick();
                }
            };
            builder.setOnVisibilityChangedListener(listener);
            builder.addComponent(new ArticleListItemClickComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(false);
            guide.show(getActivity());
        }
    }

    /**
     * While shouldShowRewardVideo holds, keeps one Article(37) row at index 0. If index 0 is not
     * an item_type 37 row, old ones are removed and a new one is inserted; an empty adapter also
     * gets the row. Otherwise every such row is removed.
     */
    private synchronized void refreshRewardVideo() {
        int type = -1;
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0) {
                type = ((Article) mAdapter.getItem(0)).item_type;
            }

            if (shouldShowRewardVideo()) {
                if (type != 37) {
                    removeRewardVideoItems();
                    Logger.t("RewardVideo").d((Object) " removeRewardVideo 2");
                    if (mAdapter != null) {
                        mAdapter.insertItem(0, new Article(37));
                    }
                }
            } else {
                removeRewardVideoItems();
                Logger.t("RewardVideo").d((Object) " removeRewardVideo 3");
            }

        }
    }

    /**
     * Removes each item_type 37 row among the first 30. After each removal, i and maxlen step back
     * so the row that shifted into that index is still checked.
     */
    private void removeRewardVideoItems() {
        Logger.t("RewardVideo").d((Object) "遍历中删除 removeRewardVideo ");
        if (null != mAdapter) {
            int maxlen = 30;
            if (mAdapter.getCount() <= 30) {
                maxlen = mAdapter.getCount();
            }
            Article article;
            for (int i = 0; i < maxlen; i++) {
                article = (Article) mAdapter.getItem(i);
                if (article != null && 37 == article.item_type) {
                    mAdapter.removeItem(i);
                    i--;
                    maxlen--;
                }
            }
        }
    }

    /**
     * All conditions must hold: the home channel, a non-video list with a bound view, a reward
     * rule that allows showing, and an ad that RewardVideoAdManager reports as ready.
     */
    private boolean shouldShowRewardVideo() {
        boolean ready = RewardVideoAdManager.getInstance().isCurrentReady();
        RewardVideoAdManager.RewardVideoRule rewardVideoRule = RewardVideoAdManager.getInstance().getRewardVideoRule();
        boolean condition1 = HOME_CHANNEL_ID.equals(mChannelId);
        boolean condition2 = !mIsVideo && mListView != null;
        boolean show_ad = rewardVideoRule != null && rewardVideoRule.showRewardVideo() && ready;

        return condition1 && condition2 && show_ad;

    }


}
