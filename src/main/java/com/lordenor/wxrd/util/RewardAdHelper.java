/*
 * Fetches one native ad from a chosen source (BaiduNative, NativeAD, TTAdNative, ApiAdManager or
 * ADMobGenInformation) and maps the first result into a ShowAdModel. It shows that model through
 * CustomDialog and records adShow and adClick events with SensorParam. Most load methods take a
 * Runnable that runs when that source returns nothing or fails, so the caller can try another
 * source. The shown view is kept in dialogView and read by click handlers when clicked. Callers
 * must set disposables before loadApiAd and fragment before loadInfoFlowAd; isActivityGone is
 * checked after loads to avoid showing on a dead screen.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.admob.admobgensdk.ad.information.ADMobGenInformation;
import cn.admob.admobgensdk.ad.information.IADMobGenInformation;
import cn.admob.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;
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
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ShowAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RewardAdHelper {

    public static final String TAG = "RewardAdHelper";

    /**
     * Holds the view returned by the latest showRewardAdDialog; impression and click calls pass it
     * to the SDKs, and a newer ad shown by this helper replaces it for older click handlers too.
     */
    private View dialogView = null;

    private Activity activity;

    /**
     * Optional; isActivityGone checks whether it is detached, and showInfoFlowAdNow and its close
     * prompt call fragment.getActivity(), so it must be set before loadInfoFlowAd.
     */
    private Fragment fragment;

    /**
     * loadApiAd adds its subscription here, so it must be set with setDisposables first or the add
     * throws a NullPointerException; it is also handed to every showRewardAdDialog.
     */
    protected CompositeDisposable disposables;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public static RewardAdHelper newInstance(Activity activity) {
        return new RewardAdHelper(activity);
    }


    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public RewardAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadBaiduAd(final AdPosition adPosition, final Runnable onBaiduError, final CallBackFunction msg) {
        final String appId = adPosition.appId;
        // The app id is set through AdUtils before BaiduNative is built, so the request uses this
        // position's app.
        AdUtils.setBaiduAppId(appId);
        BaiduNative baiduNative = new BaiduNative(App.getAppContext(), adPosition.positionId,
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        // Also reached from onNativeLoad with a null code when the list is empty;
                        // the code is only ignored here.
                        Logcat.tag("RewardAdHelper").print("百度广告-没有获取到");
                        if (onBaiduError != null) {
                            onBaiduError.run();
                        }
                    }

                    private void handleClick(NativeResponse response, AdPosition position) {
                        // Reads dialogView at click time, then records adClick with this
                        // position's id.
                        response.handleClick(dialogView);
                        SensorParam.create().put("adPosition", "大转盘")
                                .put("adType", "大图")
                                .put("adSource", "百度")
                                .put("adResourceID", position.positionId)
                                .track("adClick");
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        // Only the first response is used, however many arrive.
                        if (responses != null && !responses.isEmpty()) {
                            Logcat.tag("RewardAdHelper").print("百度广告:获取" + responses.size() + " 条广告");
                            NativeResponse response = responses.get(0);

                            // The button label depends on isDownloadApp; the last argument is 0
                            // here, while the other loaders pass a drawable resource.
                            ShowAdModel adModel = new ShowAdModel(response.getImageUrl(),
                                    response.getIconUrl(), response.getTitle(), response.getDesc(),
                                    response.isDownloadApp() ? "立即下载" : "查看详情", 0);

                            // Checked after the ad arrives; if the screen is gone the method
                            // returns without showing and without running onBaiduError, so the
                            // caller gets neither outcome.
                            if (isActivityGone()) {
                                return;
                            }
                            dialogView = CustomDialog.create(getActivity()).showRewardAdDialog(
                                    adModel, "BAIDU", () -> handleClick(response, adPosition), disposables, msg);

                            // The impression is recorded against the dialog view just shown,
                            // before adShow is tracked.
                            response.recordImpression(dialogView);
                            SensorParam.create().put("adPosition", "大转盘")
                                    .put("adType", "大图")
                                    .put("adSource", "百度")
                                    .put("adResourceID", adPosition.positionId)
                                    .track("adShow");

                        } else {
                            this.onNativeFail(null);
                        }
                    }
                });
        BaiduHelper.request(baiduNative);
    }

    /**
     * A null activity or null fragment counts as still present; with neither set this returns
     * false and dialogs are built with a null activity.
     */
    private boolean isActivityGone() {
        return (activity != null && activity.isDestroyed()) || (fragment != null && fragment.isDetached());
    }

    private Activity getActivity() {
        return activity;
    }

    public void loadQqAd(final AdPosition adPosition, final Runnable onQqError, final CallBackFunction msg) {
        NativeAD adObject = new NativeAD(App.getAppContext(), adPosition.appId, adPosition.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> nativeADDataRefs) {
                if (nativeADDataRefs != null && !nativeADDataRefs.isEmpty()) {
                    Logcat.tag("RewardAdHelper").print("腾讯广告-分栏:获取" + nativeADDataRefs.size() + " 条广告");
                    NativeADDataRef adDataRef = nativeADDataRefs.get(0);
                    // Same mapping as the Baidu path but with a different download label and the
                    // tip_gdt_small drawable.
                    ShowAdModel adModel = new ShowAdModel(adDataRef.getImgUrl(),
                            adDataRef.getIconUrl(), adDataRef.getTitle(), adDataRef.getDesc(), adDataRef.isAPP() ? "下载" : "查看详情", R.drawable.tip_gdt_small);
                    if (isActivityGone()) {
                        return;
                    }
                    dialogView = CustomDialog.create(getActivity()).showRewardAdDialog(adModel, "QQ",
                            () -> handleClick(adDataRef, adPosition), disposables, msg);
                    // onExposured gets the freshly shown view, then adShow is tracked.
                    adDataRef.onExposured(dialogView);
                    SensorParam.create().put("adPosition", "大转盘")
                            .put("adType", "大图")
                            .put("adSource", "广点通")
                            .put("adResourceID", adPosition.positionId)
                            .track("adShow");
                } else {
                    // An empty or null list is turned into a synthetic AdError with code 0 so it
                    // goes through the same error path.
                    handleError(new AdError(0, "没有广告了"));
                }
            }

            private void handleClick(NativeADDataRef adDataRef, AdPosition position) {
                adDataRef.onClicked(dialogView);
                SensorParam.create().put("adPosition", "大转盘")
                        .put("adType", "大图")
                        .put("adSource", "广点通")
                        .put("adResourceID", position.positionId)
                        .track("adClick");

            }

            @Override
            public void onNoAD(AdError adError) {
                Logcat.tag("RewardAdHelper").print("腾讯广告 %s ", "LoadSplashADFail, " + adError.getErrorMsg());
                handleError(adError);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logcat.tag("RewardAdHelper").print("腾讯广告 %s", "onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                Logcat.tag("RewardAdHelper").print("腾讯广告 %s", "onADError:" + adError.getErrorMsg());
                // onNoAD, onADError and the empty-list case all end in handleError, so onQqError
                // may run from any of them.
                handleError(adError);
            }

            public void handleError(AdError adError) {
                Logcat.tag("RewardAdHelper").print("腾讯广告-没有获取到");
                if (onQqError != null) {
                    onQqError.run();
                }
            }
        });
        // An adCount of 0 requests one ad; other values are passed through unchanged.
        adObject.loadAD(adPosition.adCount == 0 ? 1 : adPosition.adCount);
    }

    public void loadApiAd(AdPosition adPosition, Runnable onAdMobError, final CallBackFunction msg) {
        RewardAdHelper that = this;
        // Loads through the position's channel; the result is shown by showApiAd, and any error
        // goes to runOnError.
        Disposable disposable = ApiAdManager.getInstance().loadAd(adPosition.channel, adPosition, 3)
                .compose(RxSchedulers.io_main())
                .subscribe(data -> that.showApiAd(adPosition, msg, onAdMobError, data)
                        , throwable -> runOnError(onAdMobError, throwable));
        disposables.add(disposable);
    }

    private void showApiAd(AdPosition adPosition, CallBackFunction msg, Runnable onAdMobError, ApiAdModel data) throws Exception {
        if (isActivityGone())
            return;
        // A null model or empty imageUrl counts as no ad, so the caller's fallback runs.
        if (data == null || TextUtils.isEmpty(data.imageUrl)) {
            if (onAdMobError != null) {
                onAdMobError.run();
            }
            return;
        }
        try {
            // imageUrl fills both the image and icon slots, and the boolean is true only when
            // downloadUrl is non-empty.
            ShowAdModel adModel = new ShowAdModel(data.imageUrl, data.imageUrl,
                    data.title, data.desc, !TextUtils.isEmpty(data.downloadUrl) ? true : false, data);
            dialogView = CustomDialog.create(getActivity())
                    .showRewardAdDialog(adModel, adPosition.channel, () -> reportApiAdClick(adPosition), disposables, msg);
            SensorParam.create().put("adPosition", "大转盘")
                    .put("adType", "大图")
                    .put("adSource", adPosition.channel)
                    .put("adResourceID", adPosition.positionId)
                    .track("adShow");
        } catch (Exception e) {
            // Any exception from building the model, showing the dialog or tracking runs
            // onAdMobError, even if the dialog had already appeared.
            if (onAdMobError != null) {
                onAdMobError.run();
            }
        }
    }

    /**
     * Click events use the position's channel as adSource, matching the adShow event above.
     */
    private static void reportApiAdClick(AdPosition adPosition) {
        SensorParam.create().put("adPosition", "大转盘")
                .put("adType", "大图")
                .put("adSource", adPosition.channel)
                .put("adResourceID", adPosition.positionId)
                .track("adClick");
    }

    /**
     * The throwable is dropped; only the fallback runnable runs.
     */
    private static void runOnError(Runnable onAdMobError, Throwable throwable) throws Exception {
        if (onAdMobError != null) {
            onAdMobError.run();
        }
    }

    public void loadToutiaoAd(final AdPosition adPosition, final Runnable onToutiaoError, CallBackFunction msg) {
        TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(App.getAppContext())
                .createAdNative(App.getAppContext());
        int adCount = adPosition.adCount;
        // Any adCount of zero or below becomes 1, so at least one ad is requested.
        if (adCount <= 0) {
            adCount = 1;
        }
        // Requests feed ads accepting 640 by 320 images and tagged with App.getUid().
        mTTAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())
                .setMediaExtra("media_extra")
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Logcat.tag("RewardAdHelper").print("头条广告 %s", "onADError:" + s + " " + i);
                if (onToutiaoError != null) {
                    onToutiaoError.run();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> dataList) {
                // A null or empty list counts as failure and runs onToutiaoError.
                if (dataList == null || dataList.isEmpty()) {
                    if (onToutiaoError != null) {
                        onToutiaoError.run();
                    }
                    return;
                }
                // This runs after the empty check, so an empty result still runs onToutiaoError
                // when the screen is gone, while a filled one returns silently.
                if (isActivityGone()) {
                    return;
                }
                TTFeedAd feedAd = dataList.get(0);
                // Empty strings remain when the ad has no image list or no icon.
                String imageUrl = "";
                String iconUrl = "";
                if (!ListUtils.isEmpty(feedAd.getImageList())) {
                    imageUrl = feedAd.getImageList().get(0).getImageUrl();
                }
                if (null != feedAd.getIcon()) {
                    iconUrl = feedAd.getIcon().getImageUrl();
                }
                // Title and description slots take the first and second of AdUtils.choosePair over
                // the ad's title and description.
                ShowAdModel adModel = new ShowAdModel(imageUrl, iconUrl,
                        AdUtils.choosePair(feedAd.getTitle(), feedAd.getDescription()).first,
                        AdUtils.choosePair(feedAd.getTitle(), feedAd.getDescription()).second,
                        feedAd.getButtonText(), R.drawable.toutiao_logo_small);
                // The click action is empty because clicks on this ad are wired through
                // registerViewForInteraction below.
                dialogView = CustomDialog.create(getActivity()).showRewardAdDialog(adModel, "TOUTIAO",
                        () -> { }, disposables, msg);
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(dialogView.findViewById(R.id.ivImg));
                clickViewList.add(dialogView.findViewById(R.id.rlLayout));
                clickViewList.add(dialogView.findViewById(R.id.ad_layout));

                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(dialogView.findViewById(R.id.tvSure));

                // The cast requires showRewardAdDialog to return a ViewGroup, or a
                // ClassCastException is thrown. The image and layout views are click views, and
                // tvSure is the creative view.
                feedAd.registerViewForInteraction((ViewGroup) dialogView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(final View view, TTNativeAd ad) {
                        Logcat.log("onAdClicked");
                        // Only general clicks record adClick; creative clicks on tvSure are only
                        // logged.
                        SensorParam.create().put("adPosition", "大转盘")
                                .put("adType", "大图")
                                .put("adSource", "穿山甲")
                                .put("adResourceID", adPosition.positionId)
                                .track("adClick");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Logcat.log("onAdCreativeClick");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Logcat.tag("RewardAdHelper").print("onAdShow");
                    }
                });
                // adShow is tracked right after registration, regardless of whether onAdShow
                // fires.
                SensorParam.create().put("adPosition", "大转盘")
                        .put("adType", "大图")
                        .put("adSource", "穿山甲")
                        .put("adResourceID", adPosition.positionId)
                        .track("adShow");
            }
        });

    }

    public void loadInfoFlowAd(final String placement, Action0 clickCallback, Action0 closeCallback) {
        RewardAdHelper that = this;
        // The ad is built inside RunUtils.runOnUiThread rather than directly in the caller.
        RunUtils.runOnUiThread(() -> that.showInfoFlowAdNow(clickCallback, closeCallback, placement));
    }

    private void showInfoFlowAdNow(Action0 clickCallback, Action0 closeCallback, String placement) {
        // Needs fragment set, since the SDK object is built from fragment.getActivity().
        ADMobGenInformation information = new ADMobGenInformation(fragment.getActivity(), 0, 51);
        // 显示关闭按钮
        information.setShowClose(true);
        // 设置广告的回调接口
        information.setListener(new SimpleADMobGenInformationAdListener() {
            // The reward dialog from onADReceiv; it stays null until an ad arrives, so dismiss
            // calls check it.
            Dialog dialog;

            @Override
            public void onADReceiv(IADMobGenInformation info) {
                Logger.d("信息流广告获取成功 ::::: ");
                // Uses the constructor's activity for CustomDialog, while the SDK object and close
                // prompt use fragment.getActivity().
                dialog = CustomDialog.create(getActivity()).showAdMobRewardDialog(info, clickCallback);
                dialog.show();
            }

            @Override
            public void onADExposure(IADMobGenInformation info) {
                Logger.d("广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 \t::::: ");
            }

            @Override
            public void onADClick(IADMobGenInformation info) {
                Logger.d("广告被点击 ::::: ");

                // A click counts as completion: clickCallback runs first, then closeCallback, then
                // the reward dialog is dismissed.
                if (clickCallback != null) {
                    clickCallback.call();
                }

                if (closeCallback != null) {
                    closeCallback.call();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Records the start of the task for this placement; a non-empty result and any
                // error are only logged.
                RxHttp.call(this, "task_record_start", response -> {
                    if (!TextUtils.isEmpty(response.result)) {
                        Logcat.log(response.result);
                    }
                }, (flush, exception) -> Logcat.error(exception, ""), placement);
            }

            @Override
            public void onADFailed(String msg) {
                Logger.d("广告数据获取失败时回调 ::::: " + msg);
                // Failure only shows a toast; neither clickCallback nor closeCallback runs.
                ToastUtils.showToastAsync("没有获取到广告，请稍后重试");
            }

            /**
             * 广告关闭事件回调
             */
            @Override
            public void onADClose(IADMobGenInformation info) {
                Logger.d("广告关闭事件回调 ::::: ");
                // Closing without a click asks for confirmation; cancel keeps the reward dialog,
                // while confirm ends it through onConfirmClose.
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage("没有点击广告，不能获得奖励，确定退出")
                        .setNegativeButton("取消", (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                        .setPositiveButton("确定", (dialogInterface, i) -> onConfirmClose(closeCallback, dialogInterface, i))
                        .show();
            }

            private void dismissDialog(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }

            // Dismisses the prompt, runs closeCallback, then dismisses the reward dialog if one
            // was shown.
            private void onConfirmClose(Action0 closeCallback, DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }

                if (closeCallback != null) {
                    closeCallback.call();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The listener is set before loading so every callback from this load reaches it.
        information.loadAd(); // 加载信息流广告

    }
}
