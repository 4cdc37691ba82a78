/*
 * Assigns SplashFragment's view fields from a given root view and sets them all back to null on
 * unbind. Each lookup is a required one, so the root passed in must contain every listed id, and
 * typed lookups also need the matching view class. Unlike the activity binding there is no
 * one-argument constructor, so the caller supplies the fragment's root view.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment fragment;

  /**
   * The fragment reference is kept only so unbind can clear the same fields later.
   */
  public SplashFragment_ViewBinding(SplashFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    fragment.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_first_icon, "field 'mLogo'", ImageView.class);
    fragment.mThumb = Utils.findRequiredViewAsType(source, R.id.iv_ad_thumb, "field 'mThumb'", ImageView.class);
    // mSkip, fl_ad_layout, rlTime and voicesads_logo are fetched as plain View, so any view type
    // is accepted for those ids.
    fragment.mSkip = Utils.findRequiredView(source, R.id.tv_skip_ad, "field 'mSkip'");
    fragment.fl_ad_layout = Utils.findRequiredView(source, R.id.fl_ad_layout, "field 'fl_ad_layout'");
    fragment.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgress'", ProgressBar.class);
    fragment.copyRight = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'copyRight'", TextView.class);
    fragment.frame_top_layout = Utils.findRequiredViewAsType(source, R.id.frame_top_layout, "field 'frame_top_layout'", FrameLayout.class);
    fragment.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", LinearLayout.class);
    fragment.rlTime = Utils.findRequiredView(source, R.id.rl_time, "field 'rlTime'");
    fragment.mAdLayoutGDT = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout_gdt, "field 'mAdLayoutGDT'", FrameLayout.class);
    fragment.splash_container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splash_container'", FrameLayout.class);
    fragment.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    fragment.ivFly = Utils.findRequiredViewAsType(source, R.id.iv_xuefei, "field 'ivFly'", ImageView.class);
    fragment.voicesads_logo = Utils.findRequiredView(source, R.id.voicesads_logo, "field 'voicesads_logo'");
  }

  @Override
  public void unbind() {
    SplashFragment fragment = this.fragment;
    // Clearing this.fragment first makes any later unbind throw, so the fields are released
    // exactly once.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulling every bound field lets the views be collected while the fragment object lives on.
    fragment.mAdLayout = null;
    fragment.mLogo = null;
    fragment.mThumb = null;
    fragment.mSkip = null;
    fragment.fl_ad_layout = null;
    fragment.mProgress = null;
    fragment.copyRight = null;
    fragment.frame_top_layout = null;
    fragment.rl_bottom = null;
    fragment.rlTime = null;
    fragment.mAdLayoutGDT = null;
    fragment.splash_container = null;
    fragment.tvTime = null;
    fragment.ivFly = null;
    fragment.voicesads_logo = null;
  }
}
