/*
 * Hosts the home screen. On creation it binds the step-counting service (and, when a preference is
 * set, a placeholder service), records the real screen size, empties the fragment back stack,
 * installs the main fragment, registers network and package-install receivers, and then routes the
 * launching intent. Back presses are the main control path: on a tab other than the first they
 * return to the first tab, and on the first tab they use the server reply cached under "BACK_DATA"
 * to pick a logout dialog, a throttled ad, or the two-press exit counter. That reply is refetched
 * on each onResume. Bus events keep the step service, IP and login state in step, and onDestroy
 * undoes each registration and binding and resets shared static flags.
 */
package com.lordenor.wxrd.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.StepNotificationEvent;
import com.lordenor.wxrd.event.updateStepByServerEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.receive.AppInstallReceiver;
import com.lordenor.wxrd.receive.AppUmengNotificationClickHandler;
import com.lordenor.wxrd.receive.NetStatusReceiver;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.service.PlaceholderService;
import com.lordenor.wxrd.service.StepService;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.NewRedPacketDialog;
import com.lordenor.wxrd.user.UserActionManager;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.crouton.Crouton;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivity extends MyActivity {
    /**
     * Built in initialize with arguments 2 and 2000. Its onNClick leaves to the launcher, and its
     * onPending handles presses that have not yet reached the count.
     */
    private NClick<Void> exitClick;
    private NetStatusReceiver netStatusReceiver;
    private AppInstallReceiver appInstallReceiver;
    private MainFragment mainFragment;
    /**
     * 占位service
     */
    ServiceConnection placeholderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Stays null until onServiceConnected succeeds, which is why every handler that uses it checks
     * for null first.
     */
    private StepService stepService;
    /**
     * Holds the result of bindService, so onDestroy only unbinds a connection that was actually
     * made.
     */
    private boolean stepServiceBound = false;

    ServiceConnection stepConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the binder is not a StepService.StepBinder, the cast throws, the empty catch
                // absorbs it, and stepService stays null.
                stepService = ((StepService.StepBinder) service).getService();
                Logger.d("stepService StepCount%s",stepService.getStepCount());
                // Applies the stored notification setting (default true) through the same handler
                // the bus uses, so the notification matches the setting as soon as the service
                // connects.
                boolean stepNotify = PrefernceUtils.getBooleanOrDefault(223,true);
                onStepNotificationEvent(new StepNotificationEvent(stepNotify));
                stepService.setStepCallback(this::onStepUpdate);
            } catch (Exception e) {
            }
        }

        // Forwards each step count to the UI callback held statically in App. When no UI has
        // registered, the update is only logged and then dropped.
        private void onStepUpdate(int step) {
            Logger.d("stepService StepCount%s",stepService.getStepCount());
            if (App.stepCountCallback != null) {
                App.stepCountCallback.updateUi(step);
            } else {
                Logger.d(" App.stepCountCallback is null");
            }
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMUtils.onEvent("home");
        setContentView(R.layout.activity_main);
        // Subscribed from here until onDestroy; the @Subscribe methods below only receive events
        // in that window.
        BusProvider.register(this);
        bindStepServices();
        initScreenSize();
        RunUtils.runOnUiThread(this::popBackStack);
        // The fragment receives the launching intent's extras as its arguments. onBackPressed
        // reads its currentTab, so it must exist before any back press.
        mainFragment = MainFragment.newInstance(getIntent().getExtras());
        FragmentUtils.addFragmentDefault(this, mainFragment);
        // Creates exitClick and the logoutEmitter stream that onBackPressed relies on.
        initialize();

        RunUtils.runOnUiThread(MainActivity::logDeviceId);
        MiitHelper.init();
        // Runs last, so any screen opened from a lock-screen or push intent starts after the home
        // fragment and receivers are in place.
        handleIntent(getIntent());
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and popBackStackImmediate does
     * so synchronously.
     */
    private void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private static void logDeviceId() {
        Logger.d("SmAntiFraud deviceId %s", SmAntiFraud.getDeviceId());
    }

    /**
     * Only one branch runs: the lock-screen extra wins, then the lock-screen article extra, and
     * otherwise the "custom" push payload. For example, an intent carrying both Lock_Screen_Extra
     * and custom only shows the reward popup.
     */
    private void handleIntent(Intent data) {
        if (null == data) return;
        String param = data.getStringExtra("custom");
        //锁屏场景
        String lockScreenParam = data.getStringExtra("Lock_Screen_Extra");
        //锁屏场景(需要打开详情)
        String lockScreenArticleParam = data.getStringExtra("Lock_Screen_Article_Extra");
        //锁屏场景
        if (!TextUtils.isEmpty(lockScreenParam)) {
            TimePeriodRewardManager timePeriodRewardManager = TimePeriodRewardManager.getInstance();
            // Shares the activity's mCompositeDisposable, so the manager's subscriptions land in
            // the same container as this activity's.
            timePeriodRewardManager.setCompositeDisposable(mCompositeDisposable);
            timePeriodRewardManager.showPopupFromConfig(this, false, lockScreenParam);
        }
        //锁屏场景(需要打开详情)
        else if (!TextUtils.isEmpty(lockScreenArticleParam)) {
            // If the JSON does not parse to an Article, the result is null and nothing is opened.
            Article articleItem = (Article) JsonUtils.fromJson(lockScreenArticleParam, Article.class);
            if (articleItem != null) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                articleItem.from = 2;
                intent.putExtra("item", articleItem);
                // The "time" extra carries the launch moment in milliseconds.
                intent.putExtra("time", System.currentTimeMillis());
                startActivity(intent);
            }
        }
        //自定义点推送
        else {
            handleCustomPush(param);
        }
    }

    private void handleCustomPush(String custom) {
        // A null or empty payload is ignored; otherwise the JSON map is handed to the notification
        // click handler with two empty strings.
        if (!TextUtils.isEmpty(custom)) {
            AppUmengNotificationClickHandler.handleClick(this, JsonUtils.toMap(custom), "", "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads the new intent directly. setIntent afterwards makes later getIntent
        // calls return it.
        handleIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refetches "logout_dialog", so back presses follow the latest server setting.
        requestLogoutDialog();
    }

    private void requestLogoutDialog() {
        RxHttp.call(this, "logout_dialog", response -> saveBackData(response), (b, e) -> onLogoutFail(b, e));
    }

    /**
     * Stores the raw itemValue. onBackPressed and onLogoutEmitted parse it back as JSON.
     */
    private static void saveBackData(HttpResponse response){
        SP2Util.putString("BACK_DATA",response.itemValue);

    }

    /**
     * A failed request is ignored, so whatever BACK_DATA was saved earlier stays in effect.
     */
    private static void onLogoutFail(boolean b, HttpException e) {
    }

    private void initialize() {
        UmengManager.getInstance().refreshAlias();
        // 广播接收器
        netStatusReceiver = new NetStatusReceiver();
        // Listens for connectivity changes; onDestroy unregisters it through unregisterReceivers.
        registerNetReceiver(netStatusReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
        appInstallReceiver = new AppInstallReceiver();
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry package: data URIs, and a filter without this scheme
        // would not match them.
        installFilter.addDataScheme("package");
        registerReceiver(appInstallReceiver, installFilter);

        exitClick = new NClick<Void>(2, 2000) {
            @Override
            protected void onNClick(Void... args) {
                goHome();
            }

            @Override
            public void onPending() {
                // On another tab, a press resets the counter and switches to the home tab, unless
                // the task tab is active. So only presses made on tab 0 count toward exiting.
                if (mainFragment.currentTab != 0) {
                    exitClick.reset();
                    if (!mainFragment.isTaskTabActive()) {
                        BusProvider.post(new cn.callerio.news.event.CheckTapEvent("HOME"));
                    }
                    return;
                }
                // A press on the home tab that has not reached the count shows the click_exit
                // hint.
                ToastUtils.showToastRes(R.string.click_exit);
            }
        };
        App.getSessionId(true);
        ServerUtils.fetchAdConfig();
        PrefernceUtils.putLong(57, System.currentTimeMillis());
        //加载奖励视频配置
        initRewardVideo();
        //是否有红包弹窗
        if (App.getCurrentUser() != null && App.getCurrentUser().getIsNewred() == 0) {
            showNewRedPacket();
        }
         // create hands its emitter to setEmitter, and onBackPressed pushes true into it.
         // throttleFirst drops emissions within 2 seconds of one that passed: presses at 0 s, 1 s
         // and 2.5 s let through 0 s and 2.5 s, so quick repeats start at most one ad load per
         // window.
         Disposable disposable = Observable.<Boolean>create(emitter -> setEmitter(emitter))
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(value -> onLogoutEmitted(value));
        // Collected with the activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    NewRedPacketDialog redPacketDialog;

    /**
     * Null until the stream in initialize is subscribed. onBackPressed checks for null and
     * disposal and falls back to exitClick.
     */
    ObservableEmitter<Boolean> logoutEmitter;

    private void setEmitter(ObservableEmitter<Boolean> emitter) throws Exception {
        logoutEmitter = emitter;
    }

    /**
     * Re-reads BACK_DATA on each emission that passes the throttle. A logout_show_dialog of 1
     * loads an ad using the app id, slot id and title from the same map. Any other value, or data
     * that does not parse, counts as an ordinary exit press.
     */
    private void onLogoutEmitted(Boolean aBoolean) throws Exception {
        String data = SP2Util.getString("BACK_DATA");
        Map map = (Map) JsonUtils.toMap(data);
        if (map != null) {
            int type = BaseDataParse.parseInt((String) map.get("logout_show_dialog"));
            String BaiduAppId = (String) map.get("baidu_ad_app_id");
            String slotItem = (String) map.get("baidu_ad_position_id");
            String name = (String) map.get("title");
            if (type == 1) {
                showLogoutAd(BaiduAppId,slotItem,name);
            } else {
                exitClick.click();
            }
        } else {
            exitClick.click();
        }
    }

    /**
     * Cancels the reward countdown, then brings the launcher forward. This activity is left in the
     * background rather than finished.
     */
    private void goHome(){
        TimePeriodRewardManager.getInstance().cancelCountdown();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private void initRewardVideo() {
        RewardVideoAdManager.getInstance().initRewardVideoConfig(this);
    }

    /**
     * Checks run in this order: a tab other than home returns to home; no network, empty
     * BACK_DATA, or neither flag set counts an exit press; is_popup 1 shows the server's dialog,
     * whose confirm calls goHome; otherwise logout_show_dialog 1 feeds the throttled ad stream.
     * For example, {"is_popup":"0","logout_show_dialog":"1"} with a live emitter takes the ad
     * path.
     */
    @Override
    public void onBackPressed() {
        if (mainFragment.currentTab != 0) {
            backPressedFlag = false;
            exitClick.reset();
            if (!mainFragment.isTaskTabActive()) {
                BusProvider.post(new CheckTapEvent("HOME"));
            }
            return;
        }
        boolean netIsConnect = NetCheckUtils.isNetworkAvailable(getApplication());
        if (!netIsConnect) {
            exitClick.click();
            return;
        }
        String data = SP2Util.getString("BACK_DATA");
        // Logs the cached reply as JSON under its own tag.
        Logger.t("logout_dialog_data").json(data);
        if (TextUtils.isEmpty(data)) {
            exitClick.click();
            return;
        }
        Map map = (Map) JsonUtils.toMap(data);
        if (map != null) {
            int is_popup = BaseDataParse.parseInt((String) map.get("is_popup"));
            int type = BaseDataParse.parseInt((String) map.get("logout_show_dialog"));
            if (is_popup == 1) {
                CustomDialog.create(this).showLogoutDialog(this, map,MainActivity.this::goHome);
            } else {
                if (type == 1) {
                    // If the stream has not been subscribed yet, or has already been disposed, the
                    // press falls back to the exit counter.
                    if (logoutEmitter != null && !logoutEmitter.isDisposed()) {
                        logoutEmitter.onNext(true);
                    }else {
                        exitClick.click();
                    }
                } else {
                    exitClick.click();
                }
            }
        }

    }

    /**
     * Passes resetExitClick and goHome as the two callbacks, so the ad flow ends either by
     * counting a press or by leaving to the launcher.
     */
    private void showLogoutAd(String BaiduAppId,String slotItem,String name) {
        TimePeriodRewardManager timePeriodRewardManager = TimePeriodRewardManager.getInstance();
        timePeriodRewardManager.setCompositeDisposable(mCompositeDisposable);
        timePeriodRewardManager.loadAdWithCallbacks(this,BaiduAppId,slotItem,name,MainActivity.this::resetExitClick,MainActivity.this::goHome);
    }

    /**
     * Registers one press on exitClick, so it either completes the exit or shows the hint.
     */
    private void resetExitClick(){
        exitClick.click();
    }

    boolean backPressedFlag;

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().clearMemoryCache();
    }


    @Override
    protected void onDestroy() {
        // Adds one to the counter kept under preference 132, starting from 0.
        PrefernceUtils.putInt(132, PrefernceUtils.getIntOrDefault(132, 0) + 1);
        ValueAnimator.clearAllAnimations();
        ShareRecord shareRecord = new ShareRecord();
        // Deletes the ShareRecord rows whose ut is not later than DateUtils.getDayStart().
        shareRecord.delete("ut<=?", new String[]{"" + DateUtils.getDayStart()});
        // Both receivers are unregistered here, and null entries are skipped.
        unregisterReceivers(netStatusReceiver, appInstallReceiver);
        PrefernceUtils.putLong(8, System.currentTimeMillis());
        UserServerUtils.clearInitListeners();
        ActivityManager.getInstance().finishAll();
        // Resets the static init flags, so later code that checks them sees an uninitialized
        // state.
        UserServerUtils.isInitialized = false;
        UserActionManager.initialized = false;
        Crouton.clearCroutonsForAllActivities();
        AdHelper.releaseAll();
        BusProvider.unregister(this);
        try {
            // The field is never null. When the placeholder was never bound, unbindService throws
            // IllegalArgumentException, and the catch absorbs it.
            if (placeholderConnection != null) {
                unbindService(placeholderConnection);
            }
        } catch (Exception e) {

        }
        try {
            // Only unbinds when the earlier bindService returned true.
            if (stepServiceBound) {
                unbindService(stepConnection);
            }
            //释放百度XADSDK 资源
            BaiduXAdSDKContext.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RewardVideoAdManager.getInstance().release();
        super.onDestroy();
    }


    /**
     * The step service is on unless "open_step_service" is stored as false; the placeholder only
     * runs when "web_ad_use_alone_process" is true. Each service is both bound and started, so it
     * keeps running after onDestroy unbinds it.
     */
    private void bindStepServices() {
        if (SP2Util.getBoolean("open_step_service", true)) {
            try {
                Intent stepService = new Intent(this, StepService.class);
                stepServiceBound = bindService(stepService, stepConnection, Context.BIND_AUTO_CREATE);//bindService
                startService(stepService);//启动服务
            } catch (Exception e) {
            }
        }
        if (SP2Util.getBoolean("web_ad_use_alone_process")) {
            try {
                Intent placeholderIntent = new Intent(this, PlaceholderService.class);
                bindService(placeholderIntent, placeholderConnection, Context.BIND_AUTO_CREATE);//bindService
                startService(placeholderIntent);//启动服务
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        IpAdressUtils.refreshIp(this);
    }

    @Subscribe
    public void onUpdateStepByServerEvent(updateStepByServerEvent event) {
        // A step pushed by the server is applied only once the service has connected; earlier
        // events are dropped.
        if (stepService != null) {
            stepService.updateStep(event.step);
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        initRewardVideo();
        if (loginEvent != null && loginEvent.getUser() != null && loginEvent.getUser().getIsNewred() == 0) {
            showNewRedPacket();
        }
    }

    /**
     * Dismisses any previous dialog first, so at most one red-packet dialog is on screen.
     */
    private void showNewRedPacket() {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new NewRedPacketDialog(this);
        redPacketDialog.show();
    }

    @Subscribe
    public void onStepNotificationEvent(StepNotificationEvent stepNotificationEvent) {
        // Ignored before the service connects; onServiceConnected then applies the stored setting
        // itself.
        if (stepService != null) {
            if (stepNotificationEvent.enabled) {
                stepService.showNotification();
            }else {
                stepService.hideNotification();
            }
        }
    }

    private void initScreenSize(){
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics include the system bars. If anything throws, App.screenWidth and
            // App.screenHeight keep their previous values.
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            App.screenWidth = displayMetrics.widthPixels;
            App.screenHeight = displayMetrics.heightPixels;
        }catch (Exception e){

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds each given action to a single filter; a null array registers a filter with no actions.
     */
    private <M extends BroadcastReceiver> void registerNetReceiver(
            M receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        registerReceiver(receiver, filter);
    }

    /**
     * Null entries are skipped. Each non-null receiver must already be registered, or
     * unregisterReceiver throws IllegalArgumentException.
     */
    private <M extends BroadcastReceiver> void unregisterReceivers(
            M... receivers) {
        if (receivers != null) {
            for (M receiver : receivers) {
                if (receiver != null) {
                    unregisterReceiver(receiver);
                }
            }
        }
    }


}
