/*
 * Connects the activity's view fields to layout views by id and wires two click handlers, in
 * ButterKnife's generated Unbinder form. The constructor looks up each view under a source view,
 * the window's decor view by default, and fails with a message naming the field if a view is
 * missing or of the wrong type. It routes taps on the code and submit buttons to sendCode and
 * beforeBind through debouncing listeners. unbind reverses all of this: it nulls every field,
 * removes both listeners and throws if called a second time.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.DivideRelativeLayout;

public class LoginByPhoneSetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding as cleared.
   */
  private LoginByPhoneSetPasswordActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this button.
   */
  private View sendCodeView;

  private View loginView;

  public LoginByPhoneSetPasswordActivity_ViewBinding(LoginByPhoneSetPasswordActivity target) {
    // Searches from the decor view, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public LoginByPhoneSetPasswordActivity_ViewBinding(final LoginByPhoneSetPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.titlebarContainer = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebarContainer'", DivideRelativeLayout.class);
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
    target.ivDeletePhone = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
    target.llContainer1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'llContainer1'", DivideLinearLayout.class);
    // Uses findRequiredView and castView instead of findRequiredViewAsType because the same view
    // also needs the click listener set below.
    view = Utils.findRequiredView(source, R.id.tv_login_code, "field 'tvLoginCode' and method 'sendCode'");
    target.tvLoginCode = Utils.castView(view, R.id.tv_login_code, "field 'tvLoginCode'", RoundTextView.class);
    sendCodeView = view;
    // A debouncing listener ignores a repeat tap that arrives before the previous click has been
    // reset, so a quick double tap does not call sendCode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    target.etLoginPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_login_phone_code, "field 'etLoginPhoneCode'", EditText.class);
    target.ivDeletePhoneCode = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone_code, "field 'ivDeletePhoneCode'", ImageView.class);
    target.llContainer3 = Utils.findRequiredViewAsType(source, R.id.ll_container3, "field 'llContainer3'", DivideLinearLayout.class);
    target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", EditText.class);
    target.ivDeletePwd = Utils.findRequiredViewAsType(source, R.id.iv_delete_pwd, "field 'ivDeletePwd'", ImageView.class);
    target.llContainer2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'llContainer2'", DivideLinearLayout.class);
    target.tvShowPassword = Utils.findRequiredViewAsType(source, R.id.tv_show_password, "field 'tvShowPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'beforeBind'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", RoundTextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.beforeBind();
      }
    });
    target.llInputContainer = Utils.findRequiredViewAsType(source, R.id.ll_input_container, "field 'llInputContainer'", LinearLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginByPhoneSetPasswordActivity target = this.target;
    // Clearing target first makes a second call throw here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.titlebarContainer = null;
    target.etLoginPhone = null;
    target.ivDeletePhone = null;
    target.llContainer1 = null;
    target.tvLoginCode = null;
    target.etLoginPhoneCode = null;
    target.ivDeletePhoneCode = null;
    target.llContainer3 = null;
    target.etLoginPwd = null;
    target.ivDeletePwd = null;
    target.llContainer2 = null;
    target.tvShowPassword = null;
    target.tvLogin = null;
    target.llInputContainer = null;
    target.rlContainer = null;

    // Removing the listeners ends the buttons' references to the activity, which the anonymous
    // listener classes hold through target.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
