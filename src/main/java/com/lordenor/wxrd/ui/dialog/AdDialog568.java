/*
 * Shows a full-width reward dialog that announces a coin reward, spins a background image, counts
 * down about three seconds before the close icon appears, and fills an ad slot with one native ad
 * from the "QQ", "TOUTIAO" or "BAIDU" channel. onCreate binds the views, then setupWindow sets up
 * the window, reward text, animations and action button, and then loadAd starts a request. The
 * loader that succeeds stores the first ad in adExpend and calls bindAdView, which renders it and
 * wires up impression and click reporting. The action button is shown only when some entry in the
 * positions list counts as ready for a reward video. Pressing it dismisses the dialog and hands
 * that list to RewardVideoAdManager, whose result reaches the reward callback. show and dismiss
 * both run on the UI thread, and a dismissal stops the countdown and pauses the rotation.
 */
package com.lordenor.wxrd.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.ldzs.walkmoney.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDialog568 extends Dialog {

    public static final String TAG = AdDialog568.class.getSimpleName();
    /**
     * Unlike the fields below, these three views have no binding annotation. Whatever assigns them
     * must do so before bindAdView runs, because that method dereferences them without checking.
     */
    GlideImageView adImage;
    TextView adTitle;
    TextView adLogo;
    /**
     * Hidden in setupWindow on every path that gets that far, so the layout's video area never
     * shows in this dialog.
     */
    @BindView(R.id.video_play_view)
    View video_play_view;
    @BindView(R.id.layout_placeholder)
    ViewGroup layoutPlaceholder;
    /**
     * Holds the rendered native ad. It is the view handed to each ad SDK for impressions and
     * clicks, and it is one of the Toutiao click views.
     */
    @BindView(R.id.ad_container)
    ViewGroup ad_container;
    /**
     * Its height is forced to the same 16:9 height as the ad image in bindAdView.
     */
    @BindView(R.id.moveAroundFrameLayout)
    ViewGroup moveAroundFrameLayout;
    @BindView(R.id.tv_ad_activity)
    View ad_action;
    /**
     * Hidden unless setupWindow found a ready reward-video position. It pulses while visible.
     */
    @BindView(R.id.action_button)
    ViewGroup actionButton;
    @BindView(R.id.action_button_text)
    TextView action_button_text;
    @BindView(R.id.reward_title_text)
    TextView rewardTitleText;
    @BindView(R.id.reward_score_content)
    TextView rewardScore;
    @BindView(R.id.reward_title_bg)
    ImageView reward_title_bg;
    @BindView(R.id.reward_title_image)
    ImageView reward_title_image;
    /**
     * Kept hidden while the countdown runs and shown once it reaches zero, so the dialog cannot be
     * closed during those first seconds.
     */
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.count_down_time)
    TextView count_down_time;
    /**
     * Called with false by close() and with true by the action button, so the caller can tell a
     * plain close from a request to watch a video.
     */
    private Action1<Boolean> closeCallback;
    /**
     * Receives whatever data the reward-video manager returns through the JS-bridge callback.
     */
    private Action1<String> rewardCallback;
    private String extraCoins;
    /**
     * The single position used to load the native ad and tagged on every tracking event. The
     * positions list below is used only for reward videos.
     */
    private AdPosition position;
    private List<AdPosition> positions;
    private boolean doubleReward;
    private String rewardTitle;
    private String rewardAmount;
    private String highlightText;
    private boolean autoPlay;
    private Activity activity;
    private String extraData;
    private AdExpend adExpend;
    /**
     * Play time of the rotation at its last pause, so that resumeAnimator can continue from the
     * same angle instead of from 0°.
     */
    private long savedPlayTime;
    private ObjectAnimator rotateAnimator;
    private int screenWidth;
    /**
     * Set once setupWindow finds a usable reward-video position. It decides both whether the
     * action button stays visible and whether a click launches a video.
     */
    private boolean adReady;
    /**
     * Non-null only while the countdown is running. Both the final tick and onDismissed dispose it
     * and reset it to null, so whichever runs second does nothing.
     */
    private Disposable countDownDisposable;

    /**
     * The parameter named position is the reward-video list and adPosition is the native-ad slot.
     * Nothing is loaded or shown here; all view work waits for onCreate.
     */
    public AdDialog568(final Activity context, List<AdPosition> position, AdPosition adPosition, String rewardAmount, String rewardTitle, String highlightText, boolean autoPlay, String extraData, boolean doubleReward,
                       String extraCoins, Action1<Boolean> closeCallback, Action1<String> rewardCallback) {
        super(context, R.style.dialog_Theme);
        this.activity = context;
        this.position = adPosition;
        this.rewardAmount = rewardAmount;
        this.rewardTitle = rewardTitle;
        this.highlightText = highlightText;
        this.doubleReward = doubleReward;
        this.autoPlay = autoPlay;
        this.extraCoins = extraCoins;
        this.positions = position;
        this.extraData = extraData;
        this.closeCallback = closeCallback;
        this.rewardCallback = rewardCallback;
    }

    /**
     * Dismisses first and then reports false, with no reward video involved. The dismissal itself
     * is posted to the UI thread, so the callback can run before the dialog is actually gone.
     */
    public void close() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_show_big_ad_568);
        // Binding has to come right after setContentView, because setupWindow and every later step
        // touch the bound views.
        ButterKnife.bind(this);

        setupWindow();

        // The ad request starts only after the window and views are set up, so a fast load result
        // finds every view it needs.
        loadAd();
    }

    /**
     * Returns without loading anything when there is no position or channel. A channel other than
     * the three exact strings also loads nothing, and the ad container keeps its layout
     * visibility.
     */
    private void loadAd() {
        if (position == null || TextUtils.isEmpty(position.channel)) {
            return;
        }
        // Each loader's failure callback is a no-op, so a failed load just leaves the ad area
        // unfilled and the dialog open.
        Runnable closeCallback = AdDialog568::noop;

        if ("QQ".equals(position.channel)) {
            loadQqAd(position, closeCallback);

        } else if ("TOUTIAO".equals(position.channel)) {
            loadToutiaoAd(position, closeCallback);

        } else if ("BAIDU".equals(position.channel)) {
            loadBaiduAd(position, closeCallback);
        }
    }

    /**
     * The whole body sits in one try block. An exception at any step prints its stack trace and
     * skips every step after it, for example the countdown, the dismiss listener or the
     * action-button listener.
     */
    private void setupWindow() {
        try {
            // Below API 19 the dialog goes fullscreen. From API 19 on, the status and navigation
            // bars become translucent instead.
            if (Build.VERSION.SDK_INT < 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            // This black background is replaced a few lines down by a transparent ColorDrawable,
            // and that later call is the one that stays in effect.
            getWindow().setBackgroundDrawableResource(com.solvatia.core.R.color.black);
            screenWidth = (int) App.screenWidth;
            // The width is App.screenWidth cast to int. screenWidth is kept here because
            // bindAdView sizes the ad image from it.
            layoutParams.width = screenWidth;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            setCanceledOnTouchOutside(false);
            // With both cancel paths off, the dialog can only be closed through the close icon's
            // handling, close(), or the action button.
            setCancelable(false);

            // interval(0, 1s) ticks at 0, 1, 2 and 3 seconds. Each tick decrements first, so
            // starting from 4 the label reads 3, 2, 1, and the fourth tick reaches 0 and swaps in
            // the close icon.
            final AtomicInteger countDown = new AtomicInteger(4);
            countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .subscribe(aLong -> onCountDownTick(countDown, aLong), AdDialog568::logError);

            setOnDismissListener(this::onDismissed);

            getWindow().setBackgroundDrawable(new ColorDrawable(
                    App.getColorRes(android.R.color.transparent)));

            // With an amount of "50" the text reads 恭喜获得 50金币, and the substring 50金币 is then
            // recoloured.
            if (!TextUtils.isEmpty(rewardAmount)) {
                rewardScore.setText("恭喜获得 " + rewardAmount + "金币");
                TextFontUtils.setWordColor(rewardScore, App.getColorRes(R.color.color_FEDF00), rewardAmount + "金币");
            }

            // The custom title is shown only when it does not begin with that fixed prefix.
            // Otherwise the title view is hidden. The highlight colour is applied only to text
            // that goes through this branch.
            if (!TextUtils.isEmpty(rewardTitle) && !rewardTitle.startsWith("恭喜您获得")) {
                rewardTitleText.setVisibility(View.VISIBLE);
                rewardTitleText.setText(StringUtils.toSpannedSafe(rewardTitle));
                if (!TextUtils.isEmpty(highlightText)) {
                    TextFontUtils.setWordColor(rewardTitleText, App.getColorRes(R.color.color_ff3e3f), highlightText);
                }
            } else {
                rewardTitleText.setVisibility(View.GONE);
            }

            // One full turn every 3000 ms at constant speed, repeating forever. The null check
            // keeps a single animator across repeated setupWindow calls.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(reward_title_bg, "rotation", 0f, 360f);
                rotateAnimator.setDuration(3000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }

            resumeAnimator();

            video_play_view.setVisibility(View.GONE);

            RewardVideoAdManager rewardVideoAdManager = RewardVideoAdManager.getInstance();
            reward_title_image.setImageResource(R.drawable.reward_title_568);

            // The first usable entry wins and the loop breaks. An entry whose channel begins with
            // "TouTiao" counts as ready without asking the manager; any other entry needs
            // RewardVideoAdManager.isReady. Null entries, or entries with an empty channel, go to
            // isReady.
            if (!ListUtils.isEmpty(positions)) {
                for (int i = 0; i < positions.size(); i++) {
                    AdPosition position = positions.get(i);
                    if (position != null && !TextUtils.isEmpty(position.channel) && position.channel.startsWith("TouTiao")) {
                        adReady = true;
                        pulseActionButton();
                        // A double reward shows 金币翻倍 on the button. Otherwise it shows the extra
                        // amount, for example 看视频再+20金币 when extraCoins is "20".
                        if (doubleReward) {
                            action_button_text.setText("金币翻倍");
                        } else {
                            action_button_text.setText("看视频再+" + extraCoins + "金币");
                        }
                        break;
                    } else if (rewardVideoAdManager.isReady(position)) {
                        adReady = true;
                        pulseActionButton();
                        if (doubleReward) {
                            action_button_text.setText("金币翻倍");
                        } else {
                            action_button_text.setText("看视频再+" + extraCoins + "金币");
                        }
                        break;
                    }
                }
            }

            if (!adReady) {
                actionButton.setVisibility(View.GONE);
            }

            // The listener is attached even when the button is hidden. onActionClicked checks
            // adReady again anyway.
            actionButton.setOnClickListener(this::onActionClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because of io_main. The aLong tick index goes unused; the shared
     * AtomicInteger holds the remaining seconds.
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

    private static void logError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    private void onDismissed(DialogInterface dialogInterface) {
        pauseAnimator();
        // Stops the countdown so later ticks don't change views after the dialog is gone. The
        // rotation is paused as well.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    /**
     * Order matters to the caller: the dialog is dismissed and true is reported before any reward
     * video is requested, so the close callback always runs even when no video follows.
     */
    private void onActionClicked(View view) {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call(true);
        }
        if (adReady) {
            CallBackFunction callback = this::onVideoCallback;
            // Passes the whole positions list, and passes a Runnable that, when the manager runs
            // it, shows a repair position instead.
            RewardVideoAdManager.getInstance().showRewardVideo(positions, activity, callback, autoPlay, extraData,
                    () -> showRepairRewardVideo(callback));
        }
    }

    private void onVideoCallback(String data) {
        if (rewardCallback != null) {
            rewardCallback.call(data);
        }
    }

    /**
     * Picks a repair position from the same list and shows it with the same reward callback. The
     * fallback is null, so no further retry is chained.
     */
    private void showRepairRewardVideo(CallBackFunction callback) {
        AdPosition repairAdPosition = RewardVideoAdManager.getInstance().getRepairAdPosition(positions);
        RewardVideoAdManager.getInstance().showRewardVideo(repairAdPosition, activity, callback, autoPlay, extraData, null);
    }

    private void pulseActionButton() {
        // The button grows to 107% around its own centre over 450 ms and then shrinks back, so
        // each full pulse takes 900 ms and repeats forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.07f, 1, 1.07f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(450);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        actionButton.setAnimation(scaleAnimation);
        actionButton.startAnimation(actionButton.getAnimation());
    }

    private void pauseAnimator() {
        // The play time must be read before cancel(), so that the next resume can seek back to it.
        savedPlayTime = rotateAnimator.getCurrentPlayTime();
        rotateAnimator.cancel();
    }

    private void resumeAnimator() {
        // start() rewinds to 0°, so the seek to savedPlayTime has to come after it. The first call
        // seeks to 0.
        rotateAnimator.start();
        rotateAnimator.setCurrentPlayTime(savedPlayTime);
    }

    /**
     * Renders whichever ad adExpend holds, checking GDT first, then Baidu, then Toutiao. Tracking
     * always reads the position field, not the position handed to the loader, and the GDT and
     * Baidu branches expect that field to be non-null.
     */
    private void bindAdView() {
        if (adExpend == null) {
            return;
        }

        // The image is screen width minus 48 dp, with a 16:9 height. For example, a 1080 px screen
        // at density 3 gives 1080 − 144 = 936 px wide and 936 × 1080 / 1920 = 526 px high after
        // truncation.
        int imageWidth = screenWidth - UnitUtils.dip2px(App.getAppContext(), 96 / 2);
        ViewGroup.LayoutParams imageLayoutParams = adImage.getLayoutParams();
        imageLayoutParams.width = imageWidth;
        int imageHeight = (int) (((float) imageWidth) * 1080f / 1920f);
        // 1920 * 1080
        moveAroundFrameLayout.getLayoutParams().height = imageHeight;
        imageLayoutParams.height = imageHeight;

        if (adExpend.gdtNativeADDataRef != null) {
            CompatUtils.setVisible(ad_container, true);

            final NativeADDataRef adItem = adExpend.gdtNativeADDataRef;

            // If either the title or the description is empty, the title is used even when it is
            // empty. Otherwise the longer of the two wins, and a tie goes to the description.
            if (TextUtils.isEmpty(adItem.getTitle())
                    || TextUtils.isEmpty(adItem.getDesc())) {
                adTitle.setText(adItem.getTitle());
            } else {
                if (adItem.getTitle().length() > adItem.getDesc().length()) {
                    adTitle.setText(adItem.getTitle());
                } else {
                    adTitle.setText(adItem.getDesc());
                }
            }
            // Falls back to the icon URL when the ad has no main image. Glide is told to load at
            // exactly the computed image size.
            String imageUrl = TextUtils.isEmpty(adItem.getImgUrl()) ? adItem.getIconUrl() : adItem.getImgUrl();
            RequestOptions options = new RequestOptions();
            options.override(imageWidth, imageHeight);
            adImage.apply(options).load(imageUrl, R.drawable.img_default, 5);

            Drawable tipDraw = App.getDrawableRes(R.drawable.tip_gdt_small);
            tipDraw.setBounds(0, 0, tipDraw.getMinimumWidth(), tipDraw.getMinimumHeight());
            adLogo.setCompoundDrawables(null, null, tipDraw, null);

            // The impression is reported as soon as the view is bound, and the adShow event is
            // tracked right after. Both the container and the action view route clicks to
            // handleGdtClick.
            adItem.onExposured(ad_container);
            ad_container.setOnClickListener(v -> onGdtContainerClick(adItem, v));
            ad_action.setOnClickListener(v -> onGdtActionClick(adItem, v));
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                    .put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");

        } else if (adExpend.baiduNativeResponse != null) {
            CompatUtils.setVisible(ad_container, true);

            final NativeResponse adItem = adExpend.baiduNativeResponse;

            String imageUrl = TextUtils.isEmpty(adItem.getImageUrl()) ? adItem.getIconUrl() : adItem.getImageUrl();

            RequestOptions options = new RequestOptions();
            options.override(imageWidth, imageHeight);
            adImage.apply(options).load(imageUrl, R.drawable.img_default, 5);

            if (TextUtils.isEmpty(adItem.getTitle())
                    || TextUtils.isEmpty(adItem.getDesc())) {
                adTitle.setText(adItem.getTitle());
            } else {
                if (adItem.getTitle().length() > adItem.getDesc().length()) {
                    adTitle.setText(adItem.getTitle());
                } else {
                    adTitle.setText(adItem.getDesc());
                }
            }
            adLogo.setText("广告");
            Drawable tipDraw = App.getDrawableRes(R.drawable.baidu_logo);
            tipDraw.setBounds(0, 0, tipDraw.getMinimumWidth(), tipDraw.getMinimumHeight());
            adLogo.setCompoundDrawables(tipDraw, null, null, null);

            // As with GDT, the impression and adShow are recorded at bind time, and both clickable
            // views share handleBaiduClick.
            adItem.recordImpression(ad_container);
            ad_container.setOnClickListener(v -> onBaiduContainerClick(adItem, v));
            ad_action.setOnClickListener(v -> onBaiduActionClick(adItem, v));
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                    .put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");

        } else if (adExpend.ttFeedAd != null) {
            CompatUtils.setVisible(ad_container, true);

            final TTFeedAd adItem = adExpend.ttFeedAd;
            // The title comes from the first element of the pair that AdUtils.choosePair returns
            // for the title and description.
            adTitle.setText((CharSequence) AdUtils.choosePair(adItem.getTitle(), adItem.getDescription()).first);

            // Only the first image is used, and only if the SDK marks it valid. Otherwise the
            // image view keeps whatever it already shows.
            if (adItem.getImageList() != null && !adItem.getImageList().isEmpty()) {
                TTImage image = adItem.getImageList().get(0);
                if (image != null && image.isValid()) {
                    RequestOptions options = new RequestOptions();
                    options.override(imageWidth, imageHeight);
                    adImage.apply(options).load(image.getImageUrl(), R.drawable.img_default, 5);
                }
            }

            adLogo.setText("广告");
            adLogo.setCompoundDrawablePadding(UnitUtils.dip2px(App.getAppContext(), 2));
            Drawable tipDraw = App.getDrawableRes(R.drawable.toutiao_logo_small);
            tipDraw.setBounds(0, 0, tipDraw.getMinimumWidth(), tipDraw.getMinimumHeight());
            adLogo.setCompoundDrawables(tipDraw, null, null, null);

            // The container and the action view are registered both as normal click views and as
            // creative click views.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(ad_container);
            clickViewList.add(ad_action);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(ad_container);
            creativeViewList.add(ad_action);

            // Registration is posted through RunUtils.post rather than run inline. For this
            // channel adShow is tracked from the SDK's onAdShow callback, not at bind time.
            RunUtils.post(() -> bindToutiaoInteraction(adItem, clickViewList, creativeViewList));
        }
    }

    private void onGdtContainerClick(final NativeADDataRef adItem, View v) {
        handleGdtClick(adItem);
    }

    private void onGdtActionClick(final NativeADDataRef adItem, View v) {
        handleGdtClick(adItem);
    }

    private void onBaiduContainerClick(final NativeResponse adItem, View v) {
        handleBaiduClick(adItem);
    }

    private void onBaiduActionClick(final NativeResponse adItem, View v) {
        handleBaiduClick(adItem);
    }

    private void bindToutiaoInteraction(TTFeedAd adItem, List<View> clickViewList, List<View> creativeViewList) {
        // Clicks and shows are left to the SDK to detect. This listener only adds tracking, and
        // creative clicks are not tracked at all.
        adItem.registerViewForInteraction(ad_container, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (position != null) {
                    SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                            .put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (position != null) {
                    SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                            .put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }
        });
    }

    /**
     * The click is reported to the SDK with the container view, whichever of the two views was
     * tapped. The adClick event is tracked only when a position is set.
     */
    private void handleGdtClick(final NativeADDataRef adItem) {
        adItem.onClicked(ad_container);
        if (position != null) {
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                    .put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
        }
    }

    /**
     * Same as the GDT path: the SDK sees the container as the clicked view, and tracking is
     * skipped when there is no position.
     */
    private void handleBaiduClick(final NativeResponse adItem) {
        adItem.handleClick(ad_container);
        if (position != null) {
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图")
                    .put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
        }

    }

    /**
     * A separate method gives the posted Runnable a way to reach Dialog.show itself, because a
     * reference to this::show would post again instead of showing.
     */
    private void showSuper() {
        super.show();
    }

    /**
     * Both show and dismiss go through RunUtils.runOnUiThread rather than calling the Dialog implementation
     * directly.
     */
    @Override
    public void show() {
        RunUtils.runOnUiThread(this::showSuper);
    }

    private void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(this::dismissSuper);
    }

    /**
     * The position's appId is set as the Baidu app id before the request is built. Tracking in
     * bindAdView uses the position field, not this parameter.
     */
    public void loadBaiduAd(AdPosition position, Runnable closeCallback) {
        AdUtils.setBaiduAppId(position.appId);

        BaiduNative baiduAdNative = new BaiduNative(App.getAppContext(),
                position.positionId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logcat.tag(TAG).print((Object) "百度广告-没有获取到");
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> arg0) {
                // Only the first returned ad is kept. An empty or null list goes through the same
                // failure path, with a null error code.
                if (arg0 != null && !arg0.isEmpty()) {
                    Logcat.tag(TAG).print((Object) ("百度广告:获取" + arg0.size() + " 条广告"));
                    NativeResponse ad = arg0.get(0);

                    adExpend = new AdExpend(ad);

                    bindAdView();
                } else {
                    onNativeFail(null);
                }
            }
        });
        BaiduHelper.request(baiduAdNative);
    }


    /**
     * Uses the position's appId and positionId to build the native request. Only the first
     * delivered ad is kept.
     */
    public void loadQqAd(AdPosition position, Runnable closeCallback) {
        NativeAD ad = new NativeAD(App.getAppContext(), position.appId, position.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> datas) {
                if (datas != null && !datas.isEmpty()) {
                    Logcat.tag(TAG).print((Object) ("腾讯广告-分栏:获取" + datas.size() + " 条广告"));
                    NativeADDataRef adItem = datas.get(0);

                    adExpend = new AdExpend(adItem);

                    bindAdView();

                } else {
                    // An empty result is turned into a synthetic AdError so that it shares the
                    // failure path with onNoAD and onADError.
                    handleLoadFailure(new AdError(0, "没有广告了"));
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Logcat.tag(TAG).print("腾讯广告 %s ", "LoadSplashADFail, " + error.getErrorMsg());
                handleLoadFailure(error);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef adItem) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef adItem, AdError error) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADError:" + error.getErrorMsg());
                handleLoadFailure(error);
            }

            public void handleLoadFailure(AdError error) {
                Logcat.tag(TAG).print((Object) "腾讯广告-没有获取到");
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }
        });
        // An adCount of 0 becomes 1, and any other value is passed through unchanged.
        ad.loadAD(position.adCount == 0 ? 1 : position.adCount);
    }


    /**
     * Here, unlike the QQ loader, any adCount at or below 0 becomes 1. The slot also asks for
     * 640×320 images and tags the request with the app's user id.
     */
    public void loadToutiaoAd(AdPosition position, Runnable closeCallback) {
        TTAdNative adNative = TTAdManagerFactory.getInstance(App.getAppContext()).createAdNative(App.getAppContext());

        int adCount = position.adCount <= 0 ? 1 : position.adCount;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())
                .setMediaExtra("media_extra")
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logcat.tag(TAG).print("头条广告 %s", "onADError:" + message + " " + code);
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    // Only the first feed ad is kept, and an empty or null list runs the failure
                    // callback.
                    TTFeedAd adItem = ads.get(0);

                    adExpend = new AdExpend(adItem);

                    bindAdView();
                } else {
                    if (closeCallback != null) {
                        closeCallback.run();
                    }
                }
            }
        });
    }

    /**
     * Used as loadAd's failure callback, so load failures have no effect on the dialog.
     */
    private static void noop() {

    }
}
