/*
 * Extends the base article binding for the home video row, binding its container, duration text,
 * video marker and thumbnail after the base's shared fields. unbind clears these four first and
 * then the base's fields through super.unbind.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class HomeListAdapter$HomeVideoHolder_ViewBinding extends HomeListAdapter$BaseHolder_ViewBinding {
  private HomeListAdapter.HomeVideoHolder target;

  public HomeListAdapter$HomeVideoHolder_ViewBinding(HomeListAdapter.HomeVideoHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Looked up at the home-video container id and cast to LabelLinearLayout; the thumbnail and
    // video-marker ids below are the same ones the big-image binding uses.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_article_home_video, "field 'container'", LabelLinearLayout.class);
    target.video_time = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'video_time'", TextView.class);
    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.HomeVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.video_time = null;
    target.videoFlag = null;
    target.thumb = null;

    super.unbind();
  }
}
