/*
 * Fills the activity's view fields from its layout and clears them again on unbind. Each lookup is
 * by resource id and throws when the view is missing, so the layout must contain every id listed.
 * The fields can be set directly because they are package-private in the same package.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SplashAdDialogActivity_ViewBinding implements Unbinder {
  private SplashAdDialogActivity target;

  /**
   * With no explicit source view, lookups search the window's decor view, which holds the whole
   * content layout.
   */
  public SplashAdDialogActivity_ViewBinding(SplashAdDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashAdDialogActivity_ViewBinding(SplashAdDialogActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong class throws, and the description string names the field
    // in the message.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    target.mThumb = Utils.findRequiredViewAsType(source, R.id.iv_ad_thumb, "field 'mThumb'", ImageView.class);
    // Plain findRequiredView is used where the field type is View, so no class check applies.
    target.mSkip = Utils.findRequiredView(source, R.id.tv_skip_ad, "field 'mSkip'");
    target.fl_ad_layout = Utils.findRequiredView(source, R.id.fl_ad_layout, "field 'fl_ad_layout'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgress'", ProgressBar.class);
    target.frame_top_layout = Utils.findRequiredViewAsType(source, R.id.frame_top_layout, "field 'frame_top_layout'", FrameLayout.class);
    target.rlTime = Utils.findRequiredView(source, R.id.rl_time, "field 'rlTime'");
    target.mAdLayoutGDT = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout_gdt, "field 'mAdLayoutGDT'", FrameLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivFly = Utils.findRequiredViewAsType(source, R.id.iv_xuefei, "field 'ivFly'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashAdDialogActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mAdLayout = null;
    target.mThumb = null;
    target.mSkip = null;
    target.fl_ad_layout = null;
    target.mProgress = null;
    target.frame_top_layout = null;
    target.rlTime = null;
    target.mAdLayoutGDT = null;
    target.tvTime = null;
    target.ivFly = null;
  }
}
