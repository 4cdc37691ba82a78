/*
 * Wires a withdrawal entrance row's icon, title and description views into its ViewHolder, and
 * clears them again on unbind.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class WithdrawalsActivity$WithdrawEntranceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WithdrawalsActivity.WithdrawEntranceAdapter.ViewHolder target;

  /**
   * Each lookup throws if the row layout lacks the id or the view has a different type.
   */
  public WithdrawalsActivity$WithdrawEntranceAdapter$ViewHolder_ViewBinding(WithdrawalsActivity.WithdrawEntranceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", GlideImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawalsActivity.WithdrawEntranceAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDes = null;
  }
}
