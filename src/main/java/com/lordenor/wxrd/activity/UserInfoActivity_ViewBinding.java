/*
 * Looks up each view of UserInfoActivity's layout by id, stores it in the activity's field and
 * wires the clickable rows to one shared listener; unbind reverses this by clearing the fields,
 * and may run only once per binding.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * Binds UserInfoActivity's rows; the bind rows (phone, QQ, WeChat, Alipay) and the settings row
 * go to its onClick(View).
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    // One debouncing listener serves every clickable row, so a quick burst of taps across these
    // rows reaches target.onClick once; the tapped View is passed through as v, which is how
    // onClick can tell the rows apart.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    // Each lookup throws when the id is absent from the layout or the view is not of the given
    // class; the quoted text names the field or method in that error.
    target.mBindAlipay = Utils.findRequiredViewAsType(source, R.id.bv_user_alipay, "field 'mBindAlipay'", BothTextView.class);
    target.mBindAlipay.setOnClickListener(click);
    target.mBindPhone = Utils.findRequiredViewAsType(source, R.id.dl_bind_phone, "field 'mBindPhone'", BothTextView.class);
    target.mBindPhone.setOnClickListener(click);
    target.mBindQQ = Utils.findRequiredViewAsType(source, R.id.fv_bind_qq, "field 'mBindQQ'", BothTextView.class);
    target.mBindQQ.setOnClickListener(click);
    target.mBindSina = Utils.findRequiredViewAsType(source, R.id.fv_bind_sina, "field 'mBindSina'", BothTextView.class);
    target.mBindWx = Utils.findRequiredViewAsType(source, R.id.fv_bind_wx, "field 'mBindWx'", BothTextView.class);
    target.mBindWx.setOnClickListener(click);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mAppVersion'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'mCover'", ImageView.class);
    // mLayout and the agreement rows are taken as plain View, with no cast.
    target.mLayout = Utils.findRequiredView(source, R.id.rl_user_cover, "field 'mLayout'");
    target.mLogoutView = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'mLogoutView'", TextView.class);
    target.mOpenPush = Utils.findRequiredViewAsType(source, R.id.iv_push_message, "field 'mOpenPush'", SwitchView.class);
    target.iv_article_sound_on_off = Utils.findRequiredViewAsType(source, R.id.iv_article_sound_on_off, "field 'iv_article_sound_on_off'", SwitchView.class);
    target.mWxShare = Utils.findRequiredViewAsType(source, R.id.iv_wx_share, "field 'mWxShare'", SwitchView.class);
    target.mResetPassWrod = Utils.findRequiredViewAsType(source, R.id.tv_reset_password, "field 'mResetPassWrod'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.bv_user_name, "field 'mUserName'", BothTextView.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.bv_user_sex, "field 'mUserSex'", BothTextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'mTitleBar'", TitleBar.class);
    target.tvSettingFont = Utils.findRequiredViewAsType(source, R.id.tv_setting_font, "field 'tvSettingFont'", TextView.class);
    target.tvSettingNotWifi = Utils.findRequiredViewAsType(source, R.id.tv_setting_not_wifi, "field 'tvSettingNotWifi'", TextView.class);
    target.rl_article_sound_on_off_push = Utils.findRequiredView(source, R.id.rl_article_sound_on_off_push, "field 'rl_article_sound_on_off_push'");
    target.user_agreement = Utils.findRequiredView(source, R.id.user_agreement, "field 'user_agreement'");
    target.user_privacy_agreement = Utils.findRequiredView(source, R.id.user_privacy_agreement, "field 'user_privacy_agreement'");
    target.tv_rate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tv_rate'", TextView.class);
    // The settings row is looked up only for its click, so no field keeps it and unbind has
    // nothing to clear for it.
    Utils.findRequiredView(source, R.id.bv_setting, "method 'onClick'").setOnClickListener(click);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind, or one after the bindings were cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops the activity before its fields are cleared, so it keeps no reference to it
    // afterwards.
    this.target = null;

    // Fields are set to null so the activity holds none of these views after unbind; code that
    // reads them afterwards sees null.
    target.mBindAlipay = null;
    target.mBindPhone = null;
    target.mBindQQ = null;
    target.mBindSina = null;
    target.mBindWx = null;
    target.mAppVersion = null;
    target.mCover = null;
    target.mLayout = null;
    target.mLogoutView = null;
    target.mOpenPush = null;
    target.iv_article_sound_on_off = null;
    target.mWxShare = null;
    target.mResetPassWrod = null;
    target.mUserName = null;
    target.mUserSex = null;
    target.mTitleBar = null;
    target.tvSettingFont = null;
    target.tvSettingNotWifi = null;
    target.rl_article_sound_on_off_push = null;
    target.user_agreement = null;
    target.user_privacy_agreement = null;
    target.tv_rate = null;
  }
}
