/*
 * Connects LoginByPhoneActivity's view fields to layout views by id and routes clicks on five of
 * them to onViewClicked. The constructor looks up each view under the given root and fails if one
 * is missing or has the wrong type. It keeps a reference to every clickable view so unbind can
 * detach its listener. unbind nulls the target's fields and these listeners, and works only once,
 * because a second call finds target null and throws.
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

public class LoginByPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a repeated call.
   */
  private LoginByPhoneActivity target;

  /**
   * Kept only so unbind can clear this view's click listener; the same holds for the view fields
   * below.
   */
  private View viewContactService;

  private View viewLogin;

  private View viewForgotPwd;

  private View viewShowPassword;

  private View viewRegister;

  public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target) {
    // With only an activity, the lookup root is the window's decor view, so the layout must
    // already be set through setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public LoginByPhoneActivity_ViewBinding(final LoginByPhoneActivity target, View source) {
    this.target = target;

    View view;
    // ivClose gets no listener here; its click handler is attached in initViews.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // findRequiredView fails when the id is absent, and the string names the field and method for
    // that error; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.tv_contact_service, "field 'tvContactService' and method 'onViewClicked'");
    target.tvContactService = Utils.castView(view, R.id.tv_contact_service, "field 'tvContactService'", TextView.class);
    viewContactService = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titlebarContainer = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebarContainer'", RelativeLayout.class);
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
    target.ivDeletePhone = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
    target.llContainer1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'llContainer1'", DivideLinearLayout.class);
    target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", EditText.class);
    target.ivDeletePwd = Utils.findRequiredViewAsType(source, R.id.iv_delete_pwd, "field 'ivDeletePwd'", ImageView.class);
    target.llContainer2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'llContainer2'", DivideLinearLayout.class);
    // A tv_login click leads to validateInput and then the phone_login request.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", RoundTextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onViewClicked'");
    target.tvForgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'", TextView.class);
    viewForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llInputContainer = Utils.findRequiredViewAsType(source, R.id.ll_input_container, "field 'llInputContainer'", LinearLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_show_password, "field 'tvShowPassword' and method 'onViewClicked'");
    target.tvShowPassword = Utils.castView(view, R.id.tv_show_password, "field 'tvShowPassword'", TextView.class);
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_layout, "field 'registerLayout' and method 'onViewClicked'");
    target.registerLayout = Utils.castView(view, R.id.register_layout, "field 'registerLayout'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPhoneActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object lives on.
    target.ivClose = null;
    target.tvContactService = null;
    target.titlebarContainer = null;
    target.etLoginPhone = null;
    target.ivDeletePhone = null;
    target.llContainer1 = null;
    target.etLoginPwd = null;
    target.ivDeletePwd = null;
    target.llContainer2 = null;
    target.tvLogin = null;
    target.tvForgotPwd = null;
    target.llInputContainer = null;
    target.rlContainer = null;
    target.tvShowPassword = null;
    target.registerLayout = null;

    // Listeners are removed through the kept view references, because the target's fields were
    // just set to null.
    viewContactService.setOnClickListener(null);
    viewContactService = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgotPwd.setOnClickListener(null);
    viewForgotPwd = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
