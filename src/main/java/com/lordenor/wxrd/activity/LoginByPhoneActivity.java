/*
 * Lets a user sign in with a phone number and password. Typing an 11-digit number sends a
 * check_psd_by_mobile lookup, which warns when the number is unregistered or has no password. The
 * login button validates both fields and sends phone_login; a successful reply is parsed into a
 * UserInfo. onLoginSuccess stores the account's uid, tokens and raw reply, posts bus events, and
 * compares the new uid with the one held before login. If they differ, it may show a notice, and
 * it clears and resyncs local subscription and channel data in the background, with the syncing
 * flag blocking the back key.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.anim.AnimationUtils;

import java.util.List;

public class LoginByPhoneActivity extends SwipeBackActivity {

    /**
     * Does nothing when activity is null; otherwise it opens the screen with no extras, so
     * initViews falls back to its default for "from".
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginByPhoneActivity.class));
        }
    }

    /**
     * Launches only when the fragment is still attached (getActivity non-null). onLoginSuccess
     * sets result code 1, which the caller receives with this requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                fragment.startActivityForResult(new Intent(activity, LoginByPhoneActivity.class), requestCode);
            }
        }
    }

    /**
     * Each tv_show_password click flips this flag; true selects HideReturnsTransformationMethod
     * (readable text) and false masks the field.
     */
    boolean passwordVisible = true;
    /**
     * Set when syncUserData starts and not reset anywhere in this class, so after an account
     * switch onBackPressed ignores the back key for the rest of this activity's life.
     */
    private boolean syncing;

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition follows super.finish() so the slide animation applies to this
        // closing screen; the close icon, the change-user dialog and the list event all close
        // through here.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        applyKitKatTranslucency();
        // Registered before binding; onDestroy unregisters, so @Subscribe handlers fire only while
        // the activity exists.
        BusProvider.register(this);
        // Fills the view fields and click listeners through LoginByPhoneActivity_ViewBinding;
        // initViews must run after this because it dereferences those fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        int from = intent.getIntExtra("from", 4);
        ivClose.setOnClickListener(this::onCloseClick);
        // Both fields show their delete icon only while non-empty; the phone field also gets the
        // size change and the number check inside the watcher.
        setupClearableInput(etLoginPhone, ivDeletePhone);
        setupClearableInput(etLoginPwd, ivDeletePwd);
        // setFlags replaces the paint's whole flag set, leaving only the underline flag on.
        tvForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvContactService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Wires a text field to its clear icon: visibility follows emptiness on every change, and
     * clicking the icon empties the field, which hides the icon again through this same watcher.
     */
    private void setupClearableInput(EditText editText, View clearButton) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(clearButton, !TextUtils.isEmpty(s));
                if (editText == etLoginPhone) {
                    // 14sp while empty, 22sp once anything is typed.
                    editText.setTextSize(TextUtils.isEmpty(s) ? 14 : 22);
                    // Checks only at exactly 11 characters. For example, "13800000000" matches
                    // 1\d{10} and goes to the server, while "23800000000" shows the format error.
                    // Editing a digit while staying at 11 characters fires another check; shorter
                    // or longer input is left to validateInput.
                    if (!TextUtils.isEmpty(s) && s.length() == 11) {
                        if (!s.toString().matches("1\\d{10}")) {
                            ToastUtils.showToastRes(R.string.phone_number_error);
                        } else {
                            checkPhone(s.toString());
                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(v -> clearText(editText, v));
    }

    private static void clearText(EditText text, View v) {
        text.setText(null);
    }

    // █████████████████████████████████████████████████████████
    // █ check_psd_by_mobile                                 █
    // █████████████████████████████████████████████████████████

    private void checkPhone(String phone) {
        // showLoading is paired with hideLoading in both callbacks. The phone is sent as the
        // request argument and also captured by the success lambda, so the dialog names the same
        // number.
        showLoading();
        RxHttp.call(this, "check_psd_by_mobile", response -> onCheckPhoneSuccess(phone, response),
                (isNetworkError, exception) -> onCheckPhoneFail(isNetworkError, exception), phone);
    }

    private void onCheckPhoneSuccess(String phone, HttpResponse response) {
        hideLoading();
        // An unsuccessful response is ignored once the spinner hides. The "type" string in
        // itemValue is parsed: 1 shows the not-registered toast, 2 opens the set-password dialog,
        // and any other value does nothing.
        if (response.success) {
            int type = BaseDataParse.parseInt((String) JsonUtils.toMap(response.itemValue).get("type"));
            if (type == 1) {
                ToastUtils.showToastAsync("手机号未注册");
            } else if (type == 2) {
                CustomDialog.create(this).showNoSetPasswordDialog(phone);
            }
        }
    }

    private void onCheckPhoneFail(boolean isNetworkError, HttpException exception) {
        hideLoading();
        // Shows the returned message only when it is non-empty; isNetworkError plays no part in
        // choosing the text.
        String message = exception.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        }
    }

    /**
     * Single click handler for the five views the binding hooks up; ivClose gets its own listener
     * in initViews.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_layout:
                UMUtils.onEvent("login");
                // The login helper is created on the first register_layout click and reused on
                // later clicks.
                if (weixinLoginHelper == null) {
                    weixinLoginHelper = new WeixinLoginHelper(this);
                }
                weixinLoginHelper.login();
                break;
            case R.id.tv_contact_service:
                WebViewFragment.openWebView(this, NetWorkConfig.ABOUT_US_URL);
                break;
            case R.id.tv_forgot_pwd:
                // Passes the current phone text as is, without validation, so it may be empty.
                LoginByPhoneSetPasswordActivity.start(this, etLoginPhone.getText().toString(), 1);
                break;
            case R.id.tv_login:
                // Nothing is sent unless validateInput passes; on failure it has already shown its
                // own toast and shake.
                if (validateInput()) {
                    HttpManager.request(this, "phone_login",
                            new HttpManager.ResponseListener() {
                                @Override
                                public void onResponse(boolean success, int code, String jsonStr) {
                                    // On success, the raw JSON goes to handleLoginResponse with
                                    // from 0 and preference key 62. Otherwise code 200364 shows
                                    // the password-error toast, 200600 shows the set-password
                                    // dialog, and any other code shows the generic failure.
                                    if (success) {
                                        // The keyboard is hidden only on success, so a failed
                                        // attempt leaves it open for retyping.
                                        InputMethodUtils.hideSoftInput(LoginByPhoneActivity.this);
                                        handleLoginResponse(success, 0, 62, jsonStr);
                                    } else if (code == 200364) {
                                        ToastUtils.showToastRes(R.string.pwd_error);
                                    } else if (code == 200600) {          //用户没有设置密码
                                        CustomDialog.create(LoginByPhoneActivity.this).showNoSetPasswordDialog(etLoginPhone.getText().toString());
                                    } else {
                                        ToastUtils.showToastRes(R.string.login_fail);
                                    }
                                }

                                @Override
                                public void onFail(boolean isNetworkError, Exception e) {
                                    if (isNetworkError) {
                                        ToastUtils.showToastRes(R.string.no_network_info);
                                    } else {
                                        ToastUtils.showToastRes(R.string.login_fail);
                                    }
                                }
                            }, etLoginPhone.getText().toString(), etLoginPwd.getText().toString()
                    );
                }
                break;
            case R.id.tv_show_password:
                // The flag is flipped first, then both the transformation and the label read the
                // new value, so the label always names the action the next tap performs.
                passwordVisible = !passwordVisible;
                etLoginPwd.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                tvShowPassword.setText(passwordVisible ? "隐藏密码" : "显示密码");
                break;
            default:
                break;
        }
    }

    /**
     * JsonUtils.fromJson hands the parsed UserInfo to the callback instead of returning it.
     * success is true on the one path that calls this, so a null userInfo is what leads to the
     * failure branch.
     */
    private void handleLoginResponse(boolean success, int from, int flagKey, String jsonStr) {
        Action1<UserInfo> onLoginComplete = userInfo -> onLoginSuccess(success, jsonStr, from, flagKey, userInfo);
        JsonUtils.fromJson(jsonStr, UserInfo.class, onLoginComplete);
    }

    /**
     * The previous uid is captured before any new values are written, so the later comparison sees
     * the old account. E.g. old "a" and new "b": change_user is sent with ("a", "b"), local data
     * is resynced, and the dialog appears if preference 67 is true. An empty or equal old uid just
     * finishes the screen.
     */
    private void onLoginSuccess(boolean success, String jsonStr, int from, int flagKey, final UserInfo userInfo) {
        if (success && userInfo != null) {
            BusProvider.post(new LoginEvent(userInfo, true));      //广播发送通知
            SPK.incrementLoginCount();
            //账户发生变化
            String uid = App.getUid();
            LoginHelper.saveUserInfo(userInfo);
            DbHelper.saveConfig("uid", userInfo.uid);   //保存uid
            PrefernceUtils.putString(2, userInfo.uid); //保存登陆返回的uid
            SP2Util.putString("mock_uid", "");  //新登陆的uid为账户uid
            PrefernceUtils.putString(18, userInfo.invite_code); //保存邀请码
            SP2Util.putString("USER_TOKEN", userInfo.token);
            SP2Util.putString("USER_TOKEN_ID", userInfo.token_id);
            PrefernceUtils.putString(102, jsonStr); //保存登陆返回数据
            SensorParam.create().put("loginMethod", "手机号").put("isSuccess", true).track("login");
            // The mobile is stored only when the reply carries one; an empty value keeps whatever
            // was saved before.
            if (!TextUtils.isEmpty(userInfo.mobile)) { //更新手机号
                PrefernceUtils.putString(11, userInfo.mobile);
            }

            //用户登录成功
            PrefernceUtils.putInt(29, from);
            PrefernceUtils.putBoolean(flagKey, true);

            BusProvider.post(new RefreshUserInfoEvent()); //通知刷新个人中心

            //更新别名
            UmengManager.getInstance().addAlias();     // 推送别名设定
            MobclickAgent.onProfileSignIn("mobile", userInfo.uid);
            // Result code 1 reaches a startForResult caller whether or not the account changed.
            setResult(1);
            // Sent with a null context and no callbacks on every successful login, including when
            // the old uid is empty or equal.
            RxHttp.call(null, "change_user", uid, userInfo.uid);   //通知后台服务器切换用户
            if (TextUtils.isEmpty(uid) || uid.equals(userInfo.uid)) {   //新老账户一致，则退出
                finish();
            } else { //发生账户切换
                // The notice is posted to the UI thread, and when shown the screen stays open
                // until it is confirmed; otherwise it finishes at once. Either way the resync
                // below starts.
                if (PrefernceUtils.getBoolean(67)) { //展示切换账户窗口
                    RunUtils.runOnUiThread(this::showChangeUserDialog);
                } else {
                    finish();
                }
                syncUserData();
            }

            // Runs after finish() has been requested on every success path, because finish does
            // not end this method.
            LoginHelper.handleLoginSuccess(this);
            LoginSingleton.getInstance().notifyLoginResult(true);
        } else {
            LoginSingleton.getInstance().notifyLoginResult(false);
            ToastUtils.showToastRes(R.string.login_fail);  //提示登录失败
        }
    }

    /**
     * Posted through RunUtils.runOnUiThread so the dialog is built on the UI thread. The screen closes
     * only after the user confirms.
     */
    private void showChangeUserDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.change_user_info).setPositiveButton(R.string.i_know, this::onChangeUserConfirmed).show();
    }

    private void onChangeUserConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void syncUserData() {
        // Raised before the background job is queued, so back presses are ignored from this point
        // on.
        syncing = true;
        RunUtils.runInBackground(LoginByPhoneActivity::clearLocalUserData);
    }

    /**
     * Runs off the UI thread. It deletes all subscription rows, sets preference 44 to -1, asks the
     * server for subscriptions, deletes channel rows, then pulls channels again and reports them
     * through notifyChannelList.
     */
    private static void clearLocalUserData() {
        Loger.debug("同步用户订阅/频道信息");
        ContentResolver contentResolver = App.getAppResolver();
        contentResolver.delete(MyTable.SUBSCRIBE_URI, null, null);   //删除用户订阅表
        PrefernceUtils.putLong(44, -1L);
        ServerUtils.updateMySubscribe(null);  //请求服务器获取用户订阅推荐信息
        // Selection "id!=?" with "0" keeps the row whose id is 0 and removes every other row.
        contentResolver.delete(MyTable.CHANNEL_URI, "id!=?", new String[]{"0"}); //删除频道列表表
        ChannelUtils.syncChannels(LoginByPhoneActivity::notifyChannelList);  //重新同步拉取频道信息
    }

    /**
     * A failing bus post is reported, not rethrown, so the completion log line below is still
     * written.
     */
    private static void notifyChannelList(List nodifyDatas) throws Exception {
        try {
            BusProvider.post(new NotifyChannelEvent(nodifyDatas));
        } catch (Exception e) {
            ExceptionUtils.report(e.getMessage(), "用户登陆成功后，通知桌面切换频道列表数据。此处异常～");
        }
        Loger.debug("同步完成,登录用户成功!");
    }

    /**
     * Stops at the first failure, in this order: empty phone, empty password, phone pattern,
     * password length 6 to 20 inclusive. Each failure toasts and shakes the row of the bad field;
     * e.g. "13800000000" with "12345" fails only the length check (5 < 6).
     */
    private boolean validateInput() {
        Editable phone = etLoginPhone.getText();
        Editable pwd = etLoginPwd.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, llContainer1);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToastRes(R.string.pwd_empty_info);
            AnimationUtils.shakeView(this, llContainer2);
            return false;
        }
        if (!phone.toString().matches("1\\d{10}")) {
            ToastUtils.showToastRes(R.string.phone_number_error);
            AnimationUtils.shakeView(this, llContainer1);
            return false;
        }
        if (!(6 <= pwd.length() && 20 >= pwd.length())) {
            ToastUtils.showToastRes(R.string.pwd_format_error);
            AnimationUtils.shakeView(this, llContainer2);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("手机号登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手机号登录");
    }

    @Override
    public void onBackPressed() {
        // After an account switch has started the resync, the back key does nothing.
        if (!syncing) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps bus events from reaching a destroyed
        // activity.
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
        // Any non-null ListLoadCompleteEvent closes the screen with result 1, whether or not a
        // login happened here.
        if (event != null) {
            setResult(1);
            finish();
        }
    }

    /**
     * Created on first use in onViewClicked; the view fields below are filled by the binding class
     * and set back to null by its unbind.
     */
    private WeixinLoginHelper weixinLoginHelper;
    ImageView ivClose;
    TextView tvContactService;
    RelativeLayout titlebarContainer;
    EditText etLoginPhone;
    ImageView ivDeletePhone;
    DivideLinearLayout llContainer1;
    EditText etLoginPwd;
    ImageView ivDeletePwd;
    DivideLinearLayout llContainer2;
    RoundTextView tvLogin;
    TextView tvForgotPwd;
    LinearLayout llInputContainer;
    RelativeLayout rlContainer;
    TextView tvShowPassword;
    TextView registerLayout;
}
