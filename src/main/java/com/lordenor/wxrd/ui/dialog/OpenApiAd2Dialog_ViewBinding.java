package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

/**
 * Binds the dialog's views by id, throwing if any required view is missing. The image, close
 * button and ad layout are wired to onViewClicked.
 */
public class OpenApiAd2Dialog_ViewBinding implements Unbinder {
  private OpenApiAd2Dialog target;

  private View adImageBgView;
  private View closeView;
  private View adLayoutView;

  public OpenApiAd2Dialog_ViewBinding(OpenApiAd2Dialog target) {
    // Searches the dialog's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public OpenApiAd2Dialog_ViewBinding(final OpenApiAd2Dialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ad_image_bg, "field 'adImageBg' and method 'onViewClicked'");
    target.adImageBg = Utils.castView(view, R.id.ad_image_bg, "field 'adImageBg'", ImageView.class);
    adImageBgView = view;
    // Debounced listener, so rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.openButton = Utils.findRequiredViewAsType(source, R.id.open_button, "field 'openButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.countDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'countDownTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ad_layout, "field 'adLayout' and method 'onViewClicked'");
    target.adLayout = Utils.castView(view, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
    adLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.open_button_rippleView = Utils.findRequiredView(source, R.id.open_button_rippleView, "field 'open_button_rippleView'");
    target.get_coin_layout = Utils.findRequiredView(source, R.id.get_coin_layout, "field 'get_coin_layout'");
    target.get_coin_text = Utils.findRequiredViewAsType(source, R.id.get_coin_text, "field 'get_coin_text'", TextView.class);
    target.get_coin_button = Utils.findRequiredViewAsType(source, R.id.get_coin_button, "field 'get_coin_button'", TextView.class);
    target.get_coin_success_text = Utils.findRequiredViewAsType(source, R.id.get_coin_success_text, "field 'get_coin_success_text'", TextView.class);
    target.rt_ad = Utils.findRequiredViewAsType(source, R.id.rt_ad, "field 'rt_ad'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenApiAd2Dialog target = this.target;
    // Unbinding is one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImageBg = null;
    target.openButton = null;
    target.ivClose = null;
    target.countDownTime = null;
    target.adLayout = null;
    target.open_button_rippleView = null;
    target.get_coin_layout = null;
    target.get_coin_text = null;
    target.get_coin_button = null;
    target.get_coin_success_text = null;
    target.rt_ad = null;

    // Clearing the listeners stops the views from holding the dialog.
    adImageBgView.setOnClickListener(null);
    adImageBgView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    adLayoutView.setOnClickListener(null);
    adLayoutView = null;
  }
}
