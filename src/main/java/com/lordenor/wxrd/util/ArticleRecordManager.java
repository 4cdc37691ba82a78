/*
 * Tracks how long the user stays on an article or video page, drives a circular progress bar and
 * coin icon inside rootView, and submits a completion request at the end of each progress cycle,
 * after login if needed. Server-supplied display and completion flags live in static fields, so
 * fetchConfig, the constructor (from the cached copy) and each completion response update them for
 * every instance at once. A typical flow is construction, startReading or startTimer, one
 * onTimerTick per second, and stopTimerAndSave when the page is paused, the stay window ends or
 * the per-page limit is reached. A completion response refreshes the flags, restyles the view and
 * plays the coin animation before any follow-up dialog. The position within the current cycle is
 * persisted in preferences so the next page continues the bar instead of restarting it.
 */
package com.lordenor.wxrd.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SPK;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog;
import com.lordenor.wxrd.widget.ShimmerLayout;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 阅读上限检测
 */

public class ArticleRecordManager {

    /**
     * 浩图视频类型
     */
    public static final int HAOTU_VIDEO_TYPE = 6;
    private static final String TAG = "ArticleRecordManager";
    /**
     * Length in seconds of one progress cycle; reaching its last second triggers a completion
     * request. Parsed from "readtime" in the config map, falling back to 30.
     */
    private static int readTimeLimit = 30;
    /**
     * Static display flags, shared by all instances; config parsing sets each to true only when
     * its key holds "1", while completion responses treat a missing key as 1.
     */
    private static boolean isShow = true;
    private static boolean isVideoShow = true;
    private static boolean isProgress = true;
    private static boolean isVideoProgress = true;
    private static boolean isHaotuVideoShow = true;
    private static boolean isHaotuVideoProgress = true;
    /**
     * Completion flags: true means the reward for that content kind is used up, which switches the
     * view to the grey style and the rewarded icon.
     */
    private static boolean isComplete;
    private static boolean isVideoComplete;
    private static boolean isHaotuComplete;
    /**
     * Page opened when a logged-in user taps the reward view; the user's token_sign is appended
     * after a "?".
     */
    private static String clickUrl;
    private Runnable rewardCallback;

    /**
     * 是否是视频
     */
    private boolean isVideo;
    private ArticleRecord articleRecord;
    private Activity activity;
    private String articleId;
    /**
     * Position within the current cycle, 0 to readTimeLimit - 1; savedReadSecond is the value
     * loaded from or written to preferences (key 175 for articles, 176 for videos) so a new page
     * resumes the cycle.
     */
    private int currentReadSecond, savedReadSecond;
    /**
     * Wall-clock epoch seconds; their difference is the stay duration checked against the stay
     * window on each tick.
     */
    private long startTimestamp;
    private long lastTimestamp;
    /**
     * Subscription of the running per-second timer; null once stopTimerAndSave has run.
     */
    private Disposable timerDisposable;
    /**
     * Read seconds for this record at which the per-page limit hint fires, compared against
     * record.read_time.
     */
    private int rewardThreshold;
    /**
     * The values 5 and HAOTU_VIDEO_TYPE select special stay, reward and endpoint behaviour
     * throughout.
     */
    private int contentType;
    private Runnable exitCallback;
    private Runnable displayCallback;
    private AndroidSound soundPlayer;
    /**
     * 是否挂起计时器 （不计算停留时间）
     */
    private boolean suspended;
    private View rootView;
    /**
     * Seconds a video may be watched before the timer stops; articles use a fixed 5 instead.
     */
    private int videoStayTime;
    /**
     * Sent as the last argument of the completion request.
     */
    private String extraParam;
    private Runnable welfareCallback;
    /**
     * Kept so a previous time-period dialog is dismissed before a new one is shown.
     */
    private TimePeriodGuideDialog timePeriodDialog;

    /**
     * Loads thresholds from preferences, then the cached config, so the static flags are usable
     * before fetchConfig answers.
     */
    public ArticleRecordManager(Activity activity, boolean isVideo, ArticleRecord articleRecord, String articleId, int contentType,
                                AndroidSound soundPlayer, View rootView, Runnable exitCallback, Runnable displayCallback) {
        this.activity = activity;
        this.isVideo = isVideo;
        this.articleRecord = articleRecord;
        this.articleId = articleId;
        this.contentType = contentType;
        this.exitCallback = exitCallback;
        this.displayCallback = displayCallback;
        this.soundPlayer = soundPlayer;
        this.rootView = rootView;
        rewardThreshold = PrefernceUtils.getIntOrDefault(201, 300);
        videoStayTime = PrefernceUtils.getIntOrDefault(178, 30);
        int videoRewardThreshold = PrefernceUtils.getIntOrDefault(211, 1800);

        // Videos use their own threshold, so by default an article hits its limit at 300 seconds
        // and a video at 1800.
        if (isVideo)
            rewardThreshold = videoRewardThreshold;
        // contentType 5 shortens the stay window to 5 seconds regardless of the stored value.
        if (contentType == 5) {
            videoStayTime = 5;
        }
        // Cached copy of the last successful config response; parsing it here gives a new instance
        // the previous flags. isVideoShow is not among the keys read, so it keeps whatever a
        // completion response last set.
        String itemValue = PrefernceUtils.getString(177);
        if (!TextUtils.isEmpty(itemValue)) {
            Map<String, String> map = JsonUtils.toMap(itemValue);
            ArticleRecordManager.readTimeLimit = BaseDataParse.parseInt(map.get("readtime"), 30);
            isShow = "1".equals(map.get("is_show"));

            isProgress = "1".equals(map.get("is_progress"));
            isVideoProgress = "1".equals(map.get("is_video_progress"));

            isComplete = "1".equals(map.get("complete"));
            isVideoComplete = "1".equals(map.get("video_complete"));

            isHaotuComplete = "1".equals(map.get("haotu_complete"));
            isHaotuVideoShow = "1".equals(map.get("haotu_video_show"));
            isHaotuVideoProgress = "1".equals(map.get("haotu_video_progress"));

            clickUrl = ObjectUtils.asString(map.get("click_url"));
        }
    }

    public void setRewardCallback(Runnable rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    /**
     * Also resets articleId from the record, so later completion requests use the record's id.
     */
    public void setArticleRecord(ArticleRecord articleRecord) {
        this.articleRecord = articleRecord;
        articleId = articleRecord.article_id;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @SuppressWarnings("unused")
    public void startReading() {
        // Both timestamps restart at now, so each call opens a new stay window measured from this
        // moment.
        long curTime = System.currentTimeMillis() / 1000;
        lastTimestamp = curTime;
        startTimestamp = curTime;

        // A running timer is left alone; only the timestamps move.
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            startTimer();
        }
    }

    public void setWelfareCallback(Runnable welfareCallback) {
        this.welfareCallback = welfareCallback;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setRewardThreshold(int value) {
        rewardThreshold = value;
    }

    /**
     * 暂停阅读
     */
    @SuppressWarnings("unused")
    public void pauseReading() {
        // read_time is already kept up to date on every tick, so stopping and saving is enough.
        stopTimerAndSave();
    }

    /**
     * 在本地数据库保存阅读时长
     */
    public void saveRecordInBackground(final ArticleRecord record) {
        // Runs saveRecordToDb off the calling thread.
        RunUtils.runInBackground(() -> saveRecordToDb(record));
    }

    private static void saveRecordToDb(ArticleRecord record) {
        DbHelper.saveData(record, "article_id=?", record.article_id);
    }

    private int accumulateReadTime(ArticleRecord articleRecord, int initReadTime, long time) {
        // read_time becomes the value at timer start plus the ticks elapsed, e.g. 120 + 15 = 135,
        // rather than an increment, so it follows the tick count directly.
        articleRecord.read_time = (int) (initReadTime + time);
        return articleRecord.read_time;
    }

    /**
     * 启动阅读时长计时器
     */
    public void startTimer() {
        // Styles and schedules the view's visibility before deciding whether to count, so it
        // appears even when the limit was already reached.
        bindRewardView(activity, rootView);
        final CircleProgressBar progress = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        final ImageView progressText = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        // Resume the bar from where the last page stopped.
        if (isVideo) {
            savedReadSecond = PrefernceUtils.getIntOrDefault(176, 0);
        } else {
            savedReadSecond = PrefernceUtils.getIntOrDefault(175, 0);
        }
        // Drop any earlier subscription so two timers never tick at once.
        if (timerDisposable != null) timerDisposable.dispose();
        // Counting only happens while neither hint flag on the record is set; otherwise the bar is
        // drawn statically from the saved position.
        if (!articleRecord.read_time_hint && !articleRecord.click_times_hint) {
            // Without network no timer is started.
            if (!NetCheckUtils.isNetworkAvailable(activity)) return;
            // Keep timestamps set by startReading; fill them only if never set.
            if (startTimestamp == 0)
                startTimestamp = System.currentTimeMillis() / 1000;
            if (lastTimestamp == 0)
                lastTimestamp = System.currentTimeMillis() / 1000;
            // The record's read time at start; each tick adds the tick count to this base.
            final int initReadTime = articleRecord.read_time;
            // Emits 0 immediately, then 1, 2, ... once per second, so a tick equals the seconds
            // since this start.
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            // Example with readTimeLimit 30 and savedReadSecond 10: tick 0 gives
                            // sum 10 and (10 + 1) * 100 / 30 = 36 percent; tick 19 gives sum 29
                            // and 100 percent, the same tick on which onTimerTick submits
                            // completion.
                            int sum = (int) ((tick + savedReadSecond) % readTimeLimit);
                            int progressPercent = (sum + 1) * 100 / readTimeLimit;
                            // The bar moves only when that kind's progress flag is on and its
                            // reward is not used up.
                            if (isVideo) {
                                if (contentType == HAOTU_VIDEO_TYPE) {
                                    if (isHaotuVideoProgress && !isHaotuComplete) {
                                        progress.setProgress(progressPercent);
                                    }
                                } else {
                                    if (isVideoProgress && !isVideoComplete) {
                                        progress.setProgress(progressPercent);
                                    }
                                }
                            } else {
                                if (isProgress && !isComplete) {
                                    progress.setProgress(progressPercent);
                                }
                            }
                        }
                    })
                    .subscribe(tick -> {
                        onTimerTick(initReadTime, tick);
                    });
        } else {
            // Static bar, e.g. saved 15 of 30 shows 50 percent; a saved 0 leaves the bar
            // untouched.
            if (isVideo) {
                if (savedReadSecond > 0 && isVideoProgress && !isVideoComplete) {
                    progress.setProgress(savedReadSecond * 100 / readTimeLimit);
                }

            } else {
                if (savedReadSecond > 0 && isProgress && !isComplete) {
                    progress.setProgress(savedReadSecond * 100 / readTimeLimit);
                }
            }

            // Runs displayCallback as if the limit hint had just been shown.
            if (isRewardEnabled() && displayCallback != null) {
                displayCallback.run();
            }
        }
    }

    /**
     * Per-second handler: updates the cycle position and read time, ends the stay window, handles
     * the per-page limit, and submits completion on the last second of each cycle.
     */
    private void onTimerTick(int initReadTime, Long tick) throws Exception {
        // Ticks arriving while the activity closes are ignored.
        if (activity.isFinishing()) return;
        currentReadSecond = (int) ((tick + savedReadSecond) % readTimeLimit);

        // Writes the new read_time into the record, which stopTimerAndSave later persists.
        int time2Show = accumulateReadTime(articleRecord, initReadTime, tick);
        lastTimestamp = System.currentTimeMillis() / 1000;
        // Articles get a fixed 5-second window per startReading call; videos use videoStayTime.
        int videoStay = isVideo ? videoStayTime : 5;
        final long videoDuration = lastTimestamp - startTimestamp;
        boolean isEnabled = isRewardEnabled();
        if (videoDuration >= videoStay) {
            // For contentType 5 and HAOTU videos, suspended keeps the timer running past the
            // window; otherwise it stops here.
            if (isVideo && (contentType == 5 || contentType == HAOTU_VIDEO_TYPE)) {
                if (!suspended) {
                    stopTimerAndSave();
                    return;
                }
            } else {
                // Other kinds stop at the window end; exitCallback runs only when
                // SPK.tryAcquireCount for this key with 5 returns true and the reward display is
                // enabled.
                stopTimerAndSave();
                if (!SPK.tryAcquireCount("article_record_hint_2", 5)) {
                    return;
                }
                if (isEnabled && exitCallback != null)
                    exitCallback.run();
                return;
            }
        }

        //点击文章后的阅读时长
        if (time2Show >= rewardThreshold) {
            // First time the limit is reached: mark the record rewarded and either call
            // rewardCallback (HAOTU) or build the limit dialog.
            if (!articleRecord.read_time_hint) {
                articleRecord.is_rewarded = true;
                /**浩图视频类型*/
                if (contentType == HAOTU_VIDEO_TYPE) {
                    // HAOTU videos get rewardCallback instead of a dialog, then switch to the grey
                    // finished style.
                    if (isEnabled && rewardCallback != null) {
                        rewardCallback.run();
                    }
                    //修改进度条为已完成状态
                    applyGreyProgressStyle();
                } else {
                    String msg;
                    // contentType 5 uses a fixed message; other kinds name the threshold and
                    // highlight "<threshold>s" in red.
                    if (contentType == 5) {
                        msg = "此视频您已看过了，快去看看其他精彩内容吧~";
                    } else {
                        String hint = isVideo ? "此视频已达到上限，建议换一个视频看看哦~~"
                                : "同一页面的阅读有效时长最多为" + rewardThreshold + "s，到其他页面继续获取阅读金币吧";
                        msg = TextFontUtils.highlight(hint, R.color.red, false, rewardThreshold + "s").toString();
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("温馨提示")
                            .setCancelable(false)
                            .setMessage(msg).setPositiveButton
                                    ("我知道了", (dialog1, which) -> {
                                        dialog1.dismiss();
                                    }
                            ).create();
                    // The dialog is built in every case but shown, and displayCallback run, only
                    // while the reward display is enabled.
                    if (isEnabled) {
                        dialog.show();
                        if (displayCallback != null) {
                            displayCallback.run();
                        }
                    }
                }
            }
            // Persist the flag and stop; the next startTimer sees it and takes the static branch
            // instead of counting.
            articleRecord.read_time_hint = true;
            saveRecordInBackground(articleRecord);
            stopTimerAndSave();
        } else if (contentType == HAOTU_VIDEO_TYPE && articleRecord.is_rewarded) {//判断是赚钱视频是否已得到奖励
            //浩图视频已得到奖励
            stopTimerAndSave();
            // A HAOTU video that was already rewarded stops counting and shows the grey style.
            applyGreyProgressStyle();
        } else {
            // Last second of the cycle, the tick at which the bar reads 100 percent: with limit 30
            // this is currentReadSecond 29, and the next tick wraps to 0.
            if (currentReadSecond + 1 == readTimeLimit) {
                // Logged-in users submit at once; others get a login dialog whose confirm action
                // submits.
                if (App.isLoggedIn()) {
                    submitCompletion(false);

                } else {
                    if (activity != null) {
                        if ((!activity.isFinishing()) &&
                                (isShow || isVideoShow || isHaotuVideoShow)) {
                            CustomDialog.create(activity).showLoginToRewardDialog(() -> onDialogConfirm()).show();
                        }
                    }
                }

            }

        }
    }

    /**
     * Called from the login dialog; submitCompletion returns at once if the user is still not
     * logged in.
     */
    private void onDialogConfirm() {
        submitCompletion(false);
    }

    /**
     * Whether reward prompts and callbacks may run for this content kind: the show flag must be on
     * and the kind's reward not used up. For HAOTU videos the video show flag is checked together
     * with the HAOTU completion flag.
     */
    public boolean isRewardEnabled() {
        if (isVideo) {
            if (contentType == HAOTU_VIDEO_TYPE)
                return isVideoShow && !isHaotuComplete;
            else
                return isVideoShow && !isVideoComplete;
        } else
            return isShow && !isComplete;
    }

    /**
     * 绑定阅读进度条和金币布局
     */
    private void bindRewardView(Activity activity, View rootView) {
        // A used-up reward gets the grey style and rewarded icon; otherwise the red style and the
        // reward icon.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.coin_bg_image);
        ImageLoaderHelper.getInstance().displayResourceImage(imageView, R.drawable.article_time_reward_bg);
        ImageView actionIv = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        if (isVideo) {
            if (contentType == HAOTU_VIDEO_TYPE) {
                if (isHaotuComplete) {
                    applyGreyProgressStyle();
                } else {
                    applyRedProgressStyle();
                }
                actionIv.setImageResource(isHaotuComplete ? R.drawable.article_time_rewarded : R.drawable.article_time_reward);
            } else {
                if (isVideoComplete) {
                    applyGreyProgressStyle();
                } else {
                    applyRedProgressStyle();
                }
                actionIv.setImageResource(isVideoComplete ? R.drawable.article_time_rewarded : R.drawable.article_time_reward);
            }
        } else {
            actionIv.setImageResource(isComplete ? R.drawable.article_time_rewarded : R.drawable.article_time_reward);
            if (isComplete) {
                applyGreyProgressStyle();
            } else {
                applyRedProgressStyle();
            }
        }
        // Visibility follows the kind's show flag after 0 ms when App.isC2000Channel() is true and
        // 200 ms otherwise; hidden uses INVISIBLE so the layout keeps its space.
        rootView.postDelayed(() -> {
            if (isVideo) {
                if (contentType == HAOTU_VIDEO_TYPE) {
                    rootView.setVisibility(isHaotuVideoShow ? View.VISIBLE : View.INVISIBLE);
                } else {
                    rootView.setVisibility(isVideoShow ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                rootView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }, App.isC2000Channel() ? 0L : 200L);
        // Tapping opens clickUrl for logged-in users with a non-empty token_sign and sends others
        // to login; with no clickUrl a logged-in tap does nothing.
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (App.isLoggedIn()) {
                if (!TextUtils.isEmpty(clickUrl) && !TextUtils.isEmpty(App.getCurrentUser().token_sign)) {
                    Bundle args = new Bundle();
                    String url = clickUrl + "?" + App.getCurrentUser().token_sign;
                    args.putString("url", url);
                    MoreActivity.startFragment(activity, WebViewFragment.class, args);
                }
            } else {
                LoginHelper.redirectToLogin(activity, null);
            }
        });
    }

    /**
     * 停止阅读时长计时器 并存储记录
     */
    public void stopTimerAndSave() {
        // The record is saved on every call, even when no timer runs.
        saveRecordInBackground(articleRecord);
        // The cycle position is written only while a timer is running; the next startTimer reads
        // it back from the same key.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            savedReadSecond = currentReadSecond;
            if (isVideo) {
                PrefernceUtils.putInt(176, savedReadSecond);
            } else {
                PrefernceUtils.putInt(175, savedReadSecond);
            }
        }

        if (timerDisposable != null) timerDisposable.dispose();
        // Null marks the stopped state that isPaused and startReading test.
        timerDisposable = null;
    }

    /**
     * Loads the article config from the server; on success the parsed flags replace the static
     * ones and the raw string is cached under key 177 for later constructors. The callback runs
     * after success or after an error, but not when the response reports no success.
     */
    public static void fetchConfig(Action0 callback) {
        RxHttp.call("QuickVideoPlayListener", "get_config_article",
                response -> {
                    applyConfig(callback, response);
                }, (isCancel, t) -> {
                    onConfigError(callback, isCancel, t);
                });
    }

    private static void applyConfig(Action0 callback, HttpResponse response) {
        if (response.success) {
            String itemValue = response.itemValue;
            if (!TextUtils.isEmpty(itemValue)) {
                Map<String, String> map = JsonUtils.toMap(itemValue);
                readTimeLimit = BaseDataParse.parseInt(map.get("readtime"), 30);
                isShow = "1".equals(map.get("is_show"));
                isProgress = "1".equals(map.get("is_progress"));
                isVideoProgress = "1".equals(map.get("is_video_progress"));

                isComplete = "1".equals(map.get("complete"));
                isVideoComplete = "1".equals(map.get("video_complete"));

                isHaotuVideoShow = "1".equals(map.get("haotu_video_show"));
                isHaotuVideoProgress = "1".equals(map.get("haotu_video_progress"));
                isHaotuComplete = "1".equals(map.get("haotu_complete"));
                clickUrl = ObjectUtils.asString(map.get("click_url"));

            }
            // Stored even when empty, so an empty reply clears the cache and later constructors
            // skip parsing.
            PrefernceUtils.putString(177, itemValue);
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * Errors, including cancellation, are only logged; the callback still runs so the caller can
     * continue.
     */
    private static void onConfigError(Action0 callback, boolean isCancel, HttpException t) {
        Logcat.error(t);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * 提交文章完成度
     */
    public void submitCompletion(boolean rewardSuccess) {
        // Users who are not logged in send nothing.
        if (!App.isLoggedIn()) return;
        // Analytics event for a cycle completion, reporting read_time 30 whatever readTimeLimit
        // is.
        if (!rewardSuccess) {
            SensorParam.create().put("contentType", isVideo ? "视频" : "文章").put("contentID", articleId)
                    .put("read_time", 30)
                    .track("viewContentDetail");
        }
        String apiName;
        // HAOTU videos use their own endpoint.
        if (contentType == HAOTU_VIDEO_TYPE) {
            apiName = "haotu_video_complete_article";
        } else {
            apiName = "completenew_article";
        }
        // Arguments after the callbacks are articleId, a mode flag ("2" for contentType 5,
        // otherwise "1" when rewardSuccess and "0" when not) and extraParam.
        RxHttp.call("QuickVideoPlayListener", apiName, response -> {
            onCompletionResponse(rewardSuccess, response);
        }, (isCancel, t) -> {
            onCompletionError(isCancel, t);
        }, articleId, contentType == 5 ? "2" : (rewardSuccess ? "1" : "0"), extraParam);
    }

    /**
     * Applies a successful completion response: refreshes the static flags, restyles the view if
     * the relevant completion flag changed, then plays sound and the coin toast or animation and
     * any follow-up dialog. Responses without success are ignored.
     */
    private void onCompletionResponse(boolean rewardSuccess, HttpResponse response) {
        if (response.success) {
            String itemValue = response.itemValue;
            Map<String, String> map = JsonUtils.toMap(itemValue);
            // Unlike config parsing, a missing key here counts as 1, so absent flags turn display
            // and progress on.
            isShow = 1 == BaseDataParse.parseInt(map.get("is_show"), 1);
            isVideoShow = 1 == BaseDataParse.parseInt(map.get("is_video_show"), 1);

            isProgress = 1 == BaseDataParse.parseInt(map.get("is_progress"), 1);
            isVideoProgress = 1 == BaseDataParse.parseInt(map.get("is_video_progress"), 1);

            isHaotuVideoShow = 1 == BaseDataParse.parseInt(map.get("haotu_video_show"), 1);
            isHaotuVideoProgress = 1 == BaseDataParse.parseInt(map.get("haotu_video_progress"), 1);
            boolean currentComplete = "1".equals(map.get("complete"));
            boolean currentVideoComplete = "1".equals(map.get("video_complete"));
            boolean currentHaotuComplete = "1".equals(map.get("haotu_complete"));

            // welfareCallback runs before the score check, so it fires even when no score comes
            // back.
            boolean isWelfareScore = 1 == BaseDataParse.parseInt(map.get("is_welfare_score"), 0);
            if (isWelfareScore && welfareCallback != null)
                welfareCallback.run();
            // lastComplete ends up true only when the server's completion flag for this content
            // kind differs from the cached one; the cache is then updated and the view rebound in
            // grey or red.
            boolean lastComplete = false;
            if (isVideo) {
                /**浩图视频类型*/
                if (contentType == HAOTU_VIDEO_TYPE) {
                    lastComplete = isHaotuComplete != currentHaotuComplete;
                    if (lastComplete) {
                        isHaotuComplete = currentHaotuComplete;
                        bindRewardView(activity, rootView);
                    }
                    // HAOTU only: advances the cycle position by one, which a later
                    // stopTimerAndSave would persist.
                    this.currentReadSecond++;
                } else {
                    lastComplete = isVideoComplete != currentVideoComplete;
                    if (lastComplete) {
                        isVideoComplete = currentVideoComplete;
                        bindRewardView(activity, rootView);
                    }
                }
            } else {
                lastComplete = isComplete != currentComplete;
                if (lastComplete) {
                    isComplete = currentComplete;
                    bindRewardView(activity, rootView);
                }
            }
            String score = ObjectUtils.asString(map.get("score"));
            String type = map.get("type");
            String reward = map.get("reward");
            String title = map.get("title");
            String buttonText = map.get("button_text");
            String buttonUrl = map.get("button_url");

            String popupTitle = ObjectUtils.asString(map.get("popup_title"));
            String copyText = ObjectUtils.asString(map.get("copy_text"));
            String title2 = ObjectUtils.asString(map.get("title_2"));
            String finalScore = score;
            // No score means no sound, toast, animation or dialog, and also skips the
            // setArticleRecord call at the end.
            if (TextUtils.isEmpty(finalScore)) {//阅读时长奖励是否为空
                return;
            }

            //如有音效，则播放音效
            if (soundPlayer != null && PrefernceUtils.getBooleanOrDefault(167, true)) {
                soundPlayer.play();
            }

            // rewardSuccess shows a coin toast; otherwise the animation plays first and the popup
            // chosen by "type" follows when it ends.
            if (rewardSuccess) {
                ToastUtils.showCoinToast(finalScore, "");
            } else {
                // Copies for the lambda, since lastComplete is reassigned above and cannot be
                // captured directly.
                boolean finalLastComplete = lastComplete;
                String finalTitle = title2;
                playRewardAnimation(finalScore, () -> {//动画执行完了播放，弹窗类型
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "1":
                                // Type 1: prompt whose button opens button_url through openLink.
                                CustomDialog.create(activity).showArticlePromptDialog(reward, title, buttonText, () -> openLink(buttonUrl));
                                break;
                            case "2":
                                int jumpType = BaseDataParse.parseInt((String) map.get("jump"));
                                String image = (String) map.get("image");
                                String actionUrl = (String) map.get("button_url");
                                // Type 2: an earlier time-period dialog is dismissed before a new
                                // one receives the whole raw response.
                                if (timePeriodDialog != null) timePeriodDialog.dismiss();
                                timePeriodDialog = new TimePeriodGuideDialog(activity, title, actionUrl, image, jumpType, itemValue);
                                timePeriodDialog.show();
                                break;
                            case "3":
                                // Types 3 and 4 show first-reward prompts, with onSecondaryAction
                                // and onPrimaryAction as their button actions.
                                CustomDialog.create(activity).showFirstRewardReadPromptDialog(finalScore, popupTitle, finalTitle, () -> onSecondaryAction());
                                break;
                            case "4":
                                CustomDialog.create(activity).showFirstRewardReadPrompt1Dialog(isVideo, finalScore, reward, popupTitle, finalTitle, copyText, () -> onPrimaryAction());
                                break;
                            default:
                                break;
                        }
                    } else {//达到阅读上限奖励时长提示
                        // Without a type, articles whose completion flag just changed get the
                        // limit-reached dialog.
                        if (!isVideo && finalLastComplete && !activity.isFinishing())
                            CustomDialog.create(activity).showArticleRewardCompleteDialog().show();
                    }
                });
            }
            // Re-reads articleId from the current record.
            if (articleRecord != null) {
                setArticleRecord(articleRecord);
            }
        }
    }

    /**
     * The task-center page is replaced by opening MainActivity and posting a
     * CheckTapEvent("TASK_CENTER") on the bus; any other URL opens in WebViewFragment with "?" and
     * token_sign appended when the token is non-empty.
     */
    private void openLink(String buttonUrl) {
        if (!TextUtils.isEmpty(buttonUrl)) {
            Bundle args = new Bundle();
            String token_sign = App.getCurrentUser().token_sign;
            if (!TextUtils.isEmpty(buttonUrl)) {
                if (buttonUrl.contains("/html/vue/taskCenter/index.html")) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    //传送选择任务tab事件
                    BusProvider.post(new CheckTapEvent("TASK_CENTER"));
                } else {
                    args.putString("url", TextUtils.isEmpty(token_sign) ? buttonUrl : buttonUrl + "?" + token_sign);
                    MoreActivity.startFragment(activity, WebViewFragment.class, args);
                }
            }
        }
    }

    private static void onCompletionError(boolean isCancel, HttpException t) {
        Logcat.error(t);
    }

    private static void onPrimaryAction() {
    }

    private static void onSecondaryAction() {
    }

    /**
     * Grey finished style: same backgrounds as the red style, with a grey gradient on the arc; the
     * center icon is made visible.
     */
    public void applyGreyProgressStyle() {
        final CircleProgressBar progress = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        ImageView progressText = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        progressText.setVisibility(View.VISIBLE);
        progress.setBackgroundColor(App.getColorRes(R.color.color_fdf4ee));
        progress.setProgressBackgroundColor(App.getColorRes(R.color.color_eeecec));
        progress.setProgressStartColor(App.getColorRes(R.color.color_ffd5d5d5));
        progress.setProgressEndColor(App.getColorRes(R.color.color_ffd5d5d5));
    }

    /**
     * Red active style; differs from the grey style only in the arc gradient colors.
     */
    public void applyRedProgressStyle() {
        final CircleProgressBar progress = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        ImageView actionIv = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        actionIv.setVisibility(View.VISIBLE);
        progress.setBackgroundColor(App.getColorRes(R.color.color_fdf4ee));
        progress.setProgressBackgroundColor(App.getColorRes(R.color.color_eeecec));
        progress.setProgressStartColor(App.getColorRes(R.color.color_ff5d58));
        progress.setProgressEndColor(App.getColorRes(R.color.color_ff5d58));
    }


    /**
     * Two-phase coin animation. Phase one scales the "+score" text from 0 to 1 over 700 ms after a
     * 200 ms delay while the icon slides 180 px down over 700 ms, ending at 900 ms; 1500 ms later
     * phase two shrinks the text over 600 ms and returns the icon over 700 ms after 200 ms, so
     * callback runs near 3300 ms. Without rootView nothing plays and callback never runs.
     */
    private void playRewardAnimation(String score, Action0 callback) {
        if (rootView == null) return;
        ValueAnimatorUtil.prepare();
        TextView rewardBackground = (TextView) rootView.findViewById(R.id.coin_bg_front_image);
        ImageView actionIv = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        ShimmerLayout shimmerLayout = (ShimmerLayout) rootView.findViewById(R.id.shimmer_text);

        rewardBackground.setText("+" + score);
        ValueAnimator enlargeXAnimator = ObjectAnimator.ofFloat(rewardBackground, "scaleX", 0, 1f);
        ValueAnimator enlargeYAnimator = ObjectAnimator.ofFloat(rewardBackground, "scaleY", 0, 1f);

        enlargeXAnimator.setDuration(700);
        enlargeYAnimator.setDuration(700);
        enlargeXAnimator.setInterpolator(new AccelerateInterpolator());
        enlargeXAnimator.setStartDelay(200);
        enlargeYAnimator.setInterpolator(new AccelerateInterpolator());
        enlargeYAnimator.setStartDelay(200);
        ValueAnimator translateYAnimator = ObjectAnimator.ofFloat(actionIv, "translationY", 0, 180f);
        translateYAnimator.setDuration(700);
        translateYAnimator.setInterpolator(new AccelerateInterpolator());

        AnimatorSet enlargeAnimatorSet = new AnimatorSet();
        enlargeAnimatorSet.playTogether(enlargeXAnimator, enlargeYAnimator, translateYAnimator);

        enlargeAnimatorSet.start();

        ValueAnimator copyXAnimator = ObjectAnimator.ofFloat(rewardBackground, "scaleX", 1f, 0f);
        ValueAnimator copyYAnimator = ObjectAnimator.ofFloat(rewardBackground, "scaleY", 1f, 0f);
        copyXAnimator.setDuration(600);
        copyYAnimator.setDuration(600);
        copyXAnimator.setInterpolator(new DecelerateInterpolator());
        copyYAnimator.setInterpolator(new DecelerateInterpolator());

        ValueAnimator restoreYAnimator = ObjectAnimator.ofFloat(actionIv, "translationY", 180f, 0);
        restoreYAnimator.setDuration(700);
        restoreYAnimator.setStartDelay(200);
        restoreYAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet copyAnimatorSet = new AnimatorSet();
        copyAnimatorSet.playTogether(copyXAnimator, copyYAnimator, restoreYAnimator);

        // Phase two is started from phase one's end listener, so its 1500 ms delay counts from
        // there.
        enlargeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                copyAnimatorSet.setStartDelay(1500);
                copyAnimatorSet.start();
            }
        });

        // The callback waits for phase two, so popups appear only once the icon is back in place.
        copyAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.call();
            }
        });

    }

    @SuppressWarnings("unused")
    public void setDismissCallback(Runnable callback) {
    }

    /**
     * Stops and saves, then hides the view 200 ms later; HAOTU views stay visible.
     */
    public void scheduleHideRewardView() {
        stopTimerAndSave();
        if (rootView != null && contentType != HAOTU_VIDEO_TYPE) {
            rootView.postDelayed(() ->
                    hideRewardView()
                    , 200);
        }

    }

    /**
     * 隐藏进度条和金币布局
     */
    private void hideRewardView() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as startReading: restarts the stay window and starts the timer if it is stopped.
     */
    public void resumeReading() {
        startReading();
    }

    /**
     * INVISIBLE keeps the view's layout space.
     */
    public void setVisible(boolean show) {
        if (rootView != null) {
            rootView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only matters for contentType 5 and HAOTU videos, whose timer keeps running past the stay
     * window while suspended.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /** True while no read timer is running (never started, or stopped by a pause or the stay limit). */
    public boolean isPaused() {
        return timerDisposable == null;
    }
}
