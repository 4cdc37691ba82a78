/*
 * Connects LoginActivity's fields and its single click handler to views in the login layout. Four
 * views (close, service, phone, WeChat button) are stored, cast into the activity's fields and
 * given a debouncing listener that forwards to onViewClicked. Two more views are only assigned.
 * unbind() nulls the fields and removes the four listeners, and can be called once.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundLinearLayout;
import com.ldzs.walkmoney.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); a second unbind() sees null and throws.
   */
  private LoginActivity target;

  /**
   * Kept apart from the typed fields so unbind() can still remove the listeners after the
   * activity's fields are nulled.
   */
  private View ivCloseView;
  private View tvServiceView;
  private View tvPhoneView;
  private View tvButtonView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; castView then throws if the view is not the
    // expected class, naming the field in the message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches
    // onViewClicked once; the inner class captures the final target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onViewClicked'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    tvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only assigned, with no click listener.
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClicked'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", RoundLinearLayout.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvAgreement must be set here before LoginActivity.initAgreement() uses it.
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvService = null;
    target.tvPhone = null;
    target.rlContainer = null;
    target.tvButton = null;
    target.tvAgreement = null;

    // Clearing the listeners stops the views from holding the anonymous classes, which reference
    // the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
  }
}
