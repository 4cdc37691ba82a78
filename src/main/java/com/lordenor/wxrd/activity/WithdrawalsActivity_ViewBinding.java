/*
 * Fills WithdrawalsActivity's view fields from its layout and clears them on unbind. The
 * one-argument constructor uses the window's decor view as the lookup root and delegates to the
 * two-argument form.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

public class WithdrawalsActivity_ViewBinding implements Unbinder {
  private WithdrawalsActivity target;

  public WithdrawalsActivity_ViewBinding(WithdrawalsActivity target) {
    // The decor view holds the whole content hierarchy, so this form only works after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws during binding
   * instead of leaving a null field.
   */
  public WithdrawalsActivity_ViewBinding(WithdrawalsActivity target, View source) {
    this.target = target;

    target.withdrawalsDes = Utils.findRequiredViewAsType(source, R.id.tv_withdrawals_des, "field 'withdrawalsDes'", TextView.class);
    target.mBottomPanel = Utils.findRequiredViewAsType(source, R.id.ll_bottom_panel, "field 'mBottomPanel'", RelativeLayout.class);
    // Uses the untyped lookup because the field is a plain View, so no cast check is done.
    target.bindPhone = Utils.findRequiredView(source, R.id.rl_bind_phone, "field 'bindPhone'");
    target.withdraw_entrances = Utils.findRequiredViewAsType(source, R.id.withdraw_entrances, "field 'withdraw_entrances'", LinearLayoutForListView.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.mBgaBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mBgaBanner'", BGABanner.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'mTitleBar'", TitleBar.class);
    target.withdrawaleclare = Utils.findRequiredViewAsType(source, R.id.withdrawal_declare, "field 'withdrawaleclare'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawalsActivity target = this.target;
    // Unbinding twice throws; the first call clears target so later calls are detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawalsDes = null;
    target.mBottomPanel = null;
    target.bindPhone = null;
    target.withdraw_entrances = null;
    target.sv_container = null;
    target.mBgaBanner = null;
    target.mTitleBar = null;
    target.withdrawaleclare = null;
  }
}
