/*
 * Connects SettingFragment's view fields to views in its inflated layout and clears them again on
 * unbind. The constructor finds each required view by id and casts it to the field's type, naming
 * the field in the message if lookup fails. unbind drops the target and nulls every field it set.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;

public class SettingFragment_ViewBinding implements Unbinder {
	/**
	 * Kept so unbind knows which fragment to clear; set to null once bindings are cleared.
	 */
	private SettingFragment target;

	public SettingFragment_ViewBinding(SettingFragment target, View source) {
		this.target = target;

		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'mTitleBar'", TitleBar.class);
		target.mOpenPush = Utils.findRequiredViewAsType(source, R.id.iv_push_message, "field 'mOpenPush'", SwitchView.class);
		target.mWxShare = Utils.findRequiredViewAsType(source, R.id.iv_wx_share, "field 'mWxShare'", SwitchView.class);
		target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mAppVersion'", TextView.class);
		target.tvSettingFont = Utils.findRequiredViewAsType(source, R.id.tv_setting_font, "field 'tvSettingFont'", TextView.class);
		target.tvSettingNotWifi = Utils.findRequiredViewAsType(source, R.id.tv_setting_not_wifi, "field 'tvSettingNotWifi'", TextView.class);
		target.mLogoutView = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'mLogoutView'", TextView.class);
		target.tv_rate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tv_rate'", TextView.class);
		// The sound row is only used for clicks, so it is fetched as a plain View without a type
		// cast.
		target.rl_article_sound_on_off_push = Utils.findRequiredView(source, R.id.rl_article_sound_on_off_push, "field 'rl_article_sound_on_off_push'");

        target.iv_article_sound_on_off = Utils.findRequiredViewAsType(source, R.id.iv_article_sound_on_off, "field 'iv_article_sound_on_off'", SwitchView.class);
	}

	@Override
	public void unbind() {
		SettingFragment target = this.target;
		// A second unbind finds target already null and throws, so unbind may run only once per
		// binding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitleBar = null;
		target.mOpenPush = null;
		target.mWxShare = null;
		target.mAppVersion = null;
		target.tvSettingFont = null;
		target.tvSettingNotWifi = null;
		target.mLogoutView = null;
		target.tv_rate = null;
		target.rl_article_sound_on_off_push = null;

        target.iv_article_sound_on_off = null;
	}
}
