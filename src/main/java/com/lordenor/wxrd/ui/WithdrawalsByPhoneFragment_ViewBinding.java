/*
 * Binds the fragment's six view fields: the constructor finds each view in source by id, casting
 * the typed ones, and fails when a required view is absent. unbind sets those fields and the
 * target back to null, and a second call throws because the target is already gone.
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

public class WithdrawalsByPhoneFragment_ViewBinding implements Unbinder {
  private WithdrawalsByPhoneFragment target;

  public WithdrawalsByPhoneFragment_ViewBinding(WithdrawalsByPhoneFragment target, View source) {
    this.target = target;

    // The description string names the field in the failure message when the id cannot be found.
    target.bindPhone = Utils.findRequiredView(source, R.id.rl_bind_phone, "field 'bindPhone'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_cold, "field 'mTabLayout'", FixedGridLayout.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOk'", Button.class);
    target.mPhoneEditor = Utils.findRequiredViewAsType(source, R.id.et_phone_editor, "field 'mPhoneEditor'", EditText.class);
    target.coldView = Utils.findRequiredViewAsType(source, R.id.tv_gold_value, "field 'coldView'", TextView.class);
    target.need_score_text = Utils.findRequiredViewAsType(source, R.id.need_score_text, "field 'need_score_text'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawalsByPhoneFragment target = this.target;
    // A null target means unbind already ran, so repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindPhone = null;
    target.mTabLayout = null;
    target.mOk = null;
    target.mPhoneEditor = null;
    target.coldView = null;
    target.need_score_text = null;
  }
}
