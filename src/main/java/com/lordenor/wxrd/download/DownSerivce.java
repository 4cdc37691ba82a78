/*
 * Downloads, cancels, pauses and installs SpreadApp APKs for DownManager's intents, one intent at
 * a time on the IntentService worker thread. onHandleIntent does one of three things: installs an
 * already finished APK, cancels a task, or builds a notification and then toggles an existing task
 * or calls startDownloadTask. Each task lives in the static downInfos under its SpreadApp id,
 * linking the OkDownloadManager request, this service's listener and an optional external
 * callback. That listener updates the notification and DownInfo, forwards events to the callback
 * through RunUtils.post, and on finish renames the temp file, installs and reports.
 */
package com.lordenor.wxrd.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.NumberFormat;

public class DownSerivce extends IntentService {
    /**
     * Tasks by SpreadApp id, static so they outlive a single service instance. onHandleIntent, the
     * listener callbacks and bindDownloadCallback all read this array. Entries are added in
     * startDownloadTask and removed on finish, cancel or pause.
     */
    public static SparseArray<DownInfo> downInfos = new SparseArray<>();

    private NotificationManager notificationManager;
    private OkDownloadManager downloadManager;


    public DownSerivce() {
        super("DownService");
    }


    String channelId = "download";
    String channelName = "download";

    /**
     * Id used by startForeground in onCreate and cancelled at the start of each onHandleIntent;
     * download notifications use SpreadApp ids instead.
     */
    int foregroundNotificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = OkDownloadManager.getInstance(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("", "MUSIC", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification trackingNotification = new Notification.Builder(getApplicationContext()).setChannelId("").build();
            // 安卓8.0 创建通知渠道
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            //关闭通知音效
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            // On API 26 and later DownManager starts this service with startForegroundService, and
            // the system expects startForeground soon after. It is therefore called here, before
            // any intent is handled.
            startForeground(foregroundNotificationId, trackingNotification);
        }
    }

    /**
     * Holds the subscription from the latest startDownloadTask; onDestroy disposes it together
     * with the earlier ones kept in callbackSubscriptions.
     */
    private Disposable callbackSubscription;

    /**
     * clear() disposes every subscription added in startDownloadTask. An IntentService is
     * destroyed after its last queued intent, so events posted through the bus after that no
     * longer bind callbacks.
     */
    private final CompositeDisposable callbackSubscriptions = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callbackSubscription != null) {
            callbackSubscription.dispose();
        }
        callbackSubscriptions.clear();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SpreadApp spreadApp = intent.getParcelableExtra("app");
        // Missing extras default to autoInstall true, canInterrupt false and showNotification
        // true. Cancel intents and notification taps carry only "app" and "cancel", so they always
        // get these defaults.
        final boolean autoInstall = intent.getBooleanExtra("autoInstall", true);
        final boolean canInterrupt = intent.getBooleanExtra("canInterrupt", false);
        final boolean showNotification = intent.getBooleanExtra("showNotification", true);
        if (spreadApp == null) {
            return;
        }
        if (!TextUtils.isEmpty(spreadApp.pkg)) {
            // Stores the app id under the package's hashCode so that scheduleInstallReport can
            // find it after the download.
            SP2Util.putString(String.valueOf(spreadApp.pkg.hashCode()), String.valueOf(spreadApp.id));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Drops the notification that startForeground posted in onCreate.
            notificationManager.cancel(foregroundNotificationId);
        }

        Context context = getApplication();
        String apkPath = DownManager.getApkPath(spreadApp.url);
        // A finished APK, renamed from the temp file, is installed directly when autoInstall is
        // set. Otherwise nothing happens and no download starts.
        if (new File(apkPath).exists()) {
            if (autoInstall) {
                PreferenceManager.setApkPath(apkPath);
                try {
                    context.startActivity(PackageUtils.createApkInstallIntent(spreadApp, apkPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String tempPath = DownManager.getTempPath(spreadApp.url);
            // A cancel request is only acted on while no finished APK exists.
            boolean needCancel = intent.getBooleanExtra("cancel", false);
            if (needCancel) {
                if (showNotification) {
                    notificationManager.cancel(spreadApp.id);
                }
                DownInfo downInfo = downInfos.get(spreadApp.id);
                if (downInfo != null) {
                    RunUtils.post(() -> {
                        if (downInfo != null) {
                            if (downInfo.callback != null) {
                                downInfo.callback.onPause();
                            }
                        }
                    });
                    // The entry is removed before cancelling, so listener callbacks that run after
                    // this find no DownInfo and forward nothing. The external callback therefore
                    // sees only the onPause posted above.
                    downInfos.remove(spreadApp.id);
                    downloadManager.cancel(downInfo.request, downInfo.listener);
                }
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                if (!TextUtils.isEmpty(spreadApp.title)) {
                    builder.setContentTitle(spreadApp.title);
                }
                if (!TextUtils.isEmpty(spreadApp.image)) {
                    NetWorkConfig.getCacheFile(spreadApp.image);
                }
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setLargeIcon(BitmapFactory.decodeResource(App.getAppResources(), R.drawable.ic_launcher));
                if (showNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 安卓8.0 创建通知渠道
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                    //关闭通知音效
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                    //安卓8.0  设置渠道
                    builder.setChannelId(channelId);
                }
                // Tapping the notification sends the same SpreadApp back to this service with
                // cancel false and default flags, so the tap runs through this method again.
                PendingIntent pendingIntent = createContentIntent(context, spreadApp, false);
                builder.setContentIntent(pendingIntent);

                DownInfo downInfo = downInfos.get(spreadApp.id);
                // An existing task is toggled only when canInterrupt is set. Otherwise
                // startDownloadTask runs again for the same id and its DownInfo replaces the old
                // entry.
                if (downInfo != null && canInterrupt) {
                    // States 1 and 2 restart the task through startDownloadTask with canInterrupt
                    // forced to true. State 0 cancels it and shows the last progress stored in
                    // DownInfo by onProgress.
                    int downState = downInfo.request.getState();
                    switch (downState) {
                        case 1:
                        case 2:
                            setNotificationIcon(context, spreadApp, builder, R.drawable.ic_cab_done_pause);
                            startDownloadTask(spreadApp, tempPath, builder, autoInstall, true, showNotification);
                            break;
                        case 0:
                            setNotificationIcon(context, spreadApp, builder, R.drawable.ic_cab_done_cont);
                            // Removed before cancel, as in the cancel branch, so later listener
                            // callbacks stop forwarding.
                            downInfos.remove(spreadApp.id);
                            downloadManager.cancel(downInfo.request, downInfo.listener);
                            RunUtils.post(() -> {
                                if (downInfo.callback != null) {
                                    downInfo.callback.onPause();
                                }
                            });
                            // Example: 512 of 2048 bytes gives 0.25 times 100, so the text shows
                            // "25%".
                            String progress = (int) (downInfo.downloaded * 1.0f / downInfo.total * 100) + "%";
                            builder.setContentText(getString(R.string.down_parse_info, progress));
                            builder.setProgress((int) downInfo.total, (int) downInfo.downloaded, false);
                            if (showNotification) {
                                Notification notification = builder.build();
                                notificationManager.notify(spreadApp.id, notification);
                            }
                            break;
                    }
                } else {
                    setNotificationIcon(context, spreadApp, builder, R.drawable.ic_cab_done_pause);
                    startDownloadTask(spreadApp, tempPath, builder, autoInstall, canInterrupt, showNotification);
                }
            }
        }
    }

    /**
     * Returns true when, on API 26 or later, the app may not install packages; it then also opens
     * the unknown-sources settings. Returns false otherwise, including on older versions.
     */
    private boolean checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = App.getAppContext().getPackageManager().canRequestPackageInstalls();
            if (!b) {
                PackageUtils.openUnknownSourcesSettings(App.getAppContext());
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a request that writes into the temp path and a listener that drives the notification,
     * DownInfo and the external callback. It then registers the DownInfo and enqueues the request
     * with the manager.
     */
    private void startDownloadTask(SpreadApp spreadApp, String tempPath, NotificationCompat.Builder builder, boolean autoInstall, boolean canInterrupt, boolean showNotification) {
        File tempFile = new File(tempPath);
        OkDownloadRequest request = new OkDownloadRequest.Builder().url(spreadApp.url)
                .md5(spreadApp.md5)
                .filePath(tempPath)
                .build();

        // Each callback looks up the DownInfo by id when it runs. A callback attached later by
        // bindDownloadCallback is still reached, and nothing is forwarded once the entry has been
        // removed.
        OkDownloadEnqueueListenerAdapter downloadEnqueueListener = new OkDownloadEnqueueListenerAdapter() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (notificationManager != null && showNotification) {
                    notificationManager.cancel(spreadApp.id);
                }
                File apkFile = new File(DownManager.getApkPath(spreadApp.url));
                if (tempFile != null) {
                    // Moving the temp file to the APK path is what makes later calls treat this
                    // url as fully downloaded.
                    tempFile.renameTo(apkFile);
                    Intent installIntent = PackageUtils.createApkInstallIntent(spreadApp, apkFile.getAbsolutePath());
                    // Installation starts only when autoInstall is set and an install intent could
                    // be built. A failure to start it is only logged.
                    if (autoInstall && installIntent != null) {
                        PendingIntent pendingFlag = PendingIntent.getActivity(getApplicationContext(), 0, installIntent, 0);
                        builder.setContentIntent(pendingFlag);
                        try {
                            startActivity(installIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent whether or not installation was started; it relies on the id stored
                    // under the package hash in onHandleIntent.
                    scheduleInstallReport(spreadApp);
                    // Read before the entry is removed at the end of onFinish, so the posted
                    // onFinish still reaches the callback.
                    DownInfo downInfo = downInfos.get(spreadApp.id);
                    RunUtils.post(() -> {
                        if (downInfo != null) {
                            if (downInfo.callback != null) {
                                downInfo.callback.onFinish();
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(spreadApp.pkg)) {
                        RunUtils.runInBackground(() -> {
                            // Saves the package name under preference key 53 and the package-hash
                            // and id pair in the database, through RunUtils.runInBackground.
                            PrefernceUtils.putString(53, spreadApp.pkg);
                            DbHelper.saveConfig(String.valueOf(spreadApp.pkg.hashCode()), String.valueOf(spreadApp.id));
                        });
                    }
                    downInfos.remove(spreadApp.id);
                }
            }

            @Override
            public void onError(OkDownloadError error) {
                super.onError(error);
                DownInfo downInfo = downInfos.get(spreadApp.id);
                RunUtils.post(() -> {
                    if (downInfo != null) {
                        if (downInfo.callback != null) {
                            downInfo.callback.onError(error);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, long downLoaded, long total) {
                super.onProgress(progress, downLoaded, total);
                // Fraction for the text: 512 of 2048 gives 0.25, which the percent NumberFormat of
                // the default locale shows as 25%.
                float j = downLoaded * 1.0f / total;
                builder.setContentText(getString(R.string.down_info, NumberFormat.getPercentInstance().format(j)));
                builder.setProgress((int) total, (int) downLoaded, false);
                DownInfo downInfo = downInfos.get(spreadApp.id);
                if (downInfo != null) {
                    // Kept so that pausing through onHandleIntent (state 0) can show the last
                    // known progress in the notification.
                    downInfo.total = total;
                    downInfo.downloaded = downLoaded;
                    RunUtils.post(() -> {
                        if (downInfo.callback != null) {
                            downInfo.callback.onProgress(progress, downLoaded, total);
                        }
                    });
                }
                if (notificationManager != null && showNotification) {
                    notificationManager.notify(spreadApp.id, builder.build());
                }
            }

            @Override
            public void onStart(int contentLength) {
                super.onStart(contentLength);
                // StartDownEvent is posted on BusProvider on both start and resume.
                BusProvider.post(new StartDownEvent());
                DownInfo downInfo = downInfos.get(spreadApp.id);
                RunUtils.post(() -> {
                    if (downInfo != null) {
                        if (downInfo.callback != null) {
                            downInfo.callback.onStart(contentLength);
                        }
                    }
                });
                if (notificationManager != null && showNotification) {
                    notificationManager.notify(spreadApp.id, builder.build());
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                BusProvider.post(new StartDownEvent());
                DownInfo downInfo = downInfos.get(spreadApp.id);
                RunUtils.post(() -> {
                    if (downInfo != null) {
                        if (downInfo.callback != null) {
                            downInfo.callback.onResume();
                        }
                    }
                });
                if (notificationManager != null && showNotification) {
                    notificationManager.notify(spreadApp.id, builder.build());
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                DownInfo downInfo = downInfos.get(spreadApp.id);
                RunUtils.post(() -> {
                    if (downInfo != null) {
                        if (downInfo.callback != null) {
                            downInfo.callback.onPause();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DownInfo downInfo = downInfos.get(spreadApp.id);
                RunUtils.post(() -> {
                    if (downInfo != null) {
                        if (downInfo.callback != null) {
                            downInfo.callback.onCancel();
                        }
                    }
                });
            }
        };
        DownInfo downInfo = new DownInfo(spreadApp, request, downloadEnqueueListener);
        // 外部注册的下载回调
        downInfo.callback = getListener(spreadApp.id);
        // Registered before enqueue so that callbacks fired by the manager find it. append
        // replaces an earlier entry with the same id.
        downInfos.append(spreadApp.id, downInfo);
        // canInterrupt goes to the manager as given; onHandleIntent passes true when it restarts a
        // task in state 1 or 2.
        downloadManager.enqueue(canInterrupt, request, downloadEnqueueListener);
        // Listens for DownloadCallbackEnqueueEvent tagged with this url, which lets a caller
        // attach a callback after the task was enqueued. Binding runs through
        // RunUtils.runInBackground.
        callbackSubscription = RxStickyBus.getInstance().toObservable(DownloadCallbackEnqueueEvent.class, spreadApp.url).subscribe(downloadCallbackEnqueueEvent1 -> {
            RunUtils.runInBackground(() -> {
                bindDownloadCallback(downInfo, spreadApp, downloadCallbackEnqueueEvent1);
            });
        });
        callbackSubscriptions.add(callbackSubscription);
    }

    /**
     * Static and incremented by each createContentIntent call, so every notification gets a
     * distinct PendingIntent that FLAG_CANCEL_CURRENT does not replace.
     */
    private static int pendingIntentRequestCode = 0;

    private void setNotificationIcon(Context context, SpreadApp spreadApp, NotificationCompat.Builder builder, int drawable) {

    }

    /**
     * Binds only when no callback is set yet and the event's url equals the task's url, so an
     * existing callback is never replaced. Appending under the same id stores the same DownInfo
     * again.
     */
    private static void bindDownloadCallback(DownInfo downInfo, SpreadApp spreadApp, DownloadCallbackEnqueueEvent downloadCallbackEnqueueEvent1) {
        if (downInfo.callback == null) {
            if (spreadApp.url.equals(downloadCallbackEnqueueEvent1.url)) {
                downInfo.callback = downloadCallbackEnqueueEvent1.listener;
                downInfos.append(spreadApp.id, downInfo);
            }
        }
    }

    /**
     * Runs through RunUtils.runInBackground; needs a non-empty pkg and an id stored under its hashCode,
     * otherwise nothing is sent.
     */
    private void scheduleInstallReport(SpreadApp spreadApp) {
        RunUtils.runInBackground(() -> {
            if (spreadApp == null || TextUtils.isEmpty(spreadApp.pkg))
                return;
            String s = SP2Util.getString(String.valueOf(spreadApp.pkg.hashCode()));
            if (TextUtils.isEmpty(s))
                return;
            // Reports "download_complete" with the stored app id, the package name and
            // MiitHelper.deviceId. The request is composed with RxSchedulers.io_main before
            // subscribing.
            RestApi.getApiService().appInstall(s, spreadApp.pkg, "download_complete", MiitHelper.deviceId)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxActionSubscriber<>(model -> onInstallReported(model)));
        });
    }

    private static void onInstallReported(BaseResponseModel model) throws Exception {
    }

    private PendingIntent createContentIntent(Context context, SpreadApp spreadApp, boolean cancel) {
        Intent intent = new Intent(context, DownSerivce.class);
        intent.putExtra("app", spreadApp);
        // cancel true would make onHandleIntent cancel the task; here it is only called with
        // false, so a tap restarts or re-runs the download path.
        intent.putExtra("cancel", cancel);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                pendingIntentRequestCode++,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        return pendingIntent;
    }

    /**
     * startDownloadTask reads enqueueListeners only once per task, so a listener must be
     * registered before the task starts. After that, the DownloadCallbackEnqueueEvent on the
     * sticky bus is the only way to attach one.
     */
    public static void registerListener(int id, OkDownloadEnqueueListener downloadEnqueueListener) {
        enqueueListeners.append(id, downloadEnqueueListener);
    }

    /**
     * Listeners keyed by SpreadApp id, read once per task by startDownloadTask through
     * getListener.
     */
    public static SparseArray<OkDownloadEnqueueListener> enqueueListeners = new SparseArray<>();


    public static OkDownloadEnqueueListener getListener(int id) {
        return enqueueListeners.get(id);
    }

}
