/*
 * Runs one screen for three password flows, chosen by an int extra: setting a password while
 * binding a phone, recovering it, and changing it. The user enters an 11-digit number starting
 * with 1 and requests an SMS code through sendCode, then submits number, code and password through
 * beforeBind, which validates the fields and calls login. Both requests go through RxHttp with
 * response and error callbacks that branch on the type field, so onCreate must set type before any
 * request can return. A 60-second CountDownTimer, shared by onCreate, onSendCodeResponse and
 * onDestroy, keeps the code button disabled between sends.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.callerio.news.listener.CallBackSingleton;
import cn.callerio.news.listener.LoginHelper;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserConfig;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.VoiceAuthCodeDialog;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.KeyBoardUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import java.util.Map;

public class LoginByPhoneSetPasswordActivity extends SwipeBackActivity {

    /**
     * Intent extra keys written by start and read by onCreate, so both sides must use these same
     * constants.
     */
    private static final String EXTRA_MOBILE = "LoginByPhoneSetPasswordActivity.MOBILE";
    private static final String EXTRA_TYPE = "LoginByPhoneSetPasswordActivity.TYPE";
    /**
     * Values of the type extra; onCreate falls back to TYPE_SET_PASSWORD when the extra is absent,
     * and FIND and CHANGE differ only in title and toast text.
     */
    public final static int TYPE_SET_PASSWORD = 0;
    public final static int TYPE_FIND_PASSWORD = 1;
    public final static int TYPE_CHANGE_PASSWORD = 2;

    ImageView ivClose;
    TextView tvTitle;
    DivideRelativeLayout titlebarContainer;
    EditText etLoginPhone;
    ImageView ivDeletePhone;
    DivideLinearLayout llContainer1;
    RoundTextView tvLoginCode;
    EditText etLoginPhoneCode;
    ImageView ivDeletePhoneCode;
    DivideLinearLayout llContainer3;
    EditText etLoginPwd;
    ImageView ivDeletePwd;
    DivideLinearLayout llContainer2;
    TextView tvShowPassword;
    RoundTextView tvLogin;
    LinearLayout llInputContainer;
    RelativeLayout rlContainer;
    public static boolean sShown = false;

    String pendingPhone = "";
    int type;
    private CountDownTimer countDownTimer;
    /**
     * Starts true, so the first toggle sets it false, applies the masking transformation and
     * labels the button to show the password.
     */
    boolean passwordVisible = true;

    /**
     * Opens this screen for a result with request code 100; on success the caller receives
     * RESULT_OK, and for the find and change flows also an Intent whose MOBILE extra holds the
     * entered number.
     */
    public static void start(Activity context, String mobile, int type) {

        Intent intent = new Intent(context, LoginByPhoneSetPasswordActivity.class);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivityForResult(intent, 100);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone_set_password);
        // Must run before any line below, because the view fields stay null until the generated
        // binding fills them.
        ButterKnife.bind(this);
        applyKitKatTranslucency();
        bindClearButton(etLoginPhone, ivDeletePhone);
        bindClearButton(etLoginPhoneCode, ivDeletePhoneCode);
        bindClearButton(etLoginPwd, ivDeletePwd);

        ivClose.setOnClickListener(this::onCloseClick);

        // Read once here; every later callback branches on this value.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SET_PASSWORD);
        String phone = getIntent().getStringExtra(EXTRA_MOBILE);

        if (!TextUtils.isEmpty(phone)) {
            etLoginPhone.setText(phone);
        }

        // Type 0 gives the set title, 2 gives the change title, and any other value, including 1,
        // gives the find title.
        tvTitle.setText(type == TYPE_SET_PASSWORD ? "设置密码" : (type == TYPE_CHANGE_PASSWORD ? "修改密码" : "找回密码"));

        if (type == TYPE_SET_PASSWORD) {
            UMUtils.onEvent("user_bind_phone_show");
        }
        tvShowPassword.setOnClickListener(this::togglePasswordVisibility);

        App.isLoggedIn();

        // Posted with a 150 ms delay rather than run at once.
        etLoginPhone.postDelayed(this::hideKeyboard, 150);

        // Counts 60 s in 1 s ticks, and each tick shows the whole seconds left, so 45300 ms left
        // shows 45; onFinish restores the colour, label and enabled state that onSendCodeResponse
        // changed.
        countDownTimer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvLoginCode.setText(App.getResString(R.string.resend_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvLoginCode.getDelegate().setBackgroundColor(App.getColorRes(R.color.app_button));
                tvLoginCode.setText(R.string.get_check_code);
                tvLoginCode.setEnabled(true);
            }
        };
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks, which would otherwise keep writing into the button after
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void togglePasswordVisibility(View view) {
        passwordVisible = !passwordVisible;
        // HideReturnsTransformationMethod shows the text plainly, while
        // PasswordTransformationMethod masks each character.
        etLoginPwd.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        tvShowPassword.setText(passwordVisible ? "隐藏密码" : "显示密码");
    }

    private void hideKeyboard() {
        // Guarded because this runs from a delayed post and may fire after unbind has set the
        // field to null.
        if (etLoginPhone != null) {
            KeyBoardUtils.openKeyboard(etLoginPhone, this);
        }
    }

    /**
     * Shows the icon only while the field has text and sets the font to 22 when the field is
     * filled and 14 when it is empty. Tapping the icon empties the field, which fires the watcher
     * again and hides the icon.
     */
    private void bindClearButton(EditText editText, View clearButton) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(clearButton, !TextUtils.isEmpty(s));
                editText.setTextSize(!TextUtils.isEmpty(s) ? 22 : 14);
            }
        });
        clearButton.setOnClickListener(v -> clearText(editText, v));
    }

    private static void clearText(EditText editText, View view) {
        editText.setText(null);
    }

    @Override
    public void finish() {
        // Both helpers run before super.finish, while the window and its views still exist.
        KeyBoardUtils.closeKeyboard(etLoginPhone, this);
        InputMethodUtils.hideSoftInput(this);
        super.finish();
    }

    /**
     * Click target of the submit button, wired by the generated binding; nothing is sent unless
     * validateInput passes, and the security token goes out empty.
     */
    public void beforeBind() {
        if (!validateInput()) {
            return;
        }

        login("");
    }

    /**
     * Click target of the code button; it applies the same phone rule as validateInput, so
     * 12345678901 (a 1 followed by ten digits) passes, while a ten-digit string or one starting
     * with 2 fails.
     */
    public void sendCode() {
        Editable phone = etLoginPhone.getText();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, etLoginPhone);
            return;
        } else if (!phone.toString().matches("1\\d{10}")) {
            ToastUtils.showToastRes(R.string.phone_number_error);
            AnimationUtils.shakeView(this, etLoginPhone);
            return;
        }

        // Both the response callback and the error callback hide the loader, so each path must
        // keep calling hideLoading.
        showLoading();
        RxHttp.call(this, "sms_check_code_2", this::onSendCodeResponse, this::onSendCodeError,
                phone.toString(), type == TYPE_SET_PASSWORD ? "cgpass" : "cgpass",
                "sms");
    }

    /**
     * Only a successful result disables the button and starts the countdown, so after a failed
     * send the user can retry at once; a failure with an empty message shows no toast.
     */
    private void onSendCodeResponse(HttpResponse result) {
        hideLoading();
        if (result.success) {
            ToastUtils.showToastAsync("发送成功");
            tvLoginCode.getDelegate().setBackgroundColor(App.getColorRes(R.color.dark_gray));
            tvLoginCode.setEnabled(false);
            countDownTimer.start();
        } else {
            String message = result.message;
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToastAsync(message);
            }
        }
    }

    /**
     * Shows only the exception's message, leaving the button enabled and the timer stopped.
     */
    private void onSendCodeError(boolean success, HttpException e) {
        hideLoading();
        String message = e.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        }
    }

    /**
     * Checks the fields in a fixed order, reports only the first problem and shakes that field.
     * The password must be 6 to 20 characters inclusive, so 5 or 21 characters fail while 6 or 20
     * pass. Returns true only when every check passes.
     */
    private boolean validateInput() {
        Editable phone = etLoginPhone.getText();
        Editable phoneCode = etLoginPhoneCode.getText();
        Editable pwd = etLoginPwd.getText();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, etLoginPhone);
        } else if (!phone.toString().matches("1\\d{10}")) {
            ToastUtils.showToastRes(R.string.phone_number_error);
            AnimationUtils.shakeView(this, etLoginPhone);
        } else if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showToastAsync("请输入验证码");
            AnimationUtils.shakeView(this, etLoginPhoneCode);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToastRes(R.string.pwd_empty_info);
            AnimationUtils.shakeView(this, etLoginPwd);
        } else if (6 > pwd.length() || 20 < pwd.length()) {
            ToastUtils.showToastRes(R.string.pwd_format_error);
            AnimationUtils.shakeView(this, etLoginPwd);
        } else {
            return true;
        }

        return false;
    }

    private void showVoiceAuthIfNeeded() {
        String pendingPhone = etLoginPhone.getText().toString().trim();
        // The voice-code dialog appears only when the user config enables safe SMS checking.
        if (UserConfig.getConfig().isSafeSmsCheck()) {
            VoiceAuthCodeDialog dialog = new VoiceAuthCodeDialog(this, LoginByPhoneSetPasswordActivity::onVoiceAuthDone);
            dialog.show();
        }
    }

    private static void onVoiceAuthDone() {
    }

    /**
     * Sends number, password and code to phone_login and expects a UserInfo; the fourth argument
     * is always empty, and sectoken is empty when beforeBind calls this.
     */
    public void login(String sectoken) {
        String phone = etLoginPhone.getText().toString();
        String pass = etLoginPwd.getText().toString();
        String checkCode = etLoginPhoneCode.getText().toString();

        showLoading();
        RxHttp.callItem(this, "phone_login", UserInfo.class, this::onLoginSuccess, this::onLoginError,
                phone, pass, checkCode, "", sectoken);
    }

    /**
     * Each success first posts a RefreshUserInfoEvent. The set flow then saves the user and
     * finishes through handleBindError, while the find and change flows report through
     * onResetResult, which ignores the -1 code because the user is non-null.
     */
    private void onLoginSuccess(UserInfo user, Map<String, String> header) {
        hideLoading();
        BusProvider.post(new RefreshUserInfoEvent());
        switch (type) {
            case TYPE_SET_PASSWORD:
                handleBindError(user, -1, null);
                break;
            case TYPE_FIND_PASSWORD:
            case TYPE_CHANGE_PASSWORD:
                onResetResult(user, -1);

        }
    }

    /**
     * An exception code of -1 shows the no-network toast and skips the per-type handling; any
     * other code passes the server's messageCode on with a null user.
     */
    private void onLoginError(boolean success, HttpException e) {
        hideLoading();
        if (e.code == -1) {
            ToastUtils.showToastRes(R.string.no_network_info);
        } else {
            switch (type) {
                case TYPE_SET_PASSWORD:
                    handleBindError(null, e.messageCode, e);
                    break;
                case TYPE_FIND_PASSWORD:
                case TYPE_CHANGE_PASSWORD:
                    onResetResult(null, e.messageCode);
            }


        }
    }

    /**
     * With a user, it saves the user and runs onBindSuccess. Without one, it maps server codes to
     * toasts, for example 200337 to the code-timeout text and 200338 or 200359 to the code-failure
     * text. Any other code shows the no-network text if the network is down, otherwise the
     * exception message, and otherwise a generic bind-failure text.
     */
    private void handleBindError(UserInfo user, int messageCode, HttpException e) {
        if (null != user) {
            onLoginResult(user, this::onBindSuccess);
        } else {
            switch (messageCode) {
                case 200301:
                    ToastUtils.showToastRes(R.string.phone_number_notSupport);
                    break;
                case 200337:
                    ToastUtils.showToastRes(R.string.check_code_timeout);
                    break;
                case 200338:
                case 200359:
                    ToastUtils.showToastRes(R.string.check_code_fail);
                    break;
                default:
                    if (!NetCheckUtils.isNetworkAvailable(this)) {
                        ToastUtils.showToastAsync("请检查网络");
                    } else if (null != e) {
                        String message = e.message;
                        ToastUtils.showToastAsync(TextUtils.isEmpty(message) ? "用户绑定失败" : message);
                    } else {
                        ToastUtils.showToastRes(R.string.user_bind_fail);
                    }
                    break;
            }
        }
    }

    /**
     * Order matters: the result is set before finish so the caller sees RESULT_OK, and the
     * singleton callback runs last, once this screen is already finishing.
     */
    private void onBindSuccess() {
        UMUtils.onEvent("user_bind_phone_input_code_sure_success");
        ToastUtils.showToastAsync("设置密码成功");
        ServerUtils.updateMySubscribe(null);
        PrefernceUtils.putBoolean(62, Boolean.valueOf(true));
        setResult(RESULT_OK);
        finish();
        CallBackSingleton.getInstance().runCallBack();
    }

    /**
     * Saves the user before running the follow-up, so anything the runnable triggers sees the
     * stored login; with a null user, neither step runs.
     */
    private void onLoginResult(UserInfo user, Runnable runnable) {
        if (null != user) {
            LoginHelper.saveUserInfo(user);
            if (null != runnable) {
                runnable.run();
            }
        }
    }

    /**
     * On success, returns the entered number as the MOBILE extra with RESULT_OK. On failure,
     * 200338 shows only the code-failure toast, 200006 or 200363 show the not-registered toast
     * followed by the reset-failure toast, and any other code shows only the reset-failure toast.
     */
    private void onResetResult(UserInfo user, int messageCode) {
        if (null != user) {
            ToastUtils.showToastAsync(type == TYPE_CHANGE_PASSWORD ? "修改密码成功" : "找回密码成功");

            Intent intent = new Intent();
            intent.putExtra("MOBILE", etLoginPhone.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            switch (messageCode) {
                case 200338:
                    ToastUtils.showToastRes(R.string.check_code_fail);
                    return;
                case 200006:
                case 200363:
                    ToastUtils.showToastRes(R.string.phone_not_register);
                    break;
            }
            ToastUtils.showToastRes(R.string.user_reset_fail);
        }
    }
}
