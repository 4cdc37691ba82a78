/*
 * Builds and shows the app's one-off dialogs: loading spinners, native ad popups, reward notices,
 * consent and permission prompts, voice-code phone verification and a countdown reward ad. Nearly
 * every show method first calls showLayout, which puts a new themed Dialog for the layout into the
 * shared dialog field and makes any iv_close view dismiss it. The method then finds views, sets
 * text and click handlers, and then shows the dialog, returns it for the caller to show, or both.
 * Because dialog, progressDialog and countdownDisposable are instance fields, a second show call
 * on the same instance replaces them, and dismiss acts on the dialog built most recently. Results
 * go back through the caller's Runnable, Action0, Action1, DialogCallBackListener or
 * CallBackFunction, and delays use RxJava timers on io_main schedulers.
 */
package com.lordenor.wxrd.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.admob.admobgensdk.ad.information.IADMobGenInformation;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.model.CheckSn;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dinuscxj.progressbar.UnitUtils;
import com.flyco.roundview.RoundTextView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lordenor.wxrd.widget.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginByPhoneSetPasswordActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WithdrawalsActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.ShowAdModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.RoundButton;
import com.lordenor.wxrd.widget.SwitchView;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialog管理类
 */
public class CustomDialog {

    /**
     * The dialogs are built on this context. Several methods check it for a finishing Activity
     * before showing, and some click handlers cast it to Activity or FragmentActivity, so those
     * paths need an Activity here.
     */
    private Context context;
    /**
     * Holds the most recently built dialog. Every showLayout call replaces it, and dismiss and the
     * delayed-dismiss timers read it.
     */
    private Dialog dialog;
    /**
     * Spinner for the voice verification flow. showBindPhoneVoiceDialog creates it, and the
     * send-code and verify requests both reuse it.
     */
    private MyProgressDialog progressDialog;
    /**
     * Interval subscription that drives the reward ad countdown. It is disposed and nulled when
     * the count reaches zero or when the dialog is dismissed, whichever happens first.
     */
    Disposable countdownDisposable;

    /**
     * The constructor is private, so callers get instances through this factory; each call returns
     * a new holder that has no dialog yet.
     */
    public static CustomDialog create(Context context) {
        return new CustomDialog(context);
    }

    private CustomDialog(Context context) {
        this.context = context;
    }

    private void showLayout(int layoutId) {
        showWithTheme(layoutId, R.style.dialog_Theme);
    }

    /**
     * Builds a new Dialog into the dialog field but does not show it. With a null context it
     * returns early and leaves the field as it was, so callers check context as well as dialog
     * afterwards.
     */
    private void showWithTheme(int layoutId, int themeId) {
        if (context == null) {
            return;
        }
        dialog = new Dialog(context, themeId);
        dialog.setContentView(layoutId);
        // Outside taps do not cancel by default; the methods that want them switch this back on.
        dialog.setCanceledOnTouchOutside(false);
        // Sets the width on the live window attributes before the dialog is shown; most callers
        // then replace it with their own fraction of the screen width.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Any layout with an iv_close view gets a plain dismiss handler here, so show methods
        // rewire it only when the close button must do more.
        View closeView = dialog.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(this::onCloseClick);
        }
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    /**
     * Asks a user who has no password to set one. The sure button dismisses the dialog and opens
     * the set-password screen for this phone.
     */
    public void showNoSetPasswordDialog(final String phone) {
        showLayout(R.layout.dialog_no_set_password);
        if (dialog == null || context == null) {
            return;
        }
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> onSetPasswordClick(phone, v));
        // Skips show while the host Activity is finishing; the dialog is still built and its
        // handlers are still wired.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onSetPasswordClick(String phone, View v) {
        dismiss();
        // Casts context to Activity, so this path needs the dialog to have been created from an
        // Activity.
        LoginByPhoneSetPasswordActivity.start((Activity) context, phone, 0);
    }

    /**
     * Spinner with no prompt text that the user can cancel.
     */
    public Dialog showLoading() {
        return showLoadingWithPrompt("", true);
    }

    /**
     * Returns null when no dialog could be built. The prompt view keeps its layout state unless
     * prompt is non-empty, in which case it is filled and made visible.
     */
    public Dialog showLoadingWithPrompt(String prompt, Boolean cancelable) {
        showLayout(R.layout.loading);
        if (dialog == null || context == null) {
            return null;
        }
        if (!TextUtils.isEmpty(prompt)) {
            TextView tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
            tvPrompt.setText(prompt);
            tvPrompt.setVisibility(View.VISIBLE);
        }
        // cancelable is unboxed here, so it must not be null.
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Replaces the MATCH_PARENT width that showLayout set, so the transparent spinner shrinks
        // to fit its content.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.show();
        return dialog;
    }

    /**
     * Puts the information ad's own view inside dialog_content at five sixths of the screen width.
     * Back and outside taps cannot close it, and the caller must show the returned dialog.
     */
    public Dialog showAdMobRewardDialog(final IADMobGenInformation information, Action successAction) {
        showLayout(R.layout.dialog_ad_mobile_reward);
        if (dialog == null || context == null) {
            return null;
        }
        // App.screenWidth * 5 / 6f then truncated; for example, a 1080 px screen gives 900 px.
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 5 / 6f);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        FrameLayout rlLayout = (FrameLayout) dialog.findViewById(R.id.dialog_content);
        // The ad view is added to the dialog before render is called on it.
        rlLayout.addView(information.getInformationAdView());
        information.render();
        return dialog;
    }

    /**
     * Fills a big-image ad from adExpend.baiduNativeResponse, which must be non-null. Tapping the
     * content, image or native layout dismisses and passes the click to the ad. The close and
     * continue buttons each log task_click with moduleName plus a different suffix, and only the
     * close button runs continueReadRunnable. The dialog is returned unshown.
     */
    public Dialog showLogoutBigAdDialog(AdExpend adExpend, String moduleName, Runnable continueReadRunnable) {
        showLayout(R.layout.logout_big_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        int width = (int) (App.screenWidth * 5 / 6f);
        dialog.getWindow().getAttributes().width = width;
        TextView titleView = (TextView) dialog.findViewById(R.id.reward_title);
        TextView adTitleView = (TextView) dialog.findViewById(R.id.native_title);
        GlideImageView adImage = (GlideImageView) dialog.findViewById(R.id.native_main_image);
        View contentLayout = dialog.findViewById(R.id.rl_content);
        View continueReadBtn = dialog.findViewById(R.id.show_ad);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        View nativeLayout = dialog.findViewById(R.id.fl_native_layout);
        titleView.setText(StringUtils.nullToEmpty(moduleName));
        NativeResponse ad = adExpend.baiduNativeResponse;
        String imageUrl = ad.getImageUrl();
        // Uses the icon URL when the ad has no main image.
        if (TextUtils.isEmpty(ad.getImageUrl())) {
            imageUrl = ad.getIconUrl();
        }
        // The image box is the dialog width minus 15 dp on each side, with a fixed 152 dp height.
        // For a 900 px dialog at 3x density that is 900 - 90 = 810 px wide and 456 px high.
        int imageWidth = (int) (width - UnitUtils.dip2px(context, 15) * 2);
        int imageHeight = (int) UnitUtils.dip2px(context, 152);
        adImage.apply(new RequestOptions().override(imageWidth, imageHeight)).load(imageUrl);
        String title = ad.getTitle();
        // Shows the longer of title and desc, and desc on a tie. If either is empty, the title is
        // kept as it is. For example, a title of 8 characters and a desc of 12 shows the desc.
        if (!TextUtils.isEmpty(ad.getTitle()) && !TextUtils.isEmpty(ad.getDesc())) {
            if (ad.getTitle().length() > (ad.getDesc().length())) {
                title = ad.getTitle();
            } else {
                title = ad.getDesc();
            }
        }
        adTitleView.setText(title);
        // The impression is recorded on dialog_content while the dialog is being built, before the
        // caller shows it.
        ad.recordImpression(dialog.findViewById(R.id.dialog_content));
        contentLayout.setOnClickListener(v -> onBaiduContentClick(ad, v));
        // The image is made clickable so its own listener receives taps.
        adImage.setClickable(true);
        adImage.setOnClickListener(v -> onBaiduImageClick(ad, v));
        nativeLayout.setOnClickListener(v -> onBaiduLayoutClick(ad, v));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> onBigAdCloseClick(continueReadRunnable, moduleName, v));
        }
        continueReadBtn.setOnClickListener(v -> onBigAdContinueClick(moduleName, v));
        return dialog;
    }

    /**
     * The content, image and layout handlers behave the same way: dismiss first, then pass the
     * tapped view to the ad's handleClick.
     */
    private void onBaiduContentClick(NativeResponse ad, View v) {
        dismiss();
        ad.handleClick(v);
    }

    private void onBaiduImageClick(NativeResponse ad, View v) {
        dismiss();
        ad.handleClick(v);
    }

    private void onBaiduLayoutClick(NativeResponse ad, View v) {
        dismiss();
        ad.handleClick(v);
    }

    /**
     * The close path runs the caller's action when one is given, then tracks task_click with the
     * popup position and moduleName plus a fixed suffix.
     */
    private void onBigAdCloseClick(Runnable continueReadRunnable, String moduleName, View v) {
        dismiss();
        if (continueReadRunnable != null) {
            continueReadRunnable.run();
        }
        SensorParam.create().put("position", "弹框").put("task_name", moduleName + "待会回来").track("task_click");
    }

    /**
     * The continue button only dismisses and tracks its own suffix; it does not run any caller
     * action.
     */
    private void onBigAdContinueClick(String moduleName, View v) {
        dismiss();
        SensorParam.create().put("position", "弹框").put("task_name", moduleName + "继续赚钱").track("task_click");
    }

    /**
     * Describes the hourly reward. A non-empty desc is shown as given; otherwise a built-in
     * sentence with the app name and maxReward (null becomes empty) is used. The dialog is
     * returned unshown.
     */
    public Dialog showTimePeriodRewardDialog(String desc, String maxReward) {
        showLayout(R.layout.time_period_reward_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        // Three quarters of the screen; for example, 1080 px gives 810 px.
        int width = (int) (App.screenWidth * 3 / 4f);
        dialog.getWindow().getAttributes().width = width;
        TextView descView = (TextView) dialog.findViewById(R.id.reward_hint_desc);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        String descText = TextUtils.isEmpty(desc) ? "送金币啦，每小时打开" + App.getResString(R.string.app_name) + "进入首页，均可获得最高" + StringUtils.nullToEmpty(maxReward) + "金币的时段奖励，具体金额以实际获得金币为准！" : desc;
        descView.setText(descText);
        closeBtn.setOnClickListener(this::onTimePeriodCloseClick);
        return dialog;
    }

    private void onTimePeriodCloseClick(View v) {
        dismiss();
    }

    /**
     * Shows the coins earned for moduleName, highlights the amount, and closes itself three
     * seconds later. When a CompositeDisposable is passed, the timer is added to it, so disposing
     * that container cancels the auto-close.
     */
    public Dialog showTimePeriodRewardNoAdDialog(String moduleName, String coinValue, CompositeDisposable disposable) {
        showLayout(R.layout.time_period_reward_no_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        // Five sevenths of the screen, truncated; for example, 1080 * 5 / 7 = 771.4, which becomes
        // 771 px.
        int width = (int) (App.screenWidth * 5 / 7f);
        dialog.getWindow().getAttributes().width = width;
        TextView coinView = (TextView) dialog.findViewById(R.id.reward_coin);
        TextView titleView = (TextView) dialog.findViewById(R.id.reward_title);
        titleView.setText(StringUtils.nullToEmpty(moduleName));
        coinView.setText(App.getResString(R.string.add_coin_value, coinValue));
        // Colours the substring made of coinValue and the coin suffix, so the highlight applies
        // only where that exact text appears in the formatted string.
        TextFontUtils.setWordColor(coinView, App.getColorRes(R.color.app_color), coinValue + "金币");
        // The subscription starts right away, so the three seconds count from build time, not from
        // when the caller shows the dialog.
        Disposable disposable1 = Observable.timer(3, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(this::dismissDelayed);
        if (disposable != null) {
            disposable.add(disposable1);
        }
        return dialog;
    }

    /**
     * Timer target. It dismisses whatever dialog the field holds when it fires, without the extra
     * hide call that dismiss() makes.
     */
    private void dismissDelayed(Long aLong) throws Exception {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Renders one native ad from adExpend. It tries NativeResponse, then NativeADDataRef, then
     * TTFeedAd, and records the impression and analytics for the first one present. Tapping any ad
     * area or the show button passes the click on, dismisses and tracks it; the close button only
     * dismisses and tracks. The dialog is returned unshown.
     */
    public Dialog showSingleBigAdDialog(AdExpend adExpend, String moduleName, String rewardCoin) {
        showLayout(R.layout.single_big_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        final AdPosition adPosition = adExpend.adPosition;
        int width = (int) (App.screenWidth * 5 / 6f);
        dialog.getWindow().getAttributes().width = width;
        TextView coinView = (TextView) dialog.findViewById(R.id.reward_coin);
        TextView rewardTitleView = (TextView) dialog.findViewById(R.id.reward_title);
        TextView adTitleView = (TextView) dialog.findViewById(R.id.native_title);
        View flNativeLayout = dialog.findViewById(R.id.fl_native_layout);
        ImageView adImageView = (ImageView) dialog.findViewById(R.id.native_main_image);
        View contentLayout = dialog.findViewById(R.id.rl_content);
        View continueReadBtn = dialog.findViewById(R.id.show_ad);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // A fixed 8 dp gap above the ad content, because this layout always shows the reward
        // header.
        contentLayoutParams.topMargin = (int) UnitUtils.dip2px(context, 8);
        rewardTitleView.setText(StringUtils.nullToEmpty(moduleName));
        coinView.setText(App.getResString(R.string.add_coin_value, rewardCoin));
        TextFontUtils.setWordColor(coinView, App.getColorRes(R.color.app_color), rewardCoin + "金币");
        String title = "";
        String imageUrl = null;
        NativeResponse baiduResponse = adExpend.baiduNativeResponse;
        NativeADDataRef gdtNativeADDataRef = adExpend.gdtNativeADDataRef;
        TTFeedAd ttFeedAd = adExpend.ttFeedAd;
        // Only the first non-null source is read, and the others are ignored even when they are
        // also set. If none is set, imageUrl stays null and the title stays empty.
        if (baiduResponse != null) {
            imageUrl = !TextUtils.isEmpty(baiduResponse.getImageUrl()) ? baiduResponse.getImageUrl() : baiduResponse.getIconUrl();
            // The first element of the pair that choosePair returns becomes the title.
            title = (String) AdUtils.choosePair(baiduResponse.getTitle(), baiduResponse.getDesc()).first;
        } else if (gdtNativeADDataRef != null) {
            imageUrl = !TextUtils.isEmpty(gdtNativeADDataRef.getImgUrl()) ? gdtNativeADDataRef.getImgUrl() : gdtNativeADDataRef.getIconUrl();
            title = (String) AdUtils.choosePair(gdtNativeADDataRef.getTitle(), gdtNativeADDataRef.getDesc()).first;
        } else if (ttFeedAd != null) {
            // TTFeedAd uses the first image in its list, and only when that image reports itself
            // valid; otherwise imageUrl stays null.
            if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                TTImage image = ttFeedAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    imageUrl = image.getImageUrl();
                }
            }
            title = (String) AdUtils.choosePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first;
        }
        // The image keeps a 1280:720 ratio across the dialog width minus 15 dp per side. For
        // example, 810 px wide gives 810 * 720 / 1280 = 455.6 px high.
        float imageWidth = width - UnitUtils.dip2px(context, 15) * 2;
        float imageHeight = imageWidth * 720 / 1280f;
        ArticleThumbUtils.applyExactSize(adImageView, imageWidth, imageHeight);
        // FIT_XY stretches the picture to fill exactly that box.
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(adImageView, imageUrl);
        adTitleView.setText(title);
        final ViewGroup dialogContent = (ViewGroup) dialog.findViewById(R.id.dialog_content);
        // NativeResponse and NativeADDataRef impressions are reported and tracked as adShow here,
        // at once. TTFeedAd reports its show through the listener registered below.
        if (baiduResponse != null) {
            baiduResponse.recordImpression(dialogContent);
            if (adPosition != null) {
                SensorParam.create().put("adPosition", adPosition.positionId).put("adType", "弹框大图").put("adSource", adPosition.channel).put("adResourceID", adPosition.appId).track("adShow");
            }
        } else if (gdtNativeADDataRef != null) {
            gdtNativeADDataRef.onExposured(dialogContent);
            if (adPosition != null) {
                SensorParam.create().put("adPosition", adPosition.positionId).put("adType", "弹框大图").put("adSource", adPosition.channel).put("adResourceID", adPosition.appId).track("adShow");
            }
        } else if (ttFeedAd != null) {
            // The same four views are passed as both the click views and the creative views.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(contentLayout);
            clickViews.add(adImageView);
            clickViews.add(flNativeLayout);
            clickViews.add(continueReadBtn);
            final List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(contentLayout);
            creativeViewList.add(adImageView);
            creativeViewList.add(flNativeLayout);
            creativeViewList.add(continueReadBtn);
            // Registration is posted rather than run inline. In this branch both other sources are
            // null, so clickCallback below takes no action and clicks are tracked only through the
            // registered listener.
            RunUtils.post(() -> registerTtFeedAd(ttFeedAd, dialogContent, clickViews, creativeViewList, adPosition));
        }
        // Effectively-final copy so the anonymous callback can use it.
        final NativeADDataRef finalGdtNativeADDataRef = gdtNativeADDataRef;
        // Passes a tap to NativeResponse or, if that is absent, to NativeADDataRef, then tracks
        // adClick. When neither is present it does nothing.
        Action1 clickCallback = new Action1() {
            @Override
            public void call(Object obj) {
                handleClick((View) obj);
            }

            public void handleClick(View v) {
                if (baiduResponse != null || finalGdtNativeADDataRef != null) {
                    if (baiduResponse != null) {
                        baiduResponse.handleClick(v);
                    } else if (finalGdtNativeADDataRef != null) {
                        finalGdtNativeADDataRef.onClicked(v);
                    }
                    if (adPosition != null) {
                        SensorParam.create().put("adPosition", adPosition.positionId).put("adType", "弹框大图").put("adSource", adPosition.channel).put("adResourceID", adPosition.appId).track("adClick");
                    }
                }
            }
        };
        contentLayout.setOnClickListener(v -> onAdContentClick(clickCallback, v));
        adImageView.setClickable(true);
        adImageView.setOnClickListener(v -> onAdImageClick(clickCallback, v));
        flNativeLayout.setOnClickListener(v -> onAdLayoutClick(clickCallback, v));
        continueReadBtn.setOnClickListener(v -> onAdShowClick(clickCallback, moduleName, v));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> onAdIgnoreClick(moduleName, v));
        }
        return dialog;
    }

    /**
     * Hands the container and views to TTFeedAd. Its click and show callbacks log adClick and
     * adShow with the same position fields as the other sources.
     */
    private void registerTtFeedAd(TTFeedAd ttFeedAd, ViewGroup dialogContent, List<View> clickViews, List<View> creativeViewList, AdPosition adPosition) {
        ttFeedAd.registerViewForInteraction(dialogContent, clickViews, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId).put("adType", "弹框大图").put("adSource", adPosition.channel).put("adResourceID", adPosition.appId).track("adClick");
                }
            }

            // Creative clicks are not tracked separately.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId).put("adType", "弹框大图").put("adSource", adPosition.channel).put("adResourceID", adPosition.appId).track("adShow");
                }
            }
        });
    }

    /**
     * The content, layout and show-button handlers pass the click on before dismissing, while the
     * image handler below dismisses first. In both orders the tapped view still reaches the ad.
     */
    private void onAdContentClick(Action1 clickCallback, View v) {
        clickCallback.call(v);
        dismiss();
    }

    private void onAdImageClick(Action1 clickCallback, View v) {
        dismiss();
        clickCallback.call(v);
    }

    private void onAdLayoutClick(Action1 clickCallback, View v) {
        clickCallback.call(v);
        dismiss();
    }

    /**
     * Besides passing the click on, logs task_click with moduleName and a fixed suffix.
     */
    private void onAdShowClick(Action1 clickCallback, String moduleName, View v) {
        clickCallback.call(v);
        dismiss();
        SensorParam.create().put("position", "弹框").put("task_name", moduleName + "查看").track("task_click");
    }

    /**
     * Only dismisses and tracks; no click reaches the ad.
     */
    private void onAdIgnoreClick(String moduleName, View v) {
        dismiss();
        SensorParam.create().put("position", "弹框").put("task_name", moduleName + "忽略").track("task_click");
    }

    /**
     * Smaller native ad dialog for NativeADDataRef or NativeResponse, checked in that order; a
     * TTFeedAd alone leaves the views at their layout defaults. The reward header appears only
     * when rewardCoin is non-empty. Taps on the content or the show button pass the click on and
     * then dismiss. The dialog is returned unshown.
     */
    public Dialog showSingleAdDialog(AdExpend adExpend, String rewardCoin) {
        showLayout(R.layout.single_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        int width = (int) (App.screenWidth * 5 / 6f);
        dialog.getWindow().getAttributes().width = width;
        View rewardTitleLayout = dialog.findViewById(R.id.reward_title_layout);
        TextView coinView = (TextView) dialog.findViewById(R.id.reward_coin);
        TextView adTitleView = (TextView) dialog.findViewById(R.id.native_title);
        ImageView adImageView = (ImageView) dialog.findViewById(R.id.native_main_image);
        View contentLayout = dialog.findViewById(R.id.rl_content);
        View continueReadBtn = dialog.findViewById(R.id.show_ad);
        // With a reward, the content gets an 8 dp top margin under the visible header. Without
        // one, the header is gone and the margin grows to 12 dp.
        if (!TextUtils.isEmpty(rewardCoin)) {
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.topMargin = (int) UnitUtils.dip2px(context, 8);
            rewardTitleLayout.setVisibility(View.VISIBLE);
            coinView.setText(App.getResString(R.string.add_coin_value, rewardCoin));
            TextFontUtils.setWordColor(coinView, App.getColorRes(R.color.app_color), rewardCoin + "金币");
        } else {
            rewardTitleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.topMargin = (int) UnitUtils.dip2px(context, 12);
        }
        if (adExpend.gdtNativeADDataRef != null) {
            NativeADDataRef gdt = adExpend.gdtNativeADDataRef;
            String imageUrl = !TextUtils.isEmpty(gdt.getImgUrl()) ? gdt.getImgUrl() : gdt.getIconUrl();
            ImageLoaderHelper.getInstance().displayPlaceholderImage(adImageView, imageUrl);
            String title = gdt.getTitle();
            // Same rule as elsewhere: the title wins only when it is strictly longer than desc,
            // and desc wins on a tie.
            if (!TextUtils.isEmpty(gdt.getTitle()) && !TextUtils.isEmpty(gdt.getDesc())) {
                if (gdt.getTitle().length() > (gdt.getDesc().length())) {
                    title = gdt.getTitle();
                } else {
                    title = gdt.getDesc();
                }
            }
            adTitleView.setText(title);
            // Exposure is reported while the dialog is being built, before it is shown.
            gdt.onExposured(dialog.findViewById(R.id.dialog_content));
            contentLayout.setOnClickListener(v -> onGdtContentClick(gdt, v));
            continueReadBtn.setOnClickListener(v -> onGdtShowClick(gdt, v));
        } else if (adExpend.baiduNativeResponse != null) {
            final NativeResponse ad = adExpend.baiduNativeResponse;
            String imageUrl = !TextUtils.isEmpty(ad.getImageUrl()) ? ad.getImageUrl() : ad.getIconUrl();
            ImageLoaderHelper.getInstance().displayPlaceholderImage(adImageView, imageUrl);
            String title = ad.getTitle();
            if (!TextUtils.isEmpty(ad.getTitle()) && !TextUtils.isEmpty(ad.getDesc())) {
                if (ad.getTitle().length() > (ad.getDesc().length())) {
                    title = ad.getTitle();
                } else {
                    title = ad.getDesc();
                }
            }
            adTitleView.setText(title);
            ad.recordImpression(dialog.findViewById(R.id.dialog_content));
            contentLayout.setOnClickListener(v -> onBaiduShowContentClick(ad, v));
            continueReadBtn.setOnClickListener(v -> onBaiduShowClick(ad, v));
        }
        return dialog;
    }

    /**
     * These four handlers pass the click to the ad first and only then dismiss.
     */
    private void onGdtContentClick(NativeADDataRef gdt, View v) {
        gdt.onClicked(v);
        dismiss();
    }

    private void onGdtShowClick(NativeADDataRef gdt, View v) {
        gdt.onClicked(v);
        dismiss();
    }

    private void onBaiduShowContentClick(NativeResponse ad, View v) {
        ad.handleClick(v);
        dismiss();
    }

    private void onBaiduShowClick(NativeResponse ad, View v) {
        ad.handleClick(v);
        dismiss();
    }

    /**
     * 弹窗登出提示
     */
    public void showLogoutDialog(final Activity activity, final Map<String, String> map, Runnable runnable) {
        // map supplies the image under img and, for the image tap, the jump_type and url entries.
        // The close text view runs runnable.
        showLayout(R.layout.dialog_logout);
        final GlideImageView imageView = (GlideImageView) dialog.findViewById(R.id.imageView);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> onLogoutCloseClick(runnable, v));
        // Shows the default drawable while the image loads or if it fails.
        imageView.load(map.get("img"), R.drawable.img_default);
        imageView.setOnClickListener(v -> onLogoutImageClick(map, activity, v));
        // Shown only while activity is not finishing; the dialog is built either way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void onLogoutCloseClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * jump_type 0 opens url in a WebViewFragment through MoreActivity. Any other parsed value just
     * dismisses.
     */
    private void onLogoutImageClick(Map map, Activity activity, View v) {
        int jumpType = BaseDataParse.parseInt((String) map.get("jump_type"));
        if (jumpType == 0) {
            Bundle args = new Bundle();
            args.putString("url", (String) map.get("url"));
            MoreActivity.startFragment(activity, WebViewFragment.class, args);
        }
        dismiss();
    }

    /**
     * 分享提示框
     */
    public void showWechatShareHintDialog(final DialogCallBackListener listener) {
        // The prompt and button texts come from preferences 189 and 190 when those are set;
        // otherwise the layout texts stay. The switch reflects preference 180 and writes it back
        // on every change. The listener receives nulls on any dismissal, whether from the button
        // or from back.
        showLayout(R.layout.dialog_wehchat_share_hint);
        if (dialog == null || context == null) {
            return;
        }
        TextView tv = (TextView) dialog.findViewById(R.id.tv_prompt);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        String prompt = PrefernceUtils.getString(189);
        String sure = PrefernceUtils.getString(190);
        if (!TextUtils.isEmpty(prompt)) {
            tv.setText(prompt);
        }
        if (!TextUtils.isEmpty(sure)) {
            tv_sure.setText(sure);
        }
        SwitchView switchView = (SwitchView) dialog.findViewById(R.id.not_show_next);
        // Defaults to unchecked when preference 180 has never been stored.
        switchView.setChecked(PrefernceUtils.getBooleanOrDefault(180, false));
        switchView.setOnCheckedChangeListener(CustomDialog::onNotShowNextChanged);
        tv_sure.setOnClickListener(this::onShareSureClick);
        // Installed as a dismiss listener, not a button handler, so every way of closing reaches
        // the caller.
        dialog.setOnDismissListener(di -> onShareDismiss(listener, di));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private static void onNotShowNextChanged(SwitchView view, boolean isChecked) {
        PrefernceUtils.putBoolean(180, isChecked);
    }

    private void onShareSureClick(View v) {
        this.dismiss();
    }

    private static void onShareDismiss(DialogCallBackListener listener, DialogInterface dialog1) {
        if (listener != null) {
            listener.callBack(null, null);
        }
    }

    /**
     * 阅读赚钱提示
     */
    public void showLuckyBagHintDialog(final String coinValue, String prompt, boolean isContinueRead) {
        // Shows +coinValue coins with a formatted prompt. With isContinueRead the button only
        // closes; otherwise it closes and then switches MainActivity to the task center.
        showLayout(R.layout.dialog_lucky_bag_hint);
        if (dialog == null || context == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is five sixths minus one fourteenth of the screen. For 1080 px: 900 - 77.14 =
        // 822.86, truncated to 822.
        int width = (int) (App.screenWidth * 5 / 6f - App.screenWidth * 1 / 14f);
        lp.width = width;
        TextView rewardView = (TextView) dialog.findViewById(R.id.reward_score);
        TextView rewardPrompt = (TextView) dialog.findViewById(R.id.reward_prompt);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.tv_sure);
        sureBtn.setText(isContinueRead ? "继续阅读" : "去做其他任务");
        LinearLayout luckyBagLayout = (LinearLayout) dialog.findViewById(R.id.lucky_bag_layout);
        sureBtn.getLayoutParams().width = width;
        luckyBagLayout.getLayoutParams().width = width;
        // The height follows the width by a fixed factor; 822 px wide gives 854 px.
        luckyBagLayout.getLayoutParams().height = (int) (width * 1.039604F);
        rewardView.setText("+" + coinValue + "金币");
        // toSpannedSafe renders prompt as styled text rather than raw markup.
        rewardPrompt.setText(StringUtils.toSpannedSafe(prompt));
        sureBtn.setOnClickListener(v -> onLuckyBagSureClick(isContinueRead, v));
        dialog.setOnDismissListener(CustomDialog::onEmptyDismiss);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
        dialog.show();
    }

    private void onLuckyBagSureClick(boolean isContinueRead, View v) {
        dismiss();
        if (!isContinueRead) {
            // Starts MainActivity, then posts a CheckTapEvent with TASK_CENTER on the bus.
            context.startActivity(new Intent(context, MainActivity.class));
            BusProvider.post(new CheckTapEvent("TASK_CENTER"));
        }
    }

    /**
     * 激励任务弹窗提示
     */
    public Dialog showInspireTodoTaskDialog(String content, final String url, String title) {
        // Returned unshown at four fifths of the screen width. Needs a non-null context, because
        // dialog is used right after showLayout with no early return.
        showLayout(R.layout.dialog_inspire_todo_task);
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 4 / 5f);
        TextView gainQuestion = (TextView) dialog.findViewById(R.id.content);
        TextView todoTask = (TextView) dialog.findViewById(R.id.todo_task);
        TextView incomeDetail = (TextView) dialog.findViewById(R.id.income_detail);
        gainQuestion.setText(StringUtils.toSpannedSafe(content));
        // An empty title keeps the layout's button text, but the raw title is still passed to the
        // web page below.
        if (!TextUtils.isEmpty(title)) {
            todoTask.setText(title);
        }
        todoTask.setOnClickListener(v -> onTodoTaskClick(url, title, v));
        incomeDetail.setOnClickListener(this::onIncomeDetailClick);
        return dialog;
    }

    /**
     * Dismisses first, then opens url signed by NetWorkConfig.buildSignedUrl in a WebViewFragment.
     */
    private void onTodoTaskClick(String url, String title, View v) {
        dismiss();
        String url_s = NetWorkConfig.buildSignedUrl(url);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url_s);
        MoreActivity.startFragment(context, WebViewFragment.class, args);
    }

    private void onIncomeDetailClick(View v) {
        dismiss();
        Bundle args = new Bundle();
        args.putString("title", "收支明细");
        // A fixed wallet path, signed the same way as the task URL.
        args.putString("url", NetWorkConfig.buildSignedUrl("/html/vue/myWallet/index.html"));
        MoreActivity.startFragment(context, WebViewFragment.class, args);
    }

    /**
     * Full-height prompt that outside taps can cancel. The title is rendered as styled text and,
     * when moduleCoin is set, its coin amount is coloured. The continue button is hidden when
     * buttonText is empty, and the dialog closes itself after five seconds if it is still showing.
     */
    public void showArticlePromptDialog(String moduleCoin, String title, String buttonText, Runnable runnable) {
        showLayout(R.layout.dialog_article_prompt_1);
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(true);
        if (dialog == null || context == null) {
            return;
        }
        TextView rewardTitleView = (TextView) dialog.findViewById(R.id.reward_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        View rewardLayout = dialog.findViewById(R.id.ll_reward);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_des);
        TextView okBtn = (TextView) dialog.findViewById(R.id.button_1);
        View closeView = dialog.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(this::onArticlePromptCloseClick);
        }
        tvTitle.setText(StringUtils.toSpannedSafe(title));
        if (!TextUtils.isEmpty(moduleCoin)) {
            TextFontUtils.setWordColor(tvTitle, App.getColorRes(R.color.app_color), moduleCoin + "金币");
        }
        // The button still gets default text even when it is hidden.
        okBtn.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        okBtn.setText(TextUtils.isEmpty(buttonText) ? "继续赚钱" : buttonText);
        okBtn.setOnClickListener(v -> onArticlePromptContinueClick(runnable, v));
        // The subscription is not kept. dismissArticlePrompt checks isShowing, so if the dialog
        // was already closed when the timer fires, nothing happens.
        Observable.timer(5, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>(this::dismissArticlePrompt));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onArticlePromptCloseClick(View v) {
        this.dismiss();
    }

    private void onArticlePromptContinueClick(Runnable runnable, View v) {
        dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }

    private void dismissArticlePrompt(Long aLong) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the reward amount, first-reward text and title as styled text, with a fixed continue
     * label. Continue dismisses and then runs runnable; close only dismisses.
     */
    public void showFirstRewardReadPromptDialog(String rewardCoin, String firstReward, String title, Runnable runnable) {
        showLayout(R.layout.dialog_first_reward_read_prompt);
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 4 / 5f);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog == null || context == null) {
            return;
        }
        TextView rewardTitleView = (TextView) dialog.findViewById(R.id.reward_title);
        TextView rewardFirstView = (TextView) dialog.findViewById(R.id.reward_first_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView okBtn = (TextView) dialog.findViewById(R.id.button_1);
        View closeView = dialog.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(this::onFirstRewardCloseClick);
        }
        // Concatenation turns a null rewardCoin into the literal text null.
        rewardTitleView.setText(StringUtils.toSpannedSafe("奖励" + rewardCoin + "金币"));
        rewardFirstView.setText(StringUtils.toSpannedSafe(firstReward));
        tvTitle.setText(StringUtils.toSpannedSafe(title));
        okBtn.setText("继续任务");
        okBtn.setOnClickListener(v -> onFirstRewardContinueClick(runnable, v));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onFirstRewardCloseClick(View v) {
        this.dismiss();
    }

    private void onFirstRewardContinueClick(Runnable runnable, View v) {
        dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Variant whose background image and button label depend on isVideo. The coin amount inside
     * firstTitle is coloured and scaled by 1.4. The plus sign and the firstReward row are hidden
     * together when firstReward is empty.
     */
    public void showFirstRewardReadPrompt1Dialog(boolean isVideo, String rewardCoin, String firstTitle, String firstReward, String title, String hintText, Runnable runnable) {
        showLayout(R.layout.dialog_first_reward_read_prompt_1);
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 4 / 5f);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog == null || context == null) {
            return;
        }
        ImageView ivBg = (ImageView) dialog.findViewById(R.id.first_reward_read_bg);
        TextView rewardTitleView = (TextView) dialog.findViewById(R.id.reward_title);
        TextView tvFirstPlus = (TextView) dialog.findViewById(R.id.first_reward_read_plus);
        TextView rewardFirstView = (TextView) dialog.findViewById(R.id.reward_first_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tv_des);
        TextView okBtn = (TextView) dialog.findViewById(R.id.button_1);
        View closeView = dialog.findViewById(R.id.iv_close);
        if (isVideo) {
            ivBg.setImageResource(R.drawable.first_reward_read_video);
            okBtn.setText("继续观看赚钱");
        } else {
            ivBg.setImageResource(R.drawable.first_reward_read_article_bg);
            okBtn.setText("继续阅读赚钱");
        }
        rewardTitleView.setText(StringUtils.toSpannedSafe(firstTitle));
        TextFontUtils.setWordColor(rewardTitleView, App.getColorRes(R.color.earn_coin_red), rewardCoin);
        TextFontUtils.setWordSize(rewardTitleView, 1.4f, rewardCoin);
        // A non-empty firstReward makes the plus sign visible; the firstReward view itself keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(firstReward)) {
            tvFirstPlus.setVisibility(View.VISIBLE);
            rewardFirstView.setText(StringUtils.toSpannedSafe(firstReward));
        } else {
            tvFirstPlus.setVisibility(View.GONE);
            rewardFirstView.setVisibility(View.GONE);
        }
        tvTitle.setText(StringUtils.toSpannedSafe(title));
        tvDesc.setText(StringUtils.toSpannedSafe(hintText));
        if (closeView != null) {
            closeView.setOnClickListener(this::onFirstRewardPrompt1CloseClick);
        }
        okBtn.setOnClickListener(v -> onFirstRewardPrompt1ContinueClick(runnable, v));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onFirstRewardPrompt1CloseClick(View v) {
        this.dismiss();
    }

    private void onFirstRewardPrompt1ContinueClick(Runnable runnable, View v) {
        dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }

    public void showAdPositionDialog(final AdPosition adPosition, final Action0 action0) {
        showLayout(R.layout.dialog_first_reward_read_prompt_1);
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(false);
        if (dialog == null || context == null) {
            return;
        }
    }

    /**
     * Fetches the home popup. Any center_popup is passed to action first. The popup dialog is then
     * shown if shouldShowHomePopup allows it or no listener was given; otherwise the listener is
     * called with nulls.
     */
    public void requestHomePopup(DialogCallBackListener listener, Action1<HomePopup> action) {
        RestApi.getApiService().popup().compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>(basemodel -> onHomePopupResponse(action, listener, basemodel)));
    }

    private void onHomePopupResponse(Action1<HomePopup> action, DialogCallBackListener listener, BaseResponseModel<HomePopup> basemodel) throws Exception {
        if (basemodel != null && basemodel.getItems() != null) {
            if (basemodel.getItems().center_popup != null) {
                if (action != null) {
                    action.call(basemodel.getItems().center_popup);
                }
            }
        }
        // An empty user id is passed, so the preference keys that shouldShowHomePopup builds carry
        // no user part.
        boolean incentiveShow = shouldShowHomePopup(basemodel, "");
        // With a null listener the dialog path is taken even when shouldShowHomePopup returned
        // false, but only if items exist.
        if (incentiveShow || listener == null) {
            if (basemodel != null && basemodel.getItems() != null) {
                showHomePopupDialog(basemodel.getItems());
            }
        } else {
            listener.callBack(null, null);
        }
    }

    /**
     * Decides whether the popup may show. An empty image always fails. pop_type 0 passes only when
     * SPK.isNewDayCheck returns true for its key. pop_type 2 passes once per update_time and
     * userId, and records that on the first pass. Every other pop_type passes whenever an image is
     * set.
     */
    public boolean shouldShowHomePopup(BaseResponseModel<HomePopup> basemodel, String userId) {
        if (basemodel != null && basemodel.getItems() != null) {
            HomePopup homePopup = basemodel.getItems();
            if (homePopup == null) return false;
            if (TextUtils.isEmpty(homePopup.image)) return false;
            if (homePopup.pop_type == 0 && !SPK.isNewDayCheck("prompt_home_popup" + userId, false)) {
                return false;
            }
            if (homePopup.pop_type == 2) {
                if (SP2Util.getBoolean(homePopup.update_time + userId, false)) {
                    return false;
                }
                // The flag is written when the decision is made, not when the dialog is displayed,
                // so a second call with the same update_time returns false.
                SP2Util.putBoolean(homePopup.update_time + userId, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Image-only prompt; nothing happens when imageUrl or url is empty. Tapping the image runs
     * handleJumpType with the given settings and then dismisses. Tapping the surrounding container
     * only dismisses.
     */
    public void showFirstPromptDialog(String imageUrl, final String url, final int jumpType, final String param) {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(url)) {
            return;
        }
        showLayout(R.layout.dialog_first_prompt);
        ImageView ivActivity = (ImageView) dialog.findViewById(R.id.iv_activity);
        // The image box is sized from a 580 by 770 reference.
        ArticleThumbUtils.setThumbSize(ivActivity, 580, 770, true);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(ivActivity, imageUrl);
        ivActivity.setOnClickListener(v -> onFirstPromptClick(url, jumpType, param, v));
        View rl_container = dialog.findViewById(R.id.rl_container);
        rl_container.setOnClickListener(v -> onFirstPromptContainerClick(v));
        dialog.setCanceledOnTouchOutside(true);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onFirstPromptClick(String url, int jumpType, String param, View v) {
        handleJumpType(context, url, jumpType, param);
        dismiss();
    }

    private void onFirstPromptContainerClick(View v) {
        dismiss();
    }

    /**
     * 请求权限弹窗
     */
    public Dialog showRequestPermissionsDialog(Action0 action) {
        // action must be non-null, since agree calls it without a check. Agree does not dismiss,
        // so closing the returned dialog is up to the caller.
        showLayout(R.layout.dialog_request_permissions);
        dialog.findViewById(R.id.agree).setOnClickListener(v -> onPermissionAgreeClick(action, v));
        return dialog;
    }

    private static void onPermissionAgreeClick(Action0 action, View v) {
        action.call();
    }

    /**
     * 显示隐私协议弹窗
     */
    public Dialog showPrivacyAgreementDialog(final Activity activity, final Action0 action) {
        // Consent dialog that back and outside taps cannot cancel. Two clickable spans open the
        // service agreement and the privacy policy. Refusing only shows a toast and leaves the
        // dialog open; agreeing dismisses, stores reg_protocol_hint as true and runs action.
        showLayout(R.layout.dialog_privacy_agreement_hint);
        TextView title2 = (TextView) dialog.findViewById(R.id.title_2);
        TextView privacyText = (TextView) dialog.findViewById(R.id.privacy_agreement_text);
        View notAgree = dialog.findViewById(R.id.not_agree);
        View agree = dialog.findViewById(R.id.agree);
        title2.setText("我们依据最新的法律，向您说明" + App.getResString(R.string.app_name) + "软件的隐私政策，特向您推送本提示，请您阅读并充分理解相关条款");
        // Each span is matched by its bracketed title within the text already in privacyText.
        TextFontUtils.setClickSpan(privacyText, v -> openServiceAgreement(activity, v), App.getColorRes(R.color.color_4cb5ff), "《服务协议》");
        TextFontUtils.setClickSpan(privacyText, v -> openPrivacyPolicy(activity, v), App.getColorRes(R.color.color_4cb5ff), "《隐私政策》");
        // A transparent highlight stops a coloured box from appearing when a span is tapped.
        privacyText.setHighlightColor(App.getColorRes(android.R.color.transparent));
        notAgree.setOnClickListener(v -> onPrivacyNotAgreeClick(activity, v));
        agree.setOnClickListener(v -> onPrivacyAgreeClick(action, v));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void openServiceAgreement(Activity activity, View v) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.SERVICE_AGREEMENT_URL);
        MoreActivity.startFragment(activity, WebViewFragment.class, args);
    }

    private static void openPrivacyPolicy(Activity activity, View v) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.PRIVACY_POLICY_URL);
        MoreActivity.startFragment(activity, WebViewFragment.class, args);
    }

    /**
     * The toast is skipped when the activity is null or finishing.
     */
    private static void onPrivacyNotAgreeClick(Activity activity, View v) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showToastAsync("请你同意授权，否则无法使用" + App.getResString(R.string.app_name) + "APP功能");
        }
    }

    private void onPrivacyAgreeClick(Action0 action, View v) {
        dismiss();
        // Consent is saved before action runs, so code inside action already sees the flag set.
        SP2Util.putBoolean("reg_protocol_hint", true);
        if (action != null) {
            action.call();
        }
    }

    /**
     * 处理跳转类型
     *
     * @param param jumpType 为0(打开网页)时的json参数
     */
    public static void handleJumpType(Context context, String url, final int jumpType, String param) {
        // Values outside 0 to 4 match no case and do nothing. Cases 1 to 3 start MainActivity and
        // post a CheckTapEvent naming the tab.
        switch (jumpType) {
            case 0: // 打开网页
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("title", "");
                args.putString("url", url);
                // param is read as a JSON map. Keys it lacks give null from get, and that null is
                // passed on to openWebPage.
                Map<String, String> paramMap = JsonUtils.toMap(param);
                String task_id = paramMap.get("task_id");
                String hot_id = paramMap.get("hot_id");
                String record_time = paramMap.get("record_time");
                String is_show_time_record = paramMap.get("is_show_time_record");
                String is_reward_read = paramMap.get("is_reward_read");
                String need_slide = paramMap.get("need_slide");
                String url_type = paramMap.get("url_type");
                String baidu_appid = paramMap.get("baidu_appid");
                int need_param = BaseDataParse.parseInt(paramMap.get("need_param"));
                // Signing is requested only when need_param parses to exactly 1.
                boolean isNeedSign = 1 == need_param;
                // _type stays 0 unless the key is present.
                int _type = 0;
                if (paramMap.containsKey("_type")) {
                    _type = BaseDataParse.parseInt(paramMap.get("_type"));
                }
                // A url containing the task center path is never opened as a web page. It switches
                // MainActivity to the task center tab instead, and param is ignored.
                if (url.contains("/html/vue/taskCenter/index.html")) {
                    context.startActivity(new Intent(context, MainActivity.class));
                    BusProvider.post(new CheckTapEvent("TASK_CENTER"));
                } else {
                    WebViewFragment.openWebPage(context, url, task_id, hot_id, record_time, is_show_time_record, is_reward_read, need_slide, url_type, isNeedSign, _type, baidu_appid);
                }
                break;
            case 1: // 首页
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("HOME"));
                break;
            case 2: // 任务中心
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("TASK_CENTER"));
                break;
            case 3: // 我的
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("USER_CENTER"));
                break;
            case 4: // 提现
                // Opens withdrawals when a user is logged in, otherwise redirects to login.
                if (App.isLoggedIn()) {
                    context.startActivity(new Intent(context, WithdrawalsActivity.class));
                } else {
                    LoginHelper.redirectToLogin(context, null);
                }
                break;
        }
    }

    /**
     * 显示登录后再领赚钱弹窗
     */
    public Dialog showLoginToRewardDialog(Runnable runnable) {
        // Returned unshown at four fifths of the screen width. Login dismisses, sends the user to
        // the login flow, and runs runnable from its callback.
        showLayout(R.layout.login_to_reward_dialog);
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 4 / 5f);
        View toLogin = dialog.findViewById(R.id.to_login);
        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> onLoginRewardCloseClick(v));
        toLogin.setOnClickListener(v -> onLoginRewardLoginClick(runnable, v));
        return dialog;
    }

    private void onLoginRewardCloseClick(View v) {
        dismiss();
    }

    /**
     * Dismisses before redirecting, so the dialog is not left behind the login screen.
     */
    private void onLoginRewardLoginClick(final Runnable runnable, View v) {
        dismiss();
        LoginHelper.redirectToLogin(context, status -> onLoginResult(runnable, status));
    }

    /**
     * The login status is ignored; runnable runs for any result the callback delivers.
     */
    private static void onLoginResult(Runnable runnable, boolean s) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 文章阅读奖励完成弹窗
     */
    public Dialog showArticleRewardCompleteDialog() {
        // Returned unshown; outside taps cancel it.
        showLayout(R.layout.dialog_article_reward_complete);
        dialog.getWindow().getAttributes().width = (int) (App.screenWidth * 4 / 5f);
        View toLogin = dialog.findViewById(R.id.to_login);
        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> onRewardCompleteCloseClick(v));
        toLogin.setOnClickListener(v -> onRewardCompleteLoginClick(v));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void onRewardCompleteCloseClick(View v) {
        dismiss();
    }

    /**
     * The view named to_login here does no login. It dismisses and switches MainActivity to the
     * task center tab.
     */
    private void onRewardCompleteLoginClick(View v) {
        dismiss();
        context.startActivity(new Intent(context, MainActivity.class));
        BusProvider.post(new CheckTapEvent("TASK_CENTER"));
    }

    //******************绑定界面语音验证码********************

    /**
     * 绑定页-语音验证
     */
    public void showBindPhoneVoiceDialog(Runnable runnable) {
        // Voice verification for the current user's phone. The send button asks for a voice code
        // and, on success, stays disabled during a 90 second countdown. The next button checks the
        // typed code and runs runnable once the server confirms it. Requires App.getCurrentUser()
        // to be non-null.
        showLayout(R.layout.activity_complete_bind_phone_voice);
        // Replaced on each call, and shared by the send and verify requests below.
        progressDialog = new MyProgressDialog(context, R.string.check_mobile_and_send_sms);
        ViewHolderSend viewHolder = new ViewHolderSend(dialog);
        // Runs 90000 ms in 1000 ms steps, so the label counts down from about 90 seconds. onFinish
        // then restores the app colour, the original text and the enabled state.
        final CountDownTimer second = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                viewHolder.nodeAuthCodeTextView.setText(App.getResString(R.string.resend_code, millisUntilFinished / 1000));
            }

            public void onFinish() {
                viewHolder.nodeAuthCodeTextView.getDelegate().setBackgroundColor(App.getColorRes(R.color.app_color));
                viewHolder.nodeAuthCodeTextView.setText(R.string.get_check_code);
                viewHolder.nodeAuthCodeTextView.setEnabled(true);
            }
        };
        String mobile = App.getCurrentUser().mobile;
        viewHolder.toSendMobile.setText(mobile);
        // A server description, parsed as HTML, replaces the prompt. Without one, the layout
        // prompt stays and a fixed number inside it is coloured blue.
        if (!TextUtils.isEmpty(ConfigExplainModel.get().send_sms_desc)) {
            viewHolder.tvPrompt.setText(Html.fromHtml(ConfigExplainModel.get().send_sms_desc));
        } else {
            TextFontUtils.setWordColor(viewHolder.tvPrompt, App.getColorRes(R.color.blue), "12590");
        }
        // The timer is created once here and reused on every send, so a new success restarts the
        // same countdown.
        viewHolder.nodeAuthCodeTextView.setOnClickListener(v -> onSendVoiceCodeClick(viewHolder, second, mobile, v));
        viewHolder.nextText.setOnClickListener(v -> onVerifyCodeClick(viewHolder, runnable, v));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * The message is set before show, because the same progressDialog is reused with different
     * texts.
     */
    private void onSendVoiceCodeClick(ViewHolderSend viewHolder, CountDownTimer second, String mobile, View v) {
        progressDialog.setMessage("发送验证码中...");
        progressDialog.show();
        // Sends mobile plus two fixed arguments to sms_check_code_2; the result comes back through
        // one of the two callbacks below.
        RxHttp.call(context, "sms_check_code_2", (response) -> onSendVoiceCodeResponse(viewHolder, second, response), (err, e) -> onSendVoiceCodeError(err, e), mobile, "cgpass", "voice");
    }

    private void onSendVoiceCodeResponse(ViewHolderSend viewHolder, CountDownTimer second, HttpResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On success it shows a toast, turns the button grey, disables it, and starts the
        // countdown whose onFinish re-enables it.
        if (response.success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showToastAsync("发送成功");
            viewHolder.nodeAuthCodeTextView.getDelegate().setBackgroundColor(App.getColorRes(R.color.dark_gray));
            viewHolder.nodeAuthCodeTextView.setEnabled(false);
            second.start();
        } else {
            String errorMsg = response.message;
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToastAsync(errorMsg);
            }
        }
    }

    /**
     * Transport failures hide the spinner and show the exception message, when it has one.
     */
    private void onSendVoiceCodeError(boolean err, HttpException e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String errorMsg = e.message;
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToastAsync(errorMsg);
        }
    }

    /**
     * Empty input gets a toast and a shake, and nothing is sent. Otherwise the code goes to
     * checkMsn.
     */
    private void onVerifyCodeClick(ViewHolderSend viewHolder, Runnable runnable, View v) {
        String authCode = viewHolder.nodeAuthCodeEdit.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToastAsync("请输入验证码");
            AnimationUtils.shakeView(context, viewHolder.nodeAuthCodeEdit);
            return;
        }
        progressDialog.setMessage("验证中...");
        progressDialog.show();
        // Errors go to onVerifyCodeError; both paths hide the spinner.
        RestApi.getApiService().checkMsn(authCode).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>(response -> onVerifyCodeResponse(runnable, response), this::onVerifyCodeError));
    }

    /**
     * check == 1 means the code passed: dismiss, then run runnable, which must be non-null. Any
     * other value keeps the dialog open with an error toast. items must be a CheckSn.
     */
    private void onVerifyCodeResponse(Runnable runnable, BaseResponseModel basem) throws Exception {
        progressDialog.dismiss();
        CheckSn checkSn = (CheckSn) basem.getItems();
        if (checkSn.check == 1) {
            dismiss();
            runnable.run();
        } else {
            ToastUtils.showToastAsync("验证码错误");
        }
    }

    /**
     * Failures only hide the spinner and log; no toast is shown and the dialog stays open for
     * another try.
     */
    private void onVerifyCodeError(Throwable err) throws Exception {
        progressDialog.dismiss();
        Logcat.error(err, "submitOpenInstallfrom error");
    }

    /**
     * Views of the voice verification layout. ButterKnife.bind fills these package-private fields
     * through CustomDialog$ViewHolderSend_ViewBinding, using the dialog's window as the source.
     */
    static class ViewHolderSend {
        TextView toSendMobile;
        TextView tvPrompt;
        EditText nodeAuthCodeEdit;
        RoundButton nodeAuthCodeTextView;
        RoundButton nextText;

        ViewHolderSend(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    //*******************首页弹窗**********************

    public Dialog showHomePopupDialog(HomePopup homePopup) {
        // Shows the popup image sized from the screen width, and shows the dialog itself only when
        // context is an Activity that is not finishing. Image taps route by jump_type and
        // web_type; the container dismisses.
        showLayout(R.layout.dialog_first_prompt);
        if (dialog == null || context == null) {
            return null;
        }
        GlideImageView ivActivity = (GlideImageView) dialog.findViewById(R.id.iv_activity);
        // The width leaves 48 dp on each side and the height keeps a 56:65 ratio. For a 1080 px
        // screen at 3x density: 1080 - 288 = 792 px wide and 919.3 px high, cast to 919.
        float imageWidth = App.screenWidth - UnitUtils.dip2px(App.getAppContext(), 48) * 2;
        float imageHeight = imageWidth * 65 / 56f;
        ivActivity.apply(new RequestOptions().override((int) imageWidth, (int) imageHeight)).load(homePopup.image, R.drawable.img_default);
        ivActivity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float x = ivActivity.getX();
                float y = ivActivity.getY();
            }
        });
        // The image handler dismisses after routing, whichever branch it takes.
        ivActivity.setOnClickListener(v -> onHomePopupClick(homePopup, v));
        View rlContainer = dialog.findViewById(R.id.rl_container);
        rlContainer.setOnClickListener(this::onHomePopupCloseClick);
        // Outside taps also close the popup, as does tapping the container.
        dialog.setCanceledOnTouchOutside(true);
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * jump_type 0 with a url opens it by web_type: 0 in an in-app titled web view, 1 in
     * WebAdFragment, 2 through an ACTION_VIEW intent. jump_type 2 opens the invite page after a
     * login check. The dialog is dismissed in every case, including jump types that take no
     * action.
     */
    private void onHomePopupClick(HomePopup homePopup, View v) {
        if (homePopup.jump_type == 0 && !TextUtils.isEmpty(homePopup.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", homePopup.url);
            // web_type 0 casts context to FragmentActivity.
            if (homePopup.web_type == 0) {
                MyFragment.openWebViewWithTitle((FragmentActivity) context, "", homePopup.url);
            } else if (homePopup.web_type == 1) {
                MoreActivity.startFragment(context, WebAdFragment.class, bundle);
            } else if (homePopup.web_type == 2) {
                RunUtils.runOnUiThread(() -> {
                    openPopupUrl(homePopup);
                });
            }
        } else if (homePopup.jump_type == 1) {
        } else if (homePopup.jump_type == 2) {
            // The login result flag is passed on, but openInvitePage opens the page whenever the
            // callback fires.
            LoginHelper.checkLogin(context, (success) -> openInvitePage(success));
        }
        dismiss();
    }

    /**
     * Any app that handles ACTION_VIEW for the url's scheme may open it; startActivity throws
     * ActivityNotFoundException when no app can.
     */
    private void openPopupUrl(HomePopup homePopup) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(homePopup.url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Opens the signed invite path in a WebViewFragment; context must be an Activity.
     */
    private void openInvitePage(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "邀请好友");
        bundle.putString("url", NetWorkConfig.buildSignedUrl("/invite/wb"));
        MoreActivity.startFragment((Activity) context, WebViewFragment.class, bundle);
    }

    private void onHomePopupCloseClick(View v) {
        dismiss();
    }

    //****************激励视频***********************

    public View showRewardAdDialog(ShowAdModel model, String gender, Runnable runnable, CompositeDisposable halfgold, CallBackFunction callBackFunction) {
        // Full-screen custom reward ad. After one second the action button's background animates
        // to a second colour and, on Android M and later, wobbles. A four-step countdown fills the
        // time label, and only when it reaches zero does that label become a close button. Both
        // subscriptions join halfgold when it is given. Dismissal disposes the countdown and
        // reports dismiss through callBackFunction. Returns the root layout view.
        showLayout(R.layout.activity_reward_ad);
        if (dialog == null || context == null) {
            return null;
        }
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // ButterKnife fills the holder from the dialog window right after the layout is set.
        final ViewHolderRewardAd holder = new ViewHolderRewardAd(dialog);
        // The image box uses a 1280 by 720 reference.
        ArticleThumbUtils.setThumbSize(holder.ivImg, 1280, 720, true);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.ivImg, model.image);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.ivLogo, model.logo);
        holder.tvDesc.setText(model.desc);
        holder.tvTitle.setText(model.title);
        holder.tvSure.setText(model.isDownload ? "下载" : "查看详情");
        // The button starts at this fixed colour, which is also the start value of the animation
        // below.
        holder.tvSure.getDelegate().setBackgroundColor(Color.parseColor("#FFD2D2D2"));
        // Joins halfgold below, so disposing that container before the first second stops the
        // animation from starting.
        Disposable timerDisposable = Observable.timer(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(aLong -> startRewardAdAnimation(holder, aLong));
        if (halfgold != null) {
            halfgold.add(timerDisposable);
        }
        // With an apiAdModel, ApiAdManager takes over the action button and reports through
        // runnable. Otherwise the four areas each run runnable on tap.
        if (model.apiAdModel != null) {
            ApiAdManager.getInstance().showAd(context, gender, 5, model.apiAdModel, () -> runRunnable(runnable), holder.tvSure);
        } else {
            holder.tvSure.setOnClickListener(v -> onTvSureClick(runnable, v));
            holder.ivImg.setOnClickListener(v -> onIvImgClick(runnable, v));
            holder.rlLayout.setOnClickListener(v -> onRlLayoutClick(runnable, v));
            holder.ad_layout.setOnClickListener(v -> onRewardAdLayoutClick(runnable, v));
        }
        // type is used as a drawable resource id; zero or a negative value keeps the layout's
        // logo.
        if (model.type > 0) {
            holder.ivAdLogo.setImageResource(model.type);
        }
        // Countdown trace: the interval fires at 0, 1, 2 and 3 seconds, and the counter goes from
        // 4 to 3, 2, 1 and 0. The label shows 3, 2 and 1 seconds left, and on the fourth tick
        // becomes the close button.
        final AtomicInteger countdown = new AtomicInteger(4);
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(aLong -> updateCountdown(countdown, holder, aLong), CustomDialog::logCountdownError);
        // Disposing on dismiss also covers a close before the count ends, so no later tick updates
        // the views of a closed dialog.
        dialog.setOnDismissListener(dialog1 -> onRewardDismiss(callBackFunction, dialog1));
        if (halfgold != null) {
            halfgold.add(countdownDisposable);
        }
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are blocked, so the close label that the countdown enables is this
        // dialog's own way out.
        dialog.setCancelable(false);
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Returns rlLayout even when the dialog was not shown because the Activity was finishing.
        return holder.rlLayout;
    }

    /**
     * Runs when the one-second timer fires. Animates the button background over 1000 ms between
     * two packed colour ints, using the project's ArgbEvaluator to compute the colours in between.
     */
    private void startRewardAdAnimation(ViewHolderRewardAd holder, Long aLong) throws Exception {
        ValueAnimator colorAnimator = ValueAnimator.ofInt(-2960686, -115414);
        colorAnimator.setDuration(1000);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(animator -> onRewardAnimationUpdate(holder, animator));
        colorAnimator.start();
        colorAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                // The wobble runs only on API 23 and above, after the colour change ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AnimationUtils.createWobbleAnimator(holder.tvSure, 0.6f).start();
                }
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });
    }

    /**
     * Each frame's value arrives as an Integer colour and is applied to the RoundTextView's
     * background delegate.
     */
    private static void onRewardAnimationUpdate(ViewHolderRewardAd holder, ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        if (value instanceof Integer) {
            holder.tvSure.getDelegate().setBackgroundColor(((Integer) value).intValue());
        }
    }

    private static void runRunnable(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onTvSureClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onIvImgClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRlLayoutClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRewardAdLayoutClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Decrements before checking, so the first tick already shows one less than the start value.
     * At zero or below the subscription disposes itself and turns the label into a dismiss button.
     */
    private void updateCountdown(AtomicInteger countdown, ViewHolderRewardAd holder, Long aLong) throws Exception {
        countdown.getAndDecrement();
        if (countdown.get() <= 0) {
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
                countdownDisposable = null;
            }
            holder.tvTime.setText("关闭");
            holder.tvTime.setOnClickListener(this::onCountdownClick);
        } else {
            holder.tvTime.setText(String.format("还剩%d秒", countdown.get()));
        }
    }

    private void onCountdownClick(View v) {
        dismiss();
    }

    private static void logCountdownError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    /**
     * Also reports to the JS bridge callback, which receives the string dismiss however the dialog
     * was closed.
     */
    private void onRewardDismiss(CallBackFunction callBackFunction, DialogInterface dialog1) {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (callBackFunction != null) {
            callBackFunction.onCallBack("dismiss");
        }
    }

    /**
     * Views of the reward ad layout. ButterKnife fills them on construction under the same field
     * names that CustomDialog$ViewHolderRewardAd_ViewBinding assigns.
     */
    static class ViewHolderRewardAd {
        TextView tvTitle;
        TextView tvDesc;
        ImageView ivImg;
        View rlLayout;
        View ad_layout;
        ImageView ivLogo;
        ImageView ivAdLogo;
        RoundTextView tvTime;
        RoundTextView tvSure;

        ViewHolderRewardAd(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    //*******************************下载安装**************************

    public static void showAppDownloadDialog(Activity activity, Map<String, String> map) {
        // Static, so no CustomDialog instance is needed. app_info must hold JSON for a SpreadApp;
        // if it is empty or does not parse, nothing is shown. The download dialog receives both
        // coin descriptions.
        String rewardCoin = map.get("reward_coin_des");
        String coinDes = map.get("download_reward_coin_des");
        String appInfo = map.get("app_info");
        if (TextUtils.isEmpty(appInfo)) {
            return;
        }
        SpreadApp spreadApp = null;
        try {
            // Parse failures are caught and printed, which leaves spreadApp null.
            spreadApp = JsonUtils.fromJson(appInfo, SpreadApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spreadApp != null) {
            AppDownLoadDialog dialog = new AppDownLoadDialog(activity, spreadApp, rewardCoin, coinDes);
            // Shows the install-reward toast on any dismissal, whatever the outcome of the
            // download.
            dialog.setOnDismissListener(CustomDialog::onAppInstallDismiss);
            dialog.show();
        }
    }

    private static void onAppInstallDismiss(DialogInterface dialog1) {
        ToastUtils.showCustomToast("安装成功后，奖励会自动发放到账户，请到收支明细查看", true);
    }

    //******************************************************

    /**
     * 隐藏或者取消显示一个dialog
     */
    public void dismiss() {
        // No-op before any dialog is built. It acts on the dialog field, so it closes whichever
        // dialog this instance built last.
        if (dialog == null) {
            return;
        }
        // hide runs before dismiss on the same dialog.
        dialog.hide();
        dialog.dismiss();
    }

    /**
     * Dismiss listener with an empty body; the lucky bag dialog installs it.
     */
    private static void onEmptyDismiss(DialogInterface dialog12) {

    }

}
