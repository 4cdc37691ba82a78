/*
 * Binds an ArticleSettingDialog to its layout. It finds the font-size option group and the
 * brightness slider by id and stores them in the dialog, then hooks the tv_setting_dismiss text to
 * the dialog's dismiss(View) through a debounced listener. unbind() nulls both fields and removes
 * that listener, and it throws if called again.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;

public class ArticleSettingDialog_ViewBinding implements Unbinder {
  private ArticleSettingDialog target;

  private View dismissView;

  public ArticleSettingDialog_ViewBinding(ArticleSettingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleSettingDialog_ViewBinding(final ArticleSettingDialog target, View source) {
    this.target = target;

    View view;
    target.fontSizeOption = Utils.findRequiredViewAsType(source, R.id.og_font_size, "field 'fontSizeOption'", OptionGroup.class);
    target.mSlider = Utils.findRequiredViewAsType(source, R.id.seekbar_textfontpop, "field 'mSlider'", MusicProgressBar.class);
    // This view has no field, only a click handler, so the error message names just the method.
    view = Utils.findRequiredView(source, R.id.tv_setting_dismiss, "method 'dismiss'");
    dismissView = view;
    // The debounced listener calls the dismiss(View) overload, not dismiss(), so the tap goes
    // through runOnUiThread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleSettingDialog target = this.target;
    // Guards against a second unbind(). The dialog's own dismiss() avoids this by nulling its
    // unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fontSizeOption = null;
    target.mSlider = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
