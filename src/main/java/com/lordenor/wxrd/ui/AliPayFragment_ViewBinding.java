/*
 * Binds AliPayFragment's view fields to the views in its inflated layout by id, casting each to
 * the field's type, and clears them again on unbind. Every lookup is required, so a missing id
 * fails at bind time with a message naming the field. The field coldView uses the same id as the
 * labels inside the grid items, but it is looked up here before fillWithdrawItems adds any items
 * to the grid.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FixedGridLayout;

public class AliPayFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as spent.
   */
  private AliPayFragment target;

  public AliPayFragment_ViewBinding(AliPayFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_cold, "field 'mTabLayout'", FixedGridLayout.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOk'", Button.class);
    target.withdrawalsDes = Utils.findRequiredViewAsType(source, R.id.tv_withdrawals_des, "field 'withdrawalsDes'", TextView.class);
    target.need_score_text = Utils.findRequiredViewAsType(source, R.id.need_score_text, "field 'need_score_text'", TextView.class);
    target.mAccount1Editor = Utils.findRequiredViewAsType(source, R.id.et_account1_editor, "field 'mAccount1Editor'", EditText.class);
    target.bindPhone = Utils.findRequiredView(source, R.id.rl_bind_phone, "field 'bindPhone'");
    target.coldView = Utils.findRequiredViewAsType(source, R.id.tv_gold_value, "field 'coldView'", TextView.class);
    target.alipay_name = Utils.findRequiredViewAsType(source, R.id.alipay_name, "field 'alipay_name'", EditText.class);
    target.withdrawal_hint_bottom_title = Utils.findRequiredViewAsType(source, R.id.withdrawal_hint_bottom_title, "field 'withdrawal_hint_bottom_title'", TextView.class);
    target.withdrawal_hint_bottom_desc = Utils.findRequiredViewAsType(source, R.id.withdrawal_hint_bottom_desc, "field 'withdrawal_hint_bottom_desc'", TextView.class);
    target.withdrawal_hint_bottom_layout = Utils.findRequiredView(source, R.id.withdrawal_hint_bottom_layout, "field 'withdrawal_hint_bottom_layout'");
  }

  @Override
  public void unbind() {
    AliPayFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding no longer refers to the
    // fragment.
    this.target = null;

    target.mTabLayout = null;
    target.mOk = null;
    target.withdrawalsDes = null;
    target.need_score_text = null;
    target.mAccount1Editor = null;
    target.bindPhone = null;
    target.coldView = null;
    target.alipay_name = null;
    target.withdrawal_hint_bottom_title = null;
    target.withdrawal_hint_bottom_desc = null;
    target.withdrawal_hint_bottom_layout = null;
  }
}
