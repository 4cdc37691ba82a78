package com.lordenor.wxrd;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ldzs.stepcount.step.UpdateUiCallBack;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.ConfigName;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.solvatia.core.BaseApp;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

import cn.callerio.news.utils.SP2Util;
import okhttp3.OkHttpClient;

/**
 * The Application: static access to context and resources, the current user (the login reply kept
 * in preference 102), channel and feature flags, and SDK start-up.
 */
public class App extends Application {
    /** Shared by RxOKHttp and OKHttp, which copy it when their classes load. */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /** Real screen size, set by MainActivity. */
    public static int screenWidth;
    public static int screenHeight;
    /** The channel order was changed locally and is not yet on the server. */
    public static boolean needsRefresh;
    /** Step updates for the page showing steps (web task page / walk tab). */
    public static UpdateUiCallBack stepCountCallback;
    public static boolean tmsSdkReady;
    public static boolean xiaomiAdReady;
    public static boolean xiaomiAdEnabled;
    public static boolean pendingInit;

    private static Context context;
    private static String sessionId;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        BaseApp.init(this);
        PreferenceManager.init(this);
        ActivityManager.getInstance().register(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // App key and channel come from the manifest's UMENG_APPKEY / UMENG_CHANNEL meta-data.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", isDebugMode());
    }

    /**
     * Called when the splash starts. The ad SDKs that need no set-up of their own (Xiaomi, DianKe)
     * are marked ready here.
     */
    public static void onSplashStart() {
        xiaomiAdEnabled = true;
        xiaomiAdReady = true;
        tmsSdkReady = true;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static ContentResolver getAppResolver() {
        return context.getContentResolver();
    }

    public static String getResString(int id, Object... args) {
        return args.length == 0 ? context.getString(id) : context.getString(id, args);
    }

    public static int getColorRes(int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawableRes(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static float getDimen(int id) {
        return context.getResources().getDimension(id);
    }

    public static String[] getStringArrayRes(int id) {
        return context.getResources().getStringArray(id);
    }

    /** The logged-in user, from the login reply saved in preference 102; null when logged out. */
    public static UserInfo getCurrentUser() {
        String json = PrefernceUtils.getString(102);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserInfo.class);
    }

    public static boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public static void clearUser() {
        PrefernceUtils.remove(102);
    }

    /** The user id (preference 2, also set for a guest), or the debug screen's mock uid. */
    public static String getUid() {
        return getUid(true);
    }

    public static String getUid(boolean useMock) {
        String mockUid = SP2Util.getString("mock_uid");
        return useMock && !TextUtils.isEmpty(mockUid) ? mockUid : PrefernceUtils.getString(2);
    }

    /** Runs the action with the logged-in user; without one the login screen opens. */
    public static void requireLogin(Action1<UserInfo> action) {
        UserInfo user = getCurrentUser();
        if (user != null) {
            action.call(user);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Runs action with the logged-in user, or orElse (if given) without one. */
    public static void withUser(Action1<UserInfo> action, Action0 orElse) {
        UserInfo user = getCurrentUser();
        if (user != null) {
            action.call(user);
        } else if (orElse != null) {
            orElse.call();
        }
    }

    /** The distribution channel: the debug screen's mock channel, else the manifest's UMENG_CHANNEL. */
    public static String getChannel() {
        String mockChannel = SP2Util.getString("mock_channel");
        if (!TextUtils.isEmpty(mockChannel)) {
            return mockChannel;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isC2000Channel() {
        return "C2000".equals(getChannel());
    }

    /** The debug switch of the hidden debug screen. */
    public static boolean isDebugMode() {
        return SP2Util.getBoolean("debug_mode", false);
    }

    public static boolean isFeature219Enabled() {
        return PrefernceUtils.getBoolean(ConfigName.CONFIG_219);
    }

    public static boolean isFeature220Enabled() {
        return PrefernceUtils.getBoolean(ConfigName.CONFIG_220);
    }

    /** The id of this run of the app; renew starts a new one. */
    public static String getSessionId(boolean renew) {
        if (renew || sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
