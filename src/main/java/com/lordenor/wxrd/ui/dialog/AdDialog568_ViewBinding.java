/*
 * Connects an AdDialog568 to the views in its layout. The constructor looks up sixteen views by id
 * under a source view, stores each one in a field of the dialog, and gives the close icon a
 * debounced click listener that calls the dialog's close(). unbind() undoes this by clearing those
 * fields and removing the listener, and it may run only once per binding. If a view is missing or
 * has the wrong class, the constructor throws, and the message carries the quoted field or method
 * name.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class AdDialog568_ViewBinding implements Unbinder {
  private AdDialog568 target;

  /**
   * Held only so unbind() can remove the close listener. The dialog's own ivClose field is cleared
   * separately.
   */
  private View closeView;

  public AdDialog568_ViewBinding(AdDialog568 target) {
    // Binds against the decor view of the dialog's window, so the layout must already be in that
    // window or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public AdDialog568_ViewBinding(final AdDialog568 target, View source) {
    this.target = target;

    View view;
    target.rewardScore = Utils.findRequiredViewAsType(source, R.id.reward_score, "field 'rewardScore'", TextView.class);
    target.rewardTitleText = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitleText'", TextView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.count_down_time = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'count_down_time'", TextView.class);
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", GlideImageView.class);
    target.adLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'adLogo'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", ViewGroup.class);
    target.action_button_text = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'action_button_text'", TextView.class);
    // Kept as a plain View with no cast, so a view of any class under this id is accepted.
    target.video_play_view = Utils.findRequiredView(source, R.id.video_play_view, "field 'video_play_view'");
    // The close icon is looked up once and used twice: it is cast into ivClose and it receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener ignores further clicks until its posted re-enable step has run, so
    // near-simultaneous taps call close() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.reward_title_bg = Utils.findRequiredViewAsType(source, R.id.reward_title_bg, "field 'reward_title_bg'", ImageView.class);
    target.reward_title_image = Utils.findRequiredViewAsType(source, R.id.reward_title_image, "field 'reward_title_image'", ImageView.class);
    target.layoutPlaceholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layoutPlaceholder'", ViewGroup.class);
    target.ad_container = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'ad_container'", ViewGroup.class);
    target.ad_action = Utils.findRequiredView(source, R.id.ad_action, "field 'ad_action'");
    target.moveAroundFrameLayout = Utils.findRequiredViewAsType(source, R.id.moveAroundFrameLayout, "field 'moveAroundFrameLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdDialog568 target = this.target;
    // The target is read and the field nulled first, so a second unbind() fails here instead of
    // working on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardScore = null;
    target.rewardTitleText = null;
    target.adTitle = null;
    target.count_down_time = null;
    target.adImage = null;
    target.adLogo = null;
    target.actionButton = null;
    target.action_button_text = null;
    target.video_play_view = null;
    target.ivClose = null;
    target.reward_title_bg = null;
    target.reward_title_image = null;
    target.layoutPlaceholder = null;
    target.ad_container = null;
    target.ad_action = null;
    target.moveAroundFrameLayout = null;

    // Removing the listener also drops its reference to the dialog, so the view no longer keeps
    // the closed dialog reachable.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
