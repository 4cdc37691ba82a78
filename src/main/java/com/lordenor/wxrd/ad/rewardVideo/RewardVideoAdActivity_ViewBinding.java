/*
 * Binds the reward video ad screen's layout views to fields of RewardVideoAdActivity and wires the
 * close button's click to its handler, following the ButterKnife Unbinder pattern. The constructor
 * looks up every view by resource id under one root view and assigns it to the activity; unbind()
 * then clears those same fields and detaches the click listener. Construction must come first, and
 * unbind() may run only once per binding.
 */
package com.lordenor.wxrd.ad.rewardVideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.ad.rewardVideo.video.VideoPlayerView;
import com.lordenor.wxrd.widget.FrameView;

public class RewardVideoAdActivity_ViewBinding implements Unbinder {
  private RewardVideoAdActivity target;

  /**
   * Kept only so unbind() can remove the click listener; the activity's adClose field is nulled
   * separately.
   */
  private View adCloseView;

  public RewardVideoAdActivity_ViewBinding(RewardVideoAdActivity target) {
    // With no explicit root, views are looked up under the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RewardVideoAdActivity_ViewBinding(final RewardVideoAdActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has a different
    // class, so a layout change fails here rather than later with a null field.
    target.videoPlayView = Utils.findRequiredViewAsType(source, R.id.video_play_view, "field 'videoPlayView'", VideoPlayerView.class);
    target.videoVoiceCheckbox = Utils.findRequiredViewAsType(source, R.id.video_voice_checkbox, "field 'videoVoiceCheckbox'", CheckBox.class);
    target.videoPlayLayout = Utils.findRequiredViewAsType(source, R.id.video_play_layout, "field 'videoPlayLayout'", RelativeLayout.class);
    target.video_ad_layout = Utils.findRequiredView(source, R.id.video_ad_layout, "field 'video_ad_layout'");
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    // The close view is fetched untyped first because the same view needs both the typed field and
    // a click listener.
    view = Utils.findRequiredView(source, R.id.ad_close, "field 'adClose' and method 'onAdCloseClicked'");
    target.adClose = Utils.castView(view, R.id.ad_close, "field 'adClose'", ImageView.class);
    adCloseView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // posted through, so onAdCloseClicked is not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdCloseClicked();
      }
    });
    target.adText = Utils.findRequiredViewAsType(source, R.id.ad_text, "field 'adText'", TextView.class);
    target.adClickBtn = Utils.findRequiredViewAsType(source, R.id.ad_click_btn, "field 'adClickBtn'", RoundTextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", FrameView.class);
    target.ad_webview_layout = Utils.findRequiredView(source, R.id.ad_webview_layout, "field 'ad_webview_layout'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'more'", ImageView.class);
  }

  @Override
  public void unbind() {
    RewardVideoAdActivity target = this.target;
    // Clearing target to null before anything else makes a second unbind() fail here instead of
    // touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayView = null;
    target.videoVoiceCheckbox = null;
    target.videoPlayLayout = null;
    target.video_ad_layout = null;
    target.adImage = null;
    target.adClose = null;
    target.adText = null;
    target.adClickBtn = null;
    target.rlContainer = null;
    target.ad_webview_layout = null;
    target.ivBack = null;
    target.tvClose = null;
    target.tvTitle = null;
    target.nonVideoLayout = null;
    target.mProgressBar = null;
    target.mFrameView = null;
    target.more = null;

    // Removing the listener stops the close view from keeping a reference to the activity through
    // the anonymous click handler.
    adCloseView.setOnClickListener(null);
    adCloseView = null;
  }
}
