/*
 * Shows one splash advertisement from a configured ad source and then opens the main screen,
 * trying a second source when the first fails. loadSplashAd picks a position from the "ARTICLE"
 * scene and dispatches on its channel to one loader per SDK. Each loader's listener sets adClicked
 * on click, removes the 10-second timeoutRunnable, reports show and click events through
 * SensorParam, and calls fallbackAd on failure only when retry is false, so at most one fallback
 * round follows. Leaving goes through navigateToMain, reached from timers, SDK callbacks, skip
 * taps, the WeakHandler timeout message or the lifecycle hooks, which share stopped, adClicked and
 * backPending.
 */
package com.lordenor.wxrd.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.helper.TTAdManagerHolder;
import cn.callerio.news.helper.WeakHandler;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobads.SplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.listener.IFLYNativeListener;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PermissionTools;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashFragment extends MyFragment implements View.OnClickListener, WeakHandler.IHandler {
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    public static final String TAG = "SplashFragment";

    private static final float SCALE_X = 7.2f;
    private static final float SCALE_Y = 9.7f;

    /**
     * Meant as the what-code of the delayed timeout message; loadTouTiaoAd sends the literal 1 and
     * handleMessage compares against the literal 1, which equals this value.
     */
    private static final int MSG_AD_TIMEOUT = 1;
    /**
     * Written under preference key 10 by navigateToMain, and only when that key still reads -1.
     */
    public static final int STATE_SHOWN = 1;
    /**
     * Used twice for the TOUTIAO channel: as the delay of the WeakHandler timeout message and as
     * the load timeout handed to the SDK.
     */
    private static final int AD_TIMEOUT_MS = 3000;

    /**
     * Countdown area: handed to SplashAD for the QQ channel, and shown with a click-to-leave
     * listener by startCountDown for the FLY channel.
     */
    View rlTime;
    /**
     * Runs onWaitFinish 10 s after loadSplashAd starts, as an upper bound on the splash. Each
     * click callback removes it, so after a clicked ad the exit is left to onResume.
     */
    private Runnable timeoutRunnable;
    /**
     * Set to onTimeoutFinish. Posted with different delays by skipAd, loadLocalAd, scheduleFinish
     * and onSkipClicked, and run directly by onIntervalTick and onThumbClicked.
     */
    private Runnable jumpRunnable;
    ImageView ivFly;
    FrameLayout mAdLayoutGDT;
    /**
     * Parsed from preferences by loadLocalAd; stays null unless the YOUTH channel loads.
     * onSkipClicked and handleLocalAdClick read it.
     */
    private LocalAd localAd;
    ImageView mLogo;
    View mSkip;
    LinearLayout rl_bottom;
    FrameLayout frame_top_layout;
    TextView tvTime;
    ProgressBar mProgress;
    View fl_ad_layout;
    FrameLayout splash_container;
    View voicesads_logo;
    ImageView mThumb;
    RelativeLayout mAdLayout;
    TextView copyRight;
    /**
     * Set when the local ad loads or when the BAIDU SDK view has a nested child; onSkipClicked
     * uses it to choose the exit delay.
     */
    private boolean adPresented;
    /**
     * Channel of the first attempt. fallbackAd reads it so it does not retry the same channel, and
     * to choose between the QQ and BAIDU positions.
     */
    private String adChannel;

    /**
     * 100 ms in debug mode, otherwise the seconds read from preference key 128 (default 1) times
     * 1000, so 1000 ms by default. Computed once, when the fragment object is constructed.
     */
    private final long splashDuration = App.isDebugMode() ? 100 : 1000 * PrefernceUtils.getIntOrDefault(128, 1);


    /**
     * Second position tried by fallbackAd; read from the scene config in loadSplashAd before any
     * loader runs.
     */
    private AdPosition fallbackPosition;
    private String customData;
    /**
     * This field and the two around it are copied from the arguments and passed on unchanged to
     * MainActivity by navigateToMain.
     */
    private String lockScreenExtra;
    private String lockScreenArticleExtra;
    /**
     * When true, navigateToMain only finishes the host activity and does not start MainActivity.
     */
    private boolean wakeApp;
    /**
     * Checked only by onTimeoutFinish and onWaitFinish, so whichever of the two runnables fires
     * first navigates and the other does nothing. Other paths call navigateToMain directly.
     */
    private boolean jumped;
    NativeDataRef iflyNativeData;
    /**
     * The 6-second countdown of the FLY channel; cancelled before a new one starts, on an ad click
     * and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Only appended to the log line in onNoAD.
     */
    int adErrorCount = 0;
    boolean qqAdPresented = false;
    boolean adClicked = false;
    /**
     * Delivers the TOUTIAO timeout message back to handleMessage on this fragment.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set by every TOUTIAO outcome (error, timeout, load); once true, handleMessage ignores the
     * pending timeout message.
     */
    private boolean ttAdFinished;
    /**
     * Set in onStop; onResume then leaves right away, so coming back from the background never
     * shows the splash again.
     */
    private boolean stopped;

    /**
     * Two-step exit flag. finishIfReady sets it when the activity has no window focus and
     * navigates on the next call while it is set; onResume sets it to true and onPause clears it.
     */
    public boolean backPending = false;

    /**
     * The bundle keys read in onCreate ("custom", "Lock_Screen_Extra",
     * "Lock_Screen_Article_Extra", "WAKE_APP") must be set by the caller in data.
     */
    public static SplashFragment newInstance(Bundle data) {
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the extras stay null and wakeApp false, so navigateToMain starts
        // MainActivity with null extras.
        if (getArguments() != null) {
            customData = getArguments().getString("custom");
            lockScreenExtra = getArguments().getString("Lock_Screen_Extra");
            lockScreenArticleExtra = getArguments().getString("Lock_Screen_Article_Extra");
            wakeApp = getArguments().getBoolean("WAKE_APP", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Click listeners are set before the ad request, so a tap during loading already reaches
     * onClick; loading starts only after the view has been inflated and bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fl_ad_layout.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        App.onSplashStart();
        loadSplashAd();
        mLogo.setImageResource(R.drawable.kp_footer_logo);
    }


    /**
     * Picks the primary position, the repair position used by fallbackAd and a BAIDU position used
     * as a substitute, all from the "ARTICLE" scene.
     */
    private void loadSplashAd() {
        mSkip.setOnClickListener(this);
        mThumb.setOnClickListener(this);
        mAdLayout.setVisibility(View.INVISIBLE);
        jumpRunnable = this::onTimeoutFinish;
        timeoutRunnable = this::onWaitFinish;
        AdPosition position = AdHelper.forScene("ARTICLE").getSplashRandomPosition();
        fallbackPosition = AdHelper.forScene("ARTICLE").getSplashRepairPosition();
        AdPosition rt = AdHelper.forScene("ARTICLE").getSplashBaiduPosition();
        // The QQ channel needs the permissions checked by PermissionTools; without them the BAIDU
        // position replaces it, and if there is none, the QQ position is kept.
        if (position != null) {
            if ("QQ".equals(position.channel)
                    && !PermissionTools.hasPermissions(App.getAppContext())) {
                if (rt != null) {
                    position = rt;
                }
            }
        }
        // Channel strings are matched case-sensitively. YOUTH ignores the position and uses the
        // locally stored ad; an unknown or empty channel, or no position at all, goes to skipAd.
        if (position != null && !TextUtils.isEmpty(position.channel)) {
            adChannel = position.channel;
            switch (adChannel) {
                case "FLY":
                    loadIflyAd(position, false); // 加载讯飞广告
                    break;
                case "TOUTIAO":
                    loadTouTiaoAd(position, false);
                    break;
                case "YOUTH":
                    loadLocalAd();
                    break;
                case "BAIDU":
                    loadBaiduAd(position, false);
                    break;
                case "JuLiang":
                    loadJuLiangAd(position, false);
                    break;
                case "KuaiYou":
                    loadKuaiYouAd(position, false);
                    break;
                case "QQ":
                    loadGdtAd(position, false);
                    break;
                case "JiaTou":
                case "ShaiBo":
                case "XinYi":
                    loadApiAd(position, false);
                    break;
                default:
                    skipAd();
                    break;
            }
        } else {
            skipAd();
        }
        // Posted on every branch, including skipAd, as the upper bound; if skipAd's 300 ms jump
        // runs first, the jumped flag turns this later run into a no-op.
        fl_ad_layout.postDelayed(timeoutRunnable, 10000L);
    }

    /**
     * Through the shared jumped flag, only the first of this method and onWaitFinish reaches
     * navigateToMain.
     */
    private void onTimeoutFinish() {
        if (!jumped) {
            jumped = true;
            navigateToMain();
        }
    }

    private void onWaitFinish() {
        if (!jumped) {
            jumped = true;
            navigateToMain();
        }
    }
    /**
     * The SDK view is built over mAdLayout with the listener; nothing else is called on it here.
     * The load is reported right after construction.
     */
    private void loadJuLiangAd(final AdPosition position, final boolean retry) {
        try {
            mAdLayout.setVisibility(View.VISIBLE);
            SplashAdView splashAdView = new SplashAdView(getContext(), mAdLayout, position.positionId,
                    new SplashAdListener() {
                        @Override
                        public void onSplashAdShow() {
                            ToastUtils.showDebugToast("聚量开屏");
                            RunUtils.runOnUiThread(()-> reportShow(position));
                        }
                        static void reportShow(AdPosition position) {
                            SensorParam.create()
                                    .put("adPosition", position.appId)
                                    .put("adType", "开屏")
                                    .put("adTitle", "聚量开屏")
                                    .put("adSource", "聚量")
                                    .put("adResourceID", position.positionId)
                                    .track("adShow");
                        }
                        @Override
                        public void onSplashAdClick() {
                            adClicked = true;
                            if (fl_ad_layout != null) {
                                fl_ad_layout.removeCallbacks(timeoutRunnable);
                            }
                            RunUtils.runOnUiThread(()-> reportClick(position));
                        }

                        static void reportClick(AdPosition position) {
                            SensorParam.create()
                                    .put("adPosition", position.appId)
                                    .put("adType", "开屏")
                                    .put("adTitle", "聚量开屏")
                                    .put("adSource", "聚量")
                                    .put("adResourceID", position.positionId)
                                    .track("adClick");

                        }

                        @Override
                        public void onSplashAdFailed(String reason) {
                            Logger.d("fetchJuLiangSplashAD %s ", reason);
                            // With retry true this is already the fallback attempt, so a failure
                            // only logs and the 10-second timeout ends the splash.
                            if (!retry) {
                                fallbackAd();
                            }
                        }

                        @Override
                        public void onSplashAdDismiss() {
                            // A dismiss after a click does nothing here; onResume leaves once the
                            // user returns from the ad. Without a click the exit waits
                            // splashDuration.
                            if (!adClicked) {
                                scheduleFinish();
                            }
                        }
                    });

            trackSplashLoad("聚量", position.positionId, false);
        } catch (Exception e) {
            // The catch calls fallbackAd without checking retry; this loader is only reached from
            // loadSplashAd with retry false.
            Logger.e(e, "fetchJuLiangSplashAD");
            fallbackAd();
        }
    }


    private void loadKuaiYouAd(final AdPosition position, final boolean retry) {
        // Without READ_PHONE_STATE this channel is not requested at all and the fallback source is
        // tried instead (first attempt only).
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!retry) {
                fallbackAd();
            }
        } else {
            try {
                mAdLayout.setVisibility(View.VISIBLE);
                // Earlier SDK views are removed, so the new manager is the only child of
                // mAdLayout.
                mAdLayout.removeAllViews();
                AdViewSpreadManager mSpreadManager = new AdViewSpreadManager(getContext(), position.appId,
                        mAdLayout);
                mSpreadManager.setBackgroundColor(Color.WHITE);
                mSpreadManager.setSpreadNotifyType(1);
                trackSplashLoad("快友", position.positionId, false);
                mSpreadManager.setOnAdViewListener(new AdViewSpreadListener() {

                    @Override
                    public void onAdClicked() {
                        Logger.t("SplashFragment").d((Object) "onAdClicked");
                        adClicked = true;
                        if (fl_ad_layout != null) {
                            fl_ad_layout.removeCallbacks(timeoutRunnable);
                        }
                        RunUtils.runOnUiThread(()-> reportClick(position));
                    }
                    static void reportClick(AdPosition position) {
                        SensorParam.create()
                                .put("adPosition", position.appId)
                                .put("adType", "开屏")
                                .put("adTitle", "快友开屏")
                                .put("adSource", "快友")
                                .put("adResourceID", position.positionId)
                                .track("adClick");
                    }

                    @Override
                    public void onAdDisplayed() {
                        ToastUtils.showDebugToast("快友开屏");
                        Logger.t("SplashFragment").d((Object) "onAdDisplayed");
                        RunUtils.runOnUiThread(()-> reportShow(position));
                    }

                    static void reportShow(AdPosition position) {
                        SensorParam.create()
                                .put("adPosition", position.appId)
                                .put("adType", "开屏")
                                .put("adTitle", "快友开屏")
                                .put("adSource", "快友")
                                .put("adResourceID", position.positionId)
                                .track("adShow");
                    }

                    @Override
                    public void onAdReceived() {
                        Logger.t("kuaiyou splash").d((Object) "onAdReceived");
                    }

                    @Override
                    public void onAdFailedReceived(String errCode) {
                        Logger.t("SplashFragment").d("onAdFailedReceived %s",errCode);
                        if (!retry) {
                            fallbackAd();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.t("SplashFragment").d((Object) "onAdClosed");
                        // This callback and the two close callbacks below all leave directly,
                        // without the splashDuration delay.
                        navigateToMain();
                    }

                    @Override
                    public void onAdSpreadPrepareClosed() {
                        Logger.t("SplashFragment").d((Object) "onAdSpreadPrepareClosed");
                        navigateToMain();
                    }

                    @Override
                    public void onAdClosedByUser() {
                        Logger.t("SplashFragment").d((Object) "onAdClosedByUser");
                        navigateToMain();
                    }

                    @Override
                    public void onAdNotifyCustomCallback(int i, int i1) {
                        Logger.t("SplashFragment").d((Object) "onAdNotifyCustomCallback");
                    }
                });
            } catch (Exception e) {
                if (!retry) {
                    fallbackAd();
                }
            }
        }
    }


    /**
     * The native ad is drawn by this class: the first image goes into ivFly, the exposure is
     * reported on that view, and a 6-second countdown then ends the splash.
     */
    private void loadIflyAd(final AdPosition position, final boolean retry) {
        IFLYNativeListener nativeListener = new IFLYNativeListener() {

            /**
             * 广告加载成功
             */
            @Override
            public void onAdLoaded(NativeDataRef nativeDataRef) {
                mAdLayoutGDT.setVisibility(View.VISIBLE);
                voicesads_logo.setVisibility(View.VISIBLE);
                iflyNativeData = nativeDataRef;
                ToastUtils.showDebugToast("讯飞开屏");
                Logger.t("SplashFragment").d((Object) "讯飞 onADLoaded: ");
                if (null != iflyNativeData) {
                    // The first entry of the image list is preferred; the single image URL is used
                    // when the list is null or empty.
                    if (iflyNativeData.getImgList() != null
                            && iflyNativeData.getImgList().size() > 0) {
                        ImageLoaderHelper.getInstance().displayDefaultImage(ivFly, iflyNativeData.getImgList().get(0));
                    } else {
                        ImageLoaderHelper.getInstance().displayDefaultImage(ivFly, iflyNativeData.getImgUrl());
                    }
                    iflyNativeData.onExposure(ivFly);
                    startCountDown();
                    RunUtils.runOnUiThread(()-> reportShow(position));
                } else {
                    // A load callback with no data counts as a failure and goes to the fallback on
                    // the first attempt.
                    Logger.t("SplashFragment").d((Object) "讯飞 NOADReturn");
                    if (!retry) {
                        fallbackAd();
                    }
                }
            }
            static void reportShow(AdPosition position) {
                SensorParam.create()
                        .put("adPosition", position.appId)
                        .put("adType", "开屏")
                        .put("adTitle", "讯飞开屏")
                        .put("adSource", "讯飞")
                        .put("adResourceID", position.positionId)
                        .track("adShow");
            }
            /**
             * 广告请求失败
             */
            @Override
            public void onAdFailed(AdError adError) {
                Logger.t("SplashFragment").d((Object) ("讯飞 onAdFailed: " + adError.getErrorCode() + " " + adError.getErrorDescription()));
                if (!retry) {
                    fallbackAd();
                }
            }

            /**
             * 用户关闭该广告素材
             */
            @Override
            public void onCancel() {
                Logger.t("SplashFragment").d((Object) "讯飞 onCancel: ");
                // The user closed the ad, so leave at once.
                navigateToMain();
            }

            @Override
            public void onConfirm() {
                Logger.t("SplashFragment").d((Object) "讯飞 onConfirm: ");
            }
        };
        try {
            // The SDK is configured with string parameters, including a 3000 ms request timeout,
            // before loadAd is called.
            final IFLYNativeAd iFLYNativeAd = new IFLYNativeAd(getActivity(), position.positionId, nativeListener);
            iFLYNativeAd.setParameter("download_alert", "true");
            iFLYNativeAd.setParameter("debug_mode", App.isDebugMode() ? "true" : "false");
            iFLYNativeAd.setParameter("http_request_timeout", "3000");
            iFLYNativeAd.loadAd();
            // The click listener is set before the ad arrives; a tap with no data yet makes
            // onIflyClick leave immediately.
            ivFly.setOnClickListener(view -> onIflyClick(position, view));
            trackSplashLoad("讯飞", position.positionId, false);
        } catch (Exception e) {
            Logger.e(e, "mTimer cancel");
            if (!retry) {
                fallbackAd();
            }
        }
    }

    /**
     * Handles a tap on the FLY image: with data, stops the countdown and the 10-second timeout and
     * forwards the click to the SDK; without data, leaves.
     */
    private void onIflyClick(AdPosition position, View view) {
        if (null != iflyNativeData) {
            adClicked = true;
            try {
                // The countdown is cancelled so its onFinish does not leave while the ad's target
                // is open; adClicked lets onResume leave afterwards.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adClicked = true;
                if (fl_ad_layout != null) {
                    fl_ad_layout.removeCallbacks(timeoutRunnable);
                }
                iflyNativeData.onClick(view);
                SensorParam.create()
                        .put("adPosition", position.appId)
                        .put("adType", "开屏")
                        .put("adTitle", "讯飞开屏")
                        .put("adSource", "讯飞")
                        .put("adResourceID", position.positionId)
                        .track("adClick");
            } catch (Exception e) {
                Logger.e(e, "mTimer cancel");
                // Any failure while handling the click ends the splash.
                navigateToMain();
            }
        } else {
            navigateToMain();
        }
    }

    /**
     * Counts 6000 ms in 1000 ms steps. The label shows whole seconds left, e.g. 5400 ms left gives
     * "5s"; onFinish leaves, and a tap on the countdown area leaves early.
     */
    private void startCountDown() {
        // A previous timer is cancelled, so at most one timer is writing to tvTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        rlTime.setVisibility(View.VISIBLE);
        rlTime.setOnClickListener(this::onCountdownClick);
        //6s倒计时
        countDownTimer = new CountDownTimer(6000,1000) {
            //计时过程
            @Override
            public void onTick(long l){
                tvTime.setText(l / 1000 + "s");
            }
            public void onFinish() {
                //计时完毕时触发
                navigateToMain();
            }
        };
        countDownTimer.start();
    }

    private void onCountdownClick(View v) {
        navigateToMain();
    }

    /**
     * Posts the "splashLoad" event to the UI thread; isSkip is true only on the skipAd path.
     */
    private void trackSplashLoad(String channel, String id, boolean isSkip) {
        RunUtils.runOnUiThread(()-> reportSplashLoad(channel, id, isSkip));
    }

    private static void reportSplashLoad(String channel, String id, boolean isSkip) {
        SensorParam.create()
                .put("adPosition", id)
                .put("adType", "开屏")
                .put("adTitle", "开屏")
                .put("adSource", channel)
                .put("adResourceID", id)
                .put("skip", isSkip)
                .track("splashLoad");
    }

    /**
     * No ad will show, so jumpRunnable leaves after 300 ms; the event is logged with "skip" as
     * both channel and id.
     */
    private void skipAd() {
        mAdLayout.postDelayed(jumpRunnable, 300L);
        trackSplashLoad("skip", "skip", true);
    }

    /**
     * Shows an ad stored as JSON under preference key 56. Empty JSON, a parse error, a null result
     * or an empty image URL all go to fallbackAd.
     */
    public void loadLocalAd() {
        String json = PrefernceUtils.getString(56);
        if (TextUtils.isEmpty(json)) {
            fallbackAd();
            return;
        }
        try {
            localAd = JsonUtils.fromJson(json, LocalAd.class);
        } catch (Exception e) {
            fallbackAd();
            e.printStackTrace();
            return;
        }
        if (localAd == null || TextUtils.isEmpty(localAd.imageUrl)) {
            fallbackAd();
            return;
        }
        adPresented = true;
        // Stay time has a floor of 5 s: 3 becomes 5 and leaves after 5000 ms, while 8 stays and
        // leaves after 8000 ms.
        if (localAd.stay_time <= 5) {
            localAd.stay_time = 5;
        }
        Logger.t("SplashFragment").d((Object) ("加载开屏广告:" + localAd.stay_time * 1000));
        // skip_btn equal to 1 shows the skip button; any other value hides it.
        mSkip.setVisibility(1 == localAd.skip_btn ? View.VISIBLE : View.GONE);
        mThumb.postDelayed(jumpRunnable, localAd.stay_time * 1000);
        ImageLoaderHelper.getInstance().displayDefaultImage(mThumb, localAd.imageUrl);
        // The show is reported twice: through ServerUtils and through the census call, whose
        // parameter is built in reportAdCensus.
        ServerUtils.reportAdCollect(1, "show", 1, localAd.id);
        reportAdCensus(localAd.id, 1, 0, 0);
    }

    /**
     * Loads the ad for the position's channel on the io scheduler and handles the result on the
     * main thread; the subscription is kept in compositeDisposable.
     */
    public void loadApiAd(AdPosition position, boolean retry) {
        Disposable disposable = ApiAdManager.getInstance()
                .loadAd(position.channel, position, 3)
                .compose(RxSchedulers.io_main())
                .subscribe(adModel -> onApiAdLoaded(position, retry, adModel), e -> onApiAdError(retry, e));
        trackSplashLoad(position.channel, position.positionId, false);
        compositeDisposable.add(disposable);
    }

    /**
     * A null model or one without an image counts as a failure; on the first attempt the fallback
     * source is tried.
     */
    private void onApiAdLoaded(AdPosition position, boolean retry, ApiAdModel adModel) throws Exception {
        if (adModel == null || TextUtils.isEmpty(adModel.imageUrl)) {
            if (!retry) {
                fallbackAd();
            }
            return;
        }
        try {
            fl_ad_layout.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            // Drives the timing of this ad: one tick per second goes to onIntervalTick.
            compositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .subscribe(s -> onIntervalTick(s)));
            ImageLoaderHelper.getInstance().displayDefaultImage(mThumb, adModel.imageUrl);
            // The Action0 runs when the ad is clicked; it stops the 10-second timeout and sets
            // adClicked so that onResume leaves afterwards.
            ApiAdManager.getInstance().showAd(getContext(), position.channel, 3, adModel, new Action0() {
                @Override
                public void call() {
                    adClicked = true;
                    if (fl_ad_layout != null) {
                        fl_ad_layout.removeCallbacks(timeoutRunnable);
                    }
                }
            }, mThumb);
        } catch (Exception e) {
            if (!retry) {
                fallbackAd();
            }
        }
    }

    /**
     * Observable.interval emits 0, 1, 2, ... one per second. Ticks 0 and 1 keep the ad area not
     * clickable; from tick 2 (about 3 s) the skip button replaces the progress bar and the area is
     * clickable; tick 4 (about 5 s) runs jumpRunnable and disposes compositeDisposable, which
     * holds this interval, so ticks stop.
     */
    private void onIntervalTick(Long s) throws Exception {
        try {
            if (s > 1) {
                if (null != mSkip) {
                    mSkip.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.INVISIBLE);
                }
                fl_ad_layout.setClickable(true);
                if (s > 3) {
                    jumpRunnable.run();
                    compositeDisposable.dispose();
                }
            } else {
                fl_ad_layout.setClickable(false);
            }
        } catch (Exception e) {
            // If updating the views fails, the splash ends at once.
            jumpRunnable.run();
        }
    }

    /**
     * The error itself is ignored; only the first attempt falls back.
     */
    private void onApiAdError(boolean retry, Throwable e) throws Exception {
        if (!retry) {
            fallbackAd();
        }
    }

    /**
     * With a repair position on a different channel than the first attempt, that channel is loaded
     * with retry true. Channels missing from this switch (YOUTH, JuLiang, unknown) load nothing,
     * and the 10-second timeout ends the splash.
     */
    private void fallbackAd() {
        if (fallbackPosition != null && !TextUtils.isEmpty(fallbackPosition.channel)
                && !fallbackPosition.channel.equals(adChannel)) {
            switch (fallbackPosition.channel) {
                case "FLY":
                    loadIflyAd(fallbackPosition, true);
                    break;
                case "TOUTIAO":
                    loadTouTiaoAd(fallbackPosition, true);
                    break;
                case "KuaiYou":
                    loadKuaiYouAd(fallbackPosition, true);
                    break;
                case "JiaTou":
                case "ShaiBo":
                case "XinYi":
                    loadApiAd(fallbackPosition, true);
                    break;
                case "QQ":
                    loadGdtAd(fallbackPosition, true);
                    break;
                case "BAIDU":
                    loadBaiduAd(fallbackPosition, true);
                    break;
            }
        } else {
            if ("BAIDU".equals(adChannel)) {
                AdPosition position = AdHelper.forScene("ARTICLE").getSplashQqPosition();
                if (position != null && !TextUtils.isEmpty(position.appId)) {
                    loadGdtAd(position, true);
                }
            } else {
                AdPosition position = AdHelper.forScene("ARTICLE").getSplashBaiduPosition();
                if (position != null && !TextUtils.isEmpty(position.appId)) {
                    loadBaiduAd(position, true);
                }
            }
        }
    }


    /**
     * Builds a dash-joined parameter, e.g. adId 42, ad 1, from 0, type 0 gives "42-1-0-0". The
     * response goes to RxActionSubscriber and is not read here.
     */
    private void reportAdCensus(int adId, int ad, int from, int type) {
        String param = adId + "-" + ad + "-" + from + "-" + type;
        RestApi.getApiService().adCensus(param)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber());
    }

    /**
     * Without an initialized TTAdManager this channel is skipped and the fallback source is tried
     * (first attempt only).
     */
    private void loadTouTiaoAd(final AdPosition position, final boolean retry) {
        TTAdManager adManager = TTAdManagerHolder.get();
        if (adManager == null) {
            if (!retry) {
                fallbackAd();
            }
            return;
        }
        TTAdNative mTTAdNative = adManager.createAdNative(getActivity());
        // A separate 3000 ms guard: if no SDK callback has set ttAdFinished by then, handleMessage
        // leaves the splash.
        handler.sendEmptyMessageDelayed(1, AD_TIMEOUT_MS);
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String s) {
                Logger.t("SplashFragment").d((Object) s);
                // Error and timeout set ttAdFinished but leave the message pending; handleMessage
                // then ignores it.
                ttAdFinished = true;
                ToastUtils.showDebugToast("onError:" + s);
                if (!retry) {
                    fallbackAd();
                }
            }

            @Override
            public void onTimeout() {
                ttAdFinished = true;
                ToastUtils.showDebugToast("开屏广告加载超时");
                if (!retry) {
                    fallbackAd();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Logger.t("SplashFragment").d((Object) "开屏广告请求成功");
                ttAdFinished = true;
                // Only a successful load removes the pending timeout message; null clears every
                // message and callback on the handler.
                handler.removeCallbacksAndMessages(null);
                // A null ad shows nothing, and the 10-second timeoutRunnable ends the splash.
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View splashView = ttSplashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                mAdLayout.setVisibility(View.VISIBLE);
                mAdLayout.removeAllViews();
                mAdLayout.addView(splashView);
                ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "开始下载");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "下载中");

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "下载暂停");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "点击打开");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!isEnabled()) {
                            return;
                        }
                        Logger.t("SplashFragment").d((Object) "点击安装");
                    }

                    private boolean isEnabled() {
                        return true;
                    }
                });
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adClicked = true;
                        if (fl_ad_layout != null) {
                            fl_ad_layout.removeCallbacks(timeoutRunnable);
                        }
                        // This channel reports positionId for adPosition, where the other channels
                        // report appId.
                        SensorParam.create()
                                .put("adPosition", position.positionId)
                                .put("adType", "开屏")
                                .put("adTitle", "头条开屏")
                                .put("adSource", "头条")
                                .put("adResourceID", position.positionId)
                                .track("adClick");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ToastUtils.showDebugToast("头条开屏");
                        SensorParam.create()
                                .put("adPosition", position.positionId)
                                .put("adType", "开屏")
                                .put("adTitle", "头条开屏")
                                .put("adSource", "头条")
                                .put("adResourceID", position.positionId)
                                .track("adShow");
                    }

                    // Skip and time-over both leave directly, without the splashDuration delay.
                    @Override
                    public void onAdSkip() {
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        navigateToMain();
                    }
                });
            }
        }, AD_TIMEOUT_MS);
        trackSplashLoad("头条", position.positionId, false);
    }

    /**
     * The layout is cleared before the SDK attaches its view. Creating the ad is handed to
     * RunUtils.runOrElse with navigateToMain as the alternative action.
     */
    private void loadBaiduAd(final AdPosition position, final boolean retry) {
        mAdLayout.setVisibility(View.VISIBLE);
        mAdLayout.removeAllViews();
        final com.baidu.mobads.SplashAdListener listener = new com.baidu.mobads.SplashAdListener() {

            @Override
            public void onAdDismissed() {
                Logger.t("SplashFragment").d((Object) "百度开屏关闭");
                // Leaves only through finishIfReady, which needs window focus or a pending
                // backPending.
                finishIfReady();
            }

            @Override
            public void onAdFailed(String s) {
                Logger.t("SplashFragment").d("百度开屏展示失败 %s", s);
                if (!retry) {
                    fallbackAd();
                }
            }

            @Override
            public void onAdPresent() {
                Logger.t("SplashFragment").d((Object) "百度开屏开始装载");
                // Reaches into the SDK's view tree: if the first child's first child is an
                // ImageView, it is stretched with FIT_XY. adPresented is set only when that nested
                // child exists.
                if (mAdLayout.getChildCount() > 0) {
                    View child = mAdLayout.getChildAt(0);
                    if (child instanceof ViewGroup) {
                        ViewGroup vg = ((ViewGroup) child);
                        if (vg.getChildCount() > 0) {
                            View view = vg.getChildAt(0);
                            if (view instanceof ImageView) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            adPresented = true;
                            mAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The skip button is shown whether or not the nested view was found.
                CompatUtils.setVisible(mSkip, true);
                ToastUtils.showDebugToast("百度开屏");
                RunUtils.runOnUiThread(()-> reportShow(position));
            }
            static void reportShow(AdPosition position) {
                SensorParam.create()
                        .put("adPosition", position.appId)
                        .put("adType", "开屏")
                        .put("adTitle", "百度开屏")
                        .put("adSource", "百度")
                        .put("adResourceID", position.positionId)
                        .track("adShow");
            }
            @Override
            public void onAdClick() {
                Logger.t("SplashFragment").d((Object) "百度开屏点击");
                UMUtils.onEvent("splash_click");
                adClicked = true;
                if (fl_ad_layout != null) {
                    fl_ad_layout.removeCallbacks(timeoutRunnable);
                }
                RunUtils.runOnUiThread(()-> reportClick(position));
            }

            static void reportClick(AdPosition position) {
                SensorParam.create()
                        .put("adPosition", position.appId)
                        .put("adType", "开屏")
                        .put("adTitle", "百度开屏")
                        .put("adSource", "百度")
                        .put("adResourceID", position.positionId)
                        .track("adClick");
            }
        };
        RunUtils.runOrElse(()-> createBaiduSplashAd(position, listener), this::navigateToMain);
    }

    /**
     * The BAIDU app id is set from the position before SplashAd is constructed over mAdLayout, and
     * the load is reported in the same step.
     */
    private SplashAd createBaiduSplashAd(AdPosition position, com.baidu.mobads.SplashAdListener listener) {
        if (position != null) {
            AdUtils.setBaiduAppId(position.appId);
            trackSplashLoad("百度", position.positionId, false);
        }
        return new SplashAd(getActivity(), mAdLayout, listener, position.positionId, true);
    }

    /**
     * The SDK fetches and shows its ad in splash_container, with rlTime as its skip view and 5000
     * as the last constructor argument.
     */
    private void loadGdtAd(final AdPosition position, final boolean retry) {
        mAdLayoutGDT.setVisibility(View.VISIBLE);
        try {
            new SplashAD(getActivity(), rlTime, position.appId, position.positionId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Logger.t("SplashFragment").d("AD_DEMO %s", "SplashADDismissed");
                    if (!adClicked) {
                        scheduleFinish();
                    }
                }

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError adError) {
                    Logger.t("SplashFragment").d("AD_DEMO %s", "LoadSplashADFail,ecode=" + adError.getErrorMsg() +adErrorCount );
                    // On the fallback attempt a missing ad schedules the exit after splashDuration
                    // instead of waiting for the 10-second timeout.
                    if (!retry) {
                        fallbackAd();
                    } else {
                        scheduleFinish();
                    }
                }

                @Override
                public void onADPresent() {
                    Logger.t("SplashFragment").d("AD_DEMO %s", "SplashADPresent");
                    qqAdPresented = true;
                    rlTime.setVisibility(View.VISIBLE);
                    // Once the ad is shown, a tap on the countdown area leaves the splash.
                    rlTime.setOnClickListener(this::onRlTimeClick);
                    ToastUtils.showDebugToast("广点通开屏");
                    RunUtils.runOnUiThread(()-> reportShow(position));
                }

                private void onRlTimeClick(View v) {
                    navigateToMain();
                }

                static void reportShow(AdPosition position) {
                    SensorParam.create()
                            .put("adPosition", position.appId)
                            .put("adType", "开屏")
                            .put("adTitle", "广点通开屏")
                            .put("adSource", "广点通")
                            .put("adResourceID", position.positionId)
                            .track("adShow");
                }

                @Override
                public void onADClicked() {
                    Logger.t("SplashFragment").d("AD_DEMO %s", "SplashADClicked");
                    adClicked = true;
                    if (fl_ad_layout != null) {
                        fl_ad_layout.removeCallbacks(timeoutRunnable);
                    }
                    RunUtils.runOnUiThread(()-> reportClick(position));
                }

                static void reportClick(AdPosition position) {
                    SensorParam.create()
                            .put("adPosition", position.appId)
                            .put("adType", "开屏")
                            .put("adTitle", "广点通开屏")
                            .put("adSource", "广点通")
                            .put("adResourceID", position.positionId)
                            .track("adClick");
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    Logger.t("SplashFragment").d("AD_DEMO %s", "SplashADTick " + millisUntilFinished + "ms");
                    // The remaining time is shown in whole seconds; e.g. 800 ms left shows "0s"
                    // and schedules the exit. Repeated ticks below 1000 ms post jumpRunnable
                    // again, but the jumped flag keeps it to one navigation.
                    tvTime.setText(millisUntilFinished / 1000 + "s");
                    if (millisUntilFinished < 1000 && !adClicked) {
                        scheduleFinish();
                    }
                }

                @Override
                public void onADExposure() {
                }
            }, 5000).fetchAndShowIn(splash_container);
        } catch (Exception e) {
            Logger.t(TAG).e(e, "fetchQQSplashAD");
            if (!retry) {
                fallbackAd();
            }
        }
    }

    /**
     * Posts jumpRunnable after splashDuration; used by the dismiss and tick callbacks when the
     * user has not clicked the ad.
     */
    private void scheduleFinish() {
        mThumb.postDelayed(jumpRunnable, splashDuration);
    }

    /**
     * Marks key 10 as shown on the first run, starts MainActivity with the extras unless wakeApp
     * is set, then finishes the host activity. When the fragment is detached, nothing beyond the
     * preference write happens.
     */
    private void navigateToMain() {
        if (-0x1 == PrefernceUtils.getInt(10)) {
            PrefernceUtils.putInt(10, STATE_SHOWN);
        }
        if (getActivity() != null) {
            if (!wakeApp) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("custom", customData);
                intent.putExtra("Lock_Screen_Extra", lockScreenExtra);
                intent.putExtra("Lock_Screen_Article_Extra", lockScreenArticleExtra);
                startActivity(intent);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The skip button and the ad area both go to onSkipClicked; a tap on the thumbnail goes to
        // onThumbClicked through RunUtils.runOrElse, with navigateToMain as the alternative
        // action.
        switch (v.getId()) {
            case R.id.tv_skip_ad:
            case R.id.fl_ad_layout:
                onSkipClicked();
                break;
            case R.id.iv_ad_thumb:
                RunUtils.runOrElse(this::onThumbClicked, this::navigateToMain);
                break;
        }
    }

    /**
     * jumpRunnable runs first, so navigateToMain has already called finish() on the host activity
     * before the local ad's page or download is started.
     */
    private void onThumbClicked() {
        if (jumpRunnable != null) {
            jumpRunnable.run();
        }
        handleLocalAdClick();
    }

    /**
     * Does nothing unless a local ad with a URL is loaded. A non-download ad whose wapUrl starts
     * with "http" (which covers https) opens in WebAdFragment; otherwise the app download starts.
     */
    private void handleLocalAdClick() {
        if (localAd == null || localAd.isUrlEmpty()) {
            return;
        }
        adClicked = true;
        if (!localAd.isDownloadApp && !TextUtils.isEmpty(localAd.wapUrl) && localAd.wapUrl.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", localAd.title);
            bundle.putString("url", localAd.wapUrl);
            MoreActivity.startFragmentFromActivity(getActivity(), WebAdFragment.class, bundle, 0);
            reportAdCensus(localAd.id, 0, 1, 0);
        } else {
            SpreadApp spreadApp = new SpreadApp();
            spreadApp.id = localAd.id;
            spreadApp.url = localAd.appUrl;
            spreadApp.pkg = localAd.appPackage;
            spreadApp.image = localAd.imageUrl;
            spreadApp.title = localAd.title;
            spreadApp.description = localAd.desc;
            spreadApp.from = 1;
            // Stores the ad id under the hash of the package name, so the id can be looked up from
            // the package later.
            if (!TextUtils.isEmpty(spreadApp.pkg)) {
                SP2Util.putString(String.valueOf(spreadApp.pkg.hashCode()), String.valueOf(spreadApp.id));
            }
            DownManager.startDownload((Context) getActivity(), spreadApp);
            // The last census argument tells the two click outcomes apart: 0 for the web page, 1
            // for the download.
            reportAdCensus(localAd.id, 0, 1, 1);
        }
    }

    /**
     * Skip does not leave at once: it swaps the button for the progress bar and posts
     * jumpRunnable. The delay is the local ad's stay time (e.g. 5 gives 5000 ms), 3000 ms for a
     * shown ad without local data, and splashDuration when no ad was shown.
     */
    private void onSkipClicked() {
        UMUtils.onEvent("splash_pass");
        if (adPresented) {
            mSkip.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            if (null != localAd) {
                mThumb.postDelayed(jumpRunnable, localAd.stay_time * 1000);
            } else {
                mThumb.postDelayed(jumpRunnable, 3000);
            }
        } else {
            mSkip.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mThumb.postDelayed(jumpRunnable, splashDuration);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; it goes through the same focus check as the BAIDU
        // dismiss.
        if (1 == resultCode) {
            finishIfReady();
        }
    }


    /**
     * Because && binds tighter than ||, this reads as (activity present and focused) or
     * backPending. E.g. with no focus and backPending false, the first call only sets the flag and
     * the next call leaves.
     */
    private void finishIfReady() {
        if (getActivity() != null && getActivity().hasWindowFocus() || backPending) {
            navigateToMain();
        } else {
            backPending = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause clears the flag, so after a short interruption onResume leaves only if the ad
        // was clicked.
        backPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after onStop drops the pending TOUTIAO timeout message and leaves. Otherwise
        // the splash leaves after a click or when backPending survived, which a pause always
        // clears.
        if (stopped) {
            handler.removeCallbacksAndMessages(null);
            navigateToMain();
        } else if (adClicked || backPending) {
            navigateToMain();
        }
        // Set after every resume, so a later finishIfReady call while the fragment is resumed
        // leaves even without window focus.
        backPending = true;
    }

    @Override
    public void onDestroy() {
        // Stops the 10-second timeout and the FLY countdown, so neither fires navigateToMain after
        // the fragment is destroyed.
        if (fl_ad_layout != null) {
            fl_ad_layout.removeCallbacks(timeoutRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Fires AD_TIMEOUT_MS after the TOUTIAO request; it leaves only if no SDK callback has set
        // ttAdFinished yet.
        if (msg.what == 1 && !ttAdFinished) { // when timeout and still not loaded
            navigateToMain();
        }
    }
}
