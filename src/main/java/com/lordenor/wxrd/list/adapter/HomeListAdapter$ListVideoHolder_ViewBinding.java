/*
 * Binds the list video row's nine views onto its holder and clears them on unbind. It does not
 * extend the base article binding, so the row needs only these ids, though several of them, such
 * as the thumbnail, video marker and reward hint, are ids other rows use too.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class HomeListAdapter$ListVideoHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ListVideoHolder target;

  public HomeListAdapter$ListVideoHolder_ViewBinding(HomeListAdapter.ListVideoHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.ll_article_list_video, "field 'container'", LabelLinearLayout.class);
    // Taken as a plain View, so the bottom layout may be of any class.
    target.video_bottom_layout = Utils.findRequiredView(source, R.id.video_bottom_layout, "field 'video_bottom_layout'");
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
    target.video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'video_title'", TextView.class);
    target.video_time = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'video_time'", TextView.class);
    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.play_times = Utils.findRequiredViewAsType(source, R.id.tv_play_times, "field 'play_times'", TextView.class);
    target.share_item = Utils.findRequiredViewAsType(source, R.id.iv_share_item, "field 'share_item'", ImageView.class);
    // If this view is missing or is not a TextView, the exception is thrown after the eight fields
    // above have already been set.
    target.reward_read_hint_text = Utils.findRequiredViewAsType(source, R.id.reward_read_hint_text, "field 'reward_read_hint_text'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ListVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind fails the check above.
    this.target = null;

    target.container = null;
    target.video_bottom_layout = null;
    target.thumb = null;
    target.video_title = null;
    target.video_time = null;
    target.videoFlag = null;
    target.play_times = null;
    target.share_item = null;
    target.reward_read_hint_text = null;
  }
}
