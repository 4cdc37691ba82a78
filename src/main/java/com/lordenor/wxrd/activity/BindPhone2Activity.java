/*
 * Shows the number passed by BindPhone1Activity, collects a four-digit SMS code in four
 * one-character boxes, and submits number and code to bindMobile. A code passed in the intent is
 * typed into the boxes one digit at a time. This drives the same text watchers as manual entry, so
 * a complete code submits by itself. The watchers, selectCodeBox and onKeyUp share
 * currentCodeIndex, skipNextDelete and movingToNextBox to move the green underline and focus
 * forward on input and back on delete. Resending is locked by a 60-second countdown, and a
 * successful bind stores the number, posts BindMobilEvent and returns RESULT_OK.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.KeyBoardUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

public class BindPhone2Activity extends MyActivity {

    EditText etCode0;
    View etLine0;
    EditText etCode1;
    View etLine1;
    EditText etCode2;
    View etLine2;
    EditText etCode3;
    View etLine3;
    LinearLayout llCodes;
    LinearLayout llCenter;
    TextView ivClose;
    TextView tvPhone;
    TextView tvSendStatus;
    TextView tvContactService;
    RelativeLayout titlebarContainer;
    /**
     * Index of the highlighted box; selectCodeBox sets it on every touch-up and every text change.
     */
    int currentCodeIndex = 0;
    /**
     * Built in onCreate in box order 0 to 3; every loop and index in this class relies on that
     * order and on both arrays having four entries.
     */
    EditText[] codeInputs;
    View[] codeLines;
    private CountDownTimer resendTimer;
    /**
     * Code received from BindPhone1Activity, empty when none was returned; it also chooses the
     * success toast and the last flag of resend requests.
     */
    String prefilledCode;
    /**
     * Text of the box being edited as it was just before the change; set in beforeTextChanged and
     * cleared again in afterTextChanged.
     */
    String previousCodeText = "";
    /**
     * Set when the highlighted box itself was emptied, so the following DEL key-up in onKeyUp does
     * not also clear the box before it.
     */
    boolean skipNextDelete = false;
    /**
     * True while a box's own text is re-set to move the highlight forward, so that box does not
     * submit again.
     */
    boolean movingToNextBox = false;

    private static final String EXTRA_MOBILE = "BindPhone2Activity.MOBILE";
    private static final String EXTRA_CODE = "BindPhone2Activity.CODE";

    /**
     * Uses request code 100, which BindPhone1Activity.onActivityResult checks to close itself on
     * RESULT_OK.
     */
    public static void start(Activity context, String phone, String code) {
        Intent intent = new Intent(context, BindPhone2Activity.class);
        intent.putExtra(EXTRA_MOBILE, phone);
        intent.putExtra(EXTRA_CODE, code);
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_bind_phone2_activity);
        ButterKnife.bind(this);
        applyKitKatTranslucency();
        codeInputs = new EditText[]{etCode0, etCode1, etCode2, etCode3};
        codeLines = new View[]{etLine0, etLine1, etLine2, etLine3};
        ivClose.setOnClickListener(this::onCloseClick);
        tvContactService.setOnClickListener(this::onServiceClick);
        String phone = getIntent().getStringExtra(EXTRA_MOBILE);
        prefilledCode = getIntent().getStringExtra(EXTRA_CODE);
        // The resend lock starts at once only when a number was passed in.
        if (!TextUtils.isEmpty(phone)) {
            startResendCountdown();
        }
        tvPhone.setTextColor(getResources().getColor(R.color.second_font_color));
        tvPhone.setText(App.getResString(R.string.bind_phone_sure, phone));
        TextFontUtils.setWordColor(tvPhone, getResources().getColor(R.color.green), phone);
        tvSendStatus.setOnClickListener(v -> onResendClick(phone, v));
        // A prefilled code is used only when it has exactly four characters. Each digit is set 400
        // ms after the previous one (0, 400, 800, 1200 ms), and the fourth completes the code and
        // triggers submitBinding through the watchers. A non-empty code of another length is
        // ignored, and the keyboard does not open.
        if (!TextUtils.isEmpty(prefilledCode)) {
            char[] chars = prefilledCode.toCharArray();
            if (chars.length == codeInputs.length) {
                for (int position = 0; position < codeInputs.length; position++) {
                    EditText editText = codeInputs[position];
                    final int index = position;
                    editText.postDelayed(() -> setDigitText(editText, chars, index), position * 400);
                }
            }
        } else {
            etCode0.postDelayed(this::showCodeKeyboard, 150);
        }
        // The watchers are attached here, after the delayed digit posts are queued but before any
        // of them run, so the prefilled digits still pass through the watchers.
        setupCodeInputs(phone);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onServiceClick(View view) {
        WebViewFragment.openWebView(this, NetWorkConfig.ABOUT_US_URL);
    }

    private void onResendClick(String phone, View v) {
        sendSmsCode(phone);
    }

    /**
     * Sets a single character, so each box holds at most one digit from the prefilled code.
     */
    private static void setDigitText(EditText editText, char[] chars, final int index) {
        editText.setText(String.valueOf(chars[index]));
    }

    private void showCodeKeyboard() {
        if (etCode0 != null) {
            KeyBoardUtils.openKeyboard(etCode0, this);

        }
    }

    private void setupCodeInputs(final String phone) {
        for (int i = 0; i < codeInputs.length; ++i) {
            EditText codeInputView = codeInputs[i];
            final int index = i;
            codeInputView.setOnTouchListener((View view, MotionEvent event) -> onCodeTouch(index, view, event));
            codeInputView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                    previousCodeText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    previousCodeText = "";
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Emptying the highlighted box that had text sets skipNextDelete, so the DEL
                    // key-up that caused it does not also clear the previous box.
                    if (currentCodeIndex == index && !TextUtils.isEmpty(previousCodeText) && s.toString().length() == 0) {
                        skipNextDelete = true;
                    }
                    selectCodeBox(index);
                    StringBuilder builder = new StringBuilder();
                    for (EditText codeInput : codeInputs) {
                        builder.append(codeInput.getText().toString());
                    }

                    // Fires on each change that leaves four characters across the boxes, e.g.
                    // "1","2","3","4" joins to "1234". The keyboard is closed before the request
                    // is sent.
                    if (builder.toString().length() == 4 && !movingToNextBox) {

                        KeyBoardUtils.closeKeyboard(etCode0, BindPhone2Activity.this);
                        InputMethodUtils.hideSoftInput(BindPhone2Activity.this);

                        submitBinding(phone, builder.toString());
                    }
                    // After a box gains text, focus moves to the next box, and that box's own text
                    // is set again unchanged. This runs its watcher, so it becomes highlighted and
                    // currentCodeIndex advances by one. The last box has no successor, so entry
                    // stops there.
                    if (!TextUtils.isEmpty(s) && currentCodeIndex != codeInputs.length - 1) {
                        codeInputs[currentCodeIndex + 1].requestFocus();
                        String text = codeInputs[currentCodeIndex + 1].getText().toString();
                        movingToNextBox = true;
                        codeInputs[currentCodeIndex + 1].setText(text);
                        movingToNextBox = false;
                    }
                }
            });
        }
    }

    /**
     * Returns false so the EditText still handles the touch itself and takes focus.
     */
    private boolean onCodeTouch(int index, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectCodeBox(index);
        }
        return false;
    }

    /**
     * 设置输入验证码的焦点框
     */
    private void selectCodeBox(int index) {
        // Resets every underline to the line colour, then paints only the selected one green.
        currentCodeIndex = index;
        for (View line : codeLines) {
            line.setBackgroundColor(getResources().getColor(com.solvatia.core.R.color.line));
        }
        codeLines[currentCodeIndex].setBackgroundColor(getResources().getColor(R.color.green));
    }

    /**
     * 键盘点击事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only DEL is handled. It consumes a pending skipNextDelete; otherwise it focuses and
        // empties the previous box, whose watcher then makes it the highlighted one, and at box 0
        // nothing happens. Example: after typing 1 and 2, box 2 is current; DEL focuses box 1,
        // clears the "2" and highlights box 1.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                if (skipNextDelete) {
                    skipNextDelete = false;
                } else if (currentCodeIndex > 0) {
                    codeInputs[currentCodeIndex - 1].requestFocus();
                    codeInputs[currentCodeIndex - 1].setText("");
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 发送网络请求
     */
    private void submitBinding(String phone, String code) {

        // showLoading is matched by hideLoading in both result callbacks.
        showLoading();
        RestApi.getApiService()
                .bindMobile(phone, code)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(model -> onBindResponse(phone, model), this::onBindError)
                );
    }

    /**
     * 绑定手机号成功
     */
    private void onBindResponse(String phone, BaseResponseModel model) throws Exception {
        // Only a non-null model with non-null items counts as success; any other response closes
        // the loader and leaves the page open with no message.
        hideLoading();
        if (model != null && model.getItems() != null) {
            if (TextUtils.isEmpty(prefilledCode)) {
                ToastUtils.showToastAsync("成功绑定手机号");
            } else {
                ToastUtils.showToastAsync("验证码已自动填写 绑定成功");
            }
            SensorParam.create().put("is_success", true).track("bindphone2");
            // Stores the number under key 11 and sets key 62 true, the value launchIfUnbound in
            // BindPhone1Activity reads before opening the bind page again.
            PrefernceUtils.putString(11, phone);
            PrefernceUtils.putBoolean(62, true);
            BusProvider.post(new BindMobilEvent());
            KeyBoardUtils.closeKeyboard(etCode0, BindPhone2Activity.this);
            InputMethodUtils.hideSoftInput(BindPhone2Activity.this);
            // RESULT_OK makes BindPhone1Activity finish as well when this page closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 绑定手机号失败
     */
    private void onBindError(Throwable throwable) throws Exception {
        hideLoading();
        Logcat.error(throwable, "account_register error");
        String message;
        // The toast and the tracked reason both use the throwable's message; with no message,
        // nothing is shown and an empty reason is tracked.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            ToastUtils.showToastAsync(throwable.getMessage());
            message = throwable.getMessage();
        } else {
            message = "";
        }
        SensorParam.create().put("is_success", false).put("fail_reason", message).track("bindphone2");
    }

    /**
     * 获取验证码的次数
     */
    int sendAttemptCount = 0;

    /**
     * Resend from this page. The last argument is "1" when a prefilled code arrived from the first
     * page and "0" otherwise; each call adds to the tracked attempt count.
     */
    private void sendSmsCode(String phone) {
        showLoading();
        sendAttemptCount++;
        RxHttp.call(this, "sms_check_code_2",
                this::onSendCodeResponse,
                this::onSendCodeError, phone, "register", "sms", TextUtils.isEmpty(prefilledCode) ? "0" : "1");
    }

    /**
     * 获取短信验证码的结果
     */
    private void onSendCodeResponse(HttpResponse result) {
        hideLoading();
        // Only a successful resend restarts the 60-second lock, and the keyboard is hidden 150 ms
        // later.
        if (result.success) {
            SensorParam.create().put("get_times", sendAttemptCount + "").put("is_success", true).put("page", "bind2").track("getCode");
            ToastUtils.showCustomToast("短信已经发送正在途中，请耐心等一会", true);
            startResendCountdown();
            etCode0.postDelayed(BindPhone2Activity.this::hideCodeKeyboard, 150);
        } else {
            // An empty message is neither shown nor tracked; result.code 202204 makes the toast's
            // second argument true.
            String messge = result.message;
            if (!TextUtils.isEmpty(messge)) {
                SensorParam.create().put("get_times", sendAttemptCount + "").put("fail_reason", messge).put("is_success", false).put("page", "bind2").track("getCode");
                ToastUtils.showCustomToast(messge, result.code == 202204);
            }
        }
    }

    private void hideCodeKeyboard() {
        if (etCode0 != null) {
            InputMethodUtils.hideSoftInput(etCode0);
        }
    }

    /**
     * 短信验证错误
     */
    private void onSendCodeError(boolean aBoolean, HttpException throwable) {
        hideLoading();
        // The failure is tracked even when the message is empty and no toast is shown.
        String message = throwable.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        }
        SensorParam.create().put("get_times", sendAttemptCount + "").put("fail_reason", message).put("is_success", false).put("page", "bind2").track("getCode");
    }

    /**
     * 倒计时
     */
    private void startResendCountdown() {
        // Any running timer is cancelled first, so two countdowns never write to the same label.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Ticks once a second for 60 s. Each tick disables the link and shows the whole seconds
        // left through integer division, so 59999 ms shows "59s". onFinish re-enables the link.
        resendTimer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = millisUntilFinished / 1000 + "s";
                tvSendStatus.setTextColor(getResources().getColor(R.color.second_font_color));
                tvSendStatus.setText(App.getResString(R.string.resend_code2, time));
                tvSendStatus.setEnabled(false);
                TextFontUtils.setWordColor(tvSendStatus, getResources().getColor(R.color.green), time);
            }

            @Override
            public void onFinish() {
                tvSendStatus.setText("重新发送");
                tvSendStatus.setTextColor(getResources().getColor(R.color.green));
                tvSendStatus.setEnabled(true);
            }
        };
        resendTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so pending ticks do not keep updating views after the activity is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Both keyboard helpers run before the activity closes, whether it closes by the close
        // button, a successful bind or the system.
        KeyBoardUtils.closeKeyboard(etCode0, BindPhone2Activity.this);
        InputMethodUtils.hideSoftInput(this);
        super.finish();
    }
}
