/*
 * Shows a dialog offering one promoted app, with its cover, name, description and two reward
 * texts. The same button launches, installs or downloads the app, depending on what is already on
 * the device. A download is started through DownManager, and a sticky bus event hands over a
 * listener that turns download progress into the button label and the progress bar. The dialog
 * registers on the Otto bus in onCreate and unregisters when detached from the window, and in
 * between it closes itself when an install event names this app's package.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DivideRelativeLayout;

import java.io.File;

public class AppDownLoadDialog extends Dialog {

    TextView mInstall;
    DivideRelativeLayout dlDownload;
    ImageView close;
    ImageView mCover;
    TextView mAppName, mDesc;
    RelativeLayout rlUpdateAppInfo;
    ProgressBar mProgressBar;
    TextView rewardCoinText;
    private String rewardCoin;
    TextView downloadRewardCoinText;
    private String downloadRewardCoin;

    private Unbinder unbinder;
    private Activity activity;
    private SpreadApp spreadApp;

    /**
     * Only stores its arguments. Views are bound and filled later, in onCreate.
     */
    public AppDownLoadDialog(Activity activity, SpreadApp spreadApp, String rewardCoin, String downloadRewardCoin) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.spreadApp = spreadApp;
        this.rewardCoin = rewardCoin;
        this.downloadRewardCoin = downloadRewardCoin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_download);
        ButterKnife.bind(this);

        // Registration must come after binding so that onAppInstall never runs against unbound
        // views. It is undone in onDetachedFromWindow.
        BusProvider.register(this);

        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px wide display,
        // and wraps its height.
        double width = App.getAppResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no app given, the views keep whatever the layout defines, and the download button
        // does nothing.
        if(spreadApp != null) {
            ImageLoaderHelper.getInstance().displayPlaceholderImage(mCover, spreadApp.image);
            mAppName.setText(spreadApp.title);
            rewardCoinText.setText(StringUtils.toSpannedSafe(rewardCoin));
            downloadRewardCoinText.setText(StringUtils.toSpannedSafe(downloadRewardCoin));
            mDesc.setText(StringUtils.toSpannedSafe(spreadApp.description));
        }
    }

    @OnClick({R.id.close, R.id.dl_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dl_download:
                if(spreadApp != null) {
                    // The APK's expected file location is derived from the download URL, and the
                    // checks below test whether that file exists.
                    File file = DownManager.getApkFile(spreadApp.url);
                    // An installed package wins over a downloaded file, so a tap never reinstalls
                    // an app that is already present.
                    if (PackageUtils.isPackageInstalled(spreadApp.pkg)) {
                        PackageUtils.launchApp(spreadApp.pkg);
                    } else if (file.exists()) {
                        PackageUtils.installApk(activity, file);
                    } else {
                        startDownload();
                    }
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the register call in onCreate, so install events stop reaching a dialog whose
        // window is gone.
        BusProvider.unregister(this);
    }

    private void startDownload() {
        // The download is started first. The sticky event below then carries, keyed by this app's
        // URL, the listener that drives this dialog's label and progress bar.
        DownManager.startDownloadIfAllowed(activity, spreadApp, true, false, false);
        // Because the event is sticky, a subscriber that registers after this post still receives
        // the listener.
        RxStickyBus.getInstance().postSticky(new DownloadCallbackEnqueueEvent(spreadApp.url, createEnqueueListener(mInstall, mProgressBar)));
        ToastUtils.showToastAsync(App.getResString(R.string.now_downloading));
    }

    private OkDownloadEnqueueListener createEnqueueListener(final TextView textView,
                                                            final ProgressBar progressBar) {
        return new OkDownloadEnqueueListener() {
            @Override
            public void onResume() {
                textView.setText("开始");
            }

            @Override
            public void onError(OkDownloadError error) {
                textView.setText("下载出错");
                // The file removal is handed to RunUtils.runOnUiThread instead of running directly
                // in this callback.
                RunUtils.runOnUiThread(this::deleteDownloadedFile);
            }

            private void deleteDownloadedFile() {
                // Removes the file at the APK path for this app's URL if one exists. The result of
                // delete() is not checked.
                String txtPath = DownManager.getApkPath(spreadApp.url);
                File file = new File(txtPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onStart(int progress) {
                // The progress argument is ignored, and the bar always restarts at 0.
                progressBar.setProgress(0);
                textView.setText("下载(0%)");
            }

            @Override
            public void onProgress(int percent, long downloaded, long total) {
                // percent feeds both views. For example, 42 sets the bar to 42 and the label to
                // the download text with 42%.
                progressBar.setProgress(percent);
                textView.setText("下载(" + percent + "%)");
            }

            @Override
            public void onPause() {
                textView.setText("暂停");
            }

            @Override
            public void onCancel() {
                textView.setText("开始");
            }

            @Override
            public void onFinish() {
                textView.setText("安装");
            }
        };
    }

    @Subscribe
    public void onAppInstall(final AppInstallEvent event) {
        // isEmpty rejects a null package name before equals is called, and only an install of this
        // dialog's own package closes it.
        if (!TextUtils.isEmpty(event.packageName) && spreadApp != null && event.packageName.equals(spreadApp.pkg)) {
            try {
                // dismiss() is guarded and wrapped because an event can arrive after the dialog
                // has been hidden or while its window is being torn down.
                if (isShowing()) dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
