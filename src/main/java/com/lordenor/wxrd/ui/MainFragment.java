/*
 * Builds the app's main screen: a TabHost at the bottom switches among three child fragments kept
 * in tabFragments. It also runs a chain of startup dialogs. After the activity is created,
 * initTabs adds the first tab and installs the click listener, and checkUpdate starts the chain.
 * If the update call fails or returns no usable open version, the chain continues to the privacy
 * agreement, then the permission request, then the upgrade check and the red packet or home popup.
 * Closing that popup leads to the review prompt. Methods marked with Otto's @Subscribe react to
 * bus events, mostly by reloading user info over RxHttp and reposting it.
 */
package com.lordenor.wxrd.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.event.RefreshEvent;
import cn.callerio.news.helper.RedPackageHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.otto.Subscribe;
import com.sunfusheng.glideimageview.GlideImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserMessageBadgeEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.TabHost;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.widget.CenterTextView;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;

public class MainFragment extends MyFragment {
    /**
     * Indexed by tab position. Slot taskTabIndex can be replaced with a new WebViewFragment when
     * the web tab is opened before it has content.
     */
    Fragment[] tabFragments;
    TabHost mTabHost;
    CenterTextView mHomeSpec;
    CenterTextView mTaskSpec;
    TextView task_tab_float_view;
    GlideImageView center_button;
    /**
     * Both indices are passed to mTabHost and compared with click targets. switchTabFragment
     * separately hard-codes index 1 to webViewFragmentTag, so moving the web tab means changing
     * both places.
     */
    int taskTabIndex = 1;
    int userCenterTabIndex = 2;
    private boolean taskCenterOpen;
    private boolean needRefresh;
    private boolean pendingFlag;
    /**
     * Set on every tab click. checkListLoadCompleteEvent and onResume read it.
     */
    public int currentTab;
    /**
     * These tags are used when adding the fragments and again when notifyFragment looks them up in
     * onTabSwitched, so both sides must use the same strings.
     */
    private String homeFragmentTag = HomeFragment.class.getSimpleName() + "_" + 1;
    private String webViewFragmentTag = HomeFragment.class.getSimpleName() + "_" + 2;
    Dialog permissionDialog;
    /**
     * Filled by the home popup request callback. onTabSwitched shows it on the user center tab and
     * clears it only once it has been shown.
     */
    private HomePopup centerPopup;

    public static MainFragment newInstance(Bundle bundle) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills the view fields through MainFragment_ViewBinding. Everything below that touches
        // mTabHost or the tab labels depends on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // applyStatusBar does not use its index, so every tab gets the same white, light-mode
        // status bar.
        updateStatusBar(0);

        mTaskSpec.setVisibility(taskCenterOpen ? View.VISIBLE : View.GONE);
        mTabHost.setTaskIndex(taskTabIndex);
        mTabHost.setUserCenterIndex(userCenterTabIndex);
        initTabs();
        if (App.isLoggedIn()) {
            // Asks any subscriber, including initUserDataEvent here, to reload user info from the
            // server.
            BusProvider.post(new RefreshUserInfoEvent());
        }
        // The default is true unless App.isC2000Channel() holds, and a stored "open_task_center"
        // value overrides it. The next line applies the result to the task tab label.
        taskCenterOpen = SP2Util.getBoolean("open_task_center", !App.isC2000Channel());
        mTaskSpec.setVisibility(taskCenterOpen ? View.VISIBLE : View.GONE);
        // Starts the startup dialog chain.
        checkUpdate();
    }

    private void initTabs() {
        // Creates new fragments on every call. The web tab starts with an empty URL, and the click
        // listener later decides whether to replace it.
        tabFragments = new Fragment[]{
                new WalkMoneyFragment(),
                WebViewFragment.newInstance(""),//H5页面
                new UserCenterFragment1()
        };
        // The array is already assigned before this return, so onResume can read tabFragments even
        // when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        // Only the first tab is added up front. The other tabs are added the first time
        // switchTabFragment selects them.
        FragmentUtils.addFragmentByTag(getChildFragmentManager(), tabFragments[0], R.id.container, false, homeFragmentTag);
        mTabHost.setOnTabItemClickListener((v, target, current) -> {
            if (target != current) {
                // This branch runs only for a logged-in user with a token_sign who clicks the web
                // tab. The URL is the signed form of the string stored under preference key 216.
                // If that is empty, for example, the URL becomes
                // buildSignedUrl("/html/vue/taskCenter/index.html").
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().token_sign) && tabFragments[target] instanceof WebViewFragment) {
                    String financeSignUrl = PrefernceUtils.getString(216);
                    String url;
                    if (!TextUtils.isEmpty(financeSignUrl)) {
                        url = NetWorkConfig.buildSignedUrl(financeSignUrl);
                    } else {
                        url = null;
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = NetWorkConfig.buildSignedUrl("/html/vue/taskCenter/index.html");
                    }
                    WebViewFragment fragment = (WebViewFragment) tabFragments[target];
                    // Only the web fragment sits at index 1, so target equals taskTabIndex here.
                    // The new instance is therefore the one switchTabFragment shows next. A
                    // fragment that already has content is kept and just gets onResume.
                    if (!fragment.hasWebContent()) {
                        tabFragments[taskTabIndex] = WebViewFragment.newInstance(url);
                    } else {
                        fragment.onResume();
                    }
                }
                // A click on the already selected tab skips the transaction. onTabSwitched still
                // runs, with target equal to current, and that case triggers its fragment
                // notification.
                switchTabFragment(target, tabFragments[current]);
            }
            currentTab = target;
            onTabSwitched(target, current);
            updateStatusBar(target);
        });
        // Matches the initially added first tab.
        setHomeTabSelected();
        fetchUserMessageStatus();
    }

    private void checkUpdate() {
        // The update popup is rationed per day. Today's count is stored under the date key, for
        // example "yyyy-MM-dd" formatted as today's date, so a new day starts a new count. With
        // popup_num 2, the first two calls show the dialog and store 1 and then 2. The third call
        // compares 2 > 2, fails, and shows nothing unless is_coerce is set. Neither showing the
        // dialog nor hitting the limit continues to checkProtocolHint.
        RxHttp.call(this, "update", response -> {
            Version version = JsonUtils.fromJson(response.params.get("items"), Version.class);
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            int popNum = SP2Util.getInt(dateString, 0);
            if (version != null && !TextUtils.isEmpty(version.getUrl()) && version.getIs_open()) {
                boolean isCoerce = version.getIs_coerce();
                if (isCoerce || version.getPopup_num() > popNum) {
                    popNum++;
                    SP2Util.putInt(dateString, popNum);
                    // The dialog is created once, with the first Version received, and reused on
                    // later calls.
                    if (updateDialog == null) {
                        updateDialog = new UpdateDialog(getActivity(), version);
                    }
                    updateDialog.show();
                }
            } else {
                checkProtocolHint();
            }

        }, (isServerError, exception) -> {
            // A failed update request still lets the startup chain continue.
            checkProtocolHint();
        });
    }

    private void checkProtocolHint() {
        //同意协议之后才继续后续流程
        if (SP2Util.getBoolean("reg_protocol_hint", false)) {
            checkUpgradeAndRedPacket();
        } else {
            CustomDialog.create(getContext()).showPrivacyAgreementDialog(getActivity(), () -> {
                onProtocolConfirmed();
            }).show();
        }
    }

    private void onProtocolConfirmed() {
        checkPermissions(this, () -> {
            checkUpgradeAndRedPacket();
        });
    }

    /**
     * Context comes from the given fragment, but the dialog is built from this fragment's context.
     * If any of the four permissions is missing, the user must confirm the dialog before the
     * system request starts. Otherwise the action runs at once. The dialog is kept in
     * permissionDialog so requestPermissions can dismiss it.
     */
    public void checkPermissions(Fragment fragment, Action0 action) {
        int readPhoneState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_PHONE_STATE);
        int accessWifiState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_WIFI_STATE);
        int readStorageState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageState = ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPhoneState != PackageManager.PERMISSION_GRANTED || accessWifiState != PackageManager.PERMISSION_GRANTED || readStorageState != PackageManager.PERMISSION_GRANTED || writeStorageState != PackageManager.PERMISSION_GRANTED) {
            permissionDialog = CustomDialog.create(getContext()).showRequestPermissionsDialog(() -> {
                requestPermissions(fragment, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, action);
            });
            permissionDialog.show();
        } else {
            action.call();
        }
    }

    private void requestPermissions(Fragment fragment, String phoneState, String wifiState, String writeStorage, String readStorage, Action0 action) {
        // action and the dismissal run only when permission.granted is true. Otherwise the chain stops
        // here and the dialog stays as it is.
        Disposable disposable = new RxPermissions(fragment).requestEachCombined(phoneState, wifiState, writeStorage, readStorage).subscribe(permission -> {
            if (permission.granted) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                action.call();
            }
        });
        // The subscription is tracked only when compositeDisposable exists.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    private void checkUpgradeAndRedPacket() {
        Beta.checkUpgrade(false, false);
        // The returned flag decides whether the home popup is requested at all.
        boolean isRedReceived = RedPackageHelper.openRedPacketIfNeeded(getActivity());
        // The popup step is posted on mTabHost with a 500 ms delay, so it runs later on the view's
        // thread instead of inside this call.
        mTabHost.postDelayed(() -> showHomePopupIfNeeded(isRedReceived), 500);
    }

    private void showHomePopupIfNeeded(boolean redReceived) {
        if (!redReceived) {

            // The close callback leads to the review prompt. The second callback only stores the
            // popup for the user center tab and shows nothing by itself.
            CustomDialog.create(getActivity()).requestHomePopup((dialog, result) -> onCenterPopupClosed(dialog, result), new Action1<HomePopup>() {
                @Override
                public void call(HomePopup popup) {
                    centerPopup = popup;
                }
            });
        }
    }

    private void onCenterPopupClosed(CustomDialog dialog, Object result) {
        // The result of showReviewPrompt is not used here.
        showReviewPrompt();
    }


    private void updateStatusBar(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyStatusBar(index);
        }
    }

    private ValueAnimator animator;
    private float tabAlpha;

    /**
     * The status bar is made translucent on Lollipop and above, then given a white color. On M and
     * above the last argument is 0, and below M it is 80. Light mode is applied in every case.
     */
    private void applyStatusBar(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForImageView(getActivity(), null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(getActivity(), App.getColorRes(com.solvatia.core.R.color.white), 0);
        } else {
            StatusBarUtil.setColor(getActivity(), App.getColorRes(com.solvatia.core.R.color.white), 80);
        }
        StatusBarUtil.setLightMode(getActivity());
    }

    private void fetchUserMessageStatus() {
        // Logged-out users make no request. Failures are only logged.
        if (!App.isLoggedIn()) {
            return;
        }
        RxHttp.callItem(this, "user_message_status", UserInfo.class, (info, params) -> {
            onUserInfoLoaded(info);
        }, (isServerError, exception) -> {
            Logcat.error(exception);
        });
    }

    private void onUserInfoLoaded(UserInfo info) {
        if (getActivity() != null && info == null) {

        }
    }

    @Subscribe
    public void onRefreshUserMessageBadgeEvent(RefreshUserMessageBadgeEvent event) {
        // A null event or an event without user info is ignored.
        if (event == null || event.userInfo == null) {
            return;
        }
        onUserInfoLoaded(event.userInfo);
    }

    /**
     * 切换不同的Tab页
     */
    private void switchTabFragment(int index, Fragment from) {
        try {
            Fragment toFragment = tabFragments[index];
            FragmentManager transaction = getChildFragmentManager();
            String tag = toFragment.getClass().getSimpleName();
            if (index == 0) {
                tag = homeFragmentTag;
            } else if (index == 1) {
                tag = webViewFragmentTag;
            }
            if (toFragment.isAdded()) {
                transaction.beginTransaction().show(toFragment).commitAllowingStateLoss();
            } else {
                transaction.beginTransaction().add(R.id.container, toFragment, tag).commitAllowingStateLoss();
            }
            transaction.beginTransaction().hide(from).commitAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private boolean showReviewPrompt() {
        if (getActivity() == null) {
            return false;
        }
        // Each call that does not show the dialog adds one to the count under key 36. Starting
        // from 0, the first three calls see 0, 1 and 2 and only count. The fourth call sees 3, and
        // because 3 is greater than 2 it shows the dialog, provided key 37 is not yet true.
        // Setting key 37 means the dialog appears at most once.
        int reject_count = PrefernceUtils.getInt(36);
        if (2 < reject_count && PrefernceUtils.isNotTrue(37)) {
            PrefernceUtils.putBoolean(37, true);
            PromptUtils.showReviewDialog(getActivity(), R.string.review_app_info, (dialog, which) -> {
                onReviewPromptClick(dialog, which);
            });
            return true;
        }
        PrefernceUtils.putInt(36, reject_count + 1);
        return false;
    }

    /**
     * 评价弹框点击时调
     */
    private void onReviewPromptClick(DialogInterface dialog, int which) {
        PackageUtils.openAppMarket(getActivity());
    }

    /**
     * Updates the home and task tab labels for the new selection. When a tab is clicked again, its
     * fragment is notified by tag. Opening the user center tab clears its red point, reloads user
     * info and may show the stored center popup.
     */
    private void onTabSwitched(int target, int current) {
        if (target == 0) {
            setHomeTabSelected();
        } else {
            setHomeTabNormal();
        }
        if (target == taskTabIndex) {
            setTaskTabSelected();
        } else {
            setTaskTabNormal();
        }
        App.getCurrentUser();


        if (target == 0) {
            if (target == current) {
                FragmentUtils.notifyFragment(getChildFragmentManager(), HomeFragment.class, homeFragmentTag, 4, null);
            }
            UMUtils.onEvent("home");
        } else if (target == taskTabIndex) {
            if (target == current) {
                FragmentUtils.notifyFragment(getChildFragmentManager(), WebViewFragment.class, webViewFragmentTag, 4, null);
            }
            // Records today under this key through SPK.saveToday.
            SPK.saveToday("SHOW_TASK_TAB_RED_POINT_1");
            if (taskCenterOpen) {
            }
        } else if (target == userCenterTabIndex) {
            mTabHost.showRedPoint(userCenterTabIndex, false);
            if (App.isLoggedIn()) {
                // Called directly rather than posted on the bus, so only this fragment's handler
                // runs.
                initUserDataEvent(new RefreshUserInfoEvent());
            }
            if (centerPopup != null) {
                CustomDialog dialog = CustomDialog.create(getActivity());
                BaseResponseModel<HomePopup> model = new BaseResponseModel<HomePopup>();
                model.setItems(centerPopup);
                // When shouldShowHomePopup refuses, centerPopup is kept and checked again on the
                // next visit to this tab.
                if (dialog.shouldShowHomePopup(model, "center_popup")) {
                    dialog.showHomePopupDialog(centerPopup);
                    centerPopup = null;
                }
            }
            UMUtils.onEvent("user_show");
        }
    }


    @Subscribe
    public void RefreshEvent(RefreshEvent event) {
        if (event == null) {
            return;
        }
        if (event.refresh) {
            // Only sets needRefresh. checkListLoadCompleteEvent clears it.
            needRefresh = true;
        }
        if (event.refreshAll) {

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Glide requests tied to this fragment stay paused until onResume resumes them.
        Glide.with(this).pauseRequests();
    }

    /**
     * The home tab uses the same icon in both states, so only the text color changes. The task tab
     * also switches between a normal and a pressed icon.
     */
    private void setHomeTabNormal() {
        mHomeSpec.setTextColor(App.getAppResources().getColor(R.color.c666666));
        Drawable drawableUP = App.getAppResources().getDrawable(R.drawable.tabbar_home_icon);
        mHomeSpec.setCompoundDrawablesWithIntrinsicBounds(null, drawableUP, null, null);
        mHomeSpec.setText(R.string.home_page);
    }

    private void setHomeTabSelected() {
        mHomeSpec.setText(R.string.home_page);
        mHomeSpec.setTextColor(App.getAppResources().getColor(R.color.color_2bb6ff));
        Drawable drawableUP = App.getAppResources().getDrawable(R.drawable.tabbar_home_icon);
        mHomeSpec.setCompoundDrawablesWithIntrinsicBounds(null, drawableUP, null, null);

    }

    private void setTaskTabSelected() {
        mTaskSpec.setText(R.string.tab_task);
        Drawable drawableUP = App.getAppResources().getDrawable(R.drawable.tab_task_icon_pressed);
        mTaskSpec.setTextColor(App.getAppResources().getColor(R.color.color_2bb6ff));
        mTaskSpec.setCompoundDrawablesWithIntrinsicBounds(null, drawableUP, null, null);
    }

    private void setTaskTabNormal() {
        mTaskSpec.setTextColor(App.getAppResources().getColor(R.color.c666666));
        Drawable drawableUP = App.getAppResources().getDrawable(R.drawable.tab_task_icon);
        mTaskSpec.setCompoundDrawablesWithIntrinsicBounds(null, drawableUP, null, null);
        mTaskSpec.setText(R.string.tab_task);
    }

    @Subscribe
    public void onCheckTap(CheckTapEvent event) {
        // Each name selects a TabHost child by position. VIDEO and TASK_CENTER both map to child
        // 1, and LITTLE_VIDEO and USER_CENTER both map to child 2. An unknown name does nothing,
        // and any exception, for example from a null event, is printed and ignored.
        try {
            String tabName = event.tabName;
            if ("HOME".equals(tabName)) {//首页
                mTabHost.setSpecCheck(mTabHost.getChildAt(0));
            } else if ("VIDEO".equals(tabName)) {//视频
                mTabHost.setSpecCheck(mTabHost.getChildAt(1));
            } else if ("LITTLE_VIDEO".equals(tabName)) {//小视频
                mTabHost.setSpecCheck(mTabHost.getChildAt(2));
            } else if ("TASK_CENTER".equals(tabName)) {
                mTabHost.setSpecCheck(mTabHost.getChildAt(1));
            } else if ("USER_CENTER".equals(tabName)) {
                mTabHost.setSpecCheck(mTabHost.getChildAt(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isTaskTabActive() {
        return false;
    }

    @Subscribe
    public void checkListLoadCompleteEvent(ListLoadCompleteEvent event) {
        // Only while the first or second tab is current is needRefresh cleared.
        if (currentTab != 0 && currentTab != 1) return;
        needRefresh = false;
        if (event.success) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
        // Tells the user center fragment whether it is the selected tab, then reloads user info.
        // initUserDataEvent does nothing for a logged-out user.
        if (tabFragments.length > userCenterTabIndex && tabFragments[userCenterTabIndex] instanceof UserCenterFragment1) {
            UserCenterFragment1 fragment = (UserCenterFragment1) tabFragments[userCenterTabIndex];
            if (currentTab == userCenterTabIndex) {
                fragment.setVisibleToUser(true);
            } else {
                fragment.setVisibleToUser(false);
            }
        }
        initUserDataEvent(new RefreshUserInfoEvent());
    }

    @Subscribe
    public void onUpdateSysConfigEvent(UpdateSysConfigEvent event) {
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Without network nothing is fetched. Otherwise system config, ad strategy and config
        // explanations are refreshed, and user info is reloaded when logged in.
        if (!RxHttp.checkNetWork()) {
            return;
        }
        ServerUtils.fetchSystemConfig();
        ServerUtils.fetchAdStrategy();
        ServerUtils.fetchConfigExplain();
        if (App.isLoggedIn()) {
            initUserDataEvent(new RefreshUserInfoEvent());
        }
    }

    private UpdateDialog updateDialog;

    @Subscribe
    public void initUserDataEvent(RefreshUserInfoEvent event) {
        if (App.isLoggedIn()) {
            RxHttp.call(null, "user_center_info", response -> {
                String data = response.itemValue;
                if (!TextUtils.isEmpty(data)) {
                    UserInfo userInfo = JsonUtils.fromJson(data, UserInfo.class);
                    if (userInfo != null) {
                        LoginHelper.saveUserInfo(userInfo);
                        BusProvider.post(new RefreshCompleteUserInfoEvent(userInfo));
                    }
                }
            }, (isServerError, exception) -> {
                Logcat.error(exception);
            });
        }
    }


}
