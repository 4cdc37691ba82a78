/*
 * Shows a reward pop-up that announces earned coins, holds back the close icon for a short
 * countdown, and fills an ad card with one native ad. The ad comes from the channel named in
 * adPosition: a Tencent (QQ), Toutiao (TOUTIAO) or Baidu (BAIDU) SDK. onCreate binds the views,
 * then initView sizes the window, starts the countdown and sets the reward texts, then loadAd
 * starts a request. The SDK callback stores the first returned ad in adExpend and calls
 * bindAdView, which fills and tracks the card and turns the action button into a video offer when
 * any of the positions has a reward video ready. countDownDisposable is shared by the tick handler
 * and the dismiss listener, and show/dismiss are routed through RunUtils.runOnUiThread.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ldzs.walkmoney.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.TextFontUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Full-height, top-anchored dialog that cannot be cancelled by back or outside taps, so it closes
 * only through the close views or the reward action.
 */
public class AdDialog extends Dialog {

    public static final String TAG = AdDialog.class.getSimpleName();
    /**
     * Views below are injected by ButterKnife.bind in onCreate and are unusable before it runs, so
     * every method touching them must come after that call.
     */
    @BindView(R.id.layout_placeholder)
    ViewGroup layoutPlaceholder;
    @BindView(R.id.tv_reward_score)
    TextView rewardScore;
    @BindView(R.id.layout_first_reward_read_guide_bg)
    FrameLayout firstRewardReadBg;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.count_down_time)
    TextView count_down_time;
    @BindView(R.id.ad_container)
    ViewGroup ad_container;
    @BindView(R.id.action_view)
    View action_view;
    @BindView(R.id.double_reward)
    View double_reward;
    @BindView(R.id.rewardTitleText)
    TextView rewardTitleText;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_logo)
    TextView adLogo;
    @BindView(R.id.ad_image)
    ImageView adImage;
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.ad_guide_anim)
    GlideImageView adGuideAnim;
    /**
     * Used only as the host for the reward video started from the action button.
     */
    private Activity activity;
    /**
     * Chooses the ad channel and supplies the app and position ids for both loading and every
     * tracking event.
     */
    private AdPosition adPosition;
    /**
     * Candidate reward-video positions: bindAdView checks them for readiness, and the full list is
     * passed on to showRewardVideo.
     */
    private List<AdPosition> positions;
    /**
     * 金币数
     */
    private String coinAmount;
    /**
     * 金币弹框头标题
     */
    private String rewardTitle;
    /**
     * 需要显示成高亮的文字
     */
    private String rewardHighlight;
    /**
     * 翻倍 字样
     */
    private boolean doubleReward;
    /**
     * 额外奖励的金币数量
     */
    private String extraRewardCoins;
    /**
     * 广告的位置
     */
    private String rewardSource;
    /**
     * Run by close() after dismissing; the reward-video path dismisses without calling it.
     */
    private Action0 closeCallback;
    /**
     * Written by a loader callback with the first ad returned; bindAdView picks its branch by
     * which of its fields is non-null.
     */
    private AdExpend adExpend;
    /**
     * Shared between the tick handler and the dismiss listener; both null it after disposing, so
     * the timer is disposed at most once.
     */
    private Disposable countDownDisposable;
    /**
     * Set to true in bindAdView when a ready reward video is found, and never reset afterwards.
     */
    private boolean hasRewardVideo;
    /**
     * Computed in initView and reused by bindAdView to size the ad image, so initView must run
     * before any ad is bound.
     */
    private int dialogWidth;
    private Action1<String> rewardCallback;

    /**
     * Only stores the arguments; no view work happens until onCreate.
     */
    public AdDialog(Activity activity, List<AdPosition> positions, AdPosition adPosition, String coinAmount, String rewardTitle,
                    String rewardHighlight, String rewardSource, boolean doubleReward, String extraRewardCoins,
                    Action0 closeCallback, Action1<String> rewardCallback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.adPosition = adPosition;
        this.coinAmount = coinAmount;
        this.rewardTitle = rewardTitle;
        this.rewardHighlight = rewardHighlight;
        this.doubleReward = doubleReward;
        this.extraRewardCoins = extraRewardCoins;
        this.positions = positions;
        this.rewardSource = rewardSource;
        this.closeCallback = closeCallback;
        this.rewardCallback = rewardCallback;
    }

    /**
     * Bound to three views so that each of them closes the dialog the same way.
     */
    @OnClick({R.id.fake_dialog, R.id.iv_close, R.id.close})
    public void close() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call();
        }
    }

    /**
     * The order is required: setContentView before bind, and bind before initView and loadAd,
     * because both use bound views and loadAd needs dialogWidth already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_big_ad);
        ButterKnife.bind(this);
        adGuideAnim.load(R.drawable.ad_guide_anim, R.drawable.img_default);
        initView();
        loadAd();
    }

    /**
     * Channel names are matched exactly and case-sensitively; a null position, an empty channel or
     * any other name sends no request, and the ad views stay as the layout defines them.
     */
    private void loadAd() {
        if (adPosition != null && !TextUtils.isEmpty(adPosition.channel)) {
            // The failure callback does nothing, so a failed load leaves the dialog showing only
            // the reward part.
            Runnable r = AdDialog::noop;
            if ("QQ".equals(adPosition.channel)) {
                loadGdtAd(adPosition, r);
            } else if ("TOUTIAO".equals(adPosition.channel)) {
                loadTouTiaoAd(adPosition, r);
            } else if ("BAIDU".equals(adPosition.channel)) {
                loadBaiduAd(adPosition, r);
            }
        }
    }

    private void initView() {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Four fifths of the screen minus one twenty-fourth; for a screen width of 1080 this
            // gives 864 - 45 = 819 px.
            dialogWidth = (int) ((App.screenWidth * 4.0f / 5f) - App.screenWidth / 24f);
            params.width = dialogWidth;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            setCanceledOnTouchOutside(false);
            // Back presses and outside taps are ignored, so the timed close icon and the other
            // close views are the only ways out.
            setCancelable(false);
            // The first tick fires at once and decrements before checking, so the shown values are
            // 3, 2, 1; at about 3 seconds the count reaches 0, the close icon appears and the
            // timer stops.
            AtomicInteger countDown = new AtomicInteger(4);
            countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .subscribe(aLong -> onCountDownTick(countDown, aLong), AdDialog::logError);
            // Disposing on dismiss stops ticks from updating views after the dialog is gone.
            setOnDismissListener(this::disposeCountDown);
            getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));

            // With coinAmount "100" the text reads the greeting, then 100 and the coin word, and
            // only that amount plus the coin word is coloured.
            if (!TextUtils.isEmpty(coinAmount)) {
                rewardScore.setText("恭喜获得 " + coinAmount + "金币");
                TextFontUtils.setWordColor(rewardScore, App.getColorRes(R.color.color_ff3e3f), coinAmount + "金币");
            }

            // The custom title shows only when it is non-empty and does not start with the given
            // greeting prefix; otherwise the title view is hidden.
            if (!TextUtils.isEmpty(rewardTitle) && !rewardTitle.startsWith("恭喜您获得")) {
                rewardTitleText.setVisibility(View.VISIBLE);
                rewardTitleText.setText(rewardTitle);
                if (!TextUtils.isEmpty(rewardHighlight)) {
                    TextFontUtils.setWordColor(rewardTitleText, App.getColorRes(R.color.color_ff3e3f), rewardHighlight);
                }
            } else {
                rewardTitleText.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * aLong is ignored; the remaining time comes only from the shared counter, which reaches 0 on
     * the fourth tick.
     */
    private void onCountDownTick(AtomicInteger countDown, Long aLong) throws Exception {
        countDown.getAndDecrement();
        if (countDown.get() <= 0) {
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
                countDownDisposable = null;
            }
            ivClose.setVisibility(View.VISIBLE);
            count_down_time.setVisibility(View.GONE);
        } else {
            count_down_time.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            count_down_time.setText(String.valueOf(countDown.get()));
        }
    }

    /**
     * Error consumer for the countdown stream; it only logs.
     */
    private static void logError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * Dismiss listener; the null check lets it run safely after the tick handler has already
     * disposed the timer.
     */
    private void disposeCountDown(DialogInterface dialog) {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    /**
     * Runs from an SDK load callback once adExpend is set, then fills the card for one channel and
     * configures the action button.
     */
    private void bindAdView() {
        if (adExpend != null) {
            // The image is 24dp narrower than the dialog and is half as tall as it is wide,
            // matching the 2:1 size requested from Toutiao; for example, 819 px minus 72 px at
            // density 3 gives 747 x 373.
            int safeWidth = dialogWidth - UnitUtils.dip2px(App.getAppContext(), 24f);
            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
            layoutParams.width = safeWidth;
            layoutParams.height = safeWidth / 2;
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.requestLayout();
            // The branches are exclusive and checked in the order Tencent, Baidu, Toutiao, so only
            // one ad source is ever bound.
            if (adExpend.gdtNativeADDataRef != null) {
                CompatUtils.setVisible(ad_container, true);
                final NativeADDataRef adItem = adExpend.gdtNativeADDataRef;
                // When both title and description are present, the longer one is shown and a tie
                // shows the description; if either is empty, the title is shown even when it is
                // the empty one.
                if (TextUtils.isEmpty(adItem.getTitle()) || TextUtils.isEmpty(adItem.getDesc())) {
                    adTitle.setText((adItem.getTitle()));
                } else {
                    if (adItem.getTitle().length() > adItem.getDesc().length()) {
                        adTitle.setText((adItem.getTitle()));
                    } else {
                        adTitle.setText((adItem.getDesc()));
                    }
                }
                // Falls back to the icon URL when the ad has no main image.
                String imageUrl = !TextUtils.isEmpty(adItem.getImgUrl()) ? adItem.getImgUrl() : adItem.getIconUrl();
                ImageLoaderHelper.getInstance().displayDefaultImage(adImage, imageUrl);
                Drawable drawabler = App.getDrawableRes(R.drawable.tip_gdt_small);
                drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                adLogo.setCompoundDrawables(null, null, drawabler, null);
                // Exposure is reported to the SDK as soon as the card is bound, followed by the
                // app's own adShow event.
                adItem.onExposured(ad_container);
                ad_container.setOnClickListener(v -> onGdtContainerClick(adItem, v));
                action_view.setOnClickListener(v -> onGdtActionClick(adItem, v));
                SensorParam.create().put("adPosition", adPosition.positionId)
                        .put("adType", "弹框大图")
                        .put("adSource", adPosition.channel)
                        .put("adResourceID", adPosition.appId)
                        .track("adShow");
            } else if (adExpend.baiduNativeResponse != null) {
                CompatUtils.setVisible(ad_container, true);
                NativeResponse adItem = adExpend.baiduNativeResponse;
                if (!TextUtils.isEmpty(adItem.getImageUrl())) {
                    ImageLoaderHelper.getInstance().displayDefaultImage(adImage, adItem.getImageUrl());
                } else {
                    ImageLoaderHelper.getInstance().displayDefaultImage(adImage, adItem.getIconUrl());
                }
                if (TextUtils.isEmpty(adItem.getTitle()) || TextUtils.isEmpty(adItem.getDesc())) {
                    adTitle.setText((adItem.getTitle()));
                } else {
                    if (adItem.getTitle().length() > adItem.getDesc().length()) {
                        adTitle.setText((adItem.getTitle()));
                    } else {
                        adTitle.setText((adItem.getDesc()));
                    }
                }
                adLogo.setText("广告");
                Drawable drawabler = App.getDrawableRes(R.drawable.baidu_logo);
                drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                adLogo.setCompoundDrawables(drawabler, null, null, null);
                adItem.recordImpression(ad_container);
                ad_container.setOnClickListener(v -> onBaiduContainerClick(adItem, v));
                action_view.setOnClickListener(v -> onBaiduActionClick(adItem, v));
                SensorParam.create().put("adPosition", adPosition.positionId)
                        .put("adType", "弹框大图")
                        .put("adSource", adPosition.channel)
                        .put("adResourceID", adPosition.appId)
                        .track("adShow");
            } else if (adExpend.ttFeedAd != null) {
                CompatUtils.setVisible(ad_container, true);
                TTFeedAd adItem = adExpend.ttFeedAd;

                // AdUtils.choosePair decides between title and description; only the first element
                // of the pair is displayed.
                Pair<String, String> titleDescPair = AdUtils.choosePair(adItem.getTitle(), adItem.getDescription());

                adTitle.setText(titleDescPair.first);

                // Only the first image is used, and only if it is valid; otherwise no image is
                // loaded into the image view.
                if (adItem.getImageList() != null && !adItem.getImageList().isEmpty()) {
                    TTImage tmp = adItem.getImageList().get(0);
                    if (tmp != null && tmp.isValid()) {
                        ImageLoaderHelper.getInstance().displayDefaultImage(adImage, tmp.getImageUrl());
                    }
                }
                adLogo.setText("广告");
                adLogo.setCompoundDrawablePadding(UnitUtils.dip2px(App.getAppContext(), 2));
                Drawable drawabler = App.getDrawableRes(R.drawable.toutiao_logo_small);
                drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                adLogo.setCompoundDrawables(drawabler, null, null, null);
                // The container and the action view are both registered as click views and as
                // creative views, so the SDK handles taps on either.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(ad_container);
                clickViews.add(action_view);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(ad_container);
                creativeViews.add(action_view);

                // Registration is deferred through RunUtils.post instead of running inline.
                RunUtils.post(() -> registerTouTiaoAd(adItem, clickViews, creativeViews));
            }
        }

        // The first ready position decides the label, and the break stops the search there; a
        // doubled reward shows its badge instead of the extra-coins text.
        if (!ListUtils.isEmpty(positions)) {
            for (AdPosition position : positions) {
                if (RewardVideoAdManager.getInstance().isReady(position)) {
                    hasRewardVideo = true;
                    action_view.setVisibility(View.VISIBLE);
                    if (doubleReward) {
                        double_reward.setVisibility(View.VISIBLE);
                        actionButton.setText("奖励翻倍");
                        break;
                    } else {
                        actionButton.setText("观看视频额外奖励: " + extraRewardCoins + "金币");
                        break;
                    }
                }
            }
        }

        // The generic label is set only when no video is offered and the layout left the button
        // empty.
        if (!hasRewardVideo && TextUtils.isEmpty(actionButton.getText().toString())) {
            actionButton.setText("查看详情");
        }

        // Pulses the action view from 100% to 107% around its centre, 450 ms each way, reversing
        // forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                1.07f,
                1.0f,
                1.07f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(450);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        action_view.setAnimation(scaleAnimation);
        action_view.startAnimation(action_view.getAnimation());
        // This listener replaces the Tencent or Baidu ad click listener set above, so with a video
        // ready the action view opens the video rather than the ad.
        if (hasRewardVideo) {
            action_view.setOnClickListener(this::onRewardActionClick);
        }
    }

    /**
     * The container and the action view report the same click; the View argument is unused.
     */
    private void onGdtContainerClick(final NativeADDataRef adItem, View v) {
        reportGdtClick(adItem);
    }

    private void onGdtActionClick(final NativeADDataRef adItem, View v) {
        reportGdtClick(adItem);
    }

    private void onBaiduContainerClick(final NativeResponse adItem, View v) {
        reportBaiduClick(adItem);
    }

    private void onBaiduActionClick(final NativeResponse adItem, View v) {
        reportBaiduClick(adItem);
    }

    /**
     * The Toutiao SDK owns the click handling here; the listener only sends the adClick and adShow
     * tracking events, and creative clicks are not tracked.
     */
    private void registerTouTiaoAd(TTFeedAd adItem, List<View> clickViews, List<View> creativeViews) {
        adItem.registerViewForInteraction(ad_container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId)
                            .put("adType", "弹框大图")
                            .put("adSource", adPosition.channel)
                            .put("adResourceID", adPosition.appId)
                            .track("adClick");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId)
                            .put("adType", "弹框大图")
                            .put("adSource", adPosition.channel)
                            .put("adResourceID", adPosition.appId)
                            .track("adShow");
                }
            }
        });
    }

    /**
     * Dismisses first, then plays the reward video for the whole position list; closeCallback is
     * not called on this path.
     */
    private void onRewardActionClick(View v) {
        dismiss();
        // The video result is forwarded to rewardCallback through onRewardResult.
        RewardVideoAdManager.getInstance().showRewardVideo(positions, activity, this::onRewardResult, false, rewardSource);
    }

    private void onRewardResult(String result) {
        if(rewardCallback != null) {
            rewardCallback.call(result);
        }
    }

    /**
     * Tells the SDK about the click, which handles the ad's action, and then records adClick if a
     * position is known.
     */
    private void reportGdtClick(final NativeADDataRef adItem) {
        adItem.onClicked(ad_container);
        if (adPosition != null) {
            SensorParam.create().put("adPosition", adPosition.positionId)
                    .put("adType", "弹框大图")
                    .put("adSource", adPosition.channel)
                    .put("adResourceID", adPosition.appId)
                    .track("adClick");
        }
    }

    private void reportBaiduClick(final NativeResponse adItem) {
        adItem.handleClick(ad_container);
        if (adPosition != null) {
            SensorParam.create().put("adPosition", adPosition.positionId)
                    .put("adType", "弹框大图")
                    .put("adSource", adPosition.channel)
                    .put("adResourceID", adPosition.appId)
                    .track("adClick");
        }
    }

    /**
     * Calls the Dialog implementation directly; calling this.show here would re-enter the override
     * and post again without end.
     */
    private void doShow() {
        super.show();
    }

    /**
     * Both show and dismiss go through RunUtils.runOnUiThread, so they can be called from SDK
     * callbacks as well as from UI code.
     */
    @Override
    public void show() {
        RunUtils.runOnUiThread(this::doShow);
    }

    private void doDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(this::doDismiss);
    }

    /**
     * Sets the Baidu app id through AdUtils before each request, then binds only the first
     * response.
     */
    public void loadBaiduAd(AdPosition adPosition, Runnable r) {
        AdUtils.setBaiduAppId(adPosition.appId);
        BaiduHelper.request(new BaiduNative(App.getAppContext(), adPosition.positionId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list is treated as a failure with a null reason code.
                if (list == null || list.isEmpty()) {
                    onNativeFail(null);
                    return;
                }
                Logcat.tag(TAG).print("百度广告:" + "获取" + list.size() + " 条广告");
                final NativeResponse tmp = list.get(0);
                adExpend = new AdExpend(tmp);
                bindAdView();
            }

            @Override
            public void onNativeFail(NativeErrorCode reason) {
                Logcat.tag(TAG).print("百度广告-没有获取到");
                if (r != null) {
                    r.run();
                }
            }
        })
        );
    }

    /**
     * Requests adCount ads (0 becomes 1) but binds only the first; an empty list, onNoAD and
     * onADError all end in onLoadFailed.
     */
    public void loadGdtAd(AdPosition adPosition, Runnable r) {
        NativeAD advert = new NativeAD(App.getAppContext(), adPosition.appId, adPosition.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                if (adList == null || adList.isEmpty()) {
                    // An empty result is turned into a synthetic error with code 0 so it follows
                    // the same failure path.
                    onLoadFailed(new AdError(0, "没有广告了"));
                    return;
                }
                Logcat.tag(TAG).print("腾讯广告-分栏:" + "获取" + adList.size() + " 条广告");
                NativeADDataRef tmp = adList.get(0);
                adExpend = new AdExpend(tmp);
                bindAdView();
            }

            @Override
            public void onNoAD(AdError error) {
                Logcat.tag(TAG).print("腾讯广告 %s ", "LoadSplashADFail, " + error.getErrorMsg());
                onLoadFailed(error);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADError:" + adError.getErrorMsg());
                onLoadFailed(adError);
            }

            // A member of the anonymous listener rather than of the dialog; it logs and runs the
            // caller's failure Runnable.
            public void onLoadFailed(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告-没有获取到");
                if (r != null) {
                    r.run();
                }
            }
        });
        advert.loadAD(adPosition.adCount == 0 ? 1 : adPosition.adCount);
    }

    /**
     * Any adCount of zero or less becomes 1; only the first feed ad is bound, and an empty or null
     * list runs the failure Runnable.
     */
    public void loadTouTiaoAd(AdPosition adPosition, Runnable r) {
        TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(App.getAppContext()).createAdNative(App.getAppContext());
        int adCount = adPosition.adCount <= 0 ? 1 : adPosition.adCount;
        mTTAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())//用户id
                .setMediaExtra("media_extra") //附加参数
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logcat.tag(TAG).print("头条广告 %s", "onADError:" + message + " " + code);
                if (r != null) {
                    r.run();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (r != null) {
                        r.run();
                    }
                    return;
                }
                adExpend = new AdExpend(ads.get(0));
                bindAdView();
            }
        });
    }

    /**
     * Failure Runnable passed by loadAd, which makes a failed load a no-op.
     */
    private static void noop() {
    }
}
