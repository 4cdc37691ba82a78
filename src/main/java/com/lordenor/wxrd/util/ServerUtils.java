/*
 * Groups static calls to the app's server and the local stores their replies feed. Each public
 * method starts one request through RxHttp, HttpManager or the RestApi service and hands the reply
 * to a private handler. That handler saves values in numbered preference keys, database config
 * rows or SP2Util, shows a toast, or posts a BusProvider event so other screens refresh. No
 * instance state is kept; requests share only these stores, so handlers writing the same key
 * overwrite each other, as the two system config requests do. Some flows chain: the init reply's
 * device id feeds the start report, and a stored download record later becomes a completion
 * report.
 */
package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.model.SystemInitModel;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ActiveItem;
import com.lordenor.wxrd.bean.LikeInterace;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.AdStrategyLoadCompleteEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.ConfigManager;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ServerUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private static final String TAG = ServerUtils.class.getSimpleName();

    /**
     * Sends sid and aid as parameters of the "share_number" request. The reply arrives as a
     * parameter map on success or as a failure flag plus exception. The runnable is handed only to
     * the success path.
     */
    @SuppressWarnings("unchecked")
    public static void shareNumber(String sid, String aid, final Runnable runnable) {
        RxHttp.callParams("share_number",
                p -> onShareNumberSuccess(runnable, p),
                (b, e) -> onShareNumberFail(b, e), sid, aid);
    }

    private static void onShareNumberSuccess(Runnable runnable, Map<String, String> p) {
        String result = p.get("score");
        // The "score" field is parsed as an int. For example, "5" gives 5, which selects the toast
        // that shows the score.
        int i = BaseDataParse.parseInt(result);
        if (i > 0) {
            // A refresh event is posted only when points were granted, so listeners reload the
            // user's balance. A zero or negative score shows the plain success text and posts
            // nothing.
            BusProvider.post(new RefreshUserInfoEvent());
            ToastUtils.showToastAsync(App.getResString(R.string.share_account_value, i));
        } else {
            ToastUtils.showToastAsync(App.getResString(R.string.share_suc));
        }

        // Runs after the toast in both score branches. A failed request never reaches here, so the
        // caller's follow-up runs only on success.
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onShareNumberFail(boolean b, HttpException e) {
        ToastUtils.showToastRes(R.string.share_fail);
    }

    /**
     * Works like shareNumber under the "share_material" request; only the toast text for a
     * positive score differs.
     */
    @SuppressWarnings("unchecked")
    public static void shareMaterial(final String sid, final String aid, final Runnable runnable) {
        RxHttp.callParams("share_material",
                p -> onShareMaterialSuccess(runnable, p),
                (b, e) -> onShareMaterialFail(b, e), sid, aid);
    }

    private static void onShareMaterialSuccess(Runnable runnable, Map<String, String> p) {
        String result = p.get("score");
        int i = BaseDataParse.parseInt(result);
        if (i > 0) {
            BusProvider.post(new RefreshUserInfoEvent());
            ToastUtils.showToastAsync(App.getResString(R.string.wx_shareacitivy_share_suc, i));
        } else {
            ToastUtils.showToastAsync(App.getResString(R.string.share_suc));
        }

        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onShareMaterialFail(boolean b, HttpException e) {
        ToastUtils.showToastRes(R.string.share_fail);
    }


    /**
     * Looks up the launcher provider that guards its data with the given permission, then queries
     * its favorites table for a row with this exact title. At least one matching row yields true;
     * any exception is logged and yields false.
     */
    private static boolean hasShortcut(String title) {
        String AUTHORITY = findLauncherAuthority(App.getAppContext().getApplicationContext(), "com.android.launcher.permission.READ_SETTINGS");
        Cursor cursor = null;
        boolean result = false;
        try {
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            cursor = App.getAppResolver().query(CONTENT_URI, new String[]{"title"}, "title=?", new String[]{title}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Loger.error(TAG, e.getMessage());
        } finally {
            // Closing in finally releases the cursor whether the query matched, found nothing or
            // threw.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Walks every installed package that declares providers and returns the authority of the first
     * provider whose read or write permission equals the given one. An empty permission, no
     * package list, no match or any exception gives null.
     */
    private static String findLauncherAuthority(final Context context, final String permission) {
        try {
            if (TextUtils.isEmpty(permission))
                return null;
            final PackageManager pm = context.getPackageManager();
            final List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packageInfos == null)
                return null;
            for (final PackageInfo info : packageInfos) {
                final ProviderInfo[] providers = info.providers;
                if (providers == null)
                    continue;
                for (final ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission))
                        return provider.authority;
                    if (permission.equals(provider.writePermission))
                        return provider.authority;
                }
            }
        } catch (Exception e) {
            Loger.error(TAG, e.getMessage());
        }
        return null;
    }

    public static void clearCache(final boolean all, final Runnable runnable) {
        // Does the deletions inside an Observable so they run under the io_main transformer. The
        // emitted true reaches the subscriber only after every step has finished.
        Observable.create((ObservableEmitter<Boolean> em) -> {
            // The current time is read once so both table deletions use the same cutoff.
            long time = DateUtils.getTime();
            ContentResolver resolver = App.getAppResolver();
            // Hotspot rows whose a equals "-1" are kept in both modes. With all, every other row
            // goes; otherwise only rows whose ct is below the cutoff.
            resolver.delete(MyTable.HOTSPOT_URI, all ? "a!=?" : "ct<? and a !=?", all ? new String[]{"-1"} : new String[]{String.valueOf(time),
                    "-1"});
            // With all, every article row is deleted; otherwise only those with ct before now.
            resolver.delete(MyTable.ARTICLE_URI, all ? null : "ct<?", all ? null : new String[]{String.valueOf(time)});
            // Each cache directory is removed in turn, then FileUtils.clearCache handles the
            // context's own caches.
            FileUtils.deleteRecursively(PreferenceManager.appCacheDir);
            FileUtils.deleteRecursively(PreferenceManager.webCacheDir);
            FileUtils.deleteRecursively(PreferenceManager.imageCacheDir);
            FileUtils.deleteRecursively(PreferenceManager.fileCacheDir);
            FileUtils.deleteRecursively(PreferenceManager.dataCacheDir);
            FileUtils.clearCache(App.getAppContext());
            em.onNext(true);
            em.onComplete();
        })
                .compose(RxSchedulers.io_main())
                .subscribe(aBoolean -> run(runnable, aBoolean), throwable -> error(throwable));
    }

    /**
     * The emitted value is ignored; only the optional runnable matters. A null runnable makes
     * completion a no-op.
     */
    private static void run(Runnable runnable, Object object) throws Exception {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * On error the stack trace is printed and the runnable is not run, so the caller gets no
     * completion signal.
     */
    private static void error(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    @SuppressWarnings("unchecked")
    public static void collectFlower(String accountId) {
        Loger.debug("accountId:" + accountId);
        // Reports the account id under "collect_flower". Success only logs the raw result, and
        // failure is ignored.
        HttpManager.request(null, "collect_flower", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean pCache, int code, Map<String, String> params, String result) {
                Loger.debug(this, "result:" + result);
            }

            @Override
            public void onFail(boolean pCache, Exception he) {

            }
        }, accountId);
    }

    @SuppressWarnings("unchecked")
    public static void likeInterest(LikeInterace likeInterace, final RunTaskListener<Boolean> callback) {
        // Only action 1 counts as adding an interest; any other value is treated as cancelling.
        // That choice only picks which toast texts are shown.
        final boolean isAdd = 1 == likeInterace.action;
        HttpManager.request(null, "likeInterace", new HttpManager.ResponseListener() {
            @Override
            public void onResponse(boolean pCache, int code, String result) {
                // The first flag decides success or failure. The callback then gets true or false,
                // while a network failure calls onFail instead of onSuccess.
                if (pCache) {
                    if (isAdd) {
                        ToastUtils.showToastRes(R.string.add_interest);
                    } else {
                        ToastUtils.showToastRes(R.string.cancel_interest);
                    }
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (isAdd) {
                        ToastUtils.showToastRes(R.string.add_interest_fail);
                    } else {
                        ToastUtils.showToastRes(R.string.cancel_interest_fail);
                    }
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                }
            }

            @Override
            public void onFail(boolean pCache, Exception he) {
                ToastUtils.showToastRes(R.string.network_error);
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, likeInterace.action, likeInterace.article_id);
    }

    /**
     * The first argument of the error callback is unused; only the exception is logged.
     */
    public static void fetchRealTimeSearch() {
        RxHttp.call("real_time_search",
                response -> saveHotSearch(response),
                (b, e) -> logRealTimeSearchError(b, e));
    }

    private static void saveHotSearch(HttpResponse response) {
        String itempValue = response.itemValue;
        // An empty item value is skipped, so the previously saved hot search list stays in place
        // instead of being blanked.
        if (!TextUtils.isEmpty(itempValue)) {
            DbHelper.saveConfig("hot_search", itempValue);
        }
    }

    private static void logRealTimeSearchError(boolean b, HttpException e) {
        Logcat.error(e);
    }


    @SuppressWarnings("unchecked")
    public static void fetchActiveUserConfig() {
        RxHttp.callParams(null, "active_user_config",
                p -> saveActiveUserConfig(p), (b, e) -> onActiveUserConfigFail(b, e));
    }


    private static void onActiveUserConfigFail(boolean b, HttpException e) {
    }

    /**
     * Normalises the reply before saving. A missing tonji_status becomes "0", and a tonji_time
     * that parses to zero or less becomes 5. For example, "0" is stored as 5 and "12" stays 12.
     */
    private static void saveActiveUserConfig(Map<String, String> p) {
        String tonji_status = p.get("tonji_status");
        String result = p.get("tonji_time");
        int i = BaseDataParse.parseInt(result);
        if (TextUtils.isEmpty(tonji_status)) {
            tonji_status = "0";
        }
        if (i <= 0) {
            i = 5;
        }
        // The item is saved with id 0 under the selection id=?, so one fixed row holds the active
        // user setting.
        DbHelper.saveDataWithAction((DbData) new ActiveItem(0, tonji_status, i), "id=?", new String[]{"0"}, (Action) null);
    }

    @SuppressWarnings("unchecked")
    public static void updateMySubscribe(final OnInitListener listener) {

    }

    private static void showUserOpenToast(Map p) {
        ToastUtils.showToastAsync("\u5df1\u7edf\u8ba1\u7528\u6237\u6253\u5f00:");
    }

    /**
     * Package-private start report that sends the OS release, the current network state and the
     * app version name. Both success and failure are answered only with a toast.
     */
    @SuppressWarnings("unchecked")
    static void reportStart() {
        RxHttp.callParams("collect_start",
                p -> showUserOpenToast(p),
                (b, e) -> onCollectStartFail(b, e),
                Build.VERSION.RELEASE, RxHttp.getNetWorkState(App.getAppContext()), PackageUtils.getAppVersionName());

    }


    private static void onCollectStartFail(boolean b, HttpException e) {
        ToastUtils.showToastAsync("\u7edf\u8ba1\u7528\u6237\u6253\u5f00\u5931\u8d25!");
    }

    /**
     * Sends the same config request twice: once through the named "system_config" config, and once
     * through a copy whose URL is prefixed with a second host. Both replies go to
     * applySystemConfig, so whichever arrives later decides the stored values.
     */
    public static void fetchSystemConfig() {
        RxHttp.callParams("system_config",
                p -> applySystemConfig(p), (b, e) -> logSystemConfigError(b, e));
        //请求备用服务器

        NetConfig netConfig = ConfigManager.getInstance().getNetConfig("system_config");
        // The host prefix is applied to the result of copy(), not to the NetConfig returned by
        // ConfigManager, which the first request uses.
        NetConfig clone = netConfig.copy();
        clone.url = "https://config-server.example" + netConfig.url;
        RxHttp.callParams(clone,
                params -> applySystemConfig(params),
                (success, e) -> logConfigError(success, e)
        );
    }

    private static void logSystemConfigError(boolean b, HttpException e) {
        e.printStackTrace();
    }

    private static void logConfigError(boolean success, HttpException e) {
        e.printStackTrace();
    }


    /**
     * A null map is ignored. Otherwise each URL field is stored only if it passes the http prefix
     * check.
     */
    private static void applySystemConfig(Map<String, String> p) {
        if (p != null) {
            saveUrlPreferenceIfHttp(48, p.get("server_url"));
            saveUrlPreferenceIfHttp(120, p.get("web_url"));
            saveUrlPreferenceIfHttp(121, p.get("share_url"));
            // The share URL is written under two keys, 121 and 63. Readers of either key see the
            // same value after a successful update.
            saveUrlPreferenceIfHttp(63, p.get("share_url"));
            // The flag and walk_list are stored as received, even when empty.
            saveStringPreference(127, p.get("novice_red_open"));
            SP2Util.putString("walk_list", p.get("walk_list"));
            // Posted last so listeners read the keys that were just written.
            BusProvider.post(new UpdateSysConfigEvent());
        }
    }

    private static void saveStringPreference(int i, String value) {
        PrefernceUtils.putString(i, value);
    }

    private static void saveTextPreference(int i, String value) {
        PrefernceUtils.putString(i, value);
    }

    private static void saveIntPreference(int i, int iValue) {
        PrefernceUtils.putInt(i, iValue);
    }

    private static void saveBooleanPreference(int i, boolean bValue) {
        PrefernceUtils.putBoolean(i, bValue);
    }

    /**
     * Only a non-empty value starting with "http" is stored, which covers https too. Anything else
     * returns early and leaves the earlier stored URL untouched.
     */
    private static void saveUrlPreferenceIfHttp(int i, String value) {
        if (TextUtils.isEmpty(value) || !value.startsWith("http")) {
            return;
        }
        PrefernceUtils.putString(i, value);
    }

    public @interface SubscribeType {
    }

    public static void fetchAdConfig() {
        RxHttp.call("ad_config",
                response -> saveAdConfig(response),
                (b, e) -> logAdConfigError(b, e));
    }

    private static void saveAdConfig(HttpResponse response) {
        String itempValue = response.itemValue;
        // Non-empty ad config text is saved under key 50; an empty reply keeps the earlier config.
        if (!TextUtils.isEmpty(itempValue)) {
            PrefernceUtils.putString(50, itempValue);
        }
    }

    private static void logAdConfigError(boolean b, HttpException e) {
        Logcat.error(e);
    }

    /**
     * Fire-and-forget report of an ad event; both callbacks are empty, so the outcome has no
     * effect.
     */
    public static void reportAdCollect(int scene, String ad_id, int position, int event_type) {
        HttpManager.request(null, "ad_collect", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean pCache, int code, Map<String, String> params, String result) {

            }

            @Override
            public void onFail(boolean pCache, Exception he) {

            }
        }, scene, ad_id, position, event_type);
    }

    /**
     * Key 53 holds a pending download entry. The database record for it is keyed by the decimal
     * string of that entry's hashCode, so the same entry always maps to the same record.
     */
    public static void checkDownloadedApp() {
        String cach = PrefernceUtils.getString(53);
        if (TextUtils.isEmpty(cach)) {
            return;
        }
        String key = String.valueOf(cach.hashCode());
        DbHelper.getConfig(key).subscribe(value -> handleDownloadedAppRecord(key, value), throwable -> logDbError(throwable));
    }

    /**
     * The record must read "<installed>_<app_id>" and split into exactly two parts. For example,
     * "true_42" gives installed true and app id "42"; "false_42" stops here; and "true_4_2" splits
     * into three parts and is ignored.
     */
    private static void handleDownloadedAppRecord(String key, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] vs = value.split("_");
        if (2 != vs.length) {
            return;
        }
        // Boolean.valueOf is true only for "true" in any letter case; any other text counts as not
        // installed.
        boolean installed = Boolean.valueOf(vs[0]);
        String app_id = vs[1];
        if (!installed) {
            return;
        }
        HttpManager.request(null, "down_app_complete", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> params, String result) {
                Loger.debug(this, "params:" + result);
                // With a false flag the pending entry and record are kept, so a later
                // checkDownloadedApp call tries the report again.
                if (!success) {
                    return;
                }
                int score = BaseDataParse.parseInt(params.get("score"));
                if (score > 0) {
                    ToastUtils.showToastAsync(App.getResString(R.string.app_install_cold_value, score));
                    BusProvider.post(new RefreshUserInfoEvent());
                }
                // Clearing key 53 and deleting the record after a successful report makes later
                // checks return early, so the completion is reported once.
                PrefernceUtils.putString(53, null);
                DbHelper.deleteConfig(key);
            }

            @Override
            public void onFail(boolean pCache, Exception he) {

            }
        }, app_id);
    }

    private static void logDbError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    public static void fetchOpenScreenAd() {
        // Requests an ad size that keeps a 7.2 by 9.7 ratio to the screen width. For example, a
        // width of 1080 gives 1080 / 7.2 = 150, times 9.7 = 1455, so the size is "1080x1455". The
        // second string is the full screen size.
        int width = (int) App.screenWidth;
        String size = width + "x" + (int) (width / 7.2f * 9.7f);
        String screen_size = width + "x" + (int) App.screenHeight;
        RestApi.getApiService().adOpenscreen(size, screen_size).compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(adModelBaseResponseModel -> cacheOpenScreenAd(adModelBaseResponseModel), throwable -> onOpenScreenAdError(throwable)));
    }

    private static void cacheOpenScreenAd(BaseResponseModel<LocalAd> adModelBaseResponseModel) throws Exception {
        LocalAd localAd = adModelBaseResponseModel.getItems();
        // A missing ad, an empty image URL or an empty link clears key 56, so no earlier ad stays
        // cached for display.
        if (localAd == null || TextUtils.isEmpty(localAd.imageUrl) || localAd.isUrlEmpty()) {
            PrefernceUtils.putString(56, null);
        } else {
            Loger.error("\u7f13\u5b58\u5f00\u5c4f\u5e7f\u544a:" + localAd.title + " thread:" + Thread.currentThread().getName());
            // The ad is stored as JSON before the image is checked. The image is downloaded only
            // if its cache file does not exist yet, so repeated fetches of the same ad skip the
            // download.
            PrefernceUtils.putString(56, JsonUtils.toJson(localAd));
            // 缓存图片
            File file = NetWorkConfig.getCacheFile(localAd.imageUrl);
            if (!file.exists()) {
                Loger.debug("\u7f13\u5b58\u5f00\u5c4f\u9875\u56fe\u7247:" + file);
                ArticleUtils.downloadImage(localAd.imageUrl);
            }

        }
    }

    /**
     * A failed request also clears key 56, matching the empty-ad case.
     */
    private static void onOpenScreenAdError(Throwable throwable) throws Exception {
        PrefernceUtils.putString(56, null);
    }

    /**
     * Only a success handler is given, so errors leave the previously stored explanation under key
     * 122 unchanged.
     */
    public static void fetchConfigExplain() {
        RestApi.getApiService().configExplain()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(baseResponseModel -> cacheConfigExplain(baseResponseModel)));
    }

    private static void cacheConfigExplain(BaseResponseModel<ConfigExplainModel> baseResponseModel) throws Exception {
        ConfigExplainModel configExtra = baseResponseModel.getItems();
        PrefernceUtils.putString(122, JsonUtils.toJson(configExtra));
    }

    /**
     * A device id already stored under key 109 is reported at once. Otherwise the init request
     * supplies one, which is saved first and then reported, so the start report carries an id on
     * both paths.
     */
    public static void initDeviceId() {
        final String deviceId = PrefernceUtils.getString(109);
        if (!TextUtils.isEmpty(deviceId)) {
            reportAppStart(deviceId);
            return;
        }
        RestApi.getApiService().init().compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(baseResponseModel -> saveDeviceId(baseResponseModel)));
    }

    private static void saveDeviceId(BaseResponseModel<SystemInitModel> baseResponseModel) throws Exception {
        SystemInitModel systemInitModel = baseResponseModel.getItems();
        Logcat.log("device_id" + systemInitModel.device_id);
        PrefernceUtils.putString(109, systemInitModel.device_id);
        reportAppStart(systemInitModel.device_id);
    }

    public static void reportAppStart(String deviceId) {
        Logcat.log("deviceID:" + deviceId);
        // Sends the device id with the app channel; the subscriber has no handlers, so the reply
        // is not used.
        RestApi.getApiService().countStart(deviceId, App.getChannel()).compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<>());
    }

    public static void fetchAdStrategy() {
        RestApi.getApiService().adStrategy().compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(adStrategyBaseResponseModel ->
                        cacheAdStrategy(adStrategyBaseResponseModel), throwable -> useDefaultAdStrategy(throwable)));
    }

    /**
     * The strategy is set in AdHelper before the event is posted, so event listeners and the
     * ARTICLE prefetch use the new strategy. Its JSON is also kept under key 151.
     */
    private static void cacheAdStrategy(BaseResponseModel<AdStrategy> adStrategyBaseResponseModel) throws Exception {
        AdHelper.setStrategy(adStrategyBaseResponseModel.getItems());
        PrefernceUtils.putString(151, JsonUtils.toJson(adStrategyBaseResponseModel.getItems()));
        BusProvider.post(new AdStrategyLoadCompleteEvent());
        AdHelper.forScene("ARTICLE").prefetchFallback();
    }

    /**
     * On failure the strategy from AdStrategy.get() is used instead. No event is posted and key
     * 151 is left as it was.
     */
    private static void useDefaultAdStrategy(Throwable throwable) throws Exception {
        AdHelper.setStrategy(AdStrategy.get());
    }
}
