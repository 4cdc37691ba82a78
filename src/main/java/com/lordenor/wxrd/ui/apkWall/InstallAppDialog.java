/*
 * Dialog for one offerwall task that drives it from download through install and trial to reward
 * claim. updateViews derives the labels from the AppWallAppInfo, the installed-package check, and
 * any local APK or active download. The install button then launches the app, starts the
 * installer, or asks the server for the task before downloading. Bus events for installs and trial
 * time update the buttons while the dialog is open, and a successful claim marks the task done,
 * dismisses, and invokes the callback. Bus registration starts in the constructor and ends,
 * together with all Rx subscriptions, when the dialog is dismissed.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.AppWallAppRecord;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.RxView;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 积分墙应用安装/试玩弹窗
 */
public class InstallAppDialog extends Dialog {

    /* 日志的TAG */
    public static final String TAG = InstallAppDialog.class.getSimpleName();

    /**
     * These views are bound by ButterKnife.bind(this) in onCreate and stay null until the dialog
     * is first shown.
     */
    ImageView ivClose;
    TextView appName;
    TextView appDesc;
    GlideImageView appIcon;
    TextView rewardButton;
    TextView appRewardScroe;
    TextView installButton;
    TextView tvAppTitle1;
    private Activity activity;
    View tv_app_title_layout_1;
    ImageView tv_app_title_image_1;
    TextView tvAppTitle2;
    View tv_app_title_layout_2;
    ImageView tv_app_title_image_2;
    TextView tvAppTitle3;
    View tv_app_title_layout_3;
    ImageView tv_app_title_image_3;


    // 用于存放Disposables的容器,防止Rxjava内存泄露
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Mutated here: task_status becomes "3" after a successful claim.
     */
    AppWallAppInfo appInfo;
    /**
     * When true, statuses "1" and "2" keep the original description instead of the in-progress
     * text.
     */
    boolean readOnly;
    /**
     * Invoked after a successful claim, following dismiss(); null is allowed.
     */
    Action0 callback;

    InstallAppDialog(Activity context, boolean readOnly, AppWallAppInfo appInfo, Action0 action0) {
        super(context, R.style.dialog_Theme);
        this.activity = context;
        this.appInfo = appInfo;
        this.readOnly = readOnly;
        this.callback = action0;
        // Stays registered until onDismissed unregisters it.
        BusProvider.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_install_dialog);
        ButterKnife.bind(this);
        // Sizes the window once content exists; onStart repeats this on every show.
        setupWindow();
        setOnDismissListener(this::onDismissed);
        updateViews();
    }

    private void onDismissed(DialogInterface dialog) {
        BusProvider.unregister(this);
        // Clears the app that onInstallClick stored on AppWallAppUseRecordHelper.
        AppWallAppUseRecordHelper.getInstance().setAppInfo(null);
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Needs the views bound in onCreate, so it must not run before the first show; the fragment
     * also calls it on resume. Each call adds another throttled click subscription to disposables.
     */
    public void updateViews() {
        appName.setText(StringUtils.nullToEmpty(appInfo.app_name));
        appDesc.setText(StringUtils.nullToEmpty(appInfo.app_desc));

        rewardButton.setText("领取奖励");
        rewardButton.setBackground(App.getDrawableRes(R.drawable.app_btn_unselector_filter));
        appRewardScroe.setText("+" + appInfo.score + "金币");
        appIcon.load(appInfo.app_icon, R.drawable.img_default, 5);

        List<String> titleList = appInfo.popup_info;
        // Fewer than three popup lines (null, empty, one or two) show only the fallback text in
        // row one. With three or more, the first three fill the rows, and rows two and three start
        // grey.
        if (ListUtils.isEmpty(titleList) || titleList.size() <= 2) {
            tvAppTitle1.setText("您已卸载此应用，请重新下载安装，再完成此任务吧");
        } else {
            tv_app_title_layout_1.setVisibility(View.VISIBLE);
            tv_app_title_layout_2.setVisibility(View.VISIBLE);
            tv_app_title_layout_3.setVisibility(View.VISIBLE);
            tvAppTitle1.setText(titleList.get(0));
            tvAppTitle2.setText(titleList.get(1));
            tvAppTitle2.setTextColor(App.getColorRes(R.color.color_A9ABAA));
            tvAppTitle3.setText(titleList.get(2));
            tvAppTitle3.setTextColor(App.getColorRes(R.color.color_A9ABAA));
        }
        // A positive remaining play time replaces the default label set above.
        if (appInfo.remain_play_time > 0) {
            rewardButton.setText("继续试玩" + appInfo.remain_play_time + "即可领取奖励");
        }
        // Only status "2" attaches the reward click handler here; otherwise the handler is
        // attached only when an AppWallAppRecord event reports zero remaining time.
        if (!TextUtils.isEmpty(appInfo.task_status)) {
            switch (appInfo.task_status) {
                case "1":
                    if (!readOnly) {
                        appDesc.setText("进行中...");
                        appDesc.setTextColor(App.getColorRes(R.color.color_FF1A1A));
                    }
                    break;
                case "2":
                    if (!readOnly) {
                        appDesc.setText("进行中...");
                        appDesc.setTextColor(App.getColorRes(R.color.color_FF1A1A));
                    }
                    showTitleItem(tvAppTitle1, tv_app_title_image_1);
                    showTitleItem(tvAppTitle2, tv_app_title_image_2);
                    showTitleItem(tvAppTitle3, tv_app_title_image_3);
                    rewardButton.setOnClickListener(this::onRewardClick);
                    rewardButton.setText("领取奖励");
                    rewardButton.setBackground(App.getDrawableRes(R.drawable.app_btn_red_selector_filter));
                    break;
                // Status "3" shows the claimed amount even in read-only mode.
                case "3":
                    appDesc.setText("已完成...");
                    appDesc.setTextColor(App.getColorRes(R.color.color_A9ABAA));
                    rewardButton.setText("已领取+" + appInfo.score + "金币");
                    rewardButton.setBackground(App.getDrawableRes(R.drawable.app_btn_unselector_filter));
                    break;
            }
        }

        // Row one is always highlighted; row two only when the app is installed.
        boolean isInstalled = PackageUtils.isPackageInstalled(appInfo.app_package);
        showTitleItem(tvAppTitle1, tv_app_title_image_1);
        if (isInstalled) {
            installButton.setText(StringUtils.nullToEmpty(TextUtils.isEmpty(appInfo.require_desc)
                    ? "签到领金币"
                    : appInfo.require_desc));
            showTitleItem(tvAppTitle2, tv_app_title_image_2);
        } else {
            // When the app is not installed, a finished APK comes first, then the progress of the
            // first matching download request, then the plain download label; a progress of 0
            // counts as not started.
            File apkFile = DownManager.getApkFile(appInfo.download_url);
            if (apkFile.exists()) {
                installButton.setText("立即安装");
            } else {
                List<OkDownloadRequest> requests = OkDownloadManager.getInstance(App.getAppContext()).getRequests(appInfo.download_url);
                if (!ListUtils.isEmpty(requests)) {
                    int progress = requests.get(0).getProgress();
                    if (progress > 0)
                        installButton.setText("正在下载" + progress + "%");
                    else
                        installButton.setText("立即下载");
                } else
                    installButton.setText("立即下载");
            }

        }
        final SpreadApp spreadApp = appInfo.covertToSpreadApp();
        // throttleFirst passes the first tap and drops the rest for two seconds, e.g. taps at 0 s,
        // 1 s and 2.5 s trigger twice.
        Disposable installDisposable = RxView.clicks(installButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> onInstallClick(spreadApp, (Object) o));
        // After dismissal the container is disposed, so RxJava disposes any subscription added
        // later straight away.
        disposables.add(installDisposable);
    }

    private void onRewardClick(View view) {
        claimReward();
    }

    /**
     * Limits the trial hint to the first launch within this dialog instance.
     */
    boolean trialOpened;

    private void onInstallClick(SpreadApp spreadApp, Object o) throws Exception {
        // Checked at click time rather than taken from updateViews, so an app installed since the
        // labels were drawn gets launched.
        if (PackageUtils.isPackageInstalled(appInfo.app_package)) {
            if (!trialOpened) {
                if (appInfo.remain_play_time > 0) {
                    rewardButton.setText("继续试玩" + appInfo.remain_play_time + "即可领取奖励");
                } else {
                    ToastUtils.showToastAsync(
                            TextUtils.isEmpty(appInfo.require_desc) ?
                                    "打开试玩" + appInfo.play_time + "秒后，可返回领取奖励" :
                                    appInfo.require_desc);
                }
                trialOpened = true;
            }
            PackageUtils.launchApp(appInfo.app_package);
            // 记录时间数据
            AppWallAppUseRecordHelper.getInstance().setAppInfo(appInfo);
            SensorParam.create()
                    .put("task_type_sec", "积分墙")
                    .put("task_name", "打开试玩")
                    .put("utm_source", appInfo.id)
                    .track("task_click");
        } else {
            File apkFile = DownManager.getApkFile(appInfo.download_url);
            if (apkFile.exists()) {
                startInstallIntent(activity, spreadApp, DownManager.getApkFile(appInfo.download_url).getAbsolutePath());
                SensorParam.create()
                        .put("task_type_sec", "积分墙")
                        .put("task_name", "立即安装")
                        .put("utm_source", appInfo.id)
                        .track("task_click");
            } else {
                // The server must grant the task before any download starts; a refusal or an error
                // both show the same sold-out toast.
                Disposable getDisposable = RestApi.getApiService().app_wall_gain(appInfo.id, MiitHelper.oaid)
                        .compose(RxSchedulers.io_main())
                        .subscribe(result -> onGainResult(spreadApp, result), InstallAppDialog::onGainError);
                disposables.add(getDisposable);
                SensorParam.create()
                        .put("task_type_sec", "积分墙")
                        .put("task_name", "立即下载")
                        .put("utm_source", appInfo.id)
                        .track("task_click");
            }
        }
    }

    private void onGainResult(SpreadApp spreadApp, RESTResult result) throws Exception {
        if (result.success) {
            String downloadUrl = spreadApp.url;
            // A status-bar notification is requested only when the app has a title.
            boolean showStatusBar = !TextUtils.isEmpty(spreadApp.title);
            // The download id is the URL's hashCode, so repeated downloads of one URL share an id.
            // It is set before registerListener and startDownloadIfAllowed, which both receive it.
            spreadApp.id = downloadUrl.hashCode();
            // 创建下载监听
            OkDownloadEnqueueListener enqueueListener =
                    createDownloadListener(downloadUrl);
            // Registered before the download starts, so progress callbacks can reach this dialog's
            // button from the start.
            DownSerivce.registerListener(spreadApp.id, enqueueListener);
            DownManager.startDownloadIfAllowed(activity, spreadApp, true, false, showStatusBar);
            // 通过粘性事件再次发布下载监听
            RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(downloadUrl, enqueueListener));
        } else
            ToastUtils.showToastAsync("任务已抢光");
    }

    private static void onGainError(Throwable throwable) throws Exception {
        ToastUtils.showToastAsync("任务已抢光");
    }

    private void claimReward() {
        SensorParam.create()
                .put("task_type_sec", "积分墙")
                .put("task_name", "领取奖励")
                .put("utm_source", appInfo.id)
                .track("task_click");

        // Sends the task id, the tag set by the list fragment and the "reward" argument; the
        // result is handled in onRewardResponse.
        RxHttp.call(this, "wall_reward", this::onRewardResponse, InstallAppDialog::onRewardError,
                appInfo.id, // id
                appInfo.tag, // tag
                "reward");
    }

    private void onRewardResponse(HttpResponse response) {
        Map<String, String> mapValues = JsonUtils.toMap(response.itemValue);
        // A claim counts only if the call succeeded and the returned map has a non-empty score;
        // success without a score shows the failure toast.
        if (response.success && !TextUtils.isEmpty(mapValues.get("score"))) {
            ToastUtils.showCoinToast(
                    mapValues.get("score"),
                    String.valueOf(System.currentTimeMillis()));
            // The info object is updated before dismissing, so any later updateViews on this
            // dialog shows status "3".
            appInfo.task_status = "3";
            BusProvider.post(new AppWallUserScoreNotify());
            dismiss();
            if (callback != null)
                callback.call();
        } else
            ToastUtils.showToastAsync("领取失败，请联系客服");
    }

    private static void onRewardError(boolean cancel, HttpException e) {
        ToastUtils.showToastAsync("领取失败，请联系客服");
    }

    /**
     * Marks a popup row as reached: shows its icon and switches its text to the dark colour.
     */
    private void showTitleItem(TextView textView, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        textView.setTextColor(App.getColorRes(R.color.color_444444));
    }

    public void startInstallIntent(Context context, SpreadApp app, String apkPath) {
        try {
            // Failures to start the installer, such as no activity handling the intent, are only
            // printed.
            context.startActivity(PackageUtils.createApkInstallIntent(app, apkPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建下载监听器
     */
    private OkDownloadEnqueueListener createDownloadListener(final String downloadUrl) {
        // Each listener is tied to the URL it was created for and writes only to installButton.
        return new OkDownloadEnqueueListener() {

            private void deleteDownloadedFile() {
                // 删除下载的文件
                File tempFile = DownManager.getTempFile(downloadUrl);
                if (tempFile != null && tempFile.exists())
                    tempFile.delete();
            }

            public void onProgressChanged(int progress) {
            }

            @Override
            public void onProgress(int progress, long speedBytePerSecond, long exceptSeconds) {
                // 正在下载
                installButton.setText("正在下载" + progress + "%");
            }

            @Override
            public void onCancel() {
                installButton.setText("下载取消");
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onError(OkDownloadError err) {
                installButton.setText("下载出错,请重试");
                // The temp file is deleted on the UI thread after the error label is set; a null
                // or missing file is skipped.
                RunUtils.runOnUiThread(this::deleteDownloadedFile);
            }

            @Override
            public void onFinish() {
                // Checks the final APK path, so the label changes only if the completed file is
                // present.
                File apkFile = DownManager.getApkFile(appInfo.download_url);
                if (apkFile.exists()) {
                    installButton.setText("立即安装");
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    public void close() {
        dismiss();
    }

    private void setupWindow() {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is three quarters plus one sixteenth of the screen: for example, 1080 px
            // gives 810 + 67.5 = 877.5, which is truncated to 877. Exceptions, such as a null
            // window, are printed and ignored.
            params.width = (int) (App.screenWidth * 3.0f / 4.0f + App.screenWidth / 16.0f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(
                    new ColorDrawable(App.getColorRes(android.R.color.transparent)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onAppInstall(AppInstallEvent appInstallEvent) {
        // Only an install of this dialog's own package changes the install label and darkens row
        // two.
        if (appInstallEvent != null && appInstallEvent.packageName.equals(appInfo.app_package)) {
            installButton.setText(TextUtils.isEmpty(appInfo.require_desc)
                    ? "签到领金币"
                    : appInfo.require_desc);
            tvAppTitle2.setTextColor(App.getColorRes(R.color.color_444444));
        }
    }

    @Subscribe
    public void onAppInstall(AppWallAppRecord appWallAppRecord) {
        // Otto picks a handler by parameter type, so this overload receives only trial records.
        // Records are matched by AppWallAppInfo.equals; zero remaining time enables the red claim
        // button, and any other value shows the countdown on the inactive background.
        if (appWallAppRecord != null && appWallAppRecord.appInfo.equals(appInfo)) {
            if (appWallAppRecord.remainTime == 0) {
                rewardButton.setOnClickListener(this::onRewardClick);
                rewardButton.setText("领取奖励");
                rewardButton.setBackground(App.getDrawableRes(R.drawable.app_btn_red_selector_filter));
            } else {
                rewardButton.setText("继续试玩" + appWallAppRecord.remainTime + "即可领取奖励");
                rewardButton.setBackground(App.getDrawableRes(R.drawable.app_btn_unselector_filter));
            }
        }
    }

    @Override
    public void show() {
        // Showing and dismissing both go through RunUtils.runOnUiThread, so callers need not be on
        // the UI thread themselves.
        RunUtils.runOnUiThread(this::showDirectly);
    }

    private void showDirectly() {
        super.show();
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(this::dismissDirectly);
    }

    private void dismissDirectly() {
        super.dismiss();
    }


}
