/*
 * Builds a two-tab trial-app screen inside a collapsing header layout, shows the user's sign-in
 * and coin totals from the server, and signs the user in automatically if they have not signed in
 * today. onCreate sets up the pager and tab strip, then calls loadSignInfo. Below API 29 that
 * first load waits until READ_PHONE_STATE is granted. onSignInfoLoaded fills the totals and either
 * locks the sign icon or calls requestSign. A successful sign-in reloads the totals, and a failed
 * one turns the icon into a manual retry button. The lifecycle hooks drive the shared
 * AppWallAppUseRecordHelper singleton: onStop starts timing, onResume flushes the elapsed time and
 * onDestroy resets it.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.bean.AppWallUserSignInfo;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.event.AppWallWelFareNotice;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CustomViewPager;
import com.lordenor.wxrd.widget.HeaderScrollHelper;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 试玩墙共享容器
 */
public class AppWallActivity extends MyActivity {


    /**
     * View fields are package-private because the generated AppWallActivity_ViewBinding assigns
     * them directly from the layout ids.
     */
    TitleBar titleBar;
    MagicIndicator mTabMagicIndicator;
    CustomViewPager mViewPager;
    HeaderViewPager scrollableLayout;
    TextView todayIncome;
    TextView tomorrowIncome;
    TextView signScoreIncome;
    TextView taskScoreIncome;
    TextView welfareScoreIncome;
    LinearLayout llContainer;
    ImageView app_wall_sign;

    private Unbinder unbinder;
    private CommonNavigator commonNavigator;
    AppWallCommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * Only one permission prompt is kept at a time. showPermissionDialog dismisses the old one
     * before replacing it, and a granted permission dismisses the current one.
     */
    private AlertDialog permissionDialog;
    /**
     * Set when the user leaves for the system settings screen. onResume reads it once and clears
     * it, so the permission is checked again only after that trip.
     */
    private boolean pendingPermissionCheck;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        ButterKnife.bind(this);
        applyKitKatTranslucency();
        // Registering on the bus lets the @Subscribe methods below receive badge and score events.
        // onDestroy unregisters the activity.
        BusProvider.register(this);
        unbinder = ButterKnife.bind(this);

        titleBar.setTitle("试玩领金币");
        titleBar.setBackListener(this::onBackClick);

        // Tab order matters: position 1 is the welfare tab whose title onAppWallWelFareNotice
        // badges by index.
        final List<ChannelItem> channelItemList = new ArrayList<>();
        final ChannelItem appWallTabItem = new ChannelItem(0, "试玩列表", 1);
        final ChannelItem welfareItem = new ChannelItem(1, "我的福利", 1);
        channelItemList.add(appWallTabItem);
        channelItemList.add(welfareItem);
        final AppWallStatePagerAdapter pagerAdapter = new AppWallStatePagerAdapter(getSupportFragmentManager(),
                channelItemList, scrollableLayout);
        // Each time a page is selected, the header layout is told which fragment's scroll
        // container now drives the collapse. The cast fails with ClassCastException if a fragment
        // does not implement ScrollableContainer.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(
                        (HeaderScrollHelper.ScrollableContainer) pagerAdapter.getFragment(position));
            }
        });
        mViewPager.setCanScroll(false);
        // The limit equals the tab count (2), so off-screen fragments are retained instead of
        // destroyed, and getFragment can hand back a live page when tabs switch.
        mViewPager.setOffscreenPageLimit(channelItemList.size());
        mViewPager.setAdapter(pagerAdapter);


        // Adjust mode spreads the titles evenly across the strip width. ViewPagerHelper.bind then
        // forwards pager scroll and selection events so the underline and title colours follow the
        // current page.
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigatorAdapter = new AppWallCommonNavigatorAdapter(mViewPager, channelItemList);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mTabMagicIndicator.setNavigator(commonNavigator);
        commonNavigator.setAdjustMode(true);
        ViewPagerHelper.bind(mTabMagicIndicator, mViewPager);


        // Turning off motion-event splitting sends a multi-touch gesture to a single child instead
        // of splitting it between the header and the pager.
        scrollableLayout.setMotionEventSplittingEnabled(false);

        mViewPager.setCurrentItem(0);

        //请求签到信息
        if (Build.VERSION.SDK_INT < 29) {
            // Below API 29 the first load waits for the phone-state permission; from 29 on it
            // loads at once. The permission subscription goes into the inherited
            // mCompositeDisposable together with the network calls.
            checkPhonePermission(this::loadSignInfo, mCompositeDisposable);
        } else {
            loadSignInfo();
        }
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only the failure paths of the automatic sign-in call this, so the icon becomes clickable as
     * a manual retry only after requestSign has failed.
     */
    private void bindSignClick() {
        app_wall_sign.setOnClickListener(this::onSignClick);
    }

    /**
     * Posts to the same endpoint as requestSign, but with callbacks that toast when it fails
     * instead of re-binding the click.
     */
    private void onSignClick(View view) {
        RxHttp.call(this, "app_wall_sign", this::onSignResponse, AppWallActivity::onSignError, App.getUid(false));
    }

    /**
     * On success the icon switches to signed, a coin toast appears only when the response map
     * holds a non-empty score, and loadSignInfo refreshes the totals.
     */
    private void onSignResponse(HttpResponse response) {
        if (response.success) {
            app_wall_sign.setImageResource(R.drawable.app_wall_signed);
            Map<String, String> dataMap = JsonUtils.toMap(response.itemValue);
            String score = dataMap.get("score");
            if (!TextUtils.isEmpty(score)) {
                ToastUtils.showCoinToast(dataMap.get("score"), "签到成功");
            }
            loadSignInfo();
        } else {
            ToastUtils.showToastAsync("签到失败，请稍后重试");
        }
    }

    private static void onSignError(boolean network, HttpException httpException) {
        ToastUtils.showToastAsync("签到失败，请稍后重试");
        Logcat.error(httpException, "");
    }

    /**
     * If the permission is missing, the explanation dialog is shown and the system request starts
     * at the same time; action0 runs only on a later grant. If it is already granted, action0 runs
     * synchronously before this method returns.
     */
    public void checkPhonePermission(Action0 action0, CompositeDisposable compositeDisposable) {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
            final Disposable disposable = new RxPermissions(this)
                    .request("android.permission.READ_PHONE_STATE")
                    .subscribe(success -> onPermissionResult(action0, success));
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        } else {
            action0.call();
        }
    }

    /**
     * A denial does nothing here, so the non-cancelable dialog stays up until the user closes it
     * (which finishes the activity) or goes to settings.
     */
    private void onPermissionResult(Action0 action0, Boolean success) throws Exception {
        if (success) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            action0.call();
        }
    }

    /**
     * Because setCancelable(false) is set, the back key cannot close the prompt; only its two
     * buttons can.
     */
    private void showPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(R.string.permissions_prompt_phone_state)
                .setNegativeButton("关闭", this::onPermissionDialogCancel)
                .setPositiveButton("去设置", this::onPermissionDialogSettings)
                .setCancelable(false)
                .create();
        permissionDialog.show();
    }

    private void onPermissionDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Standard AlertDialog buttons dismiss the dialog on click. The flag makes onResume check the
     * permission again when the user returns from settings.
     */
    private void onPermissionDialogSettings(DialogInterface dialog, int which) {
        pendingPermissionCheck = true;
        DeviceUtils.openAppSettings(this);
    }

    /**
     * Called at startup, after a successful sign-in, after returning from settings with the
     * permission granted, and on every AppWallUserScoreNotify event. Each call adds another
     * subscription to mCompositeDisposable.
     */
    private void loadSignInfo() {
        mCompositeDisposable.add(RestApi.getApiService().appWallUserSignInfo()
                .compose(RxSchedulers.io_main())
                .subscribe(this::onSignInfoLoaded, AppWallActivity::onSignInfoError));
    }

    /**
     * The items payload is cast to AppWallUserSignInfo, and its score fields are shown as they
     * arrive.
     */
    private void onSignInfoLoaded(BaseResponseModel responseModel) throws Exception {
        final AppWallUserSignInfo signInfo = (AppWallUserSignInfo) responseModel.getItems();
        todayIncome.setText(signInfo.wall_score);
        tomorrowIncome.setText("明日签到可领 " + signInfo.wall_next_sign_score + "金币");
        signScoreIncome.setText(signInfo.wall_sign_score);
        taskScoreIncome.setText(signInfo.wall_task_score);
        welfareScoreIncome.setText(signInfo.wall_task_retain_score);


        // Only the exact string "1" counts as signed. Any other value, including null, is treated
        // as not signed and triggers requestSign on every load.
        if ("1".equals(signInfo.today_wall_sign)) {
            //已签到，不可操作
            app_wall_sign.setOnClickListener(null);
            app_wall_sign.setImageResource(R.drawable.app_wall_signed);
        } else {
            //未签到，显示签到按钮并自动签到
            app_wall_sign.setImageResource(R.drawable.app_wall_sign);
            requestSign();
        }

    }

    private static void onSignInfoError(Throwable throwable) throws Exception {
        Logger.e(throwable, "initData");
    }

    /**
     * The automatic sign-in shows no failure toast. Both failure paths instead make the icon a
     * manual retry button.
     */
    private void requestSign() {
        RxHttp.call(this, "app_wall_sign", this::onSignResult, this::onSignFailed, App.getUid(false));
    }

    private void onSignResult(HttpResponse response) {
        if (response.success) {
            Map<String, String> dataMap = JsonUtils.toMap(response.itemValue);
            String score = dataMap.get("score");
            if (!TextUtils.isEmpty(score)) {
                ToastUtils.showCoinToast(dataMap.get("score"), "签到成功");
            }
            app_wall_sign.setImageResource(R.drawable.app_wall_signed);
            //重新请求刷新金币
            loadSignInfo();
        } else {
            bindSignClick();
        }
    }

    private void onSignFailed(boolean network, HttpException httpException) {
        bindSignClick();
        Logcat.error(httpException, "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to open a trial app, starts the helper's click report
        // and timer. If no app has been selected, the helper does nothing.
        AppWallAppUseRecordHelper.getInstance().startRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so a second denial shows the prompt again but
        // needs another trip to settings to set the flag.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                loadSignInfo();
            }
        }
        // Adds the seconds timed while the activity was stopped to the helper's total and stops
        // its timer. This also runs on the first resume, where nothing has been timed.
        AppWallAppUseRecordHelper.getInstance().flushUseTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        // reset clears the selected app and its accumulated time, so trial progress does not carry
        // over to the next time this screen opens.
        AppWallAppUseRecordHelper.getInstance().reset();
    }

    @Subscribe
    public void onAppWallWelFareNotice(AppWallWelFareNotice notice) {
        // getPagerTitleView may return null before the titles are built, and the instanceof check
        // then skips the update.
        IPagerTitleView pagerTitleView = commonNavigator.getPagerTitleView(1);
        if (pagerTitleView instanceof BadgePagerTitleView) {
            BadgePagerTitleView commonTitle = (BadgePagerTitleView) pagerTitleView;
            if (!notice.showBadge) {
                commonTitle.setBadgeView(null);
            } else {
                // The red dot sits 2dp in from the right and top edges of the title text.
                ImageView imageView = (ImageView) LayoutInflater.from(AppWallActivity.this).inflate(R.layout.simple_red_dot_badge_layout, null);
                commonTitle.setBadgeView(imageView);
                commonTitle.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(AppWallActivity.this, 2.0)));
                commonTitle.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, UIUtil.dip2px(AppWallActivity.this, 2.0)));
            }
        }
    }

    @Subscribe
    public void onAppWallUserScoreNotify(AppWallUserScoreNotify userScoreNotify) {
        loadSignInfo();
    }
}
