/*
 * Binds a MoreImageViewHolder's fields to views inside a row's source view, looking each one up by
 * resource id, and clears them again on unbind. The parent binding is built first through super,
 * so its fields are bound before these. unbind reverses that order: it nulls these six fields and
 * then hands off to super.unbind().
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelRelativeLayout;

public class HomeListAdapter$MoreImageViewHolder_ViewBinding extends HomeListAdapter$BaseHolder_ViewBinding {
  private HomeListAdapter.MoreImageViewHolder target;

  public HomeListAdapter$MoreImageViewHolder_ViewBinding(HomeListAdapter.MoreImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each typed lookup throws if the id is missing from source or the view found has another
    // type; the quoted field name goes into that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.lr_more_article, "field 'container'", LabelRelativeLayout.class);
    target.ll_image_layout = Utils.findRequiredView(source, R.id.ll_image_layout, "field 'll_image_layout'");
    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.imageview1 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb1, "field 'imageview1'", ImageView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb2, "field 'imageview2'", ImageView.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb3, "field 'imageview3'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.MoreImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.ll_image_layout = null;
    target.videoFlag = null;
    target.imageview1 = null;
    target.imageview2 = null;
    target.imageview3 = null;

    super.unbind();
  }
}
