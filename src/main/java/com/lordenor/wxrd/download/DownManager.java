/*
 * Decides whether and how to hand a SpreadApp download to DownSerivce, and maps each download url
 * to its file paths. Both start methods check in this order: a missing url or an already finished
 * APK, then whether a network is available, then whether it is Wi-Fi. Before using mobile data, or
 * when there is no network, they ask the user through a dialog. Every path that downloads ends in
 * startDownloadService, which packs the SpreadApp and three flags into an intent. Finished and
 * partial files share a name derived from url.hashCode() and differ only in suffix.
 */
package com.lordenor.wxrd.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.PromptUtils;

import java.io.File;

public class DownManager {

    /**
     * Fixed variant that always passes true for autoInstall, canInterrupt and showNotification,
     * and shows its prompts through PromptUtils with only the confirm action wired.
     */
    public static void startDownload(Context context, SpreadApp spreadApp) {
        // Short-circuit order matters: an empty url never reaches getApkFile, which would return
        // null for it. An existing APK skips the network check and the service then only installs
        // it. startDownloadService ignores an empty url, so that case starts nothing.
        if (TextUtils.isEmpty(spreadApp.url) || getApkFile(spreadApp.url).exists()) {
            startDownloadService(context, spreadApp, true, true, true);
        } else if (RxHttp.checkNetWork()) {
            if (RxHttp.isWIFI(context)) {
                startDownloadService(context, spreadApp, true, true, true);
            } else {
                // On mobile data the download starts only after the user confirms the dialog.
                PromptUtils.showAlertDialog(context, R.string.mobel_down_info, (dialogInterface, i) -> {
                    // 继续执行下载业务
                    startDownloadService(context, spreadApp, true, true, true);
                });
            }
        } else {
            PromptUtils.showAlertDialog(context, R.string.no_network_info, (dialogInterface, i) -> {
                // 网络未开启，打开网络设置
                try {
                    // With no network the confirm action opens airplane-mode settings instead of
                    // downloading, so the user has to call startDownload again afterwards.
                    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. Any failure to open the settings screen is
                    // swallowed.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * Same decision chain as startDownload, but with caller-chosen flags and AlertDialogs that
     * need an Activity. With any other context the mobile-data and no-network cases do nothing,
     * and the mobile-data prompt is also skipped while the Activity is finishing.
     */
    public static void startDownloadIfAllowed(
            Context context,
            SpreadApp spreadApp,
            boolean autoInstall,
            boolean canInterrupt,
            boolean showNotification) {
        if (TextUtils.isEmpty(spreadApp.url) || getApkFile(spreadApp.url).exists()) {
            startDownloadService(context, spreadApp, autoInstall, canInterrupt, showNotification);
        } else if (RxHttp.checkNetWork()) {
            if (RxHttp.isWIFI(context)) {
                startDownloadService(context, spreadApp, autoInstall, canInterrupt, showNotification);
            } else {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder((Activity) context)
                            .setMessage(R.string.mobel_down_info)
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })
                            .setPositiveButton(R.string.confirmation, (dialogInterface, i) -> {
                                // 继续执行下载业务
                                startDownloadService(
                                        context,
                                        spreadApp,
                                        autoInstall,
                                        canInterrupt,
                                        showNotification);
                            })
                            .show();
                }
            }
        } else {
            if (context instanceof Activity) {
                new AlertDialog.Builder((Activity) context)
                        .setMessage(R.string.no_network_info)
                        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })
                        .setPositiveButton(R.string.setting, (dialogInterface, i) -> {
                            // 网络未开启，打开网络设置
                            try {
                                // No NEW_TASK flag is added here because this branch only runs for
                                // an Activity context.
                                context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                            } catch (Exception e) {
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Sends the SpreadApp as the parcelable extra "app" plus the three flags, which
     * DownSerivce.onHandleIntent reads back with its own defaults. From API 26 the service is
     * started as a foreground service, which is why DownSerivce.onCreate calls startForeground
     * there.
     */
    private static void startDownloadService(
            Context context,
            SpreadApp spreadApp,
            boolean autoInstall,
            boolean canInterrupt,
            boolean showNotification) {
        if (!TextUtils.isEmpty(spreadApp.url)) {
            Intent intent = new Intent(context, DownSerivce.class);
            intent.putExtra("app", spreadApp);
            intent.putExtra("autoInstall", autoInstall);
            intent.putExtra("canInterrupt", canInterrupt);
            intent.putExtra("showNotification", showNotification);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Only "app" and "cancel" are set, so the service uses its defaults for the other flags;
     * showNotification defaults to true, which removes the download notification. Used by the
     * cancel button of the dialog built in createEnqueueListener.
     */
    private static void cancelDownloadService(Context context, SpreadApp spreadApp) {
        if (!TextUtils.isEmpty(spreadApp.url)) {
            Intent intent = new Intent(context, DownSerivce.class);
            intent.putExtra("app", spreadApp);
            intent.putExtra("cancel", true);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static String getApkPath(String url) {
        // The file name is url.hashCode() plus ".apk", so the same url always maps to the same
        // file: a url hashing to 12345 gives a path ending in 12345.apk. Returns null for an empty
        // url.
        return !TextUtils.isEmpty(url) ? new File(PreferenceManager.downloadDir, url.hashCode() + ".apk").getAbsolutePath() : null;
    }

    public static File getApkFile(String url) {
        final String apkPath = getApkPath(url);
        return !TextUtils.isEmpty(apkPath) ? new File(apkPath) : null;
    }

    private static final String tempSuffix = ".wkd";

    /**
     * Partial-download path with the same hash-based name but the .wkd suffix. DownSerivce
     * downloads into it and renames it to the APK path on finish, so an existing APK file means a
     * completed download.
     */
    static String getTempPath(String url) {
        return !TextUtils.isEmpty(url) ? new File(PreferenceManager.downloadDir, url.hashCode() + tempSuffix).getAbsolutePath() : null;
    }

    public static File getTempFile(String url) {
        return !TextUtils.isEmpty(getTempPath(url)) ? new File(getTempPath(url)) : null;
    }

    /**
     * A max of 100 matches the percent progress the listener receives. Back may close the dialog
     * but a touch outside may not. Back and the background button only close the dialog, leaving
     * the download running; only the cancel button runs action.
     */
    private static ProgressDialog createProgressDialog(Activity activity, Action0 action) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("文件下载");
        dialog.setMax(100);
        dialog.setIndeterminate(false);
        dialog.setButton(ProgressDialog.BUTTON_POSITIVE, "后台下载", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (null != action) {
                action.call();
            }
        });
        return dialog;
    }

    /**
     * 创建以进度对话框显示下载进度的监听
     */
    public static OkDownloadEnqueueListener createEnqueueListener(Activity activity, SpreadApp app) {
        // One dialog per listener, created when the listener is built. Its action sends a cancel
        // intent for this app.
        return new OkDownloadEnqueueListenerAdapter() {
            ProgressDialog progressDialog = createProgressDialog(activity, () -> {
                cancelDownloadService(activity, app);
            });

            @Override
            public void onStart(int contentLength) {
                // Showing is skipped once the activity is destroyed, since the dialog cannot
                // attach to it. onResume shows it again after the user hid it.
                if (!activity.isDestroyed()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onProgress(int progress, long downLoaded, long total) {
                if (!activity.isDestroyed()) {
                    // Adding the difference from the current value makes the bar show the absolute
                    // percent: at 30 with progress 45 it adds 15.
                    final int lastProgress = progressDialog.getProgress();
                    progressDialog.incrementProgressBy(progress - lastProgress);
                    // Secondary text shows downloaded and total bytes as formatted sizes separated
                    // by a slash.
                    progressDialog.setProgressNumberFormat(FileUtils.formatSize(downLoaded) + "/" + FileUtils.formatSize(total));
                }
            }

            @Override
            public void onResume() {
                if (!activity.isDestroyed()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Dismisses without the destroyed check the other callbacks use.
                progressDialog.dismiss();
            }
        };
    }
}
