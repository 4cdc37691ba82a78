/*
 * Shows the settings screen and keeps its switches, pickers and text fields in step with
 * PrefernceUtils values stored under integer keys. onCreateView inflates the layout and binds
 * fields, onViewCreated wires row clicks, onActivityCreated loads the switch states, the title bar
 * and the logout row, and onResume refreshes the font and non-WIFI labels. Update checks query the
 * server first and fall back to Beta. onDetach reads the push key again to add or remove the Umeng
 * alias, then posts an ImageModeChangeEvent.
 */
package com.lordenor.wxrd.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;

import com.ldzs.walkmoney.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.ImageModeChangeEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.logcat.Logcat;

import java.util.List;

public class SettingFragment extends MyFragment {

	/**
	 * The view fields are filled by ButterKnife.bind through SettingFragment_ViewBinding, which
	 * assigns them directly, so they are package-private and are only usable after onCreateView.
	 */
	TitleBar mTitleBar;

	SwitchView mOpenPush;

	SwitchView mWxShare;

    SwitchView iv_article_sound_on_off;

	TextView mAppVersion;

	TextView tvSettingFont;

	TextView tvSettingNotWifi;

	TextView mLogoutView;

	TextView tv_rate;

    View rl_article_sound_on_off_push;

	/**
	 * Created in onActivityCreated and fed by onPushClicked, so each tap on the push row also
	 * counts toward opening DebugListFragment.
	 */
	private NClick debugClick;

	public static Fragment newInstance() {
		return new SettingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		// Binding must come before onViewCreated, which already uses rl_article_sound_on_off_push
		// and tv_rate.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.rl_message_push).setOnClickListener(this::onPushClicked);
        rl_article_sound_on_off_push.setOnClickListener(this::onSoundClicked);
		// The rate label is a format string from this app's resources, filled with the app_name
		// string from the com.qq.e resources.
		tv_rate.setText(App.getResString(R.string.rate_app, App.getResString(com.qq.e.R.string.app_name)));
		tv_rate.setOnClickListener(this::onRateClicked);
		view.findViewById(R.id.tv_feedback).setOnClickListener(this::onFeedbackClicked);
		view.findViewById(R.id.rl_wx_share).setOnClickListener(this::onWxShareClicked);
		view.findViewById(R.id.rl_setting_item_aboutus).setOnClickListener(this::onAboutUsClicked);
		view.findViewById(R.id.rl_setting_font).setOnClickListener(this::onFontClicked);
		view.findViewById(R.id.rl_setting_not_wifi).setOnClickListener(this::onNotWifiClicked);
		view.findViewById(R.id.rl_setting_checknew).setOnClickListener(this::onCheckNewClicked);
		view.findViewById(R.id.tv_clear_cache).setOnClickListener(this::onClearCacheClicked);
	}

	/**
	 * 推送点击监听事件
	 *
	 * @param view 视图组件
	 */
	private void onPushClicked(View view) {
		// Toggling the switch fires the listener set in bindSwitch, which stores the new state
		// under key 0.
		mOpenPush.toggle();
		debugClick.click();
	}
    /**
     * 文章声音开关点击事件
     */
    private void onSoundClicked(View view) {
        iv_article_sound_on_off.toggle();
    }
	/**
	 * 应用评分
	 */
	private void onRateClicked(View view) {
		UMUtils.onEvent("user_rate");
		PackageUtils.openAppMarket(getActivity());
	}

	/**
	 * 意见反馈
	 */
	private void onFeedbackClicked(View view) {
		UMUtils.onEvent("user_feedback");
		startFragmentCheckLogin(FeedbackFragment.class, false, null);
	}

	/**
	 * 微信分享点击事件
	 *
	 * @param view 视图组件
	 */
	private void onWxShareClicked(View view) {
		mWxShare.toggle();
	}

	/**
	 * 关于我们点击事件
	 *
	 * @param view 视图组件
	 */
	private void onAboutUsClicked(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("title", App.getResString(R.string.wx_setting_aboutus));
		bundle.putString("url", NetWorkConfig.ABOUT_US_URL);
		MoreActivity.startFragment(getActivity(), WebViewFragment.class, bundle);
	}

	/**
	 * 正文字号调整
	 */
	private void onFontClicked(View view) {
		MoreActivity.startFragment(getActivity(), SettingFontFragment.class, null);
	}

	/**
	 * 非wifi网络流量
	 */
	private void onNotWifiClicked(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("非WIFI网络流量");
		final String[] data = App.getStringArrayRes(R.array.setting_not_wifi);
		// The preselected row is the index saved under key 130, or 1 when nothing has been saved
		// yet.
		builder.setSingleChoiceItems(
				data, // items to display
				PrefernceUtils.getIntOrDefault(130, 1), (dialog, which) -> onNotWifiChoice(data, dialog, which));
		builder.show();
	}

	/**
	 * which is the tapped row position; picking the third entry stores 2, and onResume and the
	 * next dialog read that same index back.
	 */
	private void onNotWifiChoice(String[] data, DialogInterface dialog, int which) {
		tvSettingNotWifi.setText(data[which]);
		PrefernceUtils.putInt(130, which);
		dialog.dismiss();
	}

	/**
	 * 检查新版本
	 *
	 * @param view 视图
	 */
	private void onCheckNewClicked(View view) {
		logUpgradeInfo();
		checkUpdate();
	}

	/**
	 * 清除缓存
	 *
	 * @param view 视图
	 */
	private void onClearCacheClicked(View view) {
		new SnackBar(getActivity(), App.getResString(R.string.clear_cache_info), App.getResString(R.string.ok), this::onClearCacheConfirmed).show();
	}

	private void onClearCacheConfirmed(View view) {
		ServerUtils.clearCache(false, this::showCacheClearFinish);
	}

	private void showCacheClearFinish() {
		PromptUtils.showCroutonWithViewId(getActivity(), App.getResString(R.string.cache_clear_finish), R.id.ll_container);
	}

	private void checkUpdate() {
		// The server answer decides whether the app's own UpdateDialog or the Beta upgrade check
		// runs.
		RxHttp.call(null, "update", this::onUpdateResponse, SettingFragment::onUpdateError);
	}

	private void onUpdateResponse(HttpResponse resp) {
		Version version = JsonUtils.fromJson(resp.params.get("items"), Version.class);
		// If the server marks the version as open, its own dialog is shown; otherwise the check is
		// passed to Beta.
		if (version.getIs_open()) {
			new UpdateDialog(getActivity(), version).show();
		} else {
			Beta.checkUpgrade();
		}
	}

	/**
	 * A failed server call still falls back to a Beta upgrade check, so the button never silently
	 * does nothing.
	 */
	private static void onUpdateError(boolean unusue, HttpException resp) {
		Beta.checkUpgrade(false, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stored values are indexes into the string arrays, with 1 as the default, so each must
		// lie within its array's bounds; labels are reloaded here so a font change made in
		// SettingFontFragment shows on return.
		int ind = PrefernceUtils.getIntOrDefault(10, 1);
		String data[] = App.getStringArrayRes(R.array.font_size_option);
		tvSettingFont.setText(data[ind]);
		String data1[] = App.getStringArrayRes(R.array.setting_not_wifi);
		int ind1 = PrefernceUtils.getIntOrDefault(130, 1);
		tvSettingNotWifi.setText(data1[ind1]);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the switches, debug counter and logout row are set up once
		// the view exists.
		mTitleBar.setBackListener(this::onBackClicked);
		mTitleBar.setTitle(R.string.setting_center);
		mAppVersion.setText("v1.0.0");
		// Both switches default to on when their key (0 for push, 167 for sound) has never been
		// written.
		bindSwitch(mOpenPush, 0);
		bindSwitch(iv_article_sound_on_off, 167);

		// 连续点击推送开关5次进入调试页面
		debugClick = new NClick(5, 1000L) {

			@Override
			protected void onNClick(Object... rest) {
				MoreActivity.startFragment(getActivity(), DebugListFragment.class, null);
			}
		};

		// The logout row shows only when key 129 is true and a user is logged in; either condition
		// failing hides it.
		mLogoutView.setVisibility(!PrefernceUtils.getBoolean(129) || !App.isLoggedIn() ? View.GONE : View.VISIBLE);
		mLogoutView.setOnClickListener(this::onLogoutClicked);
	}

	private void onBackClicked(View view) {
		getActivity().finish();
	}

	/**
	 * 退出登录
	 */
	private void onLogoutClicked(View v) {
		LoginHelper.logout(getActivity());
	}

	private void bindSwitch(SwitchView switchView, int key) {
		// The state is set before the listener is attached, so loading the saved value does not
		// write it back or touch the push alias.
		switchView.setChecked(PrefernceUtils.getBooleanOrDefault(key, true), false);
		switchView.setOnCheckedChangeListener((sw1, isChecked) -> onSwitchChanged(key, switchView, sw1, isChecked));
	}

	private void onSwitchChanged(int key, SwitchView oldSw, SwitchView sw1, boolean isChecked) {
		PrefernceUtils.putBoolean(key, isChecked);
		// Only the push switch has a side effect beyond saving; the sound switch just persists its
		// value.
		if (oldSw.getId() == mOpenPush.getId()) {
			if (isChecked) {
				UmengManager.getInstance().addAlias();
			} else {
				UmengManager.getInstance().removeAlias();
			}
		}
	}

	@Override
	public void onDetach() {
		// Key 0 is the push switch's stored state, so leaving the screen applies whatever the user
		// last chose.
		if (!PrefernceUtils.getBooleanOrDefault(0, true)) {
			Logcat.log("解除友盟推送服务", new Object[0]);
			UmengManager.getInstance().removeAlias();
		} else if (isAppProcessRunning()) {
			Logcat.log("初始化友盟推送服务", new Object[0]);
			UmengManager.getInstance().addAlias();
		}

		// Posted on every detach, whether or not any setting changed.
		BusProvider.post(new ImageModeChangeEvent(2000L));
		super.onDetach();
	}

	private void logUpgradeInfo() {
		// Logging only; a null result just means Beta has no upgrade info yet.
		UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
		if (upgradeInfo == null) {
			Logcat.log("无升级信息", new Object[0]);
		} else {
			Logcat.log(
					"id: " + upgradeInfo.id + "\n标题: " + upgradeInfo.title + "\n升级说明: " + upgradeInfo.newFeature + "\nversionCode: "
							+ upgradeInfo.versionCode + "\nversionName: " + upgradeInfo.versionName + "\n发布时间: " + upgradeInfo
							.publishTime + "\n安装包Md5: " + upgradeInfo.apkMd5 + "\n安装包下载地址: " + upgradeInfo.apkUrl + "\n安装包大小: "
							+ upgradeInfo.fileSize + "\n弹窗间隔（ms）: " + upgradeInfo.popInterval + "\n弹窗次数: " + upgradeInfo.popTimes
							+ "\n发布类型（0:测试 1:正式）: " + upgradeInfo.publishType + "\n弹窗类型（1:建议 2:强制 3:手工）: " + upgradeInfo.upgradeType + "\n图片地址："
							+ upgradeInfo.imageUrl, new Object[0]);
		}
	}

	private boolean isAppProcessRunning() {
		Context context = App.getAppContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		String packageName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		// A match needs both this process's pid and a process name equal to the package name,
		// which identifies the default main process.
		for (ActivityManager.RunningAppProcessInfo info : tasks) {
			if (info.pid == myPid && packageName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
