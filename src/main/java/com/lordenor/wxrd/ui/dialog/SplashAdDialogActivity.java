/*
 * Shows one full-screen splash ad and then closes itself. The ad's source comes from the channel
 * of the AdPosition passed in the launching intent. loadSplashAd hands off to one loader per
 * channel, and each loader reveals its own container and wires up SDK or ApiAdManager callbacks. A
 * screen closes either through finishActivity, a plain finish, or through finishWithResult, which
 * runs finishCallback and returns RESULT_OK with the intent's repairAdPosition. A ten-second
 * timeout posted on fl_ad_layout closes the screen otherwise, and an ad click sets adClicked and
 * removes that timeout so onRestart closes the screen when the user comes back.
 */
package com.lordenor.wxrd.ui.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.StatusBarUtil;

import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.listener.IFLYNativeListener;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.SensorParam;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Views are package-private fields so the generated SplashAdDialogActivity_ViewBinding can assign
 * them from the layout during ButterKnife.bind in onCreate; they are null before that call.
 */
public class SplashAdDialogActivity extends MyActivity implements OperatListener {

    public static final String logTag = SplashAdDialogActivity.class.getSimpleName();
    RelativeLayout mAdLayout;
    ImageView mThumb;
    View mSkip;
    View fl_ad_layout;
    ProgressBar mProgress;
    FrameLayout frame_top_layout;
    View rlTime;
    FrameLayout mAdLayoutGDT;
    TextView tvTime;
    ImageView ivFly;
    /**
     * Native ad data for the "FLY" channel, set in onAdLoaded; onNativeAdClick treats null as not
     * loaded yet and just closes the screen.
     */
    NativeDataRef nativeAd;
    /**
     * Run only by finishWithResult; closes that go through finishActivity skip it.
     */
    private Action0 finishCallback;
    private AdPosition splashPosition;
    /**
     * Set by the click handlers and read in onRestart, so the screen closes when the user returns
     * from a clicked ad.
     */
    private boolean adClicked;
    /**
     * A single shared instance, so each removeCallbacks call matches the delayed post made in
     * loadSplashAd; a fresh lambda would not cancel the pending one.
     */
    private Runnable timeoutRunnable;
    /**
     * Only the native-ad path starts this six-second timer; it is cancelled on click, replaced by
     * a later startCountDown, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the intent and handed back as it is in finishWithResult's result; it is null if
     * the intent carried none.
     */
    private AdPosition repairPosition;

    /**
     * Takes effect only if set before a failure path runs; finishWithResult skips it when null.
     */
    public void setFinishCallback(Action0 finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Views must be bound before loadSplashAd, which touches them at once, and timeoutRunnable
     * must exist by then because loadSplashAd posts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash_ad_dialog);
        ButterKnife.bind(this);
        // Status bar styling is applied only when the API level is above 19.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.setColor(this, App.getColorRes(com.solvatia.core.R.color.white), 80);
            StatusBarUtil.setLightMode(this);
        }
        // A missing splashAdPosition extra leaves splashPosition null, so loadSplashAd starts no
        // loader and only the timeout closes the screen.
        Intent intent = getIntent();
        splashPosition = intent.getParcelableExtra("splashAdPosition");
        repairPosition = intent.getParcelableExtra("repairAdPosition");
        timeoutRunnable = () -> finishActivity();
        loadSplashAd();
    }

    /**
     * The back key is ignored, so the screen leaves only through an ad callback, a skip view, a
     * countdown or the timeout.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a clicked ad's page: with the countdown and the timeout stopped, nothing else
        // closes the screen.
        if (adClicked) {
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending timeout and the countdown so finish() is not called after destruction.
        if (fl_ad_layout != null) {
            fl_ad_layout.removeCallbacks(timeoutRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Required by OperatListener; this screen reacts to no operation.
     */
    @Override
    public void onOperate(int what, Bundle data) {
    }

    /**
     * All four containers start invisible and each loader makes only its own one visible, so a
     * failed or unknown channel shows an empty screen until it closes.
     */
    private void loadSplashAd() {
        mAdLayout.setVisibility(View.INVISIBLE);
        mAdLayoutGDT.setVisibility(View.INVISIBLE);
        fl_ad_layout.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
        if (splashPosition != null) {
            if (!TextUtils.isEmpty(splashPosition.channel)) {
                // Maps the channel string to an index; an unrecognised channel leaves -1, which
                // matches no case below, so no ad loads. Example: "KuaiYou" gives 1 and runs
                // loadKuaiYouSplash.
                int what = -1;
                switch (splashPosition.channel) {
                    case "FLY":
                        what = 0;
                        break;
                    case "KuaiYou":
                        what = 1;
                        break;
                    case "JuLiang":
                        what = 2;
                        break;
                    case "ShaiBo":
                        what = 3;
                        break;
                    case "HuZhong":
                        what = 4;
                        break;
                    case "JiaTou":
                        what = 5;
                        break;
                }
                switch (what) {
                    case 0:
                        loadIflySplash(splashPosition, false);
                        break;
                    case 1:
                        loadKuaiYouSplash(splashPosition, false);
                        break;
                    case 2:
                        loadJuLiangSplash(splashPosition, false);
                        break;
                    // Three channels share the ApiAdManager path, which passes the channel itself
                    // on to the manager.
                    case 3:
                    case 4:
                    case 5:
                        loadApiSplash(splashPosition, false);
                        break;
                }
            }
        }
        // Posted after the loader has started, even if that loader already finished the screen
        // synchronously; onDestroy removes it in that case.
        fl_ad_layout.postDelayed(timeoutRunnable, 10 * 1000); // 超时10秒则跳出
    }

    /**
     * The SDK view renders straight into mAdLayout; a failure callback or a constructor exception
     * returns the failure result, while dismissal closes normally.
     */
    private void loadJuLiangSplash(AdPosition position, boolean isRetry) {
        try {
            mAdLayout.setVisibility(View.VISIBLE);
            new SplashAdView(this, mAdLayout, position.positionId, new SplashAdListener() {

                @Override
                public void onSplashAdShow() {
                    // The show event records the position's appId as adPosition and its positionId
                    // as the resource id.
                    SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "聚量开屏")
                            .put("adSource", "聚量").put("adResourceID", position.positionId).track("adShow");
                }

                @Override
                public void onSplashAdClick() {
                    // Once clicked, the timeout is dropped and the close callback below
                    // finishes the screen.
                    adClicked = true;
                    if (fl_ad_layout != null) {
                        fl_ad_layout.removeCallbacks(timeoutRunnable);
                    }
                    SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "聚量开屏")
                            .put("adSource", "聚量").put("adResourceID", position.positionId).track("adClick");
                }

                @Override
                public void onSplashAdFailed(String result) {
                    Logger.d("fetchJuLiangSplashAD %s ", result);
                    finishWithResult();
                }

                @Override
                public void onSplashAdDismiss() {
                    // This callback closes the screen, clicked or not.
                    finishActivity();
                }

            });
            reportSplashLoad("聚量", position.positionId, false);
        } catch (Exception e) {
            Logger.e(e, "fetchJuLiangSplashAD");
            finishWithResult();
        }
    }

    /**
     * The callback runs first, then setResult, which has to precede finish so the caller receives
     * the result. The caller gets repairPosition back under the same extra key it came in with.
     */
    private void finishWithResult() {
        if (finishCallback != null) {
            finishCallback.call();
        }
        Intent intent = new Intent();
        intent.putExtra("repairAdPosition", repairPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The ad arrives as data rather than a view: its image is drawn into ivFly, exposure is
     * reported and a six-second countdown starts. When isRetry is true, failures return no result
     * and leave the timeout to close the screen.
     */
    private void loadIflySplash(AdPosition position, boolean isRetry) {
        IFLYNativeListener listener = new IFLYNativeListener() {

            @Override
            public void onCancel() {
                Logger.t(logTag).d("讯飞 onCancel: ");
                finishActivity();
            }

            @Override
            public void onConfirm() {
                Logger.t(logTag).d("讯飞 onConfirm: ");
            }

            @Override
            public void onAdFailed(AdError arg0) {
                Logger.t(logTag).d("讯飞 onAdFailed: " + arg0.getErrorCode() + " " + arg0.getErrorDescription());
                if (!isRetry) {
                    finishWithResult();
                }
            }

            @Override
            public void onAdLoaded(NativeDataRef nativeDataRef) {
                nativeAd = nativeDataRef;
                Logger.t(logTag).d("讯飞 onADLoaded: ");
                if (nativeAd != null) {
                    // Uses the first image in the list when there is one, otherwise the single
                    // image URL.
                    if (nativeAd.getImgList() != null && nativeAd.getImgList().size() > 0) {
                        ImageLoaderHelper.getInstance().displayDefaultImage(ivFly, nativeAd.getImgList().get(0));
                    } else {
                        ImageLoaderHelper.getInstance().displayDefaultImage(ivFly, nativeAd.getImgUrl());
                    }
                    // Exposure is reported against ivFly, the same view whose click is forwarded
                    // to the ad.
                    nativeAd.onExposure(ivFly);
                    startCountDown();
                    SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "讯飞开屏")
                            .put("adSource", "讯飞").put("adResourceID", position.positionId).track("adShow");
                } else {
                    Logger.t(logTag).d("讯飞 NOADReturn");
                    if (!isRetry) {
                        finishWithResult();
                    }
                }
            }
        };

        try {
            IFLYNativeAd ad = new IFLYNativeAd(this, position.positionId, listener);
            ad.setParameter("download_alert", "true");
            ad.setParameter("debug_mode", App.isDebugMode() ? "true" : "false");
            // Given in milliseconds as a string, like the other parameters.
            ad.setParameter("http_request_timeout", "5000");
            ad.loadAd();
            // The listener is attached before the ad loads; a click in that gap sees a null
            // nativeAd and closes the screen.
            ivFly.setOnClickListener(v -> {
                onNativeAdClick(position, v);
            });
            mAdLayoutGDT.setVisibility(View.VISIBLE);
            reportSplashLoad("讯飞", position.positionId, false);
        } catch (Exception e) {
            Logger.e(e, "mTimer cancel");
            if (!isRetry) {
                finishWithResult();
            }
        }
    }

    /**
     * Stops both the countdown and the timeout before passing the click to the ad, so the screen
     * stays while the ad's page is open and onRestart closes it on return. Any exception closes
     * the screen at once.
     */
    private void onNativeAdClick(AdPosition position, View v) {
        if (nativeAd == null) {
            finishActivity();
            return;
        }
        adClicked = true;
        try {
            if (countDownTimer != null) {

                countDownTimer.cancel();
            }
            adClicked = true;
            if (fl_ad_layout != null) {
                fl_ad_layout.removeCallbacks(timeoutRunnable);
            }
            nativeAd.onClick(v);
            SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "讯飞开屏")
                    .put("adSource", "讯飞").put("adResourceID", position.positionId).track("adClick");
        } catch (Exception e) {

            Logger.e(e, "mTimer cancel");
            finishActivity();
        }
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Cancels any earlier timer so only one counts down, then shows the time view, which also acts
     * as the skip button, and counts six seconds.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        rlTime.setVisibility(View.VISIBLE);
        rlTime.setOnClickListener(this::onSkipClicked);
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 5400 ms left the label reads "5s".
                tvTime.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                finishActivity();
            }
        };
        countDownTimer.start();
    }

    private void onSkipClicked(View v) {
        finishActivity();
    }

    /**
     * Every call in this class passes false for isSkip, and positionId fills both adPosition and
     * adResourceID.
     */
    private void reportSplashLoad(String channel, String positionId, boolean isSkip) {
        SensorParam.create().put("adPosition", positionId).put("adType", "开屏").put("adTitle", "开屏").put("adSource", channel)
                .put("adResourceID", positionId).put("skip", isSkip).track("splashLoad");
    }

    /**
     * Needs the phone-state permission already granted; without it the screen returns the failure
     * result at once and never asks for the permission.
     */
    private void loadKuaiYouSplash(AdPosition position, boolean isRetry) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            finishWithResult();
            return;
        }
        mAdLayout.setVisibility(View.VISIBLE);
        // Clears earlier children so the manager's view is the only one in the container.
        mAdLayout.removeAllViews();
        AdViewSpreadManager spreadManager = new AdViewSpreadManager(this, position.appId, mAdLayout);
        spreadManager.setBackgroundColor(0);
        spreadManager.setSpreadNotifyType(1);
        // Both close callbacks and the prepare-closed callback finish the screen; only a failed
        // receive takes the failure path, and only when isRetry is false.
        spreadManager.setOnAdViewListener(new AdViewSpreadListener() {

            @Override
            public void onAdSpreadPrepareClosed() {
                Logger.t("kuaiyou splash").d("onAdSpreadPrepareClosed");
                finishActivity();
            }

            @Override
            public void onAdReceived() {
                Logger.t("kuaiyou splash").d("onAdReceived");
            }

            @Override
            public void onAdNotifyCustomCallback(int arg0, int arg1) {
                Logger.t("kuaiyou splash").d("onAdNotifyCustomCallback");
            }

            @Override
            public void onAdFailedReceived(String arg0) {
                Logger.t("kuaiyou splash").d("onAdFailedReceived %s", arg0);
                if (!isRetry) {
                    finishWithResult();
                }
            }

            @Override
            public void onAdDisplayed() {
                Logger.t("kuaiyou splash").d("onAdDisplayed");
                SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "快友开屏")
                        .put("adSource", "快友").put("adResourceID", position.positionId).track("adShow");
            }

            @Override
            public void onAdClosedByUser() {
                Logger.t("kuaiyou splash").d("onAdClosedByUser");
                finishActivity();
            }

            @Override
            public void onAdClosed() {
                Logger.t("kuaiyou splash").d("onAdClosed");
                finishActivity();
            }

            @Override
            public void onAdClicked() {
                Logger.t("kuaiyou splash").d("onAdClicked");
                // Here a click also closes the screen at once; finish only schedules the close, so
                // the tracking call below still runs.
                adClicked = true;
                if (fl_ad_layout != null) {
                    fl_ad_layout.removeCallbacks(timeoutRunnable);
                }
                finishActivity();
                SensorParam.create().put("adPosition", position.appId).put("adType", "开屏").put("adTitle", "快友开屏")
                        .put("adSource", "快友").put("adResourceID", position.positionId).track("adClick");
            }
        });
        reportSplashLoad("快友", position.positionId, false);
    }

    /**
     * The load's disposable joins mCompositeDisposable, so disposing that set cancels it, and
     * followServer reaches the callbacks as isRetry. The channel and the value 3 are passed to
     * ApiAdManager as they are.
     */
    public void loadApiSplash(AdPosition position, boolean followServer) {
        Disposable disposable = ApiAdManager.getInstance().loadAd(position.channel, position, 3).compose(RxSchedulers.io_main())
                .subscribe(model -> showApiSplash(position, followServer, model),
                        e -> onApiAdError(followServer, e));
        reportSplashLoad(position.channel, splashPosition.positionId, false);
        mCompositeDisposable.add(disposable);
    }

    /**
     * 显示API开屏
     */
    private void showApiSplash(AdPosition position, boolean isRetry, ApiAdModel model1) throws Exception {
        // A missing model or an empty image URL counts as no ad.
        if (model1 == null || TextUtils.isEmpty(model1.imageUrl)) {
            if (!isRetry) {
                finishWithResult();
            }
            return;
        }

        try {
            fl_ad_layout.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            // A one-second interval drives onCountTick, which unlocks skipping and closes the
            // screen on its own schedule.
            mCompositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                    .subscribe(this::onCountTick));
            ImageLoaderHelper.getInstance().displayPlaceholderImage(mThumb, model1.imageUrl);
            // The callback marks the ad clicked, drops the timeout and closes the screen right
            // away.
            ApiAdManager.getInstance().showAd(this, position.channel, 3, model1, new Action0() {

                @Override
                public void call() {
                    adClicked = true;
                    if (fl_ad_layout != null) {
                        fl_ad_layout.removeCallbacks(timeoutRunnable);
                    }
                    finishActivity();
                }
            }, mThumb);
        } catch (Exception e) {
            if (!isRetry) {
                finishWithResult();
            }
        }
    }

    /**
     * Observable.interval emits 0 first, one second in. Ticks 0 and 1 keep fl_ad_layout
     * unclickable; tick 2 shows the skip view, hides the progress bar and makes the layout
     * clickable. Tick 4, about five seconds in, closes the screen and disposes the whole
     * composite, which stops this interval and every other subscription in it.
     */
    private void onCountTick(Long count) throws Exception {
        try {
            if (count > 1) {

                if (mSkip != null) {
                    mSkip.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.INVISIBLE);
                }
                fl_ad_layout.setClickable(true);
                if (count > 3) {
                    finishActivity();
                    mCompositeDisposable.dispose();
                }
            } else {
                fl_ad_layout.setClickable(false);
            }
        } catch (Exception e) {
            finishActivity();
        }
    }

    /**
     * With isRetry true the error is ignored and the ten-second timeout closes the screen.
     */
    private void onApiAdError(boolean isRetry, Throwable e) throws Exception {
        if (!isRetry) {
            finishWithResult();
        }
    }

}
