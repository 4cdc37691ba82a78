/*
 * Binds the single thumbnail of the reward-video list row, which must be a GlideImageView at the
 * thumbnail id, and clears it on unbind.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class HomeListAdapter$ListRewardVideoHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ListRewardVideoHolder target;

  public HomeListAdapter$ListRewardVideoHolder_ViewBinding(
      HomeListAdapter.ListRewardVideoHolder target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", GlideImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ListRewardVideoHolder target = this.target;
    // Throws on a repeated unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
  }
}
