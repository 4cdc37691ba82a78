/*
 * Runs the timed treasure-box reward: it loads the box config and turns a TextView/ImageView pair
 * into a countdown or a claim button, claims the reward over RxHttp on a throttled click (after
 * login if needed), and then picks a popup from the server's pop_type, some of which first load a
 * native ad. One shared instance holds the state every path touches: the current dialog, a
 * progress dialog, the countdown subscription, and boxTaskTime/boxReady, which both the config
 * load and the claim response overwrite and which each countdown tick reads. A caller should set a
 * CompositeDisposable first; while it is null, the ad subscriptions that would go into it are
 * simply not tracked.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.ad.GDTAdConfig;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ItemModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog;
import com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog1;
import com.lordenor.wxrd.ui.dialog.TimePeriodRewardDialog;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 封装时段奖励
 */

public class TimePeriodRewardManager {

    private static final String TAG = "TimePeriodRewardManager";
    /**
     * Dialog from the hint and ad popup paths; each path that assigns it first dismisses the one
     * still showing, so this field never leaves two of its dialogs stacked.
     */
    private Dialog dialog;
    private MyProgressDialog progressDialog;
    /**
     * Set from outside and may be null, so every add is guarded; loadBaiduAd also hands it to the
     * no-ad dialog.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * The running countdown, if any; updateRewardView replaces it, and it is disposed when it
     * reaches zero or when cancelCountdown is called.
     */
    private Disposable countDownDisposable;
    private NativeAD nativeAd;

    /**
     * Every caller gets the same instance, so dialog, countdown and box fields are shared across
     * screens.
     */
    public static TimePeriodRewardManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * The requestTreasureChest offline path calls this with empty strings, no articles and no ad.
     */
    public void showRewardDialog(Activity fragmentActivity, boolean isShowToast, String title, String content, ArrayList<Article> articleList, AdExpend ad) {
        new TimePeriodRewardDialog(fragmentActivity, isShowToast, title, content, articleList, ad).show();
    }

    /**
     * Loads the config in non-lock-screen mode, where a closed box hides both views.
     */
    public void bindRewardView(final TextView rewardTxt, final ImageView tagBox) {
        loadBoxConfig(rewardTxt, tagBox, false);
    }

    /**
     * Written from box_task_time by both loadBoxConfig and showPopupFromConfig; the countdown
     * reads the field afresh on every tick, so a later write shifts the time left on screen.
     */
    public long boxTaskTime;//宝箱距倒计时还需多少秒

    /**
     * loadBoxConfig sets this from box_status == "0", while showPopupFromConfig derives it from
     * boxTaskTime <= 0.
     */
    public boolean boxReady;//宝箱是否准备好

    public void loadBoxConfig(final TextView rewardTxt, final ImageView tagBox, final boolean isLockScreen) {
        RxHttp.call(this, "get_box_config", response -> {
            Map<String, String> dataList = JsonUtils.toMap(response.itemValue);
            // If the response can't be turned into a map, the views and box fields are left
            // unchanged.
            if (dataList != null) {
                String open_box_status = dataList.get("open_box_status");
                // Fallback for open_box_status, handed to parseInt: 1 (open) in every channel but
                // C2000, where it is 0.
                int defValue = !App.isC2000Channel() ? 1 : 0;
                boolean isOpen = BaseDataParse.parseInt(open_box_status, defValue) == 1;
                // A closed box hides the entry only off the lock screen; on the lock screen the
                // fields still update and the views are redrawn.
                if (!isOpen && !isLockScreen){
                    rewardTxt.setVisibility(View.GONE);
                    tagBox.setVisibility(View.GONE);
                    return;
                }
                // The box counts as ready only when box_status is exactly "0"; a missing or other
                // value means a countdown.
                boxReady = "0".equals(dataList.get("box_status"));
                boxTaskTime = BaseDataParse.parseInt(dataList.get("box_task_time"));
                updateRewardView(rewardTxt,tagBox,isLockScreen);
            }
        }, (c, e) -> {
            // On a failed config call, the entry is hidden only in the C2000 channel and off the
            // lock screen; elsewhere the views keep their current state.
            if (App.isC2000Channel() && !isLockScreen) {
                rewardTxt.setVisibility(View.GONE);
                tagBox.setVisibility(View.GONE);
            }
            Logcat.error(e, "");
        });
    }


    /**
     * Offline clicks are dropped without feedback; a logged-out user is sent to login, and
     * onLoginResult runs the claim once login succeeds.
     */
    public void bindThrottledClick(FragmentActivity fragmentActivity, View rightView, TextView rewardTxt, ImageView tagBox, boolean isLockScreen){
        RxView.clicks(rightView)
                .throttleFirst(2, TimeUnit.SECONDS)//两秒钟之内只取一个点击事件，防抖操作
                .subscribe(scrollBarReward -> {
                    if (!NetCheckUtils.isNetworkAvailable(fragmentActivity)) {
                        return;
                    }
                    if (!App.isLoggedIn()) {
                        LoginHelper.redirectToLogin(fragmentActivity, success -> onLoginResult(fragmentActivity, rewardTxt, tagBox, isLockScreen, success));
                    } else {
                        requestTreasureChest(fragmentActivity,rewardTxt,tagBox,isLockScreen);
                    }
                });
    }

    /**
     * 请求宝箱奖励
     */
    public void requestTreasureChest(Activity activity, TextView rewardTxt, ImageView tagBox, boolean isLockScreen) {
        // Offline: shows the empty reward dialog and sends no request, so neither the tracking
        // below nor the progress dialog runs.
        if (!NetCheckUtils.isNetworkAvailable(activity)) {
            showRewardDialog(activity, false, "", "", null, null);
            return;
        }
        // Dismisses a progress dialog left from an earlier click before making a new one, so they
        // don't stack.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MyProgressDialog(activity, "请稍后...");
        progressDialog.show();

        if (isLockScreen) {
            // Lock-screen clicks are tracked as a left-swipe task before the claim request goes
            // out.
            SensorParam.create().put("position", "锁屏").put("task_name", "左滑").track("task_click");
        }

        // The claim response body is passed as raw text to showPopupFromConfig, which parses it.
        RxHttp.call(this, "treasure_chest", response -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String content = response.itemValue;
            // Order matters: the views are redrawn from the box fields as they stood before this
            // claim, then showPopupFromConfig overwrites those fields, then loadBoxConfig fetches
            // fresh values and redraws again.
            updateRewardView(rewardTxt, tagBox, isLockScreen);
            showPopupFromConfig(activity, isLockScreen, content);
            loadBoxConfig(rewardTxt, tagBox, isLockScreen);//重新加载宝箱信息
        }, (c, e) -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On the lock screen a failed claim opens SplashActivity as well as showing the
            // failure toast.
            if (isLockScreen) {
                activity.startActivity(new Intent(activity, SplashActivity.class));
            }
            ToastUtils.showToastAsync("领取失败");
        });

        /**
         * 任务中心接口数据埋点，
         */
        SensorParam.create().put("task_type", "独立任务").put("task_type_sec", "时段奖励")
                .put("task_name", "时段奖励入口点击").track("sontask_click");
    }

    /**
     * A cancelled or failed login does nothing; only success retries the claim.
     */
    private void onLoginResult(FragmentActivity activity, TextView rewardTxt, ImageView tagBox, boolean isLockScreen, boolean success) {
        if (success) {
            requestTreasureChest(activity, rewardTxt, tagBox, isLockScreen);
        }
    }

    /**
     * Parses the claim response, updates the box fields and then branches on pop_type; content
     * that doesn't parse into a map only shows the failure toast.
     */
    public void showPopupFromConfig(final Activity activity, final boolean lockScreen, String content) {
        Map<String, String> dataList = JsonUtils.toMap(content);
        if (dataList != null) {
            // Only the string "1" counts as true; the value is passed as isShowToast to the
            // fallback reward dialog.
            boolean status = "1".equals(dataList.get("status"));
            String coinNum = dataList.get("score");
            String dialogTitle = dataList.get("title");
            String popType = dataList.get("pop_type");
            int jumpType = BaseDataParse.parseInt(dataList.get("jump"));
            boxTaskTime = BaseDataParse.parseInt(dataList.get("box_task_time"));
            // For example, box_task_time 0 makes the box ready, while 600 leaves it waiting ten
            // minutes.
            boxReady = boxTaskTime <= 0;
            // Used only by the fallback branch's reward dialog.
            ArrayList<Article> articleList = JsonUtils.fromJsonList(dataList.get("article_list"), Article.class);

            // A missing or unknown pop_type falls through to the final else, which shows the
            // reward dialog with a Baidu ad.
            if ("activity_dialog".equals(popType)) {
                String url = dataList.get("image");
                String image_url = dataList.get("url");
                CustomDialog.create(activity).showFirstPromptDialog(url, image_url, jumpType, content);
            } else if ("new_activity_dialog".equals(popType)) {
                String image = dataList.get("image");
                String imageUrl = dataList.get("url");
                new TimePeriodGuideDialog(activity, coinNum, imageUrl, image, jumpType, content).show();
            } else if ("new_activity_dialog_1".equals(popType)) {
                String imageUrl = dataList.get("url");
                String todayEarn = dataList.get("today_earn");
                String buttonText = dataList.get("button_text");
                // When not_pop_dialog is 1, no guide dialog is shown; the reward is announced by
                // toast and jump, or forwarded to SplashActivity on the lock screen.
                boolean notPop = BaseDataParse.parseInt(dataList.get("not_pop_dialog")) == 1;
                if (notPop) {
                    // On the lock screen the raw response is forwarded under "Lock_Screen_Extra"
                    // so SplashActivity can handle the popup there.
                    if (lockScreen) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        intent.putExtra("Lock_Screen_Extra", content);
                        activity.startActivity(intent);
                    } else {
                        // The coin toast is skipped when score is missing or empty; the jump still
                        // runs.
                        if (!TextUtils.isEmpty(coinNum)) {
                            ToastUtils.showCoinToast(coinNum, "");
                        }
                        CustomDialog.handleJumpType(activity, imageUrl, jumpType, content);
                    }
                } else {
                    ArrayList<ItemModel> taskList = JsonUtils.fromJsonList(dataList.get("task_items"), ItemModel.class);
                    new TimePeriodGuideDialog1(activity, coinNum, todayEarn, buttonText, imageUrl, taskList, jumpType, content).show();
                }
            } else if ("ad_dialog".equals(popType)) {
                // The score doubles as the toast text shown whenever no ad can be displayed.
                loadRewardAd(activity, coinNum);

            } else if ("baidu_ad_dialog".equals(popType)) {//百度广告特殊处理
                // On the lock screen no ad is loaded here; the raw response goes to SplashActivity
                // instead.
                if (lockScreen) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("Lock_Screen_Extra", content);
                    activity.startActivity(intent);
                } else {
                    String app_id = dataList.get("baidu_ad_app_id");
                    String position_id = dataList.get("baidu_ad_position_id");
                    loadBaiduAd(activity, app_id, position_id, dialogTitle, coinNum);
                }
            } else if ("timePeriodRewardHint".equals(popType)) {
                if (lockScreen) {
                    activity.startActivity(new Intent(activity, SplashActivity.class));
                } else {
                    // Replaces any hint or ad dialog still open from an earlier popup.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = CustomDialog.create(activity).showTimePeriodRewardDialog(dialogTitle, coinNum);
                    // The dialog is still stored when the activity is finishing; it just isn't
                    // shown.
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                }
            } else if ("download_app_dialog".equals(popType)) {
                CustomDialog.showAppDownloadDialog(activity, dataList);
            } else {
                // Fallback: unless the activity is destroyed, the reward dialog is shown, with the
                // first Baidu ad when one loads and without an ad on error.
                AdPosition adPosition = new AdPosition();
                // App id comes from the preference keyed by 200, falling back to the literal
                // default; the position id is always the literal.
                adPosition.appId = PrefernceUtils.getStringOrDefault(200, "YOUR_BAIDU_APP_ID");
                adPosition.positionId = "YOUR_BAIDU_POSITION_ID";
                Disposable disposable = fetchNativeAds(adPosition)
                        .compose(RxSchedulers.io_main())
                        .subscribe(list -> {
                                    // The ad arrives asynchronously, so a destroyed activity gets
                                    // no dialog at all.
                                    if (activity.isDestroyed()) {
                                        return;
                                    }

                                    NativeResponse nativeResponse = null;
                                    // An empty list leaves nativeResponse null, so the
                                    // dialog gets an AdExpend with no ad.
                                    if (!ListUtils.isEmpty(list) && !activity.isDestroyed()) {
                                        // Only the first ad of the list is used.
                                        nativeResponse = list.get(0);
                                    }
                                    showRewardDialog(activity, status, dialogTitle, coinNum, articleList, new AdExpend(nativeResponse));
                                }
                                , e -> {
                                    // A failed ad load still shows the reward dialog, with an
                                    // AdExpend that carries no ad.
                                    if (!activity.isDestroyed()) {
                                        showRewardDialog(activity, status, dialogTitle, coinNum, articleList, new AdExpend());
                                    }
                                });
                // Tracked so the owner can dispose the pending ad request; untracked when no
                // CompositeDisposable was set.
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        } else {
            ToastUtils.showToastAsync("领取失败");
        }
    }


    /**
     * Picks the ad source by permissions: the NativeAD SDK when they are held, otherwise a Baidu
     * native ad; every failure or empty result falls back to a coin toast with toastText.
     */
    public void loadRewardAd(final Activity activity, final String toastText) {
        if (PermissionTools.hasPermissions(App.getAppContext())) {
            AdPosition adPosition = GDTAdConfig.getTimePeriodAdConfig();
            NativeAD nativeAd = new NativeAD(App.getAppContext(), adPosition.appId, adPosition.positionId,
                    new NativeAD.NativeAdListener() {
                        @Override
                        public void onADLoaded(List<NativeADDataRef> list) {
                            if (!ListUtils.isEmpty(list) && !activity.isDestroyed()) {
                                // Inside the listener this resolves to the anonymous class's own
                                // showAdDialog, which casts to NativeADDataRef; the outer one
                                // casts to NativeResponse.
                                RunUtils.runOnUiThread(() -> showAdDialog(activity, list, toastText));
                            } else {
                                ToastUtils.showCoinToast(toastText, "");
                            }
                        }

                        // Same as the outer showAdDialog, but wraps a NativeADDataRef in the
                        // AdExpend.
                        private void showAdDialog(Activity activity, List list, String toastText) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = CustomDialog.create(activity).showSingleAdDialog(new AdExpend((NativeADDataRef) list.get(0)), toastText);
                            if (activity != null && !activity.isFinishing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // No ad still tells the user about the coins they earned.
                            ToastUtils.showCoinToast(toastText, "");
                            Logcat.log("AD_DEMO %s", "LoadSplashADFail, " + adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                            // Status changes are only logged; nothing on screen changes.
                            Logcat.log("AD_DEMO %s", "onADStatusChanged");
                        }

                        @Override
                        public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                            Logcat.log("AD_DEMO %s", "onADError:" + error);
                            // A per-ad error also falls back to the coin toast.
                            ToastUtils.showCoinToast(toastText, "");
                        }
                    });
            // Asks the SDK for a single ad, matching the use of list.get(0) above.
            nativeAd.loadAD(1);
        } else {
            // Without permissions, falls back to a Baidu ad built from the same preference and
            // literal ids as the fallback branch of showPopupFromConfig.
            AdPosition adPosition = new AdPosition();
            adPosition.appId = PrefernceUtils.getStringOrDefault(200, "YOUR_BAIDU_APP_ID");
            adPosition.positionId = "YOUR_BAIDU_POSITION_ID";
            Disposable disposable = fetchNativeAds(adPosition)
                    .compose(RxSchedulers.io_main())
                    .subscribe(list -> {
                                if (!ListUtils.isEmpty(list) && !activity.isDestroyed()) {
                                    // Here the outer showAdDialog is used, since the list holds
                                    // NativeResponse items.
                                    RunUtils.runOnUiThread(() -> showAdDialog(activity, list, toastText));
                                } else {
                                    ToastUtils.showCoinToast(toastText, "");
                                }
                            },
                            e -> {
                                ToastUtils.showCoinToast(toastText, "");
                            });
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Expects a non-empty list of NativeResponse; callers check for empty lists first.
     */
    private void showAdDialog(Activity activity, List list, String toastText) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CustomDialog.create(activity).showSingleAdDialog(new AdExpend((NativeResponse) list.get(0)), toastText);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows a large Baidu ad dialog with the title and coins, or a no-ad reward dialog when the ad
     * is empty or fails, so the user always sees the reward.
     */
    public void loadBaiduAd(final Activity activity, String appId, String positionId, final String dialogTitle, final String coinNum) {
        AdPosition adPosition = new AdPosition();
        adPosition.appId = appId;
        adPosition.positionId = positionId;
        // This position, channel included, is attached to the AdExpend in showBaiduAdDialog.
        adPosition.channel = "BAIDU";
        fetchNativeAds(adPosition)
                .compose(RxSchedulers.io_main())
                .subscribe(list -> {

                    if (!ListUtils.isEmpty(list) && !activity.isDestroyed()) {
                        RunUtils.runOnUiThread(() -> showBaiduAdDialog(list, adPosition, activity, dialogTitle, coinNum));
                    } else {
                        // An empty list, or an activity destroyed before the ad arrived, gives the
                        // no-ad dialog instead.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = CustomDialog.create(activity).showTimePeriodRewardNoAdDialog(dialogTitle, coinNum, compositeDisposable);
                        // Both finishing and destroyed are checked, since this runs after an async
                        // load.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.show();
                        }
                    }
                }, e -> {
                    // A load error leads to the same no-ad dialog as an empty result.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = CustomDialog.create(activity).showTimePeriodRewardNoAdDialog(dialogTitle, coinNum, compositeDisposable);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dialog.show();
                    }
                });
    }

    private void showBaiduAdDialog(List list, AdPosition adPosition, Activity activity, String dialogTitle, String coinNum) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AdExpend adExpend = new AdExpend((NativeResponse) list.get(0));
        // Carries the app and position ids and the BAIDU channel along with the ad into the
        // dialog.
        adExpend.adPosition = adPosition;
        dialog = CustomDialog.create(activity).showSingleBigAdDialog(adExpend, dialogTitle, coinNum);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows a logout ad dialog that runs dialogCallback, or, when no ad comes back or the load
     * fails, runs requestResourceCallback if given, so the caller can go on without an ad.
     */
    public void loadAdWithCallbacks(final Activity activity, String appId, String positionId, final String subTitle, final Runnable requestResourceCallback, final Runnable dialogCallback) {

        AdPosition adPosition = new AdPosition();
        adPosition.appId = appId;
        adPosition.positionId = positionId;
        adPosition.channel = "BAIDU";

        Disposable disposable = fetchNativeAds(adPosition)
                .compose(RxSchedulers.io_main())
                .subscribe(list -> {
                    if (!ListUtils.isEmpty(list) && !activity.isDestroyed()) {
                        RunUtils.runOnUiThread(() -> showAdDialogWithCallback(activity, list, subTitle, dialogCallback));
                    } else {
                        if (requestResourceCallback != null) {
                            requestResourceCallback.run();
                        }
                    }
                }, e -> {
                    if (requestResourceCallback != null) {
                        requestResourceCallback.run();
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Expects a non-empty NativeResponse list; dialogCallback is passed to the dialog as given.
     */
    private void showAdDialogWithCallback(Activity activity, List list, String subTitle, Runnable dialogCallback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CustomDialog.create(activity).showLogoutBigAdDialog(new AdExpend((NativeResponse) list.get(0)), subTitle, dialogCallback);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 更新宝箱按钮的文字与图标，未就绪时开始倒计时
     */
    private void updateRewardView(final TextView tv, ImageView tagBox, boolean isLockScreen) {

        // A logged-out user always sees the claim label and the box icon, whatever the box fields
        // say; no countdown starts.
        if (!App.isLoggedIn()) {
            tv.setText("领取");
            tv.setTextColor(App.getColorRes(R.color.get_text_color));
            tagBox.setVisibility(View.VISIBLE);
        } else {
            if (boxReady) {
                // The lock-screen label keeps its colour and leaves the icon alone.
                if (isLockScreen) {
                    tv.setText("领金币");
                } else {
                    tv.setText("领取");
                    tv.setTextColor(App.getColorRes(R.color.get_text_color));
                    tagBox.setImageResource(R.drawable.ic_home_coin);
                }
            } else {
                // Set at once because Observable.interval waits one second before its first tick.
                tv.setText(DateUtils.formatTime(boxTaskTime * 1000L));// 秒转换成毫秒
                tv.setTextColor(Color.WHITE);
                if (!isLockScreen) {
                    tagBox.setImageResource(R.drawable.ic_home_time);
                }
                //倒计时架体要通过RxJava来实现
                if (countDownDisposable != null) {
                    // Stops any earlier countdown so only one timer writes to the views.
                    countDownDisposable.dispose();
                }
                tv.setVisibility(View.VISIBLE);
                // Worked example: with boxTaskTime 3, the text shows 3 at once, ticks 0, 1 and 2
                // show 3, 2 and 1, and tick 3 gives 0 and switches to the claim label.
                countDownDisposable = Observable.interval(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main())
                        .subscribe(aLong -> {
                            // boxTaskTime is read from the field on each tick, not captured when
                            // the countdown starts.
                            long tmpTimes = boxTaskTime - aLong;
                            if (tmpTimes > 0) {
                                tv.setText(DateUtils.formatTime(tmpTimes * 1000L));// 秒转换成毫秒
                                tv.setTextColor(Color.WHITE);
                                if (!isLockScreen) {
                                    tagBox.setImageResource(R.drawable.ic_home_time);
                                }
                            } else {
                                String rewardTxt = tv.getText().toString();
                                // Restyles only when the text doesn't already start with "领", so a
                                // claim label already set is left as is.
                                if (TextUtils.isEmpty(rewardTxt) || !rewardTxt.startsWith("领")) {
                                    tv.setText("领取");
                                    tv.setTextColor(App.getColorRes(R.color.get_text_color));
                                    if (!isLockScreen) {
                                        tagBox.setImageResource(R.drawable.ic_home_coin);
                                    }
                                    // On the lock screen the claim label is then overwritten with
                                    // "领金币" in white.
                                    if (isLockScreen) {
                                        tv.setText("领金币");
                                        tv.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
                                    }
                                }
                                // Stops the timer at zero; no more ticks touch the view.
                                if (countDownDisposable != null) {
                                    countDownDisposable.dispose();
                                }
                            }
                        }, e -> {
                            // Errors are only logged; the view keeps its last text.
                            Logger.e(e, "initCountDownTimeView ");
                        });
            }
        }
    }

    /**
     * Stops the countdown without changing the views; a later updateRewardView starts a new one.
     */
    public void cancelCountdown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    /**
     * The Observable is cold: each subscription starts a new Baidu request, and it emits one
     * non-empty list and completes, or signals an error.
     */
    public static Observable<List<NativeResponse>> fetchNativeAds(AdPosition adPosition) {
        return Observable.create(emitter -> requestNativeAds(adPosition, emitter));
    }

    private static void requestNativeAds(AdPosition adPosition, ObservableEmitter<List<NativeResponse>> emitter) throws Exception {
        // The app id is set before the BaiduNative is built, so each request uses its own
        // position's app id.
        AdUtils.setBaiduAppId(adPosition.appId);
        BaiduNative baiduNative = new BaiduNative(App.getAppContext(), adPosition.positionId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Logcat.tag(TAG).print("百度广告-没有获取到 %s", nativeErrorCode);
                // The error message is the code's string form; an empty result reaches here with a
                // null code, giving "null".
                emitter.onError(new Throwable(String.valueOf(nativeErrorCode)));
                emitter.onComplete();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && !list.isEmpty()) {
                    // Only a non-empty list is emitted, so subscribers that check for empty lists
                    // still do so defensively.
                    emitter.onNext(list);
                    emitter.onComplete();
                    Logcat.tag(TAG).print("百度广告:获取" + list.size() + " 条广告");
                } else {
                    onNativeFail(null);
                }
            }
        });
        // The request starts here; the listener above delivers its result to the emitter.
        BaiduHelper.request(baiduNative);
    }

    /**
     * The instance is created once, on the first call to getInstance, by the JVM's class
     * initialization.
     */
    private static class SingletonHolder {
        private static final TimePeriodRewardManager instance = new TimePeriodRewardManager();
    }
}
