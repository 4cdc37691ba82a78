/*
 * Runs an Alipay withdrawal screen: it shows the user's coin balance, fetches a list of withdrawal
 * amounts from the server, lets the user pick one, and posts a withdrawal after checking the
 * balance, the phone-binding rule and the entered account and real name. Each onResume calls
 * refreshBindState, which fetches user info, saves it, then calls showUserInfo and
 * loadWithdrawConfig; the config reply fills the amount grid and prefills the account fields. The
 * fields withdrawItems and selectedIndex are shared between selection and submission, so every
 * path that reads them checks the index against the list size first. Preference 186 holds the
 * account of the last successful withdrawal and prefills the editor on the next visit.
 */
package com.lordenor.wxrd.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FixedGridLayout;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import java.util.ArrayList;
import java.util.Map;
import android.graphics.Typeface;

public class AliPayFragment extends TitleBarFragment {

	FixedGridLayout mTabLayout;
	Button mOk;
	TextView withdrawalsDes;
	TextView need_score_text;
	EditText mAccount1Editor;
	View bindPhone;
	TextView coldView;
	EditText alipay_name;

    TextView withdrawal_hint_bottom_title;

    TextView withdrawal_hint_bottom_desc;

    View withdrawal_hint_bottom_layout;

	private Dialog bindDialog;

	/**
	 * Compared against the request code in onActivityResult to react when the bind-phone screen
	 * returns.
	 */
	public static final int REQUEST_BIND_PHONE = 0x03;
	Unbinder unbinder;

	/**
	 * Null until the first config reply arrives, and replaced as a whole on every config reload.
	 */
	private ArrayList<WithdrawItem> withdrawItems;
	/**
	 * Defaults to 0 and changes only in selectWithdrawItem, so it can point past the end of a
	 * shorter list after a reload; that is why both checkAndWithdraw and requestWithdraw compare
	 * it to the list size.
	 */
	int selectedIndex;
	String hashToken = "YOUR_APP_TOKEN";
	/**
	 * Sent as the first parameter of the withdrawalnewstatus query in selectWithdrawItem.
	 */
	String payType = "alipay";

	@Override
	public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alipay_withdrawals, container, false);
		ButterKnife.bind(this, view);
		ButterKnife.bind(this, view);
		return view;
	}


	/**
	 * Created in onActivityCreated and set to null in onDestroy, so every use checks for null
	 * first.
	 */
	MyProgressDialog progressDialog;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RunUtils.runOnUiThread(() -> adjustSoftInput());
		progressDialog = new MyProgressDialog(getContext(), R.string.commiting);
		getTitleBar().setTitle("支付宝提现");
		// Prefills the account saved by onWithdrawSuccess; an account sent by the server in
		// auth_info overwrites it later.
		String paynum = PrefernceUtils.getString(186);
		if (!TextUtils.isEmpty(paynum)) mAccount1Editor.setText(paynum);
		boolean showBindPhone = PrefernceUtils.getBoolean(140);
		// The bind-phone row shows only when flag 140 is true and flag 62 is false, with an unset
		// 62 counting as false; for example 140 true and 62 unset gives VISIBLE.
		boolean bindPhoneVisible = !(PrefernceUtils.getBooleanOrDefault(62, false)) && showBindPhone;
		bindPhone.setVisibility(bindPhoneVisible ? View.VISIBLE : View.GONE);
		withdrawalsDes.setText(StringUtils.toSpanned(PrefernceUtils.getStringOrDefault(142, "")));
		loadUserInfo();
		mOk.setSelected(false);
		// showBindPhone is captured here, so later changes to flag 140 do not affect the click
		// check until the fragment is created again.
		mOk.setOnClickListener((View v)->onWithdrawClick(showBindPhone,v));
	}

	private void adjustSoftInput() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	private void onWithdrawClick(boolean showBindPhone,View v)  {
		// The withdrawal checks run inside App.requireLogin's callback, which supplies the
		// UserInfo whose balance is compared.
		App.requireLogin((UserInfo user)->checkAndWithdraw(showBindPhone,user));
	}



	/**
	 * Built the first time it is needed and reused after that, so repeated clicks do not stack
	 * dialogs.
	 */
	private AlertDialog bindPhoneDialog;

	private void checkAndWithdraw(boolean showBindPhone,UserInfo user) {
		if (ListUtils.isEmpty(withdrawItems) || selectedIndex >= withdrawItems.size()) {
			ToastUtils.showToastAsync("获取配置失败，请稍后重试");
			return;
		}
		String need;
		// If reading the amount throws, need becomes "0", which passes the balance check below.
		try {
			need = withdrawItems.get(selectedIndex).money;
		} catch (Exception e) {
			e.printStackTrace();
			need = "0";
		}
		// Checks run in order: balance, then phone binding, then the two text fields. For example
		// money "5" and need "10" gives 5 < 10 and only the short-of-coins toast is shown.
		if (BaseDataParse.parseFloat(user.money) < BaseDataParse.parseFloat(need)) {
			ToastUtils.showToastRes(R.string.gold_short);
		} else if (!user.isBindMobile() && showBindPhone) {
			if(bindPhoneDialog==null) bindPhoneDialog = new AlertDialog.Builder(getContext()).setCancelable(true).setMessage("绑定手机后方可提现").setPositiveButton("绑定", (dialog, which) -> {
				dialog.dismiss();
				showBindPhoneDialog();
				SensorParam.create().put("cash_entrance_click", "立即提现按钮弹窗").track("bindingphone_button_click");
			}).setNegativeButton("暂不", (dialog, which) -> {
				dialog.dismiss();
			}).create();
			if (!bindPhoneDialog.isShowing())  bindPhoneDialog.show();
		} else {
			String account = mAccount1Editor.getText().toString();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToastAsync("请填写支付宝账号");
				return;
			}
			String stName = alipay_name.getText().toString();
			if (android.text.TextUtils.isEmpty(stName)) {
				ToastUtils.showToastAsync("请填写该支付宝对应的真实姓名");
				return;
			}
			// Amounts below 10 go through CustomDialog's showBindPhoneVoiceDialog with
			// retryWithdraw as its callback; 10 or more is submitted at once. Both paths send an
			// empty phone.
			if (BaseDataParse.parseFloat(need, 10) < 10) {
				CustomDialog.create(getContext()).showBindPhoneVoiceDialog(() -> retryWithdraw());
			} else {
				requestWithdraw("");
			}
		}
	}

	private void retryWithdraw() {
		requestWithdraw("");
	}

	private void loadUserInfo() {
		App.requireLogin((UserInfo user)->showUserInfo(user));
	}



	/**
	 * Shows the balance, highlighted in bold red and enlarged 1.2 times. It parses the balance
	 * once and hands that value to the grid listener, so selections compare against the balance
	 * from the latest call; each call replaces the listener.
	 */
	private void showUserInfo(UserInfo user) {
		coldView.setText(App.getResString(R.string.withdrawals_total_value, user.money));
		TextFontUtils.setHighlightStyle(coldView, App.getColorRes(R.color.holo_red_light), Typeface.BOLD, user.money);
		TextFontUtils.setWordSize(coldView, 1.2f, user.money);
		final float coldValue = BaseDataParse.parseFloat(user.money);
		mTabLayout.setOnSelectListener((int index, int position)->onItemSelected(coldValue,index,position));
		bindPhone.setOnClickListener((View view)->onBackClicked(view));
	}

	private void onItemSelected(float coldValue,int index, int position) {
		selectWithdrawItem(coldValue,index);
	}

	private void onBackClicked(View view) {
		showBindPhoneDialog();
		SensorParam.create().put("cash_entrance_click", "支付宝提现").track("bindingphone_button_click");
	}

	/**
	 * An out-of-range index clears the hint and keeps the previous selectedIndex. Otherwise it
	 * shows the required coins, stores the index, and asks the server about that item by its
	 * title; the reply only changes the button text.
	 */
	private void selectWithdrawItem(float coldValue,int index) {
		if (ListUtils.isEmpty(withdrawItems) || index >= withdrawItems.size()){
			need_score_text.setText("");
			return;
		}
		String need = withdrawItems.get(index).money;
		need_score_text.setText(App.getResString(R.string.need_score, need));
		TextFontUtils.setHighlightStyle(need_score_text, App.getColorRes(R.color.holo_red_light), Typeface.BOLD, need);
		selectedIndex = index;
		RxHttp.call(this, "withdrawalnewstatus", (HttpResponse response)->onWithdrawStatus(coldValue,need,response),(boolean isNetworkError, HttpException e)->onWithdrawStatusError(coldValue,need,isNetworkError,e),payType, withdrawItems.get(index).title);
	}

	/**
	 * The local balance check comes before the server result. For example coldValue 3.0 and need
	 * "5" clears the grid selection, shows a toast and labels the button as short of coins,
	 * whatever the server said.
	 */
	private void onWithdrawStatus(float coldValue,String need,HttpResponse response) {
		if (coldValue < BaseDataParse.parseFloat(need)) {
			mTabLayout.clearSelection();
			ToastUtils.showToastAsync(App.getResString(R.string.cold_pay_so_little, need));
			mOk.setText("金币余额不足");
		} else if (response.success) {
			mOk.setText("立即提现");
		} else {
			// When the server rejects the item, its message becomes the button text, or empty text
			// if the message is null.
			mOk.setText(StringUtils.nullToEmpty(response.message));
		}
	}

	private void onWithdrawStatusError(float coldValue,String need,boolean isNetworkError, HttpException e) {
		// With a working network the error is treated like a reply and only the local balance
		// decides the button text; with no network only a toast is shown.
		if (NetCheckUtils.isNetworkAvailable(getContext())) {
			if (coldValue < BaseDataParse.parseFloat(need)) {
				mTabLayout.clearSelection();
				ToastUtils.showToastAsync(App.getResString(R.string.cold_pay_so_little, need));
				mOk.setText("金币余额不足");
			} else {
				mOk.setText("立即提现");
			}
		} else {
			ToastUtils.showToastAsync(App.getResString(R.string.network_error));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen fetches user info and the withdrawal
		// config again.
		refreshBindState();
	}

	private void refreshBindState() {
		if(App.isLoggedIn()){
			boolean showBindPhone = PrefernceUtils.getBoolean(140);
			// Same visibility rule as in onActivityCreated.
			showBindPhone = showBindPhone && !(PrefernceUtils.getBooleanOrDefault(62, false));
			bindPhone.setVisibility(showBindPhone ? View.VISIBLE : View.GONE);
			RxHttp.call(null, "user_center_info", (HttpResponse response)->onUserCenterResponse(response),(boolean isNetworkError, HttpException e)->logUserCenterError(isNetworkError,e));
		}
	}

	/**
	 * A reply with empty or unparsable user data is ignored. Otherwise the user is saved through
	 * LoginHelper before the two reloads, which both go through App.requireLogin.
	 */
	private void onUserCenterResponse(HttpResponse response) {
		String userInfo = response.itemValue;
		if (!TextUtils.isEmpty(userInfo)) {
			UserInfo user = JsonUtils.fromJson(userInfo, UserInfo.class);
			if (user != null) {
				LoginHelper.saveUserInfo(user);
				loadUserInfo();
				reloadUserInfo();
			}
		}
	}

	/**
	 * Failures are only logged; the screen keeps the values it already shows.
	 */
	private static void logUserCenterError(boolean isNetworkError, HttpException e) {
		Logcat.error(e);
	}

	private void showBindPhoneDialog() {
		// Kept in bindDialog so onDestroy can dismiss it if the fragment goes away while it is
		// open.
		bindDialog = CustomDialog.create(getContext()).showLoading();
		BindPhone1Activity.requestPhoneStatePermission(getActivity(), bindDialog, null, 0);
	}

	private void reloadUserInfo() {
		App.requireLogin((UserInfo user)->loadWithdrawConfig(user));
	}

	private void loadWithdrawConfig(UserInfo user) {
		// Turns the title-bar spinner on; both the reply and the error handler turn it off.
		getTitleBar().setLoading(true);
		// The balance is parsed now and used by fillWithdrawItems to decide whether the first item
		// may be preselected.
		float colValue=BaseDataParse.parseFloat(user.money);
		RxHttp.call(this, "apply_money_config", (HttpResponse response)->onWithdrawConfigResponse(colValue,response), (boolean isNetworkError, HttpException e)->onWithdrawConfigError(isNetworkError,e),2);
	}

	private void onWithdrawConfigResponse(float colValue,HttpResponse response) {
		getTitleBar().setLoading(false);
		// The spinner is cleared before this check, so it stops even when the fragment has been
		// detached.
		if(isDetached())return;
		// An empty reply leaves every field and the grid as they were.
		if (!TextUtils.isEmpty(response.itemValue)) {
			Map<String, String> map = JsonUtils.toMap(response.itemValue);
			String withdrawalsText = map.get("alipay_msg");
			if (!TextUtils.isEmpty(withdrawalsText))
				withdrawalsDes.setText(StringUtils.toSpanned(withdrawalsText));


			String declare_title = map.get("yiyuan_declare_title");
			String declare_desc = map.get("yiyuan_declare_desc");
			if (!TextUtils.isEmpty(declare_title)) {
				withdrawal_hint_bottom_title.setText(StringUtils.toSpanned(declare_title));
			}
			if (!TextUtils.isEmpty(declare_desc)) {
				withdrawal_hint_bottom_desc.setText(StringUtils.toSpanned(declare_desc));
			}
			// The bottom hint block is hidden only when both title and description are empty.
			withdrawal_hint_bottom_layout.setVisibility(TextUtils.isEmpty(declare_title)&&TextUtils.isEmpty(declare_desc) ?   View.GONE:  View.VISIBLE);

			withdrawItems = JsonUtils.fromJsonList(map.get("alipay_set"), WithdrawItem.class);
			// The grid is rebuilt only for a non-empty list, with position 0 offered for
			// preselection.
			if (!ListUtils.isEmpty(withdrawItems)) {
				fillWithdrawItems(withdrawItems,colValue,0);
			}
			// Any exception while reading auth_info is printed, and the editors keep their current
			// text.
			try {
				String authInfo = map.get("auth_info");
				Map<String, String> authInfoMap = JsonUtils.toMap(authInfo);
				String account = authInfoMap.get("account");
				String userName = authInfoMap.get("username");
				if (!TextUtils.isEmpty(account)) {
					mAccount1Editor.setText(ObjectUtils.asString(account));
					// Puts the cursor after the prefilled text.
					mAccount1Editor.setSelection(account.length());
				}
				if (!TextUtils.isEmpty(userName)) {
					alipay_name.setText(userName);
					alipay_name.setSelection(userName.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Tells a network failure apart from a server failure with separate toasts.
	 */
	private void onWithdrawConfigError(boolean isNetworkError, HttpException e) {
		getTitleBar().setLoading(false);
		if (isNetworkError)
			ToastUtils.showToastAsync("请检查网络");
		else
			ToastUtils.showToastAsync("服务器错误，请重试");
	}

	/**
	 * Rebuilds the grid from scratch, one inflated item per entry, labelled with the item title in
	 * the gold_value string and its des text. If the context is gone partway through, the loop
	 * stops and leaves only the items added so far.
	 */
	private void fillWithdrawItems(ArrayList<WithdrawItem> withdrawItems,float coldValue,int position) {
		mTabLayout.removeAllViews();
		for (int j = 0; j < withdrawItems.size(); j++) {
			Context context = getContext();
			if (context == null) break;
			LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.withdrawals_text_item, null);
			String left = withdrawItems.get(j).title;
			String right = withdrawItems.get(j).des;
			String canCashValue = withdrawItems.get(j).money;

			((TextView) layout.findViewById(R.id.tv_gold_value)).setText(App.getResString(R.string.gold_value, left));
			((TextView) layout.findViewById(R.id.tv_gold_flag)).setText(StringUtils.nullToEmpty(right));
			mTabLayout.addView(layout);

			// Only the item at position can be preselected, and only when its money is at most the
			// balance; for example balance 8 and money "10" leaves nothing selected.
			if (j == position && BaseDataParse.parseFloat(canCashValue) <= coldValue) mTabLayout.setSelectPosition(position);

		}
	}


	private void requestWithdraw(String phone) {
		if (ListUtils.isEmpty(withdrawItems) || selectedIndex >= withdrawItems.size()) {
			ToastUtils.showToastAsync("获取配置失败，请稍后重试");
			return;
		}
		// The progress dialog is dismissed by onWithdrawError, or by onWithdrawSuccess when
		// result.success is true.
		if (progressDialog != null) progressDialog.show();
		// The item's title, not its money, is sent as the amount parameter of alipay_user_cash.
		String need = withdrawItems.get(selectedIndex).title;
		RxHttp.call("alipay_user_cash", (HttpResponse s)->onWithdrawSuccess(s),(boolean isNetworkError, HttpException e)->onWithdrawError(isNetworkError,e),need, mAccount1Editor.getText().toString(),
				alipay_name.getText().toString(),
				phone);
	}


	private void onWithdrawSuccess(HttpResponse result) {
		// A fragment that has left its screen has no context for the dialogs.
		if(!isAdded())return;
		if (result.success) {
			if (progressDialog != null) progressDialog.dismiss();
			// Saves the account that succeeded so the next visit prefills it.
			PrefernceUtils.putString(186, mAccount1Editor.getText().toString());
			String message = result.message;
			Map<String, String> maps = JsonUtils.toMap(result.itemValue);
			if (maps != null) {
				// A show_guide_dialog value of exactly "1" shows the task dialog; any other value,
				// or none, shows the success dialog.
				boolean show_guide_dialog = "1".equals(maps.get("show_guide_dialog"));
				String redirect_url = maps.get("task_url");
				String notice_str = maps.get("button_text");

				if (show_guide_dialog) {
					CustomDialog.create(getContext()).showInspireTodoTaskDialog(message, redirect_url, notice_str).show();
				} else {
					String tips = App.getResString(R.string.withdraw_phone_send_complete);
					if (successDialog == null)
						successDialog = new AlertDialog.Builder(getContext()).setTitle(TextUtils.isEmpty(message) ? tips : message).setPositiveButton(R.string.i_know, (dialog, which) -> {
							dialog.dismiss();
							refreshBindState();
							reloadUserInfo();
						}).show();
					else {
						// The title falls back to the withdraw_phone_send_complete text when the
						// server message is empty.
						successDialog.setTitle(TextUtils.isEmpty(message) ? tips : message);
						successDialog.show();
					}

				}


			}
		}
	}
	private AlertDialog successDialog;


	private void onWithdrawError(boolean isNetworkError, HttpException e) {
		if (isDetached()) return;
		if (progressDialog != null) progressDialog.dismiss();
		// A server message is shown as is; an empty one falls back to the generic failure text.
		String msg = e.message;
		if (!TextUtils.isEmpty(msg))
			ToastUtils.showToastAsync(msg);
		else
			ToastUtils.showToastRes(R.string.withdraw_pay_fail);
	}

	@Override
	public void onDestroy() {
		// Dismisses both dialogs this fragment may still hold so they do not outlive it.
		releaseProgressDialog();
		if (bindDialog != null) {
			bindDialog.dismiss();
			bindDialog = null;
		}
		super.onDestroy();
	}

	private void releaseProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND_PHONE) {
			bindPhone.setVisibility(PrefernceUtils.getBoolean(62) ? View.GONE : View.GONE);
		}
	}

	@Subscribe
	public void onBindMobilEvent(BindMobilEvent event) {
		// bindPhone is null until the binding sets it and again after unbind clears it, so the
		// event is ignored at those times.
		if (null!= bindPhone) {
			bindPhone.setVisibility(PrefernceUtils.getBoolean(62) ? View.GONE : View.GONE);
		}
	}
}
