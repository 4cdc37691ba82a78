/*
 * Adds the big-image row's container, video marker and thumbnail to the fields bound by the base
 * article binding, after the base constructor has bound its twelve shared views from the same row.
 * unbind clears these three and then delegates to the base.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class HomeListAdapter$BigImageHolder_ViewBinding extends HomeListAdapter$BaseHolder_ViewBinding {
  private HomeListAdapter.BigImageHolder target;

  public HomeListAdapter$BigImageHolder_ViewBinding(HomeListAdapter.BigImageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Requires a LabelLinearLayout at this id; another class makes the lookup throw.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_article_big, "field 'container'", LabelLinearLayout.class);
    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.BigImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.videoFlag = null;
    target.thumb = null;

    super.unbind();
  }
}
