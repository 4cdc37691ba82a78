/*
 * Lets a logged-in user exchange their balance for phone credit. Creation restores the last used
 * number and shows the bind-phone row when preference flags allow it. applyUserInfo then shows the
 * balance, wires the grid, button and bind-row listeners, and requests the "apply_money_config"
 * list, which fillItems turns into grid cells. Tapping a cell records selectedIndex and asks
 * "withdrawalnewstatus" about that item, which relabels the button. The button runs
 * checkWithdrawable, startWithdraw and validatePhone before submitCash posts "phone_cash", so a
 * config response must arrive before anything can be submitted.
 */
package com.lordenor.wxrd.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.listener.LoginHelper;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.BindPhone1Activity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.WithdrawItem;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.BaseDataParse;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;
import android.graphics.Typeface;

public class WithdrawalsByPhoneFragment extends TitleBarFragment {
	/**
	 * onActivityResult hides the bind-phone row when a result arrives with this request code.
	 */
	public static final int REQUEST_CODE_BIND_PHONE = 3;

	/**
	 * Assigned by WithdrawalsByPhoneFragment_ViewBinding and set back to null by its unbind, so
	 * these are usable only between the two.
	 */
	View bindPhone;
	FixedGridLayout mTabLayout;
	Button mOk;
	EditText mPhoneEditor;
	TextView coldView;
	TextView need_score_text;

	private Unbinder unbinder;
	private MyProgressDialog progressDialog;
	/**
	 * Replaced by each config response and null before the first one; fillItems adds one cell per
	 * item in order, so a cell position is also an index into this list.
	 */
	private ArrayList<WithdrawItem> withdrawItems;
	/**
	 * Starts at 0 and is set only in selectItem; startWithdraw and submitCash check it against the
	 * list size before reading.
	 */
	private int selectedIndex;
	/**
	 * Built on first need and reused afterwards.
	 */
	private AlertDialog bindTipDialog;
	private Dialog bindDialog;

	/**
	 * Created by the first cash response, then retitled and shown again on later ones.
	 */
	private AlertDialog resultDialog;

	/**
	 * Sent as the first parameter of each status request.
	 */
	String phoneType = "mobile";

	@Override
	public View createContentView(final Context context,
									 final LayoutInflater layoutInflater, ViewGroup viewGroup,
									 Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_phone_withdrawals,
				viewGroup, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RunUtils.runOnUiThread(this::adjustSoftInput);
		getTitleBar().setTitle("话费提现");
		progressDialog = new MyProgressDialog(getActivity(),
			R.string.commiting);
		// Restores the number that onCashResponse stores under key 145.
		mPhoneEditor.setText(PrefernceUtils.getString(145));
		boolean bindPhoneOption = PrefernceUtils.getBoolean(140);
		boolean notBound = !PrefernceUtils.getBooleanOrDefault(62, false);
		// The row is shown only when key 62 reads false (defaulting to false) and key 140 reads
		// true.
		bindPhone.setVisibility((notBound && bindPhoneOption) ? View.VISIBLE : View.GONE);
		refreshUserInfo();
	}


	/**
	 * 软键盘弹出时不调整布局
	 */
	private void adjustSoftInput() {
		getActivity().getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	private void loadUserInfo() {
		// Without a login no request is made, and the views keep whatever applyUserInfo last set.
		if (!App.isLoggedIn()) {
			return;
		}
		RxHttp.call(null,  "user_center_info",  response -> {
			// 获取到应该是刷新了
			String itemValue = response.itemValue;
			// Only a non-empty payload that parses into a UserInfo is saved; refreshUserInfo then
			// rewires the listeners and reloads the config.
			if (!TextUtils.isEmpty(itemValue)) {
				UserInfo userInfo = JsonUtils.fromJson(itemValue, UserInfo.class);
				if(userInfo != null) {
					LoginHelper.saveUserInfo(userInfo);
					refreshUserInfo();
				}
			}
		}, WithdrawalsByPhoneFragment::logRequestError);
	}

	private static void logRequestError(boolean isNetwork, HttpException exception) {
		Logcat.error(exception);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUserInfo();
	}

	private void refreshUserInfo() {
		App.requireLogin(userInfo -> applyUserInfo(userInfo));
	}

	private void applyUserInfo(UserInfo userInfo) {

		// Parsed once and captured by the tab listener, so selections compare against this balance
		// until the next refresh.
		float money = BaseDataParse.parseFloat(userInfo.money);
		coldView.setText(App.getResString(R.string.withdrawals_phone_value, userInfo.money));

		TextFontUtils.setHighlightStyle(coldView, App.getColorRes(com.callarex.ad.R.color.holo_red_light), Typeface.BOLD, userInfo.money);
		TextFontUtils.setWordSize(coldView, 1.2f, userInfo.money);

		// The value argument of the listener is ignored; only the position is used.
		mTabLayout.setOnSelectListener((position, value) -> onTabSelected(money, position, value));

		loadMoneyConfig();

		mOk.setOnClickListener(this::onOkClick);

		bindPhone.setOnClickListener(this::onBackClicked);
	}

	private void onTabSelected(float money, int position, int value) {
		selectItem(money, position);
	}

	private void onOkClick(View view) {
		checkBindState();
	}

	private void onBackClicked(View view) {
		showBindPhoneDialog();
		SensorParam.create()
				.put("cash_entrance_click", "话费提现")
				.track("bindingphone_button_click");
	}

	/**
	 * 加载提现信息
	 */
	private void loadMoneyConfig() {
		App.requireLogin(user -> requestApplyConfig(user));
	}

	private void requestApplyConfig(UserInfo userInfo) {
		// The title bar shows its progress only while the config request is in flight. Both callbacks
		// hide it again.
		getTitleBar().setLoading(true);
		// Captured so that fillItems can decide whether the default cell may be preselected.
		float money = BaseDataParse.parseFloat(userInfo.money);
		RxHttp.call(this, "apply_money_config",  response -> handleApplyConfig(money, response),
			(isNetwork, exception) -> onApplyConfigError(isNetwork, exception), 1);
	}

	private void handleApplyConfig(float money, HttpResponse response) {
		getTitleBar().setLoading(false);
		// The loading state is cleared before this check, so a detached fragment or an empty
		// payload still stops the progress display but leaves the grid unchanged.
		if (isDetached() || TextUtils.isEmpty(response.itemValue)) {
			return;
		}
		Map<String, String> result = JsonUtils.toMap(response.itemValue);
		String phoneConfig = result.get("phone_set");
		String phoneTip = result.get("phone_msg");
		withdrawItems = JsonUtils.fromJsonList(phoneConfig, WithdrawItem.class);
		if (ListUtils.isEmpty(withdrawItems)) {
			return;
		}
		fillItems(withdrawItems, money, 0);
	}

	private void onApplyConfigError(boolean isNetwork, HttpException exception) {
		getTitleBar().setLoading(false);
		// isNetwork picks between a network toast and a server-error toast.
		if (isNetwork) {
			ToastUtils.showToastAsync("请检查网络");
		} else {
			ToastUtils.showToastAsync("服务器错误，请重试");
		}
	}

	private void selectItem(float money, int position) {
		// With no list or an out-of-range position, the cost text is cleared and no status request
		// is sent.
		if (ListUtils.isEmpty(withdrawItems)
			|| position >= withdrawItems.size()) {
			need_score_text.setText("");
			return;
		}
		String gold = withdrawItems.get(position).money;
		need_score_text.setText(App.getResString(R.string.need_score, gold));
		TextFontUtils.setHighlightStyle(need_score_text, App.getColorRes(com.callarex.ad.R.color.holo_red_light), Typeface.BOLD, gold);
		// Stored before the request, so submission uses this item even if the status call fails.
		selectedIndex = position;
		RxHttp.call(this, "withdrawalnewstatus",  response -> handleStatusResponse(money, gold, response),
			(networkError, exception) -> handleStatusError(money, gold, networkError, exception),
			phoneType, withdrawItems.get(position).title);
	}

	private void handleStatusResponse(float money, String gold, HttpResponse response) {
		// The balance check comes before the server verdict: with money 5 and gold "10" the
		// selection is cleared and the button shows the shortage label even if response.success is
		// true; with money 20 and success the button reads the recharge label, and otherwise it
		// shows the server message.
		if (money < BaseDataParse.parseFloat(gold)) {
			mTabLayout.clearSelection();
			ToastUtils.showToastAsync(App.getResString(R.string.cold_phone_so_little, gold));
			mOk.setText("金币不足");
		} else if (response.success) {
			mOk.setText("充值");
		} else {
			mOk.setText(StringUtils.nullToEmpty(response.message));
		}
	}

	private void handleStatusError(float money, String gold, boolean networkError, HttpException exception) {
		// Branches on the device's current network state rather than the networkError flag; when
		// online it applies the same balance test as the success path, without a server message.
		if (NetCheckUtils.isNetworkAvailable(getContext())) {
			if (money < BaseDataParse.parseFloat(gold)) {
				ToastUtils.showToastAsync(App.getResString(R.string.cold_phone_so_little, gold));
				mTabLayout.clearSelection();
				mOk.setText("金币不足");
			} else {
				mOk.setText("充值");
			}
		} else {
			ToastUtils.showToastAsync(App.getResString(R.string.network_error));
		}
	}

	private void showBindPhoneDialog() {
		// The loading dialog is handed to requestPhoneStatePermission together with
		// compositeDisposable; onDestroy dismisses it if it is still held.
		bindDialog = CustomDialog.create(getContext()).showLoading();
		BindPhone1Activity.requestPhoneStatePermission(getActivity(), bindDialog, compositeDisposable, 0);
	}

	/**
	 * 检查是否已经绑定了手机号
	 */
	private void checkBindState() {
		App.requireLogin(userInfo -> checkWithdrawable(userInfo));
	}

	private void checkWithdrawable(UserInfo userInfo) {

		boolean isReviewerOpen = PrefernceUtils.getBoolean(140);
		// Binding is demanded only when the user is unbound and key 140 reads true; otherwise the
		// withdrawal proceeds with the parsed balance.
		if (!userInfo.isBindMobile() && isReviewerOpen) {
			if (bindTipDialog == null) {
				bindTipDialog = new AlertDialog.Builder(getActivity())
					.setCancelable(true)
					.setMessage("绑定手机后方可提现")
					.setPositiveButton("绑定", this::onBindConfirm)
					.setNegativeButton("暂不", WithdrawalsByPhoneFragment::onBindCancel).create();
			}
			// Skipping show while the dialog is already visible keeps repeated taps from
			// re-showing it.
			if (!bindTipDialog.isShowing()) {
				bindTipDialog.show();
			}
		} else {
			startWithdraw(BaseDataParse.parseFloat(userInfo.money));
		}
	}

	private void onBindConfirm(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		showBindPhoneDialog();
		SensorParam.create()
				.put("cash_entrance_click", "立即提现按钮弹窗")
				.track("bindingphone_button_click");
	}

	private static void onBindCancel(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE_BIND_PHONE is handled; other codes fall through with no effect.
		switch (requestCode) {
			case REQUEST_CODE_BIND_PHONE:
				PrefernceUtils.getBoolean(62);
				bindPhone.setVisibility(View.GONE);
				break;
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onBindMobilEvent(BindMobilEvent event) {
		// bindPhone is null after unbind, so the event is ignored unless the views are bound.
		if (bindPhone != null) {
			PrefernceUtils.getBoolean(62);
			bindPhone.setVisibility(View.GONE);
		}
	}

	private void startWithdraw(float money) {
		// Requires 1, then a digit from 3 to 9, then nine more digits, eleven in all; matches()
		// below applies it to the whole input.
		final Pattern pattern = Pattern
			.compile("(1(3|4|5|6|7|8|9)\\d{9})");
		if (ListUtils.isEmpty(withdrawItems)
			|| selectedIndex >= withdrawItems.size()) {
			ToastUtils.showToastAsync("获取配置失败，请稍后重试");
			return;
		}
		WithdrawItem item = withdrawItems.get(selectedIndex);
		if (item == null) {
			ToastUtils.showToastAsync("获取配置失败，请稍后重试");
			return;
		}
		// With a balance of 8 and item money "10", the shortage toast is shown and nothing is
		// sent.
		if (money < BaseDataParse.parseFloat(item.money)) {
			ToastUtils.showToastRes(R.string.gold_short);
			return;
		}
		// just emits the single current Editable, so distinctUntilChanged lets it through and
		// validatePhone runs once; any exception it throws goes to printError.
		Observable.just(mPhoneEditor.getText()).distinctUntilChanged()
			.subscribe(s -> validatePhone(pattern, s),
					err -> printError(err));
	}

	private void validatePhone(Pattern pattern, Editable phone) throws Exception {
		// "1381234567" (ten characters) fails the length test, "12812345678" fails the pattern,
		// and "13812345678" reaches submitCash.
		if (TextUtils.isEmpty(phone)) {
			mPhoneEditor.setError(App.getResString(R.string.phone_empty));
		} else if (11 > phone.length()) {
			mPhoneEditor.setError(App.getResString(R.string.phone_error));
		} else if (pattern.matcher(phone).matches()) {
			submitCash();
		} else {
			mPhoneEditor.setError(App.getResString(R.string.phone_error));
		}
	}

	private static void printError(Throwable err) throws Exception {
		err.printStackTrace();
	}

	private void fillItems(ArrayList<WithdrawItem> list, float money,
						   int defaultSeletedPosition) {
		// Rebuilds the grid from scratch: each cell shows the item's title and des, in list order.
		TextView gold_flag;
		mTabLayout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) View.inflate(
				getActivity(), R.layout.withdrawals_text_item, null);
			String gold = list.get(i).title;
			String tip = list.get(i).des;
			String capital = list.get(i).money;
			TextView gold_value = linearLayout.findViewById(R.id.tv_gold_value);
			gold_value.setText(App.getResString(R.string.gold_value, gold));
			gold_flag = linearLayout.findViewById(R.id.tv_gold_flag);
			gold_flag.setText(StringUtils.nullToEmpty(tip));

			mTabLayout.addView(linearLayout);
			// The default cell is preselected only when its money is within the balance: with item
			// 0 costing "10" and a balance of 5, nothing is selected.
			if (defaultSeletedPosition == i
				&& BaseDataParse.parseFloat(capital) <= money) {
				mTabLayout.setSelectPosition(defaultSeletedPosition);
			}
		}
	}

	public void submitCash() {
		// Checked again because a later config response may have replaced the list with a shorter
		// one.
		if (ListUtils.isEmpty(withdrawItems)
			|| selectedIndex >= withdrawItems.size()) {
			ToastUtils.showToastAsync("获取配置失败，请稍后重试");
			return;
		}
		// The selected item's title and the editor's current text are the request parameters.
		String goldstr = withdrawItems.get(selectedIndex).title;

		// Both cash callbacks dismiss this dialog when they run.
		progressDialog.show();
		RxHttp.call("phone_cash",  this::onCashResponse, (networkError, exception) -> onCashError(networkError, exception),
                goldstr, mPhoneEditor.getText());
	}

	private void onCashResponse(HttpResponse response) {
		// When detached or destroyed, the progress dialog is not dismissed and the number is not saved.
		if (!isDetached() && progressDialog != null) {
			progressDialog.dismiss();
			// Saves the editor's text as it is at response time, which onActivityCreated later
			// restores.
			PrefernceUtils.putString(145, mPhoneEditor.getText().toString());
			String message = response.message;
			String defaultText = App.getResString(R.string.withdraw_phone_send_complete);
			if (resultDialog == null) {
				resultDialog = new AlertDialog.Builder(getContext())
					.setTitle(TextUtils.isEmpty(message) ? defaultText : message)
					.setPositiveButton(R.string.i_know, this::onResultDialogOk).show();
			} else {
				resultDialog.setTitle(TextUtils.isEmpty(message) ? defaultText : message);
				resultDialog.show();
			}
		}
	}

	/**
	 * Reloads the user info and config so that the balance and the grid reflect the withdrawal.
	 */
	private void onResultDialogOk(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		loadUserInfo();
		loadMoneyConfig();
	}

	private void onCashError(boolean isNetwork, HttpException exception) {
		if (!isDetached() && progressDialog != null) {
			progressDialog.dismiss();
			// Uses the server's error message when it is non-empty, otherwise a generic failure
			// string.
			String message = exception.message;
			if (!TextUtils.isEmpty(message)) {
				ToastUtils.showToastAsync(message);
			} else {
				ToastUtils.showToastRes(R.string.withdraw_pay_fail);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Nulling progressDialog makes late cash callbacks skip their UI work, since both check it
		// for null.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (null != bindDialog) {
			bindDialog.dismiss();
			bindDialog = null;
		}
		super.onDestroy();
	}
}
