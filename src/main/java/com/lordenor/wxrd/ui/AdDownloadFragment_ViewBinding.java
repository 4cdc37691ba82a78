/*
 * Binding that ButterKnife uses for AdDownloadFragment: the constructor looks up each view in the
 * inflated layout and stores it in the fragment's fields, and unbind sets those fields back to
 * null.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class AdDownloadFragment_ViewBinding implements Unbinder {
  private AdDownloadFragment target;

  public AdDownloadFragment_ViewBinding(AdDownloadFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, and the message names the
    // field.
    target.ivBig = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'ivBig'", ImageView.class);
    target.ivSmallLogo = Utils.findRequiredViewAsType(source, R.id.iv_small_logo, "field 'ivSmallLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
    // This id comes from a library's R class, not from the app's own.
    target.tvPrompt = Utils.findRequiredViewAsType(source, com.chad.library.R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AdDownloadFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBig = null;
    target.ivSmallLogo = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvSure = null;
    target.tvPrompt = null;
    target.progressBar = null;
  }
}
