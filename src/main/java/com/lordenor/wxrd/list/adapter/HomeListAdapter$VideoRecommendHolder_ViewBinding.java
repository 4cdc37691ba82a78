/*
 * Binds the title, desc, video_time and thumb fields of a VideoRecommendHolder to views in a row's
 * source view and nulls them on unbind; with no parent binding, nothing further is cleared.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class HomeListAdapter$VideoRecommendHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.VideoRecommendHolder target;

  public HomeListAdapter$VideoRecommendHolder_ViewBinding(HomeListAdapter.VideoRecommendHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    // desc is found under the tv_invite_time id, so text set on desc appears in the view that id
    // names in the layout.
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_invite_time, "field 'desc'", TextView.class);
    target.video_time = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'video_time'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.VideoRecommendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.video_time = null;
    target.thumb = null;
  }
}
