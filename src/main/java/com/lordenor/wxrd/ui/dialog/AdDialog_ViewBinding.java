/*
 * Connects an AdDialog to fourteen views of its layout. The constructor looks each view up by id
 * under a source view, stores it in the dialog's fields, and makes a tap on the close icon call
 * the dialog's close() through a debounced listener. unbind() nulls every one of those fields and
 * removes the listener. A second unbind() throws. A missing view, or one of an unexpected class,
 * makes the constructor throw with the quoted name in the message.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class AdDialog_ViewBinding implements Unbinder {
  private AdDialog target;

  /**
   * Remembered only so unbind() can take the click listener off the close icon.
   */
  private View closeView;

  public AdDialog_ViewBinding(AdDialog target) {
    // Uses the window's decor view as the root for all lookups, so this constructor is usable only
    // after the dialog's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public AdDialog_ViewBinding(final AdDialog target, View source) {
    this.target = target;

    View view;
    target.rewardTitleText = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitleText'", TextView.class);
    target.rewardScore = Utils.findRequiredViewAsType(source, R.id.reward_score, "field 'rewardScore'", TextView.class);
    target.adGuideAnim = Utils.findRequiredViewAsType(source, R.id.ad_guide_anim, "field 'adGuideAnim'", GlideImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.count_down_time = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'count_down_time'", TextView.class);
    // Here the ad image is a plain ImageView, while the reward guide animation above uses
    // GlideImageView.
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    target.adLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'adLogo'", TextView.class);
    // The action button must be a TextView under this id, or the cast fails and the constructor
    // throws.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.firstRewardReadBg = Utils.findRequiredViewAsType(source, R.id.first_reward_read_bg, "field 'firstRewardReadBg'", FrameLayout.class);
    // The close icon is fetched once, and the same view serves both the ivClose field and the
    // close() listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.layoutPlaceholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layoutPlaceholder'", ViewGroup.class);
    target.ad_container = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'ad_container'", ViewGroup.class);
    // Both action_view and double_reward are bound as plain Views with no class check.
    target.action_view = Utils.findRequiredView(source, R.id.action_view, "field 'action_view'");
    target.double_reward = Utils.findRequiredView(source, R.id.double_reward, "field 'double_reward'");
  }

  @Override
  public void unbind() {
    AdDialog target = this.target;
    // Clearing target before the fields means a repeated unbind() stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTitleText = null;
    target.rewardScore = null;
    target.adGuideAnim = null;
    target.adTitle = null;
    target.count_down_time = null;
    target.adImage = null;
    target.adLogo = null;
    target.actionButton = null;
    target.firstRewardReadBg = null;
    target.ivClose = null;
    target.layoutPlaceholder = null;
    target.ad_container = null;
    target.action_view = null;
    target.double_reward = null;

    // Detaching the listener removes the last link from the close icon back to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
