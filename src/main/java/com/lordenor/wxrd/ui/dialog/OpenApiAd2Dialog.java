package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.net.RxSchedulers;

import com.dinuscxj.progressbar.UnitUtils;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxView;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.Rotate3dAnimation;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen, non-cancellable reward dialog with two modes. The first constructor (local mode)
 * shows at once and hands the reward to localRewardCallback. The second (pure API mode) tries each
 * ad position in turn and shows when one loads or when all have failed.
 */
public class OpenApiAd2Dialog extends Dialog {

    @BindView(R.id.ad_image_bg)
    ImageView adImageBg;

    @BindView(R.id.open_button)
    ImageView openButton;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.count_down_time)
    TextView countDownTime;

    @BindView(R.id.ad_layout)
    RelativeLayout adLayout;

    @BindView(R.id.open_button_rippleView)
    View open_button_rippleView;
    @BindView(R.id.get_coin_layout)
    View get_coin_layout;
    @BindView(R.id.get_coin_text)
    TextView get_coin_text;
    @BindView(R.id.get_coin_button)
    TextView get_coin_button;
    @BindView(R.id.get_coin_success_text)
    TextView get_coin_success_text;

    @BindView(R.id.rt_ad)
    TextView rt_ad;

    private Activity activity;
    public String extra;
    private String imageUrl;
    private String targetUrl;
    private String rewardText;
    private int countDownSeconds;
    /**
     * Seconds left in the countdown. The rotation listener reads it to decide whether to spin
     * again, so it must reach 0 for the spin to stop.
     */
    private long countDown;
    private boolean autoClickAd;
    private String adSource;

    protected CompositeDisposable disposables = new CompositeDisposable();

    // 本地图片加api广告混合的逻辑
    private boolean localMode;
    private ApiAdModel apiAdModel;
    private AdPosition adPosition;
    private Action0 localRewardCallback;
    private Rotate3dAnimation rotateAnimation;

    // 纯Api广告
    private ArrayList<AdPosition> adPositions;
    /**
     * Index into adPositions of the position being tried; show() resets it to 0.
     */
    private int adIndex = 0;
    private Disposable requestDisposable;
    private Action1<String> errorCallback;
    private Disposable countDownDisposable;

    // 本地图片加api广告混合
    public OpenApiAd2Dialog(Activity activity, String url, String targetUrl, AdPosition adPosition,
                            boolean autoClickAd, ApiAdModel apiAdModel, Action0 localRewardCallback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.adPosition = adPosition;
        this.imageUrl = url;
        this.targetUrl = targetUrl;
        this.apiAdModel = apiAdModel;

        // Local mode always starts with 5 seconds, but onCreate drops this to 0 when apiAdModel is
        // null.
        this.countDownSeconds = 5;
        this.autoClickAd = autoClickAd;
        localMode = true;
        this.localRewardCallback = localRewardCallback;
    }

    public OpenApiAd2Dialog(final Activity activity, final String imageUrl, final String targetUrl
            , ArrayList<AdPosition> adPositions, final int delaySeconds, final String rewardText
            , final boolean autoClickAd, String adSource, Action1<String> errorCallback, String extra) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.adPositions = adPositions;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;

        this.countDownSeconds = delaySeconds;
        this.rewardText = rewardText;
        this.autoClickAd = autoClickAd;
        this.adSource = adSource;
        this.extra = extra;
        this.errorCallback = errorCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_api_ad);
        BusProvider.register(this);
        ButterKnife.bind(this);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (!TextUtils.isEmpty(rewardText)) {
            get_coin_text.setText(StringUtils.toSpannedSafe(rewardText));
        } else {
            get_coin_text.setText("恭喜获得\n金币奖励");
        }

        // Without a loaded API ad there is no countdown, so the close button and reward layout
        // appear at once.
        if (apiAdModel == null) {
            countDownSeconds = 0;
        }

        if (countDownSeconds > 0) {
            ivClose.setVisibility(View.GONE);
            get_coin_layout.setVisibility(View.GONE);
            open_button_rippleView.setVisibility(View.GONE);

            countDownTime.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
            countDownTime.setText(String.valueOf(countDownSeconds));
            startRotateAnimation(0, -360);

            // interval emits 0, 1, 2… starting immediately. With countDownSeconds = 5 the text
            // shows 5, 4, 3, 2, 1, and at tick 5 countDown is 0 and the reward view is revealed.
            countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                    .subscribe(aLong -> {
                        countDown = countDownSeconds - aLong;
                        if (countDown > 0) {
                            countDownTime.setText(String.valueOf((int) countDown));
                        } else {
                            if (rotateAnimation != null) {
                                rotateAnimation.cancel();
                            }
                            openButton.clearAnimation();
                            // Stopping the ticker makes the reveal branch run only once.
                            countDownDisposable.dispose();
                            ivClose.setVisibility(View.VISIBLE);
                            open_button_rippleView.setVisibility(View.VISIBLE);
                            get_coin_layout.setVisibility(View.VISIBLE);
                            countDownTime.setVisibility(View.GONE);
                            openButton.setVisibility(View.GONE);
                        }
                    });
        } else {
            ivClose.setVisibility(View.VISIBLE);
            get_coin_layout.setVisibility(View.VISIBLE);
            open_button_rippleView.setVisibility(View.VISIBLE);

            countDownTime.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
        }
        openButton.setClickable(true);
        // The empty listener makes the spinning button consume taps itself.
        openButton.setOnClickListener(view -> {
        });
        get_coin_layout.setClickable(true);
        disposables.add(RxView.clicks(get_coin_layout)
                .throttleFirst(2, TimeUnit.SECONDS)//防2秒钟内重复点击
                .subscribe(o -> {
                    // In auto-click mode, claiming the reward also fires the ad image's click,
                    // which opens targetUrl when loadAd set one.
                    if (autoClickAd) {
                        adImageBg.performClick();
                    }
                    requestReward();

                    // 埋点
                    SensorParam.create().put("shake_red_click", "领取金币按钮点击").track("shake_red_new");
                }));

        loadAd();
    }

    /**
     * Local mode leaves the whole reward to localRewardCallback. Otherwise the server is asked and
     * the success animation plays. On failure the reward controls are hidden, so the claim cannot
     * be repeated from this dialog.
     */
    private void requestReward() {
        Logger.d((Object) "clicks throttleFirst  ");
        if (localMode) {
            if (localRewardCallback != null) {
                localRewardCallback.call();
            }
        } else {
            RxHttp.call(this, "shake_ad_red", response -> {
                if (!TextUtils.isEmpty(response.result)) {
                    Logcat.log(response.result);
                }
                // The coin toast shows only with reward text, auto-click on, and something to open
                // (API ad data or a target URL). The coin word is stripped from the text first.
                if (!TextUtils.isEmpty(rewardText) && autoClickAd && (apiAdModel != null && apiAdModel.clickUrl != null || !TextUtils.isEmpty(targetUrl))) {
                    rewardText = rewardText.replace("金币", "");
                    ToastUtils.showCoinToast(rewardText, "");
                }

                showRewardSuccess();
            }, (isIllegal, httpException) -> {
                get_coin_button.setVisibility(View.GONE);
                open_button_rippleView.setVisibility(View.GONE);
                get_coin_layout.setVisibility(View.GONE);
                ToastUtils.showToastAsync("领取失败，请联系客服");
                Logcat.error(httpException, "领取失败");
            });
        }
    }

    /**
     * Only the close button acts here. For the ad image, the listener set later in loadAd replaces
     * this binding, because loadAd runs after ButterKnife.bind.
     */
    @OnClick({R.id.ad_image_bg, R.id.iv_close, R.id.ad_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the claim text for the success text, animates the ripple and coin layout, then hides
     * both once the layout's listener fires.
     */
    public void showRewardSuccess() {
        get_coin_text.setVisibility(View.GONE);
        get_coin_button.setVisibility(View.GONE);
        get_coin_layout.setVisibility(View.VISIBLE);
        get_coin_success_text.setVisibility(View.VISIBLE);

        ViewPropertyAnimator.animate(open_button_rippleView).setDuration(600).setInterpolator(new LinearInterpolator()).alpha(0).start();
        ViewPropertyAnimator.animate(get_coin_layout).setDuration(900).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                open_button_rippleView.setVisibility(View.GONE);
                get_coin_layout.setVisibility(View.GONE);
            }
        }).alpha(0).scaleY(2).scaleX(2).start();
    }

    private void loadAd() {
        // The API ad is rendered only when both the model and the position exist. Otherwise the
        // static image is used, which needs a non-empty URL.
        if (apiAdModel != null && adPosition != null) {
            // Api广告
            ApiAdManager.getInstance().bindAdView(activity, adPosition.channel, apiAdModel, 1, adLayout, adLayout, null);
        } else {
            if (TextUtils.isEmpty(imageUrl) || adImageBg == null) {
                return;
            }
            ImageLoaderHelper.getInstance().displayAltPlaceholderImage(adImageBg, imageUrl);
            if (!TextUtils.isEmpty(targetUrl)) {
                adImageBg.setOnClickListener(view -> MoreActivity.startUrl(activity, targetUrl));
            }
        }
    }

    @Override
    public void show() {
        // Local mode shows immediately. API mode shows only after an ad loads or every position
        // has failed, so the dialog appears in both cases.
        if (localMode) {
            RunUtils.runOnUiThread(super::show);
        } else {
            adIndex = 0;
            showNextAd();
        }
    }

    private void showNextAd() {
        // An empty list, or every position already tried, shows the dialog without an ad and
        // reports the error.
        if (ListUtils.isEmpty(adPositions) || adIndex >= adPositions.size()) {
            onAdUnavailable();

            if (errorCallback != null) {
                errorCallback.call("请输入广告来源");
            }
            return;
        }
        adPosition = adPositions.get(adIndex);
        if (adPosition != null && !TextUtils.isEmpty(adPosition.channel)) {
            // The first position that loads wins. Each failure advances adIndex and retries
            // recursively, and the last failure shows the dialog without an ad.
            requestDisposable = ApiAdManager.getInstance().loadAd(adPosition.channel, adPosition, 1).subscribe((apiAdModel) -> {
                        this.apiAdModel = apiAdModel;
                        // extra and adSource are copied onto the loaded model.
                        this.apiAdModel.extra = extra;
                        this.apiAdModel.adSource = adSource;
                        applyWindowAnimation();
                        // The show call is posted to the UI thread whatever thread the load result
                        // arrives on.
                        RunUtils.runOnUiThread(() -> {
                            OpenApiAd2Dialog.super.show();
                        });
                    }
                    , throwable -> {
                        adIndex++;
                        if (adIndex < adPositions.size()) {
                            showNextAd();
                        } else {
                            onAdUnavailable();

                            if (errorCallback != null) {
                                errorCallback.call(" Api广告获取失败");
                            }
                        }
                        Logger.e(throwable, "getApiAd");
                    });
        } else {
            adIndex++;
            showNextAd();
        }

    }

    private void onAdUnavailable() {
        applyWindowAnimation();
        RunUtils.runOnUiThread(() -> {
            OpenApiAd2Dialog.super.show();
        });
    }

    /**
     * Called before super.show() so the enter animation applies. Setting the attributes again
     * pushes the change to the window.
     */
    public void applyWindowAnimation() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> {
            if (disposables != null) {
                disposables.dispose();
            }

            if (requestDisposable != null) {
                requestDisposable.dispose();
            }
            BusProvider.unregister(this);
            OpenApiAd2Dialog.super.dismiss();
        });
    }

    private void startRotateAnimation(float start, float end) {
        // The rotation pivots at the middle of a 96-unit square, halved on both axes.
        final float centerX = UnitUtils.dip2px(getContext(), 96) / 2;
        final float centerY = UnitUtils.dip2px(getContext(), 96) / 2f;

        //创建并设置3D旋转
        rotateAnimation = new Rotate3dAnimation(getContext(), start, end, centerX, centerY, 1.0f, false);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());	//设置一个线性插补器
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 倒计时未结束时继续旋转
                if (countDown > 0) {
                    // Each pass turns 0 to -360 in 500 ms. Passes repeat until countDown reaches
                    // 0.
                    openButton.startAnimation(rotateAnimation);
                } else {
                    openButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        /***开始播放3D动画***/
        openButton.startAnimation(rotateAnimation);
    }
}
