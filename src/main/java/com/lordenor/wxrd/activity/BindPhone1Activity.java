/*
 * Collects a mobile number, asks the server to send it an SMS code, and passes the number and any
 * returned code to BindPhone2Activity. The static requestPhoneStatePermission is the entry point.
 * Depending on the "shan_yan_on_off" flag, it either opens this page directly or first asks for
 * READ_PHONE_STATE. Every path ends in launchIfUnbound, which refuses to open the page once
 * preference 62 is true. Inside the page, onCreate requests the same permission again so
 * fillPhoneNumber can put the SIM line number into the field; onLoginClick validates the input,
 * and sendSmsCode reports to onSmsCodeResponse or onSmsCodeError.
 */
package com.lordenor.wxrd.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.KeyBoardUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 绑定手机号
 */
public class BindPhone1Activity extends MyActivity {

    public static int sRequestCode;

    /**
     * Filled by BindPhone1Activity_ViewBinding during ButterKnife.bind in onCreate and set back to
     * null by its unbind, so none of these can be used before bind.
     */
    EditText etLoginPhone;
    ImageView ivDeletePhone;
    RoundTextView tvLogin;
    TextView tvService;
    ImageView ivClose;
    TextView tvPrompt;
    /**
     * Number read from the SIM by readSystemPhoneNumber; stays null when the permission is refused
     * and is handed to sendSmsCode separately from the typed text.
     */
    private String phoneNumber;
    /**
     * Created by sendSmsCode and dismissed by whichever of its two callbacks runs.
     */
    private Dialog loadingDialog;

    //闪验开关打开时先请求读取手机状态权限,再打开绑定页面
    public static void requestPhoneStatePermission(FragmentActivity fragmentActivity, final Dialog dialog, CompositeDisposable compositeDisposable, int requestCode) {
        // With the flag off, the caller's dialog is dismissed and the page opens with no
        // permission step; with it on, the dialog is cancelled instead, which also runs any cancel
        // listener it has.
        boolean on = SP2Util.getBoolean("shan_yan_on_off");
        if (!on) {//如果开关是关闭的
            if (dialog != null) {
                dialog.dismiss();
            }
            launchIfUnbound(fragmentActivity, requestCode);
            return;
        }
        if (dialog != null) {
            dialog.cancel();
        }
        // When READ_PHONE_STATE is already granted, no rationale is shown and the page opens at
        // once.
        if (ActivityCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            launchIfUnbound(fragmentActivity, requestCode);
            return;
        }
        // The rationale cannot be cancelled by back or outside taps. "关闭" closes both dialogs and
        // opens the page anyway, while "去设置" only opens the app's system settings and leaves the
        // rationale on screen.
        AlertDialog rationale = new AlertDialog.Builder(fragmentActivity)
                .setTitle("提示")
                .setMessage(R.string.permissions_prompt_phone_state)
                .setNegativeButton("关闭", (dialog1, which) -> proceedAfterSettingsCancel(dialog, fragmentActivity, requestCode, dialog1, which))
                .setPositiveButton("去设置", (dialog1, which) -> openPhoneSettings(fragmentActivity, dialog1, which)).setCancelable(false).create();
        rationale.show();
        RxPermissions rxPermissions = new RxPermissions(fragmentActivity);
        // When granted, the rationale dialog is closed and the bind page opens; when denied, the
        // "关闭" button of the rationale dialog opens it instead.
        Disposable disposable = rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        rationale.dismiss();
                        onPermissionResult(fragmentActivity, requestCode, granted);
                    }
                });
        // The subscription is only tracked when a container is given; with null it is left to
        // finish on its own.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Shared last step of every path. Preference 62 is set true by BindPhone2Activity after a
     * successful bind, and when true the launch becomes a toast. Otherwise the page starts for a
     * result with the caller's request code. The preference is read before the null check, so a
     * null activity still gets the toast.
     */
    private static void launchIfUnbound(Activity activity, int requestCode) {
        if (PrefernceUtils.getBoolean(62)) {
            ToastUtils.showToastAsync("您已绑定过手机号");
            return;
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BindPhone1Activity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both dialog arguments are ignored, so the rationale is still showing when the user returns
     * from settings and can then close it.
     */
    private static void openPhoneSettings(FragmentActivity fragmentActivity, DialogInterface dialog1, int which) {
        DeviceUtils.openAppSettings(fragmentActivity);
    }

    /**
     * dialog is the caller's dialog and dialog1 the rationale; both are closed before the page is
     * launched.
     */
    private static void proceedAfterSettingsCancel(Dialog dialog, FragmentActivity fragmentActivity, int requestCode, DialogInterface dialog1, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog1.dismiss();
        launchIfUnbound(fragmentActivity, requestCode);
    }

    /**
     * Only reached with granted true from the subscriber above, so it just forwards to
     * launchIfUnbound.
     */
    private static void onPermissionResult(FragmentActivity fragmentActivity, int requestCode, Boolean granted) throws Exception {
        launchIfUnbound(fragmentActivity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, since the binding looks views up in the
        // decor view. The keyboard opens on the phone field 150 ms later. The permission request
        // emits true at once when the permission was already granted, which fills the number
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_bind_phone1_activity);
        ButterKnife.bind(this);
        applyKitKatTranslucency();
        setupClearButton(etLoginPhone, ivDeletePhone);
        tvPrompt.setLineSpacing(0, 1.1f);
        ivClose.setOnClickListener(this::onCloseClick);
        tvService.setOnClickListener(this::onServiceClick);

        etLoginPhone.postDelayed(this::showInputKeyboard, 150);
        tvLogin.setOnClickListener(this::onLoginClick);
        RxPermissions rxPermissions = new RxPermissions(this);
        Disposable disposable = rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(this::fillPhoneNumber, BindPhone1Activity::logNumberError);
        mCompositeDisposable.add(disposable);
    }


    private void onCloseClick(View view) {
        finish();
    }

    private void onServiceClick(View view) {
        WebViewFragment.openWebView(this, NetWorkConfig.ABOUT_US_URL);

    }

    private void showInputKeyboard() {
        if (etLoginPhone != null) {
            KeyBoardUtils.openKeyboard(etLoginPhone, this);
        }
    }

    /**
     * Rejects an empty field, or anything that is not 11 digits starting with 1. For example,
     * "13812345678" passes, while "23812345678" and the 10-digit "1381234567" fail. Each rejection
     * shows a toast, tracks the reason under bindphone1 and shakes the field.
     */
    private void onLoginClick(View view) {
        Editable phone = etLoginPhone.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.phone_empty_info);
            SensorParam.create().put("fail_reason", getString(R.string.phone_empty_info)).put("isSuccess", false).track("bindphone1");
            AnimationUtils.shakeView(this, etLoginPhone);
            return;
        } else {
            String regex = "1\\d{10}";
            String s0 = phone.toString();
            if (!s0.matches(regex)) {
                ToastUtils.showToastRes(R.string.phone_number_error);
                SensorParam.create().put("fail_reason", getString(R.string.phone_number_error)).put("isSuccess", false).track("bindphone1");
                AnimationUtils.shakeView(this, etLoginPhone);
                return;
            }
        }
        // The SIM number and the typed text are passed separately, so the response can tell
        // whether the user kept the auto-filled number.
        sendSmsCode(phoneNumber, phone);
    }

    /**
     * readSystemPhoneNumber runs only on a grant, so a refusal leaves phoneNumber null and the
     * field empty for manual entry.
     */
    private void fillPhoneNumber(Boolean granted) throws Exception {
        if (granted) {
            phoneNumber = readSystemPhoneNumber();
        }
    }

    /**
     * Errors from the permission stream are only logged; the page stays usable with manual input.
     */
    private static void logNumberError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "getNumber");
    }

    /**
     * Counts every SMS request from this page, failed ones included, and is reported as the
     * attempt count.
     */
    int sendAttemptCount = 0;

    /**
     * Sends the typed number with the fixed "register" and "sms" arguments. The last argument is
     * "1" when a SIM number was read and "0" when autoPhone is null or empty.
     */
    private void sendSmsCode(String autoPhone, Editable phone) {
        loadingDialog = CustomDialog.create(this).showLoading();
        sendAttemptCount++;
        RxHttp.call(this, "sms_check_code_2",
                (HttpResponse result) -> onSmsCodeResponse(phone, autoPhone, result),
                this::onSmsCodeError, phone.toString(), "register", "sms", TextUtils.isEmpty(autoPhone) ? "0" : "1"
        );
    }

    /**
     * On success, BindPhone2Activity always opens. It receives the server's "code" item only when
     * the map has that key and the typed number equals the SIM number; otherwise it gets an empty
     * code. Example: SIM number 13812345678 left as is tracks autoInput true; editing it to
     * 13812345679 tracks autoInput false even if a code came back.
     */
    private void onSmsCodeResponse(Editable phone, String autoPhone, HttpResponse result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (result.success) {
            ToastUtils.showCustomToast("短信已经发送正在途中，请耐心等一会", true);
            SensorParam.create().put("get_times", sendAttemptCount + "").put("is_success", true).put("page", "bind1").track("getCode");
            // The converted map may be null, which the next check handles by taking the empty-code
            // branch.
            Map<String, String> itemValue = JsonUtils.toMap(result.itemValue);
            if (itemValue != null && itemValue.containsKey("code") && phone.toString().equals(autoPhone)) {
                String itemValueCode = itemValue.get("code");
                KeyBoardUtils.closeKeyboard(etLoginPhone, BindPhone1Activity.this);
                InputMethodUtils.hideSoftInput(BindPhone1Activity.this);
                BindPhone2Activity.start(BindPhone1Activity.this, phone.toString(), itemValueCode);
                SensorParam.create().put("is_success", true).put("autoInput", true).track("bindphone1");
            } else {
                BindPhone2Activity.start(BindPhone1Activity.this, phone.toString(), "");
                SensorParam.create().put("is_success", true).put("autoInput", false).track("bindphone1");
            }
        } else {
            // A failure with an empty message shows nothing and is not tracked; result.code 202204
            // makes the toast's second argument true.
            String message = result.message;
            if (!TextUtils.isEmpty(message)) {
                SensorParam.create().put("get_times", sendAttemptCount + "").put("fail_reason", message).put("is_success", false).put("page", "bind1").track("getCode");
                ToastUtils.showCustomToast(message, result.code == 202204);
            }
        }
    }

    private void onSmsCodeError(boolean aBoolean, HttpException exception) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The message is shown only when non-empty, but the failure is tracked in both cases, with
        // the attempt count under the key getTimes.
        String message = exception.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        }
        SensorParam.create().put("getTimes", sendAttemptCount + "").put("fail_reason", message).put("is_success", false).put("page", "bind1").track("getCode");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code BindPhone2Activity.start uses, and that page sets RESULT_OK only
        // after a successful bind, so this page closes behind it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * While the field has text, the clear icon is visible and the text size is 22; when empty, the
     * icon is hidden and the size is 14. Clicking the icon sets the text to null, which runs the
     * watcher again and hides the icon.
     */
    private void setupClearButton(EditText etLoginPhone, View ivDeletePhone) {
        etLoginPhone.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(ivDeletePhone, !TextUtils.isEmpty(s));
                etLoginPhone.setTextSize(!TextUtils.isEmpty(s) ? 22 : 14);
            }
        });
        ivDeletePhone.setOnClickListener(v -> etLoginPhone.setText(null));
    }

    /**
     * 读取手机号
     */
    private String readSystemPhoneNumber() {
        // The permission is checked again because getLine1Number needs it. Every "+86" is removed,
        // so "+8613812345678" becomes "13812345678" before it goes into the field. The number is
        // returned as getLine1Number gave it, possibly null or empty. Missing permission or a
        // thrown exception returns "".
        try {
            TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String number = manager.getLine1Number();
                if (!TextUtils.isEmpty(number)) {
                    if (number.contains("+86")) {
                        number = number.replace("+86", "");
                    }
                    etLoginPhone.setText(number);
                }
                return number;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void finish() {
        // Both keyboard helpers run before the activity closes, whatever path called finish.
        KeyBoardUtils.closeKeyboard(etLoginPhone, BindPhone1Activity.this);
        InputMethodUtils.hideSoftInput(this);
        super.finish();
    }
}
