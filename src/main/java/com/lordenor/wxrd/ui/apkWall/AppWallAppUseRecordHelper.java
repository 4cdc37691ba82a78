/*
 * Keeps one process-wide record of how long the user has spent in the selected trial app, and
 * reports the click and the reward to the server. setAppInfo chooses the app. startRecord reports
 * a "wall_click", and once that succeeds a one-second interval counts time. flushUseTime folds the
 * counted seconds into currentUseTime and stops the timer. When the remaining time reaches zero,
 * requestReward posts "wall_reward" and marks the task done. All callers share the state through
 * getInstance, so reset must be called to drop it.
 */
package com.lordenor.wxrd.ui.apkWall;

import cn.callerio.news.net.RxSchedulers;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 试玩墙App 试玩任务上报辅助类
 */
public class AppWallAppUseRecordHelper {

    private AppWallAppInfo appInfo;
    /**
     * Seconds already credited from earlier sessions. It goes back to 0 only on reset or when a
     * different app is set.
     */
    private long currentUseTime;
    /**
     * The latest value emitted by the running interval, which counts 0, 1, 2 and so on, one per
     * second.
     */
    private long lastTickSeconds;
    private Disposable timerDisposable;


    /**
     * The holder class is loaded, and the instance created, the first time getInstance runs.
     */
    private static class SingletonHolder {
        private static final AppWallAppUseRecordHelper INSTANCE = new AppWallAppUseRecordHelper();
    }

    public static AppWallAppUseRecordHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AppWallAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Progress resets only when a non-null app that is not equal to the current one is set.
     * Setting the same app keeps the accumulated time, and setting null keeps it too.
     */
    public void setAppInfo(AppWallAppInfo appInfo) {
        if (appInfo != null && !appInfo.equals(this.appInfo)) {
            currentUseTime = 0;
        }
        this.appInfo = appInfo;
    }

    /**
     * Example: play_time "60", currentUseTime 20 and lastTickSeconds 15 give a new total of 35 and
     * a toast for 25 more seconds. When nothing remains, there is no toast and remain_play_time is
     * left unchanged.
     */
    public void flushUseTime() {
        if (appInfo != null) {
            currentUseTime += lastTickSeconds;
            final long remainUseTime = BaseDataParse.parseLong(appInfo.play_time) - currentUseTime;
            if (remainUseTime > 0) {
                ToastUtils.showToastAsync("继续试玩" + remainUseTime + "秒即可领取奖励");
                appInfo.remain_play_time = remainUseTime;
            }
            Logger.d("play_time %s current_app_use_time %s",
                    appInfo.play_time, currentUseTime);
        }
        // lastTickSeconds is zeroed so the same ticks are not added again on the next flush.
        lastTickSeconds = 0;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    public void startRecord() {
        if (appInfo == null) {
            return;
        }
        // If the accumulated time already covers play_time, the reward is requested directly and
        // no click report or timer is started.
        final long remainUseTime = BaseDataParse.parseLong(appInfo.play_time) - currentUseTime;
        Logger.d("play_time %s remain_use_time %s",
                appInfo.play_time, remainUseTime);
        if (remainUseTime <= 0) {
            requestReward();
        } else {
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            // The remaining time is captured for this session, and the timer starts only after the
            // server accepts the click report.
            RxHttp.call(this, "wall_click", response -> onClickReported(remainUseTime, response), AppWallAppUseRecordHelper::onClickReportFailed,
                    appInfo.id, appInfo.tag);
        }
    }

    private void onClickReported(long remainUseTime, HttpResponse response) {
        if (response.success) {
            Logger.d((Object) "点击上报，开始计时");
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .subscribe(aLong -> onTick(remainUseTime, aLong),
                            AppWallAppUseRecordHelper::onRecordError);


        } else {
            ToastUtils.showToastAsync("任务领取失败，请联系客服");
            Logger.d((Object) "点击上报失败");
        }
    }

    /**
     * Example: with 25 seconds remaining, the tick carrying 25 triggers requestReward and stops
     * the timer. That tick is still stored, so a later flush counts it.
     */
    private void onTick(long remainUseTime, Long aLong) throws Exception {
        if (aLong.longValue() >= remainUseTime) {
            requestReward();
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
        }
        lastTickSeconds = aLong;
    }

    private static void onRecordError(Throwable throwable) throws Exception {
        Logger.e(throwable, "startRecord");
    }

    private static void onClickReportFailed(boolean network, HttpException httpException) {
        Logger.d((Object) "点击上报失败");
    }

    public void requestReward() {
        if (appInfo == null) {
            return;
        }
        // Sends the app's id and tag together with the literal "callback".
        RxHttp.call(this, "wall_reward", this::onRewardResult, AppWallAppUseRecordHelper::onRewardFailed, appInfo.id, appInfo.tag,"callback");
    }

    private void onRewardResult(HttpResponse response) {
        if (response.success) {
            // This writes to the same AppWallAppInfo reference passed to setAppInfo, so any other
            // holder of that object sees the task status change.
            appInfo.task_status = "2";
            Logger.d((Object) "满足试玩时长上报成功");
        } else {
            Logger.d((Object) "满足试玩时长上报失败");
        }
    }

    private static void onRewardFailed(boolean network, HttpException httpException) {
        Logger.d((Object) "满足试玩时长上报失败");
    }

    public void reset() {
        appInfo = null;
        currentUseTime = 0;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }
}
