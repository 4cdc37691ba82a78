/*
 * Fills the view fields of a BindPhone2Activity by looking up each id in a source view with
 * ButterKnife's Utils, and nulls the same fields again on unbind. Every lookup is required, so the
 * constructor must run after the activity's layout has been set. The binding keeps its target
 * until unbind, which lets a second unbind be detected.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class BindPhone2Activity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private BindPhone2Activity target;

  /**
   * Searches the window's decor view, so any view in the activity's content hierarchy can be
   * found.
   */
  public BindPhone2Activity_ViewBinding(BindPhone2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindPhone2Activity_ViewBinding(BindPhone2Activity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the requested class;
    // the quoted field name appears in that error message.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", TextView.class);
    target.tvContactService = Utils.findRequiredViewAsType(source, R.id.tv_contact_service, "field 'tvContactService'", TextView.class);
    target.titlebarContainer = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebarContainer'", RelativeLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etCode0 = Utils.findRequiredViewAsType(source, R.id.et_code0, "field 'etCode0'", EditText.class);
    // The line views are bound as plain View, so no type check is made for them.
    target.etLine0 = Utils.findRequiredView(source, R.id.et_line0, "field 'etLine0'");
    target.etCode1 = Utils.findRequiredViewAsType(source, R.id.et_code1, "field 'etCode1'", EditText.class);
    target.etLine1 = Utils.findRequiredView(source, R.id.et_line1, "field 'etLine1'");
    target.etCode2 = Utils.findRequiredViewAsType(source, R.id.et_code2, "field 'etCode2'", EditText.class);
    target.etLine2 = Utils.findRequiredView(source, R.id.et_line2, "field 'etLine2'");
    target.etCode3 = Utils.findRequiredViewAsType(source, R.id.et_code3, "field 'etCode3'", EditText.class);
    target.etLine3 = Utils.findRequiredView(source, R.id.et_line3, "field 'etLine3'");
    target.llCodes = Utils.findRequiredViewAsType(source, R.id.ll_codes, "field 'llCodes'", LinearLayout.class);
    target.llCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'llCenter'", LinearLayout.class);
    target.tvSendStatus = Utils.findRequiredViewAsType(source, R.id.tv_send_status, "field 'tvSendStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local and clears the field before nulling the views, so a second call
    // hits the null check and throws instead of repeating.
    BindPhone2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvContactService = null;
    target.titlebarContainer = null;
    target.tvPhone = null;
    target.etCode0 = null;
    target.etLine0 = null;
    target.etCode1 = null;
    target.etLine1 = null;
    target.etCode2 = null;
    target.etLine2 = null;
    target.etCode3 = null;
    target.etLine3 = null;
    target.llCodes = null;
    target.llCenter = null;
    target.tvSendStatus = null;
  }
}
