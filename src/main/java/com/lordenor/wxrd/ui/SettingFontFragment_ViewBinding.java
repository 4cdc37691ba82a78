/*
 * Fills the eleven view fields of SettingFontFragment from its inflated layout and clears them
 * again in unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id
 * is absent or the view is not of the expected class, and the quoted field name appears in that
 * error. target is held only between construction and unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;

public class SettingFontFragment_ViewBinding implements Unbinder {
  private SettingFontFragment target;

  public SettingFontFragment_ViewBinding(SettingFontFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ImageView02 = Utils.findRequiredViewAsType(source, R.id.ImageView02, "field 'ImageView02'", ImageView.class);
    target.seekbarTextfontpop = Utils.findRequiredViewAsType(source, R.id.seekbar_textfontpop, "field 'seekbarTextfontpop'", MusicProgressBar.class);
    target.ImageView03 = Utils.findRequiredViewAsType(source, R.id.ImageView03, "field 'ImageView03'", ImageView.class);
    target.llLight = Utils.findRequiredViewAsType(source, R.id.ll_light, "field 'llLight'", DivideLinearLayout.class);
    target.imageviewTextfontpopZitidaxiao = Utils.findRequiredViewAsType(source, R.id.imageview_textfontpop_zitidaxiao, "field 'imageviewTextfontpopZitidaxiao'", ImageView.class);
    target.ogFontSize = Utils.findRequiredViewAsType(source, R.id.og_font_size, "field 'ogFontSize'", OptionGroup.class);
    target.tvSettingDismiss = Utils.findRequiredViewAsType(source, R.id.tv_setting_dismiss, "field 'tvSettingDismiss'", TextView.class);
    // tv_prompt comes from com.chad.library.R rather than the app's R, so the layout must contain
    // that library's id.
    target.tvPrompt = Utils.findRequiredViewAsType(source, com.chad.library.R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingFontFragment target = this.target;
    // A second unbind finds target already null and throws; SettingFontFragment.onDestroyView
    // catches this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above fail on any later call.
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.ImageView02 = null;
    target.seekbarTextfontpop = null;
    target.ImageView03 = null;
    target.llLight = null;
    target.imageviewTextfontpopZitidaxiao = null;
    target.ogFontSize = null;
    target.tvSettingDismiss = null;
    target.tvPrompt = null;
    target.container = null;
  }
}
