/*
 * Runs a full-screen lock screen with a clock, a pull-to-refresh article list and two swipe
 * actions: a left swipe that claims a timed treasure chest, and a right swipe or click that leaves
 * the screen. Articles flow from a last-article config request, a 500 ms delay, and a network list
 * request, with a fall back to the local database when the device is offline or the request is
 * empty or fails, and then into a HomeListAdapter. After each list display and on every resume, a
 * lock config request decides which article carries a reading task and whether an unlock reward
 * text is shown. That text in turn decides whether unlocking reports completion to the server. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy refreshes the clock
 * every minute.
 */
package com.lordenor.wxrd.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.StatusBarUtil;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.LastArticleConfig;
import com.lordenor.wxrd.bean.LockArticleExtraReward;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.AdLoadCompleteEvent;
import com.lordenor.wxrd.event.ArticleExtraRewardEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.service.LockUtil;
import com.lordenor.wxrd.ui.LockSettingFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.UnlockBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.DateUtils;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class LockScreenActivity extends MyActivity {
    private static final long ONE_SECOND_MILLIS = 1000;
    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockScreenActivity.class);
        // NEW_TASK is required by Android when starting an activity from a non-activity Context
        // such as a service; EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    private final String TAG = LockScreenActivity.class.getSimpleName();

    UnlockBar unlock;
    RelativeLayout activityMain;
    TextView currentWeek;
    TextView mLockDate;
    TextView mLockTime;
    ImageView lockSetting;
    RelativeLayout lockTitle;
    FrameView mFrameView;
    PullToRefreshListView mListView;

    /**
     * treasure_box_hint_view's tag doubles as a shown flag: non-null means the hint is slid in and
     * null means it is slid out. onCreate sets it to true.
     */
    ImageView treasure_box_view;
    ViewGroup treasure_box_hint_layout;
    RoundTextView treasure_box_hint_view;

    private TextView leftTimeView;
    private ImageView leftImageView;
    private TextView rightRewardView;
    /**
     * Shared instance from TimePeriodRewardManager.getInstance; onCreate gives it this activity's
     * disposable container, and it drives the left-swipe chest and its countdown views.
     */
    private TimePeriodRewardManager rewardManager;
    private void onLockSettingClick(View view) {
        MoreActivity.start(this, new LockSettingFragment());
    }

    /**
     * Moves the hint horizontally by the animated integer; the instanceof check skips any value
     * that is not an Integer.
     */
    private void onTreasureAnimationUpdate(ValueAnimator animator) {
        Object object = animator.getAnimatedValue();

        if (object instanceof Integer) {
            treasure_box_hint_view.setTranslationX((Integer) object);
        }
    }

    /**
     * Slides the hint in when needAnimate is true (from width + 48 px to 0) and out otherwise
     * (from 0 to width + 48), over 300 ms. Example: a 200 px wide hint animates from 248 to 0 to
     * show. The width is read at call time, so a call made before layout slides only 48 px.
     */
    public void animateTreasureHint(boolean needAnimate) {
        int width = treasure_box_hint_view.getWidth();
        ValueAnimator animator;
        if (needAnimate) {
            animator = ValueAnimator.ofInt(width + 48, 0);
        } else {
            animator = ValueAnimator.ofInt(0, width + 48);
        }
        animator.addUpdateListener(animation -> onTreasureAnimationUpdate(animation));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * A left swipe asks the reward manager to claim the treasure chest with the left countdown
     * views, then records a task_click analytics event.
     */
    private void onUnlockLeft() {
        rewardManager.requestTreasureChest(this, leftTimeView, leftImageView, true);
        SensorParam.create().put("position", "锁屏").put("task_name", "左滑").track("task_click");
    }

    /**
     * The right click and the right swipe both unlock and send the same analytics event.
     */
    private void onRightClick(View view) {
        unlockAndFinish();
        SensorParam.create().put("position", "锁屏").put("task_name", "右滑").track("task_click");
    }

    private void onUnlockRight() {
        unlockAndFinish();
        SensorParam.create().put("position", "锁屏").put("task_name", "右滑").track("task_click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags(getWindow());
        registerUIReceiver();
        setContentView(R.layout.activity_lock_screen);
        ButterKnife.bind(this);
        // Registers the @Subscribe methods below with the event bus; the matching unregister is in
        // onDestroy.
        BusProvider.register(this);


        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.setTranslucentStatus(getWindow());

        }
        // On Lollipop and later the title gets 28 dp of top padding instead of 10 dp, which leaves
        // room for the translucent status bar drawn over it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForImageView(this, null);
            lockTitle.setPadding(UnitUtils.dip2px(this, 18), UnitUtils.dip2px(this, 28), UnitUtils.dip2px(this, 18), UnitUtils.dip2px(this, 10));
        } else {
            lockTitle.setPadding(UnitUtils.dip2px(this, 18), UnitUtils.dip2px(this, 10), UnitUtils.dip2px(this, 18), UnitUtils.dip2px(this, 10));
        }
        StatusBarUtil.setColor(LockScreenActivity.this, App.getColorRes(R.color.color_323253), 0);


        StatusBarUtil.setDarkMode(getWindow());
        SP2Util.putBoolean("lock_screen_state", true);
        LockUtil.startLockService(App.getAppContext());
        // These views live inside the UnlockBar, so they are looked up on it.
        View view = unlock.findViewById(R.id.lock_left_view);
        leftTimeView = unlock.findViewById(R.id.lock_left_view_time);
        leftImageView = unlock.findViewById(R.id.lock_left_view_2);
        rightRewardView = unlock.findViewById(R.id.lock_right_view_reward);

        unlock.setOnUnlockListenerRight(this::onUnlockRight);
        unlock.setRightOnClickListener(this::onRightClick);
        lockSetting.setOnClickListener(this::onLockSettingClick);

        // The hint starts in the shown state, so the first box click slides it out.
        treasure_box_hint_view.setTag(true);
        treasure_box_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treasure_box_hint_view.getTag() != null) {
                    treasure_box_hint_view.setTag(null);
                    animateTreasureHint(false);
                } else {
                    treasure_box_hint_view.setTag(true);
                    animateTreasureHint(true);
                }
            }
        });

        updateTime();

        // The left-swipe listener is attached only after rewardManager is assigned, so
        // onUnlockLeft cannot run against a null manager.
        rewardManager = TimePeriodRewardManager.getInstance();
        rewardManager.setCompositeDisposable(mCompositeDisposable);
        rewardManager.bindThrottledClick(this, view, leftTimeView, leftImageView, true);

        unlock.setOnUnlockListenerLeft(this::onUnlockLeft);
        setupListAndFrame();
    }

    /**
     * Reports complete_unlock only while a reward text is showing; onUnlockConfig sets that text
     * and onUnlockConfigError clears it. The activity finishes at once without waiting for the
     * reply. The callbacks are static method references, so they hold no reference to this
     * activity.
     */
    private void unlockAndFinish() {
        if (rightRewardView != null && !TextUtils.isEmpty(rightRewardView.getText().toString())) {
            RxHttp.call(this, "complete_unlock", LockScreenActivity::onCompleteUnlock, LockScreenActivity::onCompleteUnlockError);
        }

        finish();
    }

    private static void onCompleteUnlock(HttpResponse response) {
        if (response.success) {

        }
    }

    private static void onCompleteUnlockError(boolean cache, HttpException e) {
        Logcat.error(e, "");
    }

    /**
     * Pull-down, the empty view and the error view all retry through refreshData. The progress
     * view stays up until setupAdapter shows the container or onDbArticles shows the empty view.
     */
    private void setupListAndFrame() {
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setFooterShown(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                refreshData();
            }
        });
        mListView.getRefreshableView().setDividerHeight(0);

        mFrameView.setEmptyInfo(R.string.empty_channel_list_info);
        mFrameView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        mFrameView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        mFrameView.setProgressShown(true);
        mListView.setOnScrollListener(new AbsListViewScrollDetector() {

            @Override
            protected void onScrollDown() {

            }

            @Override
            protected void onScrollUp() {

            }

            // Any scroll movement slides the treasure hint out if it is showing, using the same
            // tag flag as the box click.
            @Override
            public void onScrollPositionChanged(int position, int top, int lastVisiblePosition) {
                if (treasure_box_hint_view.getTag() != null) {
                    treasure_box_hint_view.setTag(null);
                    animateTreasureHint(false);
                }
            }

            @Override
            public boolean onScrollingChanged(boolean flingIdle) {
                AdHelper.forScene("Lock_Screen_List").setPaused(flingIdle);
                return false;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScrollToBottom() {
            }
        });
        refreshData();

    }

    /**
     * pendingLoadTask holds the latest delayed article load so that refreshData and onDestroy can
     * cancel it; channelId is used for requests, database queries and the adapter.
     */
    private Runnable pendingLoadTask;
    private String channelId = "0";
    private boolean channelReady;

    /**
     * channelReady becomes true whenever channelId is non-empty, so the load runs exactly when
     * channelId is non-empty. Any queued delayed load is cancelled first so repeated refreshes
     * don't stack, and the config subscription is added to mCompositeDisposable.
     */
    private void refreshData() {
        if (!TextUtils.isEmpty(channelId)) {
            channelReady = true;
        }

        if (!TextUtils.isEmpty(channelId) && channelReady) {
            if (pendingLoadTask != null) {
                mListView.removeCallbacks(pendingLoadTask);
            }

            Disposable disposable = ArticleUtils.loadLastArticleConfig(channelId).subscribe(this::onLastArticleConfig, LockScreenActivity::onLastArticleError);
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Loads the articles 500 ms after the config arrives, posted on the list view. The runnable is
     * kept so that a newer refresh or onDestroy can remove it before it runs.
     */
    private void onLastArticleConfig(LastArticleConfig config) throws Exception {
        pendingLoadTask = () -> loadLastArticle(config);
        mListView.postDelayed(pendingLoadTask, 500);
    }

    private void loadLastArticle(LastArticleConfig config) {
        fetchArticles(config.behot_time, config.oid, config.step);
    }

    private static void onLastArticleError(Throwable throwable) throws Exception {
        Logger.e(throwable, "checkLoadData getLastAritcle");
    }

    /**
     * With a network connection the list comes from the server; otherwise cached articles are read
     * straight from the database.
     */
    private void fetchArticles(long behotTime, String oid, int step) {
        if (RxHttp.checkNetWork()) {
            // 联网取最新数据
            requestArticles(behotTime, oid, step);
        } else {
            // 无网络只用缓存显示
            loadArticlesFromDb();
        }
    }

    /**
     * Caps the number of rows the database fallback query returns.
     */
    public static final int PAGE_SIZE = 18;

    /**
     * Requests lock_list_pub with the uid, the channel, a 0, the config's behot_time, oid and
     * step, and a fixed "1453". Both the success and the failure callbacks end in showArticles or
     * the database fallback.
     */
    private void requestArticles(long behotTime, String oid, int step) {
        RxHttp.callItems(this, "lock_list_pub", Article.class, this::onArticlesLoaded, this::onArticlesError,
                App.getUid(), channelId, 0, behotTime, oid, step, "1453");
        SensorParam.create().put("position", "锁屏").put("task_name", "刷新文章").track("task_click");
    }

    /**
     * An empty server list is handled like a failure and falls back to the database, so cached
     * articles can still be shown.
     */
    private void onArticlesLoaded(ArrayList list, Boolean aBoolean, Map args) {
        if (!ListUtils.isEmpty(list)) {
            showArticles(ArticleUtils.prepareArticles(list, channelId));
        } else {
            loadArticlesFromDb();
        }
    }

    private void onArticlesError(boolean isCommon, HttpException e) {
        loadArticlesFromDb();
    }

    /**
     * Reads at most PAGE_SIZE articles for the channel, newest behot_time first; with PAGE_SIZE 18
     * the order clause becomes "behot_time DESC limit 18 offset 0".
     */
    private void loadArticlesFromDb() {
        DbHelper.queryListWithArgs(new Article(), "a=?  ", new String[]{channelId}, "behot_time DESC limit " + PAGE_SIZE + " offset 0",
                this::onDbArticles);
    }

    /**
     * When there are no cached rows, the empty view is shown and its listener is replaced with a
     * delayed-click wrapper that retries refreshData.
     */
    private void onDbArticles(ArrayList articles) throws Exception {
        if (articles != null && articles.size() > 0) {
            showArticles(ArticleUtils.prepareArticles(articles, channelId));
        } else {
            mFrameView.setEmptyShown(true);
            mFrameView.setEmptyListener(new OnDelayedClickListener(this::onEmptyRetry));
        }
    }

    private void onEmptyRetry(View view) {
        refreshData();
    }

    private HomeListAdapter adapter;

    /**
     * Appends an Article(42) after the loaded items, changing the passed list; the click listener
     * sends item_type 42 to unlockAndFinish. The first call builds the adapter and later calls
     * replace its contents. Either way the lock config is then reloaded, so task markers land on
     * the new list.
     */
    private void showArticles(ArrayList<Article> articles) {
        articles.add(new Article(42));
        if (adapter == null) {
            setupAdapter(articles);
        } else {
            updateAdapter(articles);
        }

        loadUnlockConfig();
    }

    private void setupAdapter(ArrayList<Article> articles) {
        // The adapter starts empty and receives the articles through insertItems. 32 is the same
        // value set as article.from and article_look_from on clicks.
        adapter = new HomeListAdapter(this, new ArrayList<Article>(), 32, 0, channelId, mListView.getRefreshableView());
        adapter.insertItems(0, articles);
        adapter.setVideoMode(false);
        adapter.refreshTextSize();
        mListView.setAdapter(adapter);
        adapter.setOnRefreshListener(this::showRefreshing);
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(View view, Article article) {
                // item_type is checked before article_type, so an ad row (item_type 2, 13, 14 or
                // 15) never reaches the article branches, whatever its article_type. An ad click
                // is only forwarded when a native response is present, and exceptions from it are
                // printed.
                if (42 == article.item_type) {
                    unlockAndFinish();
                    SensorParam.create().put("position", "锁屏").put("task_name", "文章底部按钮").track("task_click");
                } else if (2 == article.item_type || 13 == article.item_type || 15 == article.item_type || 14 == article.item_type) {
                    if (article.adExpend != null && article.adExpend.baiduNativeResponse != null) {
                        try {
                            article.adExpend.baiduNativeResponse.handleClick(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UMUtils.onEvent("home_ad");
                    }
                } else if (3 == article.article_type) {
                    if (!TextUtils.isEmpty(article.url)) {
                        UMUtils.onEvent("home_read");
                        Bundle args = new Bundle(5);
                        args.putString("title", article.title);
                        args.putString("url", article.url);
                        args.putString("task_id", article.id);
                        args.putString("from", WebViewFragment.homeListFrom);
                        args.putInt("record_time", BaseDataParse.parseInt(article.record_time));
                        MoreActivity.startFragment(LockScreenActivity.this, WebViewFragment.class, args);
                    }
                } else if (article.article_type == 0 || 2 == article.article_type) {
                    Bundle args = new Bundle(4);
                    article.from = 32;
                    article.catid = channelId;
                    args.putLong("time", System.currentTimeMillis());
                    args.putParcelable("item", article);
                    args.putBoolean("isVideo", false);
                    args.putString("article_look_from", String.valueOf(32));
                    WebViewActivity.startFromActivity(LockScreenActivity.this, args);
                } else {

                    Bundle args = new Bundle(4);
                    args.putString("title", article.title);
                    args.putString("url", article.url);
                    args.putString("webview_thumb", article.thumb);
                    MoreActivity.startFragment(LockScreenActivity.this, WebAdFragment.class, args);
                }
            }

            @Override
            public void onArticleDislike(View view, int position, Article article) {

            }

            @Override
            public void onSearch(View view, String url) {

            }
        });

        // The list replaces the progress view only after the adapter is attached, and then the
        // pull refresh is ended.
        mFrameView.setContainerShown(true);
        mListView.onRefreshComplete();
        ArticleUtils.refreshChannelTime(channelId);
    }

    private void showRefreshing() {
        mListView.setRefreshing(true);
    }

    /**
     * Clears and refills the adapter. onRefreshComplete runs even when adapter is null, so the
     * pull indicator always stops.
     */
    private void updateAdapter(ArrayList<Article> articles) {
        if (adapter != null) {
            adapter.clear();
            adapter.addItems(articles);
        }
        mListView.onRefreshComplete();
    }

    /**
     * Before asking the server again, clears task_id and task_title on reading-type rows (0, 2 or
     * 5) among the first 20 rows, so a marker from an earlier config does not remain beside the
     * new one. Example: with 25 rows, rows 0 to 19 are checked. The request still runs when
     * adapter is null.
     */
    private void loadUnlockConfig() {
        if (adapter != null) {
            int maxCheckCount = adapter.getCount() > 20 ? 20 : adapter.getCount();

            for (int i = 0; i < maxCheckCount; i++) {
                Article article = adapter.getItem(i);

                if (article.article_type == 0 || 2 == article.article_type || 5 == article.article_type) {
                    if (!TextUtils.isEmpty(article.task_id) && !TextUtils.isEmpty(article.task_title)) {
                        article.task_id = null;
                        article.task_title = null;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        RxHttp.call(this, "article_lock_config", this::onUnlockConfig, this::onUnlockConfigError);
    }

    /**
     * article_position is 1-based: a value of 3 gives pos 2, and 0 or less hides the hint layout.
     * If article_config is absent the hint layout is left unchanged. If the parsed config is null
     * nothing changes, including the reward text.
     */
    private void onUnlockConfig(HttpResponse response) {
        LockArticleExtraReward config = JsonUtils.fromJson(response.itemValue, LockArticleExtraReward.class);

        if (config != null) {
            if (config.article_config != null) {
                boolean show = 1 == config.article_config.article_show;
                int pos = config.article_config.article_position - 1;

                if (show && pos >= 0) {
                    applyArticleTask(config.article_config, pos);
                    treasure_box_hint_layout.setVisibility(View.VISIBLE);
                } else {
                    treasure_box_hint_layout.setVisibility(View.GONE);
                }
            }

            // The reward text shows only when unlock_show is 1 and the text is non-empty.
            // Otherwise it is blanked and made INVISIBLE, which also stops unlockAndFinish from
            // reporting complete_unlock.
            if (config.unlock_config != null) {
                boolean show = 1 == config.unlock_config.unlock_show;

                if (show && !TextUtils.isEmpty(config.unlock_config.unlock_text)) {
                    rightRewardView.setVisibility(View.VISIBLE);
                    rightRewardView.setText(config.unlock_config.unlock_text);
                } else {
                    rightRewardView.setVisibility(View.INVISIBLE);
                    rightRewardView.setText("");
                }
            } else {
                rightRewardView.setVisibility(View.INVISIBLE);
                rightRewardView.setText("");
            }
        }
    }

    private void onUnlockConfigError(boolean isCommon, HttpException e) {
        Logcat.error(e, "");
        rightRewardView.setVisibility(View.INVISIBLE);
        rightRewardView.setText("");
    }

    /**
     * Walks forward recursively from pos until it reaches a reading-type article (0, 2 or 5), then
     * sets its task id, read time and button text as strings. Example: if pos 2 is a video row,
     * the walk moves on to pos 3. Any exception, such as from a null adapter, ends the walk
     * silently.
     */
    private void applyArticleTask(LockArticleExtraReward.ArticleConfigBean config, int pos) {
        try {
            Article article = adapter.getItem(pos);

            if (article.article_type == 0 || 2 == article.article_type || 5 == article.article_type) {
                article.task_id = String.valueOf(config.article_position);
                article.task_time = String.valueOf(config.article_read_time);
                article.task_title = String.valueOf(config.article_button_text);
                onTaskApplied();
                adapter.notifyDataSetChanged();
            } else {
                applyArticleTask(config, pos + 1);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    private void onTaskApplied() {
    }



    /**
     * Each resume requests the lock config again and reloads the chest countdown, so both pick up
     * changes made while the screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUnlockConfig();
        if (rewardManager != null) {
            rewardManager.loadBoxConfig(leftTimeView, leftImageView, true);
        }
        Logger.t(TAG).d("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.t(TAG).d("onPause");
    }


    /**
     * The lock screen is left through unlockAndFinish, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on the lock screen
    }

    /**
     * Returns early when a receiver is already registered, so a second call cannot register
     * another one.
     */
    public void registerUIReceiver() {
        if (receiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        // Of these actions, onActionReceived acts only on ACTION_TIME_TICK, which arrives once a
        // minute and keeps the clock current.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        receiver = new UIChangingReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Also removes a queued article load so that loadLastArticle cannot run after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).d("onDestroy");
        unregisterUIReceiver();
        BusProvider.unregister(this);
        if (pendingLoadTask != null) {
            mListView.removeCallbacks(pendingLoadTask);
        }
    }

    /**
     * Nulls the field after unregistering, so a repeated call returns early instead of
     * unregistering twice.
     */
    public void unregisterUIReceiver() {
        if (receiver == null) {
            return;
        }

        unregisterReceiver(receiver);
        receiver = null;
    }

    protected UIChangingReceiver receiver;

    private class UIChangingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                onActionReceived(action);
            }
        }
    }

    /**
     * Two-digit month and day in the default locale; updateTime reuses this formatter and calendar
     * on every tick.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    private Calendar calendar = GregorianCalendar.getInstance();

    /**
     * Reads the current time separately for each of the three views.
     */
    private void updateTime() {
        mLockTime.setText(DateUtils.formatTime(this, System.currentTimeMillis()));
        calendar.setTimeInMillis(System.currentTimeMillis());
        mLockDate.setText(dateFormat.format(calendar.getTime()));
        currentWeek.setText(DateUtils.getWeekDay(System.currentTimeMillis()));

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    protected void onActionReceived(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(Intent.ACTION_TIME_TICK)) {
            updateTime();
        }
    }

    /**
     * An ArticleExtraRewardEvent on the bus applies the lock config again to the current list.
     */
    @Subscribe
    public void onArticleExtraRewardEvent(ArticleExtraRewardEvent event) {
        loadUnlockConfig();
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard, and FLAG_DISMISS_KEYGUARD
     * dismisses a non-secure keyguard. The translucent status flag is set only above API 18.
     */
    private void setupWindowFlags(Window window) {
        WindowManager.LayoutParams winParams = window.getAttributes();


        if (Build.VERSION.SDK_INT > 18) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }


        window.setAttributes(winParams);


        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Subscribe
    public void onAdLoadComplete(AdLoadCompleteEvent event) {
        if (adapter == null) return;
        if (ListUtils.isEmpty(adapter.getItems())) return;

    }

}
