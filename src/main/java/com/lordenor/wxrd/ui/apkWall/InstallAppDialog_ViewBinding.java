/*
 * Connects an InstallAppDialog to the views of its layout and wires the close icon so that tapping
 * it calls the dialog's close method. The constructor looks up each view by id under a root view
 * and stores it in the dialog's fields. A missing view, or one of the wrong type, makes
 * ButterKnife's Utils throw. unbind reverses this by clearing the dialog's fields and detaching
 * the click listener.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class InstallAppDialog_ViewBinding implements Unbinder {
  private InstallAppDialog target;

  /**
   * Kept only so unbind can remove the click listener it set on the close icon.
   */
  private View closeView;

  /**
   * Uses the dialog window's decor view as the lookup root, so the dialog must already have a
   * window when this runs.
   */
  public InstallAppDialog_ViewBinding(InstallAppDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public InstallAppDialog_ViewBinding(final InstallAppDialog target, View source) {
    this.target = target;

    View view;
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", GlideImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.appRewardScroe = Utils.findRequiredViewAsType(source, R.id.app_reward_scroe, "field 'appRewardScroe'", TextView.class);
    target.appDesc = Utils.findRequiredViewAsType(source, R.id.app_desc, "field 'appDesc'", TextView.class);
    target.tv_app_title_layout_1 = Utils.findRequiredView(source, R.id.tv_app_title_layout_1, "field 'tv_app_title_layout_1'");
    target.tv_app_title_layout_2 = Utils.findRequiredView(source, R.id.tv_app_title_layout_2, "field 'tv_app_title_layout_2'");
    target.tv_app_title_layout_3 = Utils.findRequiredView(source, R.id.tv_app_title_layout_3, "field 'tv_app_title_layout_3'");
    target.tvAppTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_1, "field 'tvAppTitle1'", TextView.class);
    target.tvAppTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_2, "field 'tvAppTitle2'", TextView.class);
    target.tvAppTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_3, "field 'tvAppTitle3'", TextView.class);
    target.tv_app_title_image_1 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_image_1, "field 'tv_app_title_image_1'", ImageView.class);
    target.tv_app_title_image_2 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_image_2, "field 'tv_app_title_image_2'", ImageView.class);
    target.tv_app_title_image_3 = Utils.findRequiredViewAsType(source, R.id.tv_app_title_image_3, "field 'tv_app_title_image_3'", ImageView.class);
    target.installButton = Utils.findRequiredViewAsType(source, R.id.install_button, "field 'installButton'", TextView.class);
    target.rewardButton = Utils.findRequiredViewAsType(source, R.id.reward_button, "field 'rewardButton'", TextView.class);
    // One lookup serves both the ivClose field and the close click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // ButterKnife's debouncing listener drops clicks that arrive while a previous click is still
    // pending, so close runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    InstallAppDialog target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.appName = null;
    target.appRewardScroe = null;
    target.appDesc = null;
    target.tv_app_title_layout_1 = null;
    target.tv_app_title_layout_2 = null;
    target.tv_app_title_layout_3 = null;
    target.tvAppTitle1 = null;
    target.tvAppTitle2 = null;
    target.tvAppTitle3 = null;
    target.tv_app_title_image_1 = null;
    target.tv_app_title_image_2 = null;
    target.tv_app_title_image_3 = null;
    target.installButton = null;
    target.rewardButton = null;
    target.ivClose = null;

    // Detaching the listener drops the anonymous class's reference to the dialog, together with
    // the closeView reference just below.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
