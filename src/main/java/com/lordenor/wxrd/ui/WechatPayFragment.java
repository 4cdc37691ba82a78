/*
 * Runs the screen that withdraws the user's balance to a WeChat account and binds that account. On
 * creation it fills the name field from preferences, shows or hides the phone-binding row from two
 * preference flags, and wires the submit button. Each onResume fetches user_center_info, saves it,
 * and then loads apply_money_config, which fills the hint texts, the WeChat app id, the
 * bound-account view and the grid of withdraw amounts. Choosing a grid cell stores selectedIndex
 * and asks withdrawalnewstatus for the button label. Submitting checks balance, phone binding,
 * name and amount before calling wechat_user_cash. Binding authorizes through WeixinImpl and then
 * posts the profile and typed name to wechat_bind_pay.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.listener.CallBackParamListener;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.BindPhone1Activity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.WechatPayBindInfo;
import com.lordenor.wxrd.bean.WithdrawItem;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.WxAuthInfo;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FixedGridLayout;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import android.graphics.Typeface;

public class WechatPayFragment extends TitleBarFragment {

    /**
     * Shown while a withdrawal or WeChat authorization is running and dismissed by each result
     * callback; dismissProgress sets it to null, so every use checks for null first.
     */
    MyProgressDialog progressDialog;

    EditText mAccount1Editor;
    Button mOk;

    FixedGridLayout mTabLayout;
    TextView coldView;
    TextView need_score_text;
    TextView withdrawalsDes;
    TextView withdrawal_hint_bottom_title;
    TextView withdrawal_hint_bottom_desc;
    View withdrawal_hint_bottom_layout;

    View bindPhone;
    View wechat_account_layout;
    TextView wechat_nick_name;
    TextView to_bing_text;
    ImageView wechat_read_name_help_image;
    ImageView avatar_image;
    private AlertDialog bindPhoneAlert;
    private WechatPayBindInfo bindInfo;

    /**
     * Index into withdrawItems for the amount to withdraw; it starts at 0 and is changed only by
     * selectWithdrawItem, so both submit paths check it against the list size.
     */
    int selectedIndex;
    /**
     * Holds the pending retry timer from scheduleWechatBind; both auth callbacks dispose it so the
     * retry does not run after an answer arrives.
     */
    private Disposable bindDisposable;
    /**
     * Null until apply_money_config answers, then replaced by each reload.
     */
    private ArrayList<WithdrawItem> withdrawItems;
    /**
     * Sent as the first argument of the withdrawalnewstatus request.
     */
    String platform = "wechat";
    String signKey = "YOUR_SIGN_KEY";
    /**
     * Built on the first successful withdrawal and reused afterwards, with only its title changed.
     */
    private AlertDialog withdrawSuccessDialog;
    /**
     * Taken from the "appid" key of the money config; null until that config loads, and used both
     * to authorize and in the bind request.
     */
    private String wxAppId;

    /**
     * Loading dialog handed to the phone-permission request; kept here so onDestroy can dismiss
     * it.
     */
    private Dialog bindPhoneLoadingDialog;
    /**
     * Request code that onActivityResult matches to hide the bind-phone row.
     */
    public static final int REQUEST_BIND_PHONE = 3;

    @Override
    public View createContentView(final Context context, final LayoutInflater inflater,
                                  final ViewGroup container,
                                  final Bundle savedInstanceState) {
        // Inflated without attaching; the fragment base attaches the returned view.
        final View contentView = inflater.inflate(R.layout.fragment_wechat_withdrawals, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the UI thread because it changes the activity window; ADJUST_NOTHING keeps the
        // layout from resizing when the keyboard opens.
        RunUtils.runOnUiThread(this::adjustSoftInput);
        progressDialog = new MyProgressDialog(getContext(), R.string.commiting);
        getTitleBar().setTitle("微信提现");
        // Prefills the real-name field with the name saved after the last bind or withdrawal under
        // key 141.
        String lastAccount = PrefernceUtils.getString(141);
        if (!TextUtils.isEmpty(lastAccount)) {
            mAccount1Editor.setText(lastAccount);
        }
        boolean pointBindMobile = PrefernceUtils.getBoolean(140);
        // The row is shown only when key 140 is true and key 62 is false or unset; for example 140
        // true with 62 unset shows it, while 62 true hides it.
        boolean needBindPhone = !PrefernceUtils.getBooleanOrDefault(62, false)
                && pointBindMobile;

        bindPhone.setVisibility(needBindPhone ? View.VISIBLE : View.GONE);
        withdrawalsDes.setText(StringUtils.toSpannedSafe(PrefernceUtils.getStringOrDefault(142, "提现说明：“姓名”要和“微信钱包”的“银行卡姓名”一致，如果“微信钱包”没有绑定银行卡，请先绑定银行卡！")));
        // Shows the balance and wires the grid listener; the grid cells themselves arrive later
        // from loadMoneyConfig.
        loadUserInfo();
        mOk.setSelected(false);
        // The checks run in order: config present, balance enough, phone bound, name filled, then
        // the amount decides whether voice verification is needed.
        mOk.setOnClickListener(v -> {
            App.requireLogin(userInfo -> {
                // Guards against a click before the config loads or after a reload returns fewer
                // items.
                if (ListUtils.isEmpty(withdrawItems) || selectedIndex >= withdrawItems.size()) {
                    ToastUtils.showToastAsync("获取配置失败，请稍后重试");
                    return;
                }
                String moneyStr;
                // The index was range-checked above; any other failure falls back to "0", which
                // passes the balance check below.
                try {
                    moneyStr = withdrawItems.get(selectedIndex).money;
                } catch (Exception e) {
                    e.printStackTrace();
                    moneyStr = "0";
                }
                // Compares balance and item amount as floats; a balance of "5.5" against an item
                // of "10" shows the gold_short toast and records the failure.
                if (BaseDataParse.parseFloat(userInfo.money) < BaseDataParse.parseFloat(moneyStr)) {
                    ToastUtils.showToastRes(R.string.gold_short);
                    SensorParam.create().put("is_trigger_success", false).put("fail_reason", App.getResString(R.string.gold_short)).track("wechattip_button_click");
                } else if (!userInfo.isBindMobile() && pointBindMobile) {
                    // The alert is built once and reused on later clicks.
                    if (bindPhoneAlert == null) {
                        bindPhoneAlert = new AlertDialog.Builder(getContext()).setCancelable(true).setMessage("绑定手机后方可提现").setPositiveButton("绑定", (dialog, which) -> {
                            dialog.dismiss();
                            openBindPhone();
                            SensorParam.create().put("cash_entrance_click", "立即提现按钮弹窗").track("bindingphone_button_click");
                        }).setNegativeButton("暂不", (dialog, which) -> dialog.dismiss()).create();
                    }
                    // Prevents a second copy from being shown over one already open.
                    if (!bindPhoneAlert.isShowing())
                        bindPhoneAlert.show();
                    SensorParam.create().put("is_trigger_success", false).put("fail_reason", "未绑定手机号").track("wechattip_button_click");
                } else {
                    if (TextUtils.isEmpty(mAccount1Editor.getText().toString())) {
                        ToastUtils.showToastAsync("请填写真实姓名");
                        SensorParam.create().put("is_trigger_success", false).put("fail_reason", "请填写真实姓名").track("wechattip_button_click");
                        return;
                    }
                    // Amounts under 10, for example "1", open the voice-verification dialog, whose
                    // callback submits with an empty code; amounts of 10 or more submit directly.
                    if (BaseDataParse.parseFloat(moneyStr, 10f) < 10f) {
                        CustomDialog.create(getContext()).showBindPhoneVoiceDialog(this::submitWithdrawDefault);
                        SensorParam.create().put("is_trigger_success", false).put("fail_reason", "语音验证码校验").track("wechattip_button_click");
                        return;
                    }
                    submitWithdraw("");
                }
            });
        });
    }

    /**
     * Needs a live activity, which onActivityCreated guarantees when it posts this call.
     */
    private void adjustSoftInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void submitWithdrawDefault() {
        submitWithdraw("");
    }

    /**
     * Runs the block with the logged-in user's info and redraws the balance text from it.
     */
    private void loadUserInfo() {
        App.requireLogin(info -> {
            //金币
            coldView.setText(App.getResString(R.string.withdrawals_total_value, info.money));
            // Highlights the money substring in bold red and enlarges it 1.2 times.
            TextFontUtils.setHighlightStyle(coldView, App.getColorRes(com.callarex.ad.R.color.holo_red_light), Typeface.BOLD, info.money);
            TextFontUtils.setWordSize(coldView, 1.2f, info.money);
            // Captured once per call; the grid listener keeps this value until loadUserInfo runs
            // again after the next user_center_info response.
            float money = BaseDataParse.parseFloat(info.money);

            // Replaces any earlier listener, so only the newest balance is compared on selection.
            mTabLayout.setOnSelectListener((position, moneyStr) -> selectWithdrawItem(money, position));
            // Tapping the row starts the phone-binding flow.
            bindPhone.setOnClickListener(v -> onBackClicked(v));
        });
    }

    /**
     * Handles taps on the bind-phone row: opens binding and records the entrance as the WeChat
     * withdraw page.
     */
    private void onBackClicked(final View v) {
        openBindPhone();
        SensorParam.create().put("cash_entrance_click", "微信提现").track("bindingphone_button_click");
    }

    /**
     * Updates the required-amount text and selectedIndex at once, then sets the button label from
     * the server answer.
     */
    private void selectWithdrawItem(final float money, final int position) {
        // An out-of-range position clears the text and leaves selectedIndex as it was.
        if (ListUtils.isEmpty(withdrawItems) || position >= withdrawItems.size()) {
            need_score_text.setText("");
            return;
        }
        String withdrawValue = withdrawItems.get(position).money;
        need_score_text.setText(App.getResString(R.string.need_score, withdrawValue));
        selectedIndex = position;
        TextFontUtils.setHighlightStyle(need_score_text, App.getColorRes(com.callarex.ad.R.color.holo_red_light), Typeface.BOLD, withdrawValue);
        // Sends the platform and the item title; for example a balance of 5 with an item of "10"
        // clears the selection, shows a toast and labels the button as short on coins, whatever
        // the server says.
        RxHttp.call(this, "withdrawalnewstatus", httpResponse -> {
            if (money < BaseDataParse.parseFloat(withdrawValue)) {
                mTabLayout.clearSelection();
                ToastUtils.showToastAsync(App.getResString(R.string.cold_pay_so_little, withdrawValue));
                mOk.setText("金币余额不足");
                return;
            }
            // When the balance is enough, the server's failure message becomes the button label
            // instead of the submit text.
            if (httpResponse.success) {
                mOk.setText("立即提现");
            } else {
                mOk.setText(StringUtils.nullToEmpty(httpResponse.message));
            }
        }, (isParseException, httpException) -> {
            // On a request failure the label comes from the local balance check alone; without a
            // network only a toast is shown and the label is left unchanged.
            if (NetCheckUtils.isNetworkAvailable(getContext())) {
                if (money < BaseDataParse.parseFloat(withdrawValue)) {
                    mTabLayout.clearSelection();
                    ToastUtils.showToastAsync(App.getResString(R.string.cold_pay_so_little, withdrawValue));
                    mOk.setText("金币余额不足");
                } else {
                    mOk.setText("立即提现");
                }
            } else {
                ToastUtils.showToastAsync(App.getResString(R.string.network_error));
            }
        }, platform, withdrawItems.get(position).title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from the phone-binding page reloads
        // the user and config.
        refreshBindState();
    }

    private void refreshBindState() {
        // Without a login nothing is fetched, and since the config request follows the user
        // request, the grid also stays as it was.
        if (!App.isLoggedIn())
            return;
        boolean pointBindMobile = PrefernceUtils.getBoolean(140);
        boolean needBindPhone = !PrefernceUtils.getBooleanOrDefault(62, false)
                && pointBindMobile;

        bindPhone.setVisibility(needBindPhone ? View.VISIBLE : View.GONE);
        // The config request follows only from a successful, parseable response here.
        RxHttp.call(null, "user_center_info", httpResponse -> onUserCenterResponse(httpResponse),
                (isParseException, httpException) -> onUserCenterFail(isParseException, httpException));
    }

    /**
     * Saves the fresh user, redraws the balance and then loads the money config; an empty or
     * unparseable body stops the chain there.
     */
    private void onUserCenterResponse(final HttpResponse httpResponse) {
        String userCenterInfo = httpResponse.itemValue;
        if (!TextUtils.isEmpty(userCenterInfo)) {
            UserInfo userInfo = JsonUtils.fromJson(userCenterInfo, UserInfo.class);
            if (userInfo != null) {
                LoginHelper.saveUserInfo(userInfo);
                loadUserInfo();
                reloadUserInfo();
            }
        }
    }

    /**
     * Only logs; the money config is not requested after this failure.
     */
    private static void onUserCenterFail(final boolean isParseException, final HttpException httpException) {
        Logcat.error(httpException);
    }

    private void openBindPhone() {
        // The loading dialog is passed on to the permission request and kept in a field so
        // onDestroy can dismiss it.
        bindPhoneLoadingDialog = CustomDialog.create(getContext()).showLoading();
        BindPhone1Activity.requestPhoneStatePermission(getActivity(), bindPhoneLoadingDialog, compositeDisposable, 0);
    }

    private void reloadUserInfo() {
        // Runs the config load with the current logged-in user.
        App.requireLogin(info -> loadMoneyConfig(info));
    }

    private void loadMoneyConfig(final UserInfo info) {
        // The title-bar spinner stays on until one of the two callbacks turns it off.
        getTitleBar().setLoading(true);
        // Parsed here and passed through so rendering can preselect only an affordable amount.
        float money = BaseDataParse.parseFloat(info.money);
        RxHttp.call(this, "apply_money_config", httpResponse -> onMoneyConfigResponse(money, httpResponse),
                (isParseException, httpException) -> onMoneyConfigFail(isParseException, httpException), 0);
    }

    private void onMoneyConfigResponse(final float money, final HttpResponse httpResponse) {
        // Turned off before the checks below so it stops even when the response is ignored.
        getTitleBar().setLoading(false);

        // A detached fragment or an empty body keeps all texts and items from the last load.
        if (isDetached() || TextUtils.isEmpty(httpResponse.itemValue))
            return;
        Map<String, String> params = JsonUtils.toMap(httpResponse.itemValue);
        // A server tip replaces the default description set in onActivityCreated.
        String tips = params.get("withdrawal_msg");
        if (!TextUtils.isEmpty(tips)) {
            withdrawalsDes.setText(StringUtils.toSpannedSafe(tips));
        }

        String yiyuan_declare_title = params.get("yiyuan_declare_title");
        String yiyuan_declare_desc = params.get("yiyuan_declare_desc");
        if (!TextUtils.isEmpty(yiyuan_declare_title)) {
            withdrawal_hint_bottom_title.setText(StringUtils.toSpannedSafe(yiyuan_declare_title));
        }
        if (!TextUtils.isEmpty(yiyuan_declare_desc)) {
            withdrawal_hint_bottom_desc.setText(StringUtils.toSpannedSafe(yiyuan_declare_desc));
        }
        // The bottom hint block hides only when both title and description are empty.
        withdrawal_hint_bottom_layout.setVisibility((TextUtils.isEmpty(yiyuan_declare_title) && TextUtils.isEmpty(yiyuan_declare_desc)) ? View.GONE : View.VISIBLE);
        String tabitemString = params.get("withdrawal_set");
        String extra = params.get("auth_info");

        wxAppId = params.get("appid");
        String wxSecret = params.get("wx_secret");
        // The secret is stored for the share layer alone; this screen keeps only the app id.
        ShareConstants.putWxIdSecret(wxAppId, wxSecret);

        withdrawItems = JsonUtils.fromJsonList(tabitemString, WithdrawItem.class);
        // A missing auth_info leaves bindInfo null, which switches the view to the "bind an
        // account" prompt.
        bindInfo = JsonUtils.fromJson(extra, WechatPayBindInfo.class);
        refreshBindInfo();
        // Redraws the grid with the first cell as the default choice.
        if (!ListUtils.isEmpty(withdrawItems)) {
            renderWithdrawItems(withdrawItems, money, 0);
        }
    }

    private void onMoneyConfigFail(final boolean isParseException, final HttpException httpException) {
        getTitleBar().setLoading(false);
        // A parse error gets the "check network" toast and any other failure the "server error"
        // toast.
        if (isParseException) {
            ToastUtils.showToastAsync("请检查网络");
        } else {
            ToastUtils.showToastAsync("服务器错误，请重试");
        }
    }

    /**
     * Shows the bound account's avatar and name, or the prompt to bind when there is none.
     */
    private void refreshBindInfo() {
        if (bindInfo != null) {
            ImageLoaderHelper.getInstance().displayCircleImage(avatar_image, bindInfo.avatar);
            String account = bindInfo.username;
            if (!TextUtils.isEmpty(account)) {
                // The server's username is saved under key 141 and placed in the field, with the
                // cursor at its end.
                PrefernceUtils.putString(141, account);
                mAccount1Editor.setText(account);
                mAccount1Editor.setSelection(account.length());
            }
        }
        setRealNameHelpImage(bindInfo);
        wechat_nick_name.setText(bindInfo != null ? bindInfo.nickname : "请绑定要提现的微信账号");
        // The account row and the "to bind" text are shown one at a time.
        wechat_account_layout.setVisibility(bindInfo != null ? View.VISIBLE : View.GONE);
        to_bing_text.setVisibility(bindInfo != null ? View.GONE : View.VISIBLE);
    }

    private void setRealNameHelpImage(final WechatPayBindInfo bindInfo) {
        wechat_read_name_help_image.setImageResource(R.drawable.real_name_help_image_highlight);
    }

    /**
     * Rebuilds the grid from scratch; the loop stops when the fragment has no context, leaving
     * only the cells added so far.
     */
    private void renderWithdrawItems(final ArrayList<WithdrawItem> tabitemString, final float money, int defaultSelectItem) {
        mTabLayout.removeAllViews();
        Context context;
        for (int i = 0; i < tabitemString.size(); i++) {
            context = getContext();
            if (context == null) {
                break;
            }
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.withdrawals_text_item, null);
            // The cell shows the item's title as its value and des as its tag; the money field
            // decides affordability.
            String withdrawValue = tabitemString.get(i).title;
            String tip = tabitemString.get(i).des;
            String moneyStr = tabitemString.get(i).money;
            ((TextView) view.findViewById(R.id.tv_gold_value)).setText(App.getResString(R.string.gold_value, withdrawValue));
            ((TextView) view.findViewById(R.id.tv_gold_flag)).setText(StringUtils.nullToEmpty(tip));
            mTabLayout.addView(view);
            // Preselects only the default cell and only when affordable; with a balance of 5 and a
            // first item of "10", no cell is selected.
            if (i == defaultSelectItem && (BaseDataParse.parseFloat(moneyStr)) <= money) {
                mTabLayout.setSelectPosition(defaultSelectItem);
            }
        }
    }

    /**
     * The list is checked again because the voice dialog may call this after a reload has changed
     * it.
     */
    private void submitWithdraw(final String voiceVerifyCode) {
        if (ListUtils.isEmpty(withdrawItems) || selectedIndex >= withdrawItems.size()) {
            ToastUtils.showToastAsync("获取配置失败，请稍后重试");
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        String drawValue = withdrawItems.get(selectedIndex).title;

        // Sends the item title, the typed name and the voice code, which is empty outside the
        // voice path.
        RxHttp.call("wechat_user_cash", httpResponse -> onWithdrawResponse(httpResponse),
                (isParseException, httpException) -> onWithdrawFail(isParseException, httpException),
                new Object[]{drawValue, mAccount1Editor.getText(), voiceVerifyCode});
    }

    private void onWithdrawResponse(final HttpResponse httpResponse) {
        // A fragment that has left its screen has no context for the dialogs.
        if (!isAdded())
            return;
        // Closed before the result branches so every outcome ends the wait.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A server message is preferred over the generic failure text.
        if (!httpResponse.success) {
            if (!TextUtils.isEmpty(httpResponse.message)) {
                ToastUtils.showToastAsync(httpResponse.message);
            } else {
                ToastUtils.showToastRes(R.string.withdraw_pay_fail);
            }
            return;
        }
        // Saves the name only after a successful withdrawal, so the next visit prefills it.
        PrefernceUtils.putString(141, mAccount1Editor.getText().toString());
        String msg = httpResponse.message;
        Map<String, String> params = JsonUtils.toMap(httpResponse.itemValue);
        // With no parsable body the call ends here, after the progress dialog has already closed.
        if (params != null) {
            // Only the exact string "1" shows the task guide dialog.
            boolean showDialog = "1".equals(params.get("show_guide_dialog"));
            String taskUrl = params.get("task_url");
            String buttonText = params.get("button_text");

            if (showDialog) {
                CustomDialog.create(getContext()).showInspireTodoTaskDialog(msg, taskUrl, buttonText).show();
            } else {
                String defaultMessage = App.getResString(R.string.withdraw_phone_send_complete);
                if (withdrawSuccessDialog == null) {
                    // Confirming refreshes the user and then reloads the config, which picks up
                    // the new balance.
                    withdrawSuccessDialog = new AlertDialog.Builder(getContext()).setTitle(!TextUtils.isEmpty(msg) ? msg : defaultMessage).setPositiveButton(R.string.i_know, (dialog, which) -> {
                        dialog.dismiss();
                        refreshBindState();
                        reloadUserInfo();
                    }).show();
                } else {
                    withdrawSuccessDialog.setTitle(!TextUtils.isEmpty(msg) ? msg : defaultMessage);
                    withdrawSuccessDialog.show();
                }
            }
        }
    }

    private void onWithdrawFail(final boolean isParseException, final HttpException httpException) {
        // A detached fragment skips the dismissal and the toast.
        if (isDetached())
            return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The exception's message is shown when present, otherwise a generic failure text.
        String message = httpException.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        } else {
            ToastUtils.showToastRes(R.string.withdraw_pay_fail);
        }
    }

    /**
     * Starts authorization at once and also arms a retry: after one second an inner one-second
     * timer is scheduled on io_main that calls startWechatAuth again, so the retry fires about two
     * seconds in unless disposed first.
     */
    public void scheduleWechatBind(final Activity activity, final String app_id, final CallBackParamListener listener) {
        // a second authorization is started after a delay unless the auth callback disposes it first
        bindDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> {
            // bindDisposable is reassigned to the inner timer, so a later dispose cancels that one
            // once it exists.
            compositeDisposable.add(bindDisposable = Observable.timer(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(aLong1 -> {
                startWechatAuth(activity, app_id, listener);
            }, RunUtils::handleError));
        }, RunUtils::handleError);
        // Adding the outer timer to compositeDisposable ties it to the fragment's cleanup.
        compositeDisposable.add(bindDisposable);

        startWechatAuth(activity, app_id, listener);
    }

    /**
     * Takes the WeixinImpl for the app id, sets it as the current id and installs both listeners
     * before authorize, so this call's callbacks receive the answer.
     */
    public void startWechatAuth(final Activity activity, final String app_id, final CallBackParamListener listener) {

        AuthorizeManager authorizeManager = AuthorizeManager.get();
        final WeixinImpl weixinImpl = (WeixinImpl) authorizeManager.getInstance(WeixinImpl.class, app_id);
        WeixinImpl.current_wx_appid = app_id;
        weixinImpl.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(final Object object) {
                // The completed object is treated as a WeChat auth response.
                handleAuthResponse((SendAuth.Resp) object);
            }

            public void handleAuthResponse(final SendAuth.Resp resp) {
                // Any answer cancels the pending retry.
                if (bindDisposable != null) {
                    bindDisposable.dispose();
                }
                // A null response counts as failed authorization: the progress closes and a
                // failure is recorded.
                if (resp == null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SensorParam.create().put("is_authorization_success", false).put("fail_reason", null)
                            .track("wechat_authorized");
                    ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
                    return;
                }
                // Fetches the profile with the auth response; its result arrives through the
                // request listener below.
                weixinImpl.requestUserInfo(activity, resp, "binding-wechat-pay");
            }

            @Override
            public void onFail(final boolean isParseException, final Exception exception) {
                if (bindDisposable != null) {
                    bindDisposable.dispose();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                SensorParam.create().put("is_authorization_success", false).put("fail_reason", exception.getMessage())
                        .track("wechat_authorized");
                ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
            }
        });

        // A successful profile request passes the raw response text to the caller's listener; a
        // failed one only closes the progress dialog.
        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(final boolean success, final int code, final Map<String, String> params,
                                  final String httpResponse) {
                if (success)
                    listener.onCallBack(httpResponse);
                else if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onFail(final boolean isParseException, final Exception httpException) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A network failure here is reported as a bind failure and recorded with the
                // exception message.
                ToastUtils.showToastRes(R.string.wx_bind_faile);
                SensorParam.create().put("is_authorization_success", false).put("fail_reason", httpException.getMessage())
                        .track("wechat_authorized");
            }
        });
        // Recorded as successful before authorize runs, whatever the later outcome.
        SensorParam.create().put("is_authorization_success", true).track("wechat_authorized");
        weixinImpl.authorize(activity);
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs so neither outlives the fragment's window.
        dismissProgress();
        if (bindPhoneLoadingDialog != null) {
            bindPhoneLoadingDialog.dismiss();
            bindPhoneLoadingDialog = null;
        }
        super.onDestroy();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Set to null so later callbacks skip the dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the bind-phone request code the row is hidden whatever the result code is.
        switch (requestCode) {
            case REQUEST_BIND_PHONE: {
                PrefernceUtils.getBoolean(62);
                bindPhone.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Event-bus handler; bindPhone is null until the view exists, which the check covers.
     */
    @Subscribe
    public void onBindMobilEvent(final BindMobilEvent event) {
        //刷新绑定手机号状态
        if (bindPhone != null) {
            PrefernceUtils.getBoolean(62);
            bindPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the real-name guide page in a titled web view.
     */
    public void toRealNameHelp() {
        MoreActivity.startTitledWebView(getActivity(), "实名认证方法", NetWorkConfig.verifiedUrl);
    }

    /**
     * Opens the same guide page as toRealNameHelp.
     */
    public void onViewClicked() {
        MoreActivity.startTitledWebView(getActivity(), "实名认证方法", NetWorkConfig.verifiedUrl);
    }

    /**
     * Set in createContentView and released in onDestroyView.
     */
    Unbinder unbinder;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    /**
     * Taps on the three account views start binding, but only after a real name is typed.
     */
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.to_bing_text || viewId == R.id.wechat_account_layout || viewId == R.id.wechat_nick_name) {
            if (TextUtils.isEmpty(mAccount1Editor.getText().toString())) {
                ToastUtils.showToastAsync("请填写真实姓名");
                return;
            }
            if (progressDialog != null) {
                progressDialog.setMessage("微信授权中");
                progressDialog.show();
            }
            // Uses the app id from the last config load, which is null before it arrives.
            scheduleWechatBind(getActivity(), wxAppId, this::onWechatAuthResult);
        }
    }

    /**
     * Only String results are parsed; other types are ignored and leave the progress dialog as it
     * is.
     */
    private void onWechatAuthResult(Object object) {
        if (object instanceof String) {
            WxAuthInfo wxAuthInfo = JsonUtils.fromJson(object.toString(), WxAuthInfo.class);
            if (wxAuthInfo != null) {
                SensorParam.create().put("is_authorization_success", true).track("wechat_authorized");
                bindWechatPay(wxAuthInfo);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * The name is checked again because it may have been cleared while authorization ran.
     */
    private void bindWechatPay(WxAuthInfo wxAuthInfo) {
        String realName = mAccount1Editor.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showToastAsync("请填写真实姓名");
            return;
        }
        final WxAuthInfo finalWxAuthInfo = wxAuthInfo != null ? wxAuthInfo : new WxAuthInfo();
        // Sends the profile fields in a fixed order, followed by the app id and the typed real
        // name.
        RxHttp.call(getActivity(), "wechat_bind_pay", httpResponse -> onBindPayResponse(finalWxAuthInfo, httpResponse),
                (isParseException, httpException) -> onBindPayFail(isParseException, httpException),
                new Object[]{finalWxAuthInfo.nickname, finalWxAuthInfo.headimgurl, finalWxAuthInfo.sex, finalWxAuthInfo.openid, finalWxAuthInfo.unionid,
                        finalWxAuthInfo.country, finalWxAuthInfo.province, finalWxAuthInfo.city, wxAppId, realName
                });
    }

    /**
     * On success the bound account is drawn locally from the auth profile without reloading the
     * config.
     */
    private void onBindPayResponse(final WxAuthInfo wxAuthInfo, final HttpResponse httpResponse) {
        dismissProgress();
        if (httpResponse.success) {
            bindInfo = new WechatPayBindInfo(wxAuthInfo.nickname, String.valueOf(wxAuthInfo.sex), wxAuthInfo.headimgurl);
            setRealNameHelpImage(bindInfo);
            wechat_nick_name.setText(wxAuthInfo.nickname);
            wechat_account_layout.setVisibility(View.VISIBLE);
            to_bing_text.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().displayCircleImage(avatar_image, wxAuthInfo.headimgurl);
        } else {
            // A failure without a message closes the progress silently.
            if (!TextUtils.isEmpty(httpResponse.message)) {
                ToastUtils.showToastAsync(httpResponse.message);
            }
        }
    }

    private void onBindPayFail(final boolean isParseException, final HttpException httpException) {
        dismissProgress();
        // Falls back to the "save failed, enter correct info" toast when there is no message.
        if (httpException != null && !TextUtils.isEmpty(httpException.message)) {
            ToastUtils.showToastAsync(httpException.message);
        } else {
            ToastUtils.showToastAsync("保存失败,请输入正确的信息!");
        }
    }
}
