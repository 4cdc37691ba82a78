/*
 * Static helpers around Android's package manager, activity manager and settings intents: opening
 * this app's market page, launching or checking other packages, installing APKs, reading process
 * and version info, and restarting the app. Most helpers take their context from
 * App.getAppContext() and their package name from getAppPackageName(), which returns a fixed
 * string rather than the running context's package. The market flow starts in openAppMarket, which
 * queries the activities that handle a market URI. It then shows a toast, launches the single
 * match, or shows a chooser whose click launches the chosen market and sends a review request.
 * Install helpers build a FileProvider content URI on Android N and later, and a file URI before
 * that.
 */
package com.lordenor.wxrd.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.list.adapter.AppChooseAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序包管理工具类
 * <br/>
 */
public class PackageUtils {

    private static Uri buildMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    public static void openAppMarket(final Context context) {
        Uri marketUri = buildMarketUri(getAppPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // With flags 0 this returns every activity that handles the view intent for the market
        // URI. The number of results picks the branch below: none, one, or several.
        final List<ResolveInfo> marketApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ArrayList<ResolveInfo> apps = new ArrayList<>();
        if (marketApps != null) {
            apps.addAll(marketApps);
        }

        // With one match the market opens directly. With two or more, a dialog backed by
        // AppChooseAdapter lists them, and which indexes apps, which keeps the same order as
        // marketApps.
        if (marketApps.isEmpty()) {
            ToastUtils.showToastRes(R.string.sorry_no_market);
        } else if (1 == marketApps.size()) {
            launchMarketActivity(apps.get(0), context);
        } else {
            builder.setTitle(R.string.choice_market);
            builder.setAdapter(new AppChooseAdapter(context, apps), (dialog, which) -> {
                dialog.dismiss();
                launchMarketActivity(apps.get(which), context);
                // The review request is sent only from the chooser path, after the chosen market
                // has launched; the direct single-market path does not send it.
                buildReviewTask();
            }).show();
        }
    }

    private static void buildReviewTask() {
        HttpManager.request(null, "review_app", new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean isSucceed, int responseCode, Map<String, String> requestParams, String result) {
                // The score is read from the request parameters, not from the result body. Only a
                // positive score posts a RefreshUserInfoEvent and shows a toast formatted with
                // that score. Failed requests and network errors are ignored.
                if (!isSucceed) {
                    return;
                }
                int score = BaseDataParse.parseInt(requestParams.get("score"));
                if (score > 0) {
                    BusProvider.post(new RefreshUserInfoEvent());
                    ToastUtils.showToastAsync(App.getResString(R.string.review_success, score));
                }
            }

            @Override
            public void onFail(boolean isNetWordError, Exception exception) {
            }
        });
    }

    /**
     * 通过 RunUtils 启动选中的应用市场
     *
     * @param info ResolveInfo
     * @param context 启动的上下文，正常情况下为Activity.this {@link Context}
     */
    private static void launchMarketActivity(final ResolveInfo info, final Context context) {
        // Starting the activity is handed to RunUtils.runOnUiThread, not done directly in the
        // caller's frame.
        RunUtils.runOnUiThread(() -> startMarketActivity(info, context));
    }

    private static void startMarketActivity(ResolveInfo info, Context context) {
        //获得选中应用的包名和类名
        ActivityInfo activity = info.activityInfo;
        // The component is built from the resolved activity's package and class name, so the
        // intent reaches exactly the market the user picked instead of going through the system
        // resolver again.
        ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);

        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the market open in its own task and allows starting from a
        // non-Activity context.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.setComponent(componentName);
        appIntent.setData(buildMarketUri(getAppPackageName()));
        context.startActivity(appIntent);
    }

    public static void openSystemSettings(Context context) {
        if (context != null) {
            // A null context does nothing. Exceptions such as ActivityNotFoundException are
            // swallowed, so a device without the settings screen also does nothing.
            try {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));

            } catch (Exception e) {
            }
        }
    }

    public static void openWirelessSettings(Context context) {
        if (context != null) {
            try {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception e) {
            }
        }
    }

    public static boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        // getRunningTasks(1) returns at most the front task. The app counts as in the foreground
        // only when that task's base activity belongs to getAppPackageName(). From Lollipop on,
        // this call only reports the caller's own tasks.
        for (ActivityManager.RunningTaskInfo taskInfo : manager.getRunningTasks(1)) {
            if (taskInfo == null || TextUtils.isEmpty(taskInfo.baseActivity.getPackageName())) {
                continue;
            }
            if (taskInfo.baseActivity.getPackageName().equals(getAppPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static ApplicationInfo getAppInfo() {
        ApplicationInfo appInfo = null;
        try {
            Context context = App.getAppContext();
            // GET_META_DATA fills in metaData so that manifest meta-data values can be read. When
            // NameNotFoundException is thrown the method returns null.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    public static void installApk(Context context, File apkFile) {
        // Returns silently when the context is null or the APK file does not exist.
        if (context == null || !apkFile.exists()) {
            return;
        }

        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setType("application/vnd.android.package-archive");

        //7.0之后
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(App.getAppContext(), "com.ldzs.walkmoney.fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The grant flags let the installer read the content URI; NEW_TASK allows starting from a
        // non-Activity context.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setData alone clears the type and setType alone clears the data, so this combined call
        // is what keeps both.
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

        context.startActivity(installIntent);
    }

    public static void launchApp(String packageName) {
        Context context = App.getAppContext();
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();

        Intent intent = null;
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity; in that case nothing is started.
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        Context context = App.getAppContext();
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        boolean isInstalled = false;
        try {
            // A package counts as installed when getApplicationInfo resolves it.
            // NameNotFoundException, an empty name or a missing context all give false.
            ApplicationInfo pi = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    public static String getPackageVersionName(String packageName) {
        Context context = App.getAppContext();
        if (TextUtils.isEmpty(packageName) || context == null) {
            // Returns an empty string for an empty name or a missing context, and keeps it when
            // the package is unknown.
            return "";
        }
        String versionName = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static Intent createApkInstallIntent(SpreadApp app, String apkPath) {
        // This builds the same URI and flags as installApk, but it returns the intent instead of
        // starting it and does not check that the file exists. An empty path gives null.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        File apkFile = new File(apkPath);

        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);


        //7.0之后
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(App.getAppContext(), "com.ldzs.walkmoney.fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

        // When app.from is any value other than -1, a download report is sent with app.from,
        // "down", 1 and app.id before the intent is returned.
        if (-1 != app.from) {
            //回报广告下载
            ServerUtils.reportAdCollect(app.from, "down", 1, app.id);
        }
        return installIntent;
    }

    /**
     * 打开设置页，让用户打开未知来源权限
     *
     * @param context 启动的上下文
     */
    public static void openUnknownSourcesSettings(final Context context) {
        // Hands the settings launch to RunUtils.runOnUiThread.
        RunUtils.runOnUiThread(() -> startUnknownSourcesSettings(context));
    }

    private static void startUnknownSourcesSettings(Context context) {
        // Unlike most helpers here, this uses the context's own package name.
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists from Android O on.
        Uri packageUri = Uri.parse("package:" + context.getPackageName()); // 包名URI
        Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri); // 未知来源权限页面
        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意！需要添加这个FLAG，否则会抛异常
        context.startActivity(permissionIntent);
    }

    /**
     * 获得任务栈中指定位置的应用包名
     *
     * @param depth 任务在运行任务列表中的位置
     * @return 应用包名
     */
    public static String getTopPackageName(int depth) {
        ActivityManager activityManager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for depth + 1 tasks so that index depth can exist. Depth 0 is the front task. For
        // example, depth 1 requests 2 tasks and needs at least 2 back, otherwise the method
        // returns null.
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(depth + 1);

        if (runningTaskList == null || runningTaskList.size() <= depth) {
            return null;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskList.get(depth);
        ComponentName topActivity = null;

        if (runningTaskInfo != null) {
            topActivity = runningTaskInfo.baseActivity;
        }

        return topActivity != null ? topActivity.getPackageName() : null;
    }

    public static void restartApplication() {
        Context context = App.getAppContext();
        // Order matters here. All tracked activities are finished, then SplashActivity is started
        // in a new task, then the process kills itself. The start request goes to the system
        // before killProcess, and nothing after killProcess runs.
        com.lordenor.wxrd.ActivityManager.getInstance().finishAll();
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * 通过Pid获得进程名
     *
     * @param pid android.os.Process.myPid()获取
     * @return 进程名
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan of the running processes; returns null when the list is null or no entry has
        // the given pid.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();

        if (runningAppProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.pid == pid) {
                return appProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * 判断当前JVM所属的进程是否为主进程
     *
     * @param context {@link Context}
     * @return true: 主进程 false: 子进程
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = PackageUtils.getProcessNameByPid(context, Process.myPid());

        // The main process is named exactly after the package, so a secondary process with a
        // suffix such as ":push" compares unequal. A null process name also gives false.
        return packageName.equals(processName);
    }

    /**
     * 打开应用设置详细页面
     *
     * @param context 启动的上下文
     */
    public static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package:<name> URI points the details screen at this app's own settings page.
        Uri uri = Uri.fromParts("package", getAppPackageName(), null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);

        context.startActivity(intent);
    }

    /**
     * 启动应用，若没有启动 Activity 则显示提示信息
     *
     * @param context 启动的上下文
     * @param toastString 提示信息。为空时不提示
     */
    public static void launchAppOrShowMessage(Context context, String packageName, String toastString) {
        if (context == null) {
            return;
        }

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The resolveActivity check also catches a launch intent that no activity can handle. In
        // either failure case the optional toast is shown instead of starting anything.
        if (launchIntent == null || launchIntent.resolveActivity(context.getPackageManager()) == null) {
            if (!TextUtils.isEmpty(toastString)) {
                ToastUtils.showToastAsync(toastString);
            }
        } else {
            context.startActivity(launchIntent);
        }
    }

    /**
     * 获得客户端的版本名
     *
     * @return 版本名
     */
    public static String getAppVersionName() {
        return "1.0.0";
    }

    /**
     * 获得客户端的版本号，自定义
     *
     * @return 版本号
     */
    public static int getAppVersionCode() {
        return 1;
    }

    /**
     * 获得应用包名
     *
     * @return 应用包名
     */
    public static String getAppPackageName() {
        // This fixed name is what market URIs, the foreground check and the app-details screen
        // use, independent of context.getPackageName().
        return "com.ldzs.walkmoney";
    }

}
