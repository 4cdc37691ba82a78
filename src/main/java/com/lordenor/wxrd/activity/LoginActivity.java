/*
 * Shows a login dialog that offers WeChat authorization, phone login and links to service and
 * agreement pages, and leaves once a login completes. onCreate binds the views through
 * ButterKnife, registers on the Otto bus and then makes the agreement text clickable. A
 * ListLoadCompleteEvent from the bus sets a result and either closes the page or opens
 * MainActivity. A phone login is started with request code 100, and its result can finish this
 * page too. onDestroy undoes the bus registration and clears the WeChat auth listener and the
 * shared login state.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.flyco.roundview.RoundLinearLayout;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.TextFontUtils;
import com.solvatia.core.R;

/**
 * @ClassName: LoginActivity
 * @Description: 登陆页面
 */
public class LoginActivity extends MyActivity {

    @Override
    public void onBackPressed() {
        // While loading is true the back key is swallowed, so the dialog cannot be dismissed
        // mid-login.
        if (loading) {
            return;
        }
        super.onBackPressed();
        // Uses the same bottom slide pair as finish().
        overridePendingTransition(com.ldzs.walkmoney.R.anim.slide_in_bottom, com.ldzs.walkmoney.R.anim.slide_out_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.ldzs.walkmoney.R.anim.slide_in_bottom, com.ldzs.walkmoney.R.anim.slide_out_bottom);
    }

    /**
     * 启动
     *
     * @param activity
     */
    public static void start(Activity activity) {
        // A null activity is ignored; otherwise the page opens with the bottom_in / bottom_out
        // transition.
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    /**
     * 启动
     *
     * @param fragment
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment != null) {
            // getActivity() is null when the fragment is detached, and then nothing is started.
            // Otherwise the result comes back to the fragment's own onActivityResult with
            // requestCode.
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                fragment.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            }
        }
    }

    /**
     * 启动
     *
     * @param activity
     */
    public static void startForResult(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ldzs.walkmoney.R.layout.activity_login_dialog);
        // Binding must come before initAgreement(). tvAgreement is only set by
        // LoginActivity_ViewBinding, and without it initAgreement would throw a
        // NullPointerException.
        ButterKnife.bind(this);
        // Lets onListLoadCompleteEvent receive bus events; it is balanced by the unregister in
        // onDestroy.
        BusProvider.register(this);

        UMUtils.onEvent("login_show");
        applyKitKatTranslucency();
        initAgreement();
    }

    /**
     * Package-private so the binding class can assign it.
     */
    TextView tvAgreement;

    private void initAgreement() {
        getIntent().getIntExtra("from", 4);

        // Each call passes a quoted title, a color and a click handler; the two handlers open the
        // service agreement and privacy policy pages in a web view.
        TextFontUtils.setClickSpan(tvAgreement, v -> openServiceAgreement(v), App.getColorRes(com.ldzs.walkmoney.R.color.color_3993FF), "《服务协议》");
        TextFontUtils.setClickSpan(tvAgreement, v -> openPrivacyPolicy(v), App.getColorRes(com.ldzs.walkmoney.R.color.color_3993FF), "《隐私条款》");
        // A transparent highlight hides the tint a TextView draws while a clickable span is
        // pressed.
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 服务协议
     *
     * @param v
     */
    private void openServiceAgreement(View v) {
        WebViewFragment.openWebView(this, NetWorkConfig.SERVICE_AGREEMENT_URL);
    }

    /**
     * 隐私条款
     *
     * @param v
     */
    private void openPrivacyPolicy(View v) {
        WebViewFragment.openWebView(this, NetWorkConfig.PRIVACY_POLICY_URL);
    }

    private void gotoNextPage() {
        // If a MainActivity is already alive, the dialog just closes to reveal it. Otherwise
        // MainActivity is started and this page is not finished here.
        if (ActivityManager.getInstance().hasMainActivity()) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled, which is the phone login started from onViewClicked.
        switch (requestCode) {
            case 100:
                // RESULT_OK (-1) and RESULT_FIRST_USER (1) both close this page as well; any other
                // code, such as RESULT_CANCELED (0), leaves it open.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("微信登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("微信登录");
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        // Passing null removes this page's WeChat auth callback so it is not called after
        // destruction; the login singleton is then reset.
        AuthorizeManager.get().setAuthListener(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID, null);
        LoginSingleton.getInstance().clear();
        super.onDestroy();
    }

    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
        if (event == null) {
            return;
        }
        // 1 equals Activity.RESULT_FIRST_USER, which a caller that used startForResult receives as
        // the result code.
        setResult(1);
        gotoNextPage();
    }

    ImageView ivClose;
    TextView tvService;
    TextView tvPhone;
    RelativeLayout rlContainer;
    RoundLinearLayout tvButton;
    /**
     * Built on the first WeChat button click and reused for later clicks.
     */
    private WeixinLoginHelper loginHelper;
    /**
     * When true, back presses are ignored.
     */
    private boolean loading;

    /**
     * Wired to the four clickable views by LoginActivity_ViewBinding; it dispatches on the clicked
     * view's id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.ldzs.walkmoney.R.id.iv_close:
                // Reports a false login result through LoginSingleton before closing.
                LoginSingleton.getInstance().notifyLoginResult(false);
                finish();
                break;
            case com.ldzs.walkmoney.R.id.tv_button:
                UMUtils.onEvent("login");
                // Lazily created so the helper exists only if the user actually chooses WeChat
                // login.
                if (loginHelper == null) {
                    loginHelper = new WeixinLoginHelper(this);
                }
                loginHelper.login();
                SensorParam.create().put("loginWay", "微信授权").track("loginClick");
                break;
            case com.ldzs.walkmoney.R.id.tv_phone:
                // Request code 100 is the one onActivityResult checks to close this page after
                // phone login.
                startActivityForResult(new Intent(this, LoginByPhoneActivity.class), 100);
                overridePendingTransition(com.ldzs.walkmoney.R.anim.pop_in, com.ldzs.walkmoney.R.anim.pop_out);
                SensorParam.create().put("loginWay", "账号密码").track("loginClick");
                break;
            case com.ldzs.walkmoney.R.id.tv_service:
                WebViewFragment.openWebView(this, NetWorkConfig.SERVICE_URL);
                break;
        }
    }
}
