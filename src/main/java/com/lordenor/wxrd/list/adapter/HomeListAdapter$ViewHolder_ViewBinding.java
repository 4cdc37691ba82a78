/*
 * Binds the container, videoFlag and thumb fields of a ViewHolder to views in a row's source view,
 * on top of the BaseHolder binding set up by super, and nulls those three before super.unbind() on
 * unbind.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelRelativeLayout;

public class HomeListAdapter$ViewHolder_ViewBinding extends HomeListAdapter$BaseHolder_ViewBinding {
  private HomeListAdapter.ViewHolder target;

  public HomeListAdapter$ViewHolder_ViewBinding(HomeListAdapter.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // container must be a LabelRelativeLayout with id lr_article_item, or construction throws.
    target.container = Utils.findRequiredViewAsType(source, R.id.lr_article_item, "field 'container'", LabelRelativeLayout.class);
    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.videoFlag = null;
    target.thumb = null;

    super.unbind();
  }
}
